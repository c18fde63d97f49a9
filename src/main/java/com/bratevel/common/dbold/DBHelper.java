/*
 * Defines the older bratevel_db schema at version 2, which MagazineDao reads to convert old
 * magazine rows. onCreate builds seven tables. The base helper calls onUpgrade for any stored
 * version other than 0 or 2.
 */
package com.bratevel.common.dbold;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 创建表以及版本更新
 */
public class DBHelper extends SDSQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "bratevel_db", null, 2); // 数据库版本号
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建杂志表
		db.execSQL("CREATE TABLE magazine (id TEXT PRIMARY KEY, sortId TEXT , "
				+ "sortName TEXT, title TEXT, magType TEXT, customType TEXT, fileName TEXT, picPath "
				+ "TEXT, magProgress TEXT, downDate TEXT, addDate TEXT, webFileUrl TEXT, webFileSize"
				+ " TEXT, webPicUrl TEXT, webPicSize TEXT, status TEXT, isStart BOOLEAN, twImageUrl"
				+ " TEXT, twImageSize TEXT, twFileUrl TEXT, twFileSize TEXT);");
		// 创建书签表
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, epubId TEXT NOT NULL "
				+ ", title TEXT NOT NULL, currentIndex TEXT NOT NULL, progress TEXT NOT NULL, "
				+ "time TEXT NOT NULL);");

		// Each of customtype and mac holds just a unique name.
		db.execSQL("CREATE TABLE customtype (name TEXT PRIMARY KEY);");

		db.execSQL("CREATE TABLE mac (name TEXT PRIMARY KEY);");
		
		db.execSQL("CREATE TABLE apphistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, startTime "
				+ "TEXT, endTime TEXT, allTime TEXT, timeType TEXT);");
		
		db.execSQL("CREATE TABLE maghistory (magId TEXT PRIMARY KEY, readCount INTEGER);");
		
		db.execSQL("CREATE TABLE sorthistory (sortId TEXT PRIMARY KEY, readCount INTEGER, downCount "
				+ "INTEGER);");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Adds only the three history tables and leaves the other four tables unchanged. Because the
	 * base helper runs this inside one transaction, any failing statement rolls back the whole
	 * upgrade and leaves the stored version as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("CREATE TABLE apphistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, startTime "
				+ "TEXT, endTime TEXT, allTime TEXT, timeType TEXT);");
		
		db.execSQL("CREATE TABLE maghistory (magId TEXT PRIMARY KEY, readCount INTEGER);");
		
		db.execSQL("CREATE TABLE sorthistory (sortId TEXT PRIMARY KEY, readCount INTEGER, downCount "
				+ "INTEGER);");
	}

}
