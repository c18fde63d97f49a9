/*
 * Creates the bookmark and reading-state tables at schema version 1, using SDSQLiteOpenHelper so
 * the database file lives on external storage.
 */
package com.bratevel.pdfreadlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 *  
 * 〈数据库〉
 *  
 */
public class DBHelper extends SDSQLiteOpenHelper {
	private final String pdf_bookmark_sql = "CREATE TABLE IF NOT EXISTS pdf_bookmark_table (id INTEGER PRIMARY KEY AUTOINCREMENT, fileId TEXT(20), pageNum integer, des TEXT(500), type integer, createDate Date)";
	private final String pdf_read_sql = "CREATE TABLE IF NOT EXISTS pdf_read_table (id INTEGER PRIMARY KEY AUTOINCREMENT ,fileId TEXT(20),currentPage INTEGER,readProgress FLOAT DEFAULT '0')";
	
	public DBHelper(Context context) {

		// Raising this version makes the next open run onUpgrade, which drops both tables and
		// loses all bookmarks and progress.
		super(context, "bratevelRead.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(pdf_bookmark_sql);
		db.execSQL(pdf_read_sql);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// 每次成功打开数据库后首先被执行
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Both tables are dropped and recreated, so no data is carried across versions.
		db.execSQL("DROP TABLE IF EXISTS pdf_bookmark_table");
		db.execSQL("DROP TABLE IF EXISTS pdf_read_table");
		onCreate(db);
	}
}
