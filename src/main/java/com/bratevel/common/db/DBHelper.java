/*
 * Defines the schema of bratevelPhoneQH.db at version 1, with four tables for magazines, folders,
 * search history and local store entries. The base helper opens the file on external storage and
 * then checks the stored version. If it is 0, the helper calls onCreate; if it differs otherwise,
 * it calls onUpgrade. Either call runs inside one transaction, and the new version is stored only
 * if that call succeeds.
 */
package com.bratevel.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 创建表以及版本更新
 */
public class DBHelper extends SDSQLiteOpenHelper{
	
	/**
	 * One column name is split across two literals: "stat" + "e integer" joins into a state
	 * column, so take care when editing at that seam. fileId is the primary key.
	 */
	private final String mag_sql = "CREATE TABLE IF NOT EXISTS user_mag_table (thumbnailURL TEXT(100),"
			+ "fileId TEXT(20)  PRIMARY KEY,attribution TEXT(100),createDate TEXT(100),encryptType integer,"
			+ "icon TEXT(100),path TEXT(100),protectKey TEXT(100),protectType integer,stat"
			+ "e integer,superId TEXT(20),title TEXT(100),issue TEXT(100),type TEXT(100),url TEXT(100),"
			+ "fileSize float,folderId integer,fileType integer,readProgress integer, readtime TEXT(100), "
			+ "twRead integer default '0', file_tuwen TEXT(100), filesize_tuwen float, "
			+ "xtype_tuwen TEXT(100),state_tuwen integer,readProgress_tuwen integer,first_letter TEXT(10))";
	
	private final String folder_sql = "CREATE TABLE IF NOT EXISTS user_folder_table "
			+ "(_id INTEGER  PRIMARY KEY AUTOINCREMENT,content TEXT(1000) ,name TEXT(100"
			+ "),createDate Date ,parentId integer ,rank integer)";
	
	private final String history_search_sql = "CREATE TABLE IF NOT EXISTS history_search_table "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,content TEXT(100),createDate TEXT(100))";

	private final String localStore_sql = "CREATE TABLE IF NOT EXISTS localstore_table "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT(20),thumbnail_small TEXT(100),"
			+ "title TEXT(100),issueType TEXT(10),pubDate TEXT(50),issue TEXT(50),bookId TEXT(50),magazineId TEXT(50))";
	
	public DBHelper(Context context) {
		// Raising this number makes the next getWritableDatabase call run onUpgrade, which here
		// empties every table.
		super(context, "bratevelPhoneQH.db", null, 1); // 数据库版本号
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建杂志表
		db.execSQL(mag_sql);
		// 创建文件夹表
		db.execSQL(folder_sql);
		//创建搜索历史记录表
		db.execSQL(history_search_sql);
		//创建本地收藏表
		db.execSQL(localStore_sql);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db){
		super.onOpen(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		//更新表一定注意，表的版本
		db.execSQL("DROP TABLE IF EXISTS user_mag_table");
		db.execSQL("DROP TABLE IF EXISTS user_folder_table");
		db.execSQL("DROP TABLE IF EXISTS history_search_table");
		db.execSQL("DROP TABLE IF EXISTS localstore_table");
		// The tables are dropped first because onCreate uses IF NOT EXISTS and would otherwise
		// keep the old table shapes. All stored rows are lost for any pair of versions.
		this.onCreate(db);
	}



}
