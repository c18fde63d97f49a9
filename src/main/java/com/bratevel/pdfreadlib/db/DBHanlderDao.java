/*
 * Stores bookmarks and reading state per file id in two SQLite tables through DBHelper. One static
 * instance is shared: getInstance creates it lazily, and getNewInstance closes the old helper and
 * builds a new one. Each method asks the helper for a database, which the helper keeps open and
 * reuses, and runs one query or write. Saves of reading state first check whether a row exists for
 * the file id, then update or insert.
 */
package com.bratevel.pdfreadlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratevel.pdfreadlib.bean.BookmarkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 〈数据库操作〉
 * 
 */
public class DBHanlderDao {
	private static DBHanlderDao dao;
	private DBHelper dbHelper;

	private DBHanlderDao(Context context) {
		dbHelper = new DBHelper(context);
		// Opening once for writing here makes the helper create or upgrade the tables at
		// construction, before any query runs.
		dbHelper.getWritableDatabase();
		dbHelper.close();
	}

	private void closeDB() {
		try {
			if (dbHelper != null)
				dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The old instance holds no helper afterwards, so only the instance returned by
		// getNewInstance can be used.
		dbHelper = null;
	}

	public static DBHanlderDao getInstance(Context context) {
		if (dao == null) {
			dao = new DBHanlderDao(context);
		}
		return dao;
	}

	/**
	 * 快速切换数据库
	 */
	public static DBHanlderDao getNewInstance(Context context) {
		if (null != dao) {
			dao.closeDB();
		}
		dao = new DBHanlderDao(context);
		return dao;
	}

	private boolean hasInsertReadTable(String fileId) {
		SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
		Cursor cursor = dataBase.query("pdf_read_table", null,
				"fileId=?", new String[] { fileId }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		// True when at least one row exists for the file id.
		return count == 0 ? false : true;
	}

	/******
	 * *更新当前阅读的页数
	 *******/
	private void updatePdfCurrentPage(String fileId, int currentPage) {
		SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentPage", currentPage);
		dataBase.update("pdf_read_table", values, "fileId=?",
				new String[] { fileId });
	}

	/********
	 * * 删除fileId对应的书籍记录
	 **********/
	public void clearPdfRecord(String fileId) {
		SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
		// Removes both the bookmarks and the reading state of the file.
		dataBase.delete("pdf_bookmark_table", "fileId=?", new String[] { fileId });
		dataBase.delete("pdf_read_table", "fileId=?", new String[] { fileId });
	}
	
	/******
	 * * 删除一个书签
	 *******/
	public int delePdfBookmark(String fileId, int pageNum) {
		SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
		// Returns the number of rows deleted, 0 when that page had no bookmark.
		return dataBase.delete("pdf_bookmark_table", "fileId = ? and pageNum = ?", new String[] {fileId, String.valueOf(pageNum)});
	}
	
	/********
	 * **判断该页是否加入书签
	 **********/
	public boolean findPdfBookmarkRecord(String fileId, int pageNum) {
		SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery("select * from pdf_bookmark_table where fileId = ? and pageNum = ?", new String[] {fileId, String.valueOf(pageNum)});
		int count = cursor.getCount();
		cursor.close();
		return count == 0 ? false : true;
	}
	
	/*********
	 * *获取书签列表
	 **********/
	public List<BookmarkBean> getDdfBookmarkList(String fileId) {
		SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
		// Newest bookmarks first; column indexes 1 to 3 follow the table order id, fileId,
		// pageNum, des, and type is not read, so it stays 0.
		Cursor cursor = dataBase.query("pdf_bookmark_table", null, "fileId = ?", new String[] { fileId }, null, null, "createDate DESC");
		List<BookmarkBean> bookmarkList = new ArrayList<BookmarkBean>();
		while (cursor.moveToNext()) {
			BookmarkBean bean = new BookmarkBean();
			bean.fileId = cursor.getString(1);
			bean.pageNum = cursor.getInt(2);
			bean.des = cursor.getString(3);
			bookmarkList.add(bean);
		}

		cursor.close();

		return bookmarkList;
	}

	/*****
	 * * 获取当前页数
	 *********/
	public int getPdfCurrentPage(String fileId) {
		// Stays 0 when the file has no row yet.
		int currentPage = 0;
		SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
		Cursor cursor = dataBase.query("pdf_read_table", null, "fileId=?", new String[] { fileId }, null, null, null);
		if (cursor.moveToFirst()) {
			currentPage = cursor.getInt(cursor.getColumnIndex("currentPage"));
		}
		cursor.close();

		return currentPage;
	}

	/********
	 * *获得当前阅读进度
	 ************/
	public float getPdfReadProgress(String fileId) {
		// Stays 0 when the file has no row yet.
		float progress = 0f;
		SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
		Cursor cursor = dataBase.query("pdf_read_table", null, "fileId=?", new String[] { fileId }, null, null, null);
		if (cursor.moveToFirst()) {
			progress = cursor.getFloat(cursor.getColumnIndex("readProgress"));
		}
		cursor.close();

		return progress;
	}

	/*******
	 * *保存书签
	 **************/
	public void savePdfBookmark(BookmarkBean bookmark) {
		SQLiteDatabase dataBase = dbHelper.getWritableDatabase();

		String sql = "insert into pdf_bookmark_table (fileId, pageNum, des, type, createDate) values (?,?,?,?,?)";
		Object[] bindArgs = { bookmark.fileId, bookmark.pageNum, bookmark.des, bookmark.type,
				System.currentTimeMillis() };
		dataBase.execSQL(sql, bindArgs);
	}

	/*******
	 * **保存阅读页数
	 ***********/
	public void savePdfCurrentPage(String fileId, int currentPage) {
		// Update if a row exists, otherwise insert, so each file keeps one read row when saves go
		// through these methods.
		if (hasInsertReadTable(fileId)) {
			updatePdfCurrentPage(fileId, currentPage);
		} else {
			SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("currentPage", currentPage);
			values.put("fileId", fileId);
			dataBase.insert("pdf_read_table", null, values);
		}
	}
	
	/*******
	 * *保存阅读进度
	 ***********/
	public void savePdfReadProgress(String fileId, float progress) {
		if (hasInsertReadTable(fileId)) {
			// Progress only moves forward and never above 100: with 40 stored, 30 and 120 are
			// ignored and 55 is written; a first insert has no such check.
			if (progress > getPdfReadProgress(fileId)
					&& progress <= 100f) {
				SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("readProgress", progress);
				dataBase.update("pdf_read_table", values, "fileId=?",
						new String[] { fileId });
			}
		} else {
			SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("readProgress", progress);
			values.put("fileId", fileId);
			dataBase.insert("pdf_read_table", null, values);
		}
	}
	
	/******
	 * * 修改标签描述
	 ************/
	public void updatePdfBookmark(String fileId, int pageNum,
			String des) {
		SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("des", des);
		// Changes the description of every bookmark matching this file and page.
		dataBase.update("pdf_bookmark_table", values,
				" fileId = ? and pageNum = ?", new String[] { fileId,
						String.valueOf(pageNum) });
	}
}
