/*
 * Reads and writes one SQLite database through DBHelper, covering four tables: search history,
 * downloaded magazine and book entries in user_mag_table, user folders, and a per-user store list.
 * One shared instance lives in a static field. getInstance reuses it, while getNewInstance closes
 * the old helper and builds a new one. Each data method asks the helper for a readable or writable
 * database on every call and runs one query or a short series of statements. The user_mag_table
 * reads map rows into beans by fixed column positions, so each select list and its getter indexes
 * must change together. Folder removal moves or deletes entries by folderId, and id 0 serves as
 * the default folder.
 */
package com.bratevel.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.bean.TempOfflineMagBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.Log;
import com.bratevel.phone.util.PinyinUtil;
import com.bratevel.phone.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHanlderDao {
	/**
	 * Opens the database on demand. closeDB sets it to null only on the instance that
	 * getNewInstance is about to replace; any code still holding that old instance then has no
	 * helper.
	 */
	private DBHelper dbHelper;
	/**
	 * Used only by getFolderBeans, to read the default folder's rank from preferences.
	 */
	private Context context;
	/**
	 * Shared instance handed out by both factory methods.
	 */
	private static DBHanlderDao dao;

	/**
	 * Opens a writable database once and closes it straight away, so whatever setup the helper
	 * performs on open runs at construction. Later calls reopen the database through
	 * getWritableDatabase or getReadableDatabase.
	 */
	private DBHanlderDao(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
		dbHelper.getWritableDatabase();
		dbHelper.close();
	}

	/**
	 * Always builds a fresh instance with the given context, after first closing the previous
	 * instance's helper.
	 */
	public static DBHanlderDao getNewInstance(Context context) {
		if (dao != null) {
			dao.closeDB();
		}
		dao = new DBHanlderDao(context);
		return dao;
	}

	/**
	 * Creates the shared instance lazily. Once an instance exists, the context passed on later
	 * calls is ignored.
	 */
	public static DBHanlderDao getInstance(Context context) {
		if (dao == null) {
			dao = new DBHanlderDao(context);
		}
		return dao;
	}

	/**
	 * 保存一条历史搜索记录
	 */
	public void saveHistorySearchBean(HistorySearchBean bean) {
		// The delete matches on content alone, whatever the type, so searching a term again moves
		// it to the newest position instead of storing a second copy.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 先删除重复的记录
		db.delete("history_search_table", "content=?",
				new String[] { bean.content });
		ContentValues values = new ContentValues();
		values.put("type", bean.type);
		values.put("content", bean.content);
		values.put("createDate", bean.createDate);
		db.insert("history_search_table", null, values);
		// Runs after the insert so that the new row counts toward the limit. With 10 rows of this
		// type already stored, the insert makes 11 and checkMaxDelete removes one.
		checkMaxDelete(bean.type);
	}

	/**
	 * 获取一定类型的历史搜索记录
	 */
	public List getHistorySearch(int type) {
		// Rows come back ordered by createDate descending, so the list starts with the most recent
		// search. A type with no rows gives an empty list, never null.
		List list = new ArrayList();
		Cursor cursor = dbHelper.getReadableDatabase().query(
				"history_search_table", null, "type=?",
				new String[] { String.valueOf(type) }, null, null,
				"createDate DESC");
		while (cursor.moveToNext()) {
			HistorySearchBean bean = new HistorySearchBean();
			bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
			bean.content = cursor.getString(cursor.getColumnIndex("content"));
			bean.createDate = cursor.getString(cursor
					.getColumnIndex("createDate"));
			bean.type = cursor.getInt(cursor.getColumnIndex("type"));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes every history row of one type; rows of other types stay.
	 */
	public void clearHistorySearch(int type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("history_search_table", "type=?",
				new String[] { String.valueOf(type) });
	}

	/**
	 * 保持每一类搜索记录最多10条，多余的删除掉
	 */
	private void checkMaxDelete(int type) {
		// Removes at most one row per call: the last row in descending createDate order, which is
		// the oldest. Because saveHistorySearchBean calls this after every insert, a type briefly
		// holds 11 rows and then 10 again. The delete matches on content only, so every row
		// carrying that text goes, whatever its type.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("history_search_table", null, "type=?",
				new String[] { String.valueOf(type) }, null, null,
				"createDate DESC");
		if (cursor.getCount() > 10) {
			cursor.moveToLast();
			db.delete("history_search_table", "content=?",
					new String[] { cursor.getString(cursor
							.getColumnIndex("content")) });
		}
		cursor.close();
	}

	/**
	 * 保存一条离线杂志记录
	 */
	public void saveOfflineMagSubBean(OfflineMagSubBean bean) {
		// The 19 column names, 19 placeholders and 19 array entries must stay in the same order.
		// first_letter is derived from the title through PinyinUtil, and the alphabetical list
		// queries sort by it. readProgress and readtime are not set here.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(
				"insert into user_mag_table(fileId,thumbnailURL,url,path,title, "
						+ " issue,createDate,fileSize,folderId,state, "
						+ " fileType,twRead,superId, file_tuwen, filesize_tuwen, "
						+ "  xtype_tuwen, state_tuwen, readProgress_tuwen,first_letter) values "
						+ "(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)",
				new Object[] { bean.getFileId(), bean.getThumbnailURL(),
						bean.getUrl(), bean.getPath(), bean.getTitle(),
						bean.getIssue(), bean.getCreateDate(),
						bean.getFileSize(), bean.getFolderId(),
						bean.getState(), bean.getFileType(), bean.getTwRead(),
						bean.getSuperId(), bean.getFile_tuwen(),
						bean.getFileSize_tuwen(), bean.getXtype_tuwen(),
						bean.getState_tuwen(), bean.getReadProgress_tuwen(),
						PinyinUtil.getFirstLetter(bean.getTitle()) });
	}

	/**
	 * Runs the same insert once per element, outside any transaction. If an element fails, the
	 * rows written before it stay in the table.
	 */
	public void saveOfflineMagSubBean(List list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (OfflineMagSubBean bean : (List<OfflineMagSubBean>) list) {
			db.execSQL(
					"insert into user_mag_table(fileId,thumbnailURL,url,path,title, "
							+ " issue,createDate,fileSize,folderId,state, "
							+ " fileType,twRead,superId, file_tuwen, filesize_tuwen, "
							+ "  xtype_tuwen, state_tuwen, readProgress_tuwen,first_letter) values "
							+ "(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)",
					new Object[] { bean.getFileId(), bean.getThumbnailURL(),
							bean.getUrl(), bean.getPath(), bean.getTitle(),
							bean.getIssue(), bean.getCreateDate(),
							bean.getFileSize(), bean.getFolderId(),
							bean.getState(), bean.getFileType(),
							bean.getTwRead(), bean.getSuperId(),
							bean.getFile_tuwen(), bean.getFileSize_tuwen(),
							bean.getXtype_tuwen(), bean.getState_tuwen(),
							bean.getReadProgress_tuwen(),
							PinyinUtil.getFirstLetter(bean.getTitle()) });
		}
	}

	/**
	 * 根据fileId更新下载url和文件大小（图文时更新图文文件和大小）
	 */
	public void updateOfflineMagSubBean(OfflineMagSubBean bean, boolean istuwen) {
		// istuwen picks the pair to rewrite: the tuwen file and its size, or the plain url and
		// fileSize. twRead is written in both cases. Nothing changes if no row has this fileId.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (istuwen) {
			values.put("file_tuwen", bean.getFile_tuwen());
			values.put("filesize_tuwen", bean.getFileSize_tuwen());
		} else {
			values.put("url", bean.getUrl());
			values.put("fileSize", bean.getFileSize());
		}
		values.put("twRead", bean.getTwRead());
		db.update("user_mag_table", values, "fileId=?",
				new String[] { bean.getFileId() });
	}

	/**
	 * Writes only the plain state column. The logged flag is the number of rows changed, which is
	 * 0 when the fileId is unknown.
	 */
	public void updateOfflineMagSubeanById(String fileId, int state) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", state);
		int flag = db.update("user_mag_table", values, "fileId=?",
				new String[] { fileId });
		Log.debug("updateOfflineMagSubeanById: " + flag);
	}

	/**
	 * istuwen writes state_tuwen instead of state; the other state column keeps its value.
	 */
	public void updateOfflineMagSubeanById(String fileId, int state,
			boolean istuwen) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (istuwen) {
			values.put("state_tuwen", state);
		} else {
			values.put("state", state);
		}
		int flag = db.update("user_mag_table", values, "fileId=?",
				new String[] { fileId });
		Log.debug("updateOfflineMagSubeanById: " + flag);
	}

	public void updateMultipleOfflineMagSubBean(int folderId, List fileIds) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All moves share one transaction. If any update throws, the exception is printed and
		// setTransactionSuccessful is skipped, so endTransaction rolls back every move made in
		// this call.
		db.beginTransaction();
		try {
			ContentValues values;
			for (String id : (List<String>) fileIds) {
				values = new ContentValues();
				values.put("folderId", folderId);
				int flag = db.update("user_mag_table", values, "fileId=?",
						new String[] { id });
				Log.debug("updateMultipleOfflineMagSubBean:  " + flag);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteMultipleOfflineMagSubBean(List fileIds) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// As in the move above, one failing delete undoes all deletes made in this call, because
		// the commit mark is set only after the loop finishes.
		db.beginTransaction();
		try {
			for (String id : (List<String>) fileIds) {
				int flag = db.delete("user_mag_table", "fileId=?",
						new String[] { id });
				Log.debug("deleteMultipleOfflineMagSubBean:  " + flag);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 根据fileId删除离线杂志记录
	 */
	public void deleteOfflineMagSubBeanById(String fileId) {
		// Logs the number of rows removed, which is 0 when nothing matched.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int flag = db.delete("user_mag_table", "fileId=?",
				new String[] { fileId });
		Log.debug("delete...flag:" + flag);
	}

	public void deleteAllOfflineMagSubBeans() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row in user_mag_table. Folders, history and the store
		// list are not touched.
		int flag = db.delete("user_mag_table", null, null);
		Log.debug("deleteAllOfflineMagSubBeans:  " + flag);
	}

	/**
	 * Only rows whose chosen state column currently holds 1 or 3 are rewritten to the given state.
	 * Example: with istuwen false and state 0, a row in state 3 becomes 0, while a row in state 2
	 * stays 2.
	 */
	public void updateAllOfflineMagSubean(int state, boolean istuwen) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		int flag = -1;
		if (istuwen) {
			values.put("state_tuwen", state);
			flag = db.update("user_mag_table", values, "state_tuwen=? or "
					+ "state_tuwen=?", new String[] { "1", "3" });
		} else {
			values.put("state", state);
			flag = db.update("user_mag_table", values,
					"state=? or " + "state=?", new String[] { "1", "3" });
		}
		Log.debug("updateOfflineMagSubeanById: " + flag);
	}

	/**
	 * 获取所有离线杂志记录
	 */
	public TempOfflineMagBean getOffmagzineLists() {
		// Returns the listed entries together with a per-superId count of finished entries.
		TempOfflineMagBean tempBean = new TempOfflineMagBean();
		List list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select fileId,thumbnailURL,state,url,path ,title,fileSize , "
								+ "createDate, readProgress ,twRead , superId ,issue , file_tuwen, "
								+ "filesize_tuwen, xtype_tuwen,state_tuwen, readProgress_tuwen,fileType "
								+ "from user_mag_table order by createDate DESC",
						null);
		OfflineMagSubBean bean;
		Integer num;
		Map<String, Integer> maps = new HashMap<String, Integer>();
		while (cursor.moveToNext()) {
			bean = new OfflineMagSubBean();
			bean.setFileId(cursor.getString(0));
			bean.setThumbnailURL(cursor.getString(1));
			bean.setState(cursor.getInt(2));
			bean.setUrl(cursor.getString(3));
			bean.setPath(cursor.getString(4));
			bean.setTitle(cursor.getString(5));
			bean.setFileSize(cursor.getLong(6));
			// Index 7 (createDate) is selected but skipped, so readProgress sits at 8. Every later
			// index must follow the select list exactly.
			bean.setReadProgress(cursor.getInt(8));
			bean.setTwRead(cursor.getInt(9));
			bean.setSuperId(cursor.getString(10));
			bean.setIssue(cursor.getString(11));
			bean.setFile_tuwen(cursor.getString(12));
			bean.setFileSize_tuwen(cursor.getLong(13));
			bean.setXtype_tuwen(cursor.getString(14));
			bean.setState_tuwen(cursor.getInt(15));
			bean.setReadProgress_tuwen(cursor.getInt(16));
			bean.setFileType(cursor.getInt(17));
			// An empty stored path falls back to one built from fileId: fileType 1 uses the
			// magazine path helper, and any other type uses the book path helper.
			if (TextUtils.isEmpty(bean.getPath())) {
				bean.setPath(bean.getFileType() == 1 ? ConstantUtil
						.getMagFileNamePath(bean.getFileId()) : ConstantUtil
						.getBookFileNamePath(bean.getFileId()));
			}
			// twRead 1 adds a second path for the tuwen file, built from the fileId with "tw" in
			// front.
			if (bean.getTwRead() == 1) {
				bean.setPath_tuwen(ConstantUtil.getArtcleFileNamePath("tw" + bean.getFileId()));
			}
			// 已下载完成的同一期（同superId）只显示第一条，并记录数量
			if (bean.getState() == 2 && bean.getTwRead() == 0
					|| bean.getState() == 2 && bean.getTwRead() == 1
					&& bean.getState_tuwen() == 2) {
				// && binds tighter than ||, so a row counts here when state is 2 and either twRead
				// is 0, or twRead is 1 and state_tuwen is also 2. Only the first such row per
				// superId is listed, because rows arrive newest first; later rows only raise the
				// count. Example: three such rows with superId "A" give one list entry and a count
				// of 3 for "A".
				if (maps.get(bean.getSuperId()) == null) {
					num = 0;
					list.add(bean);
				} else {
					num = maps.get(bean.getSuperId());
					Log.debug("same...data");
				}
				num++;
				maps.put(bean.getSuperId(), num);
			} else {
				// Rows outside that condition are always listed individually and never counted in
				// the map.
				list.add(bean);
			}

		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The map has keys only for superIds that had at least one counted row.
		tempBean.maps = maps;
		tempBean.offLists = list;
		return tempBean;
	}

	/**
	 * 根据superId获取所有期刊
	 */
	public List getOffmagzineLists(int sort, String superId) {
		// Only sort 0 orders by readtime; every other value orders by createDate, both newest
		// first. fileType is not selected, so no path fallback is applied, and path is whatever is
		// stored.
		List list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize , "
				+ "createDate, readProgress ,twRead,issue , file_tuwen, "
				+ "filesize_tuwen, xtype_tuwen , state_tuwen, readProgress_tuwen from user_mag_table where superId=? "
				+ (sort == 0 ? " order by readtime DESC"
						: " order by createDate DESC");
		Cursor cursor = db.rawQuery(sql, new String[] { superId });
		OfflineMagSubBean bean;
		while (cursor.moveToNext()) {
			bean = new OfflineMagSubBean();
			bean.setFileId(cursor.getString(0));
			bean.setThumbnailURL(cursor.getString(1));
			bean.setState(cursor.getInt(2));
			bean.setUrl(cursor.getString(3));
			bean.setPath(cursor.getString(4));
			bean.setTitle(cursor.getString(5));
			bean.setFileSize(cursor.getLong(6));
			bean.setReadProgress(cursor.getInt(8));
			bean.setTwRead(cursor.getInt(9));
			bean.setIssue(cursor.getString(10));
			bean.setFile_tuwen(cursor.getString(11));
			bean.setFileSize_tuwen(cursor.getLong(12));
			bean.setXtype_tuwen(cursor.getString(13));
			bean.setState_tuwen(cursor.getInt(14));
			bean.setReadProgress_tuwen(cursor.getInt(15));
			list.add(bean);
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取某个文件夹下的离线杂志记录
	 * 
	 * @param sort
	 *            0不排序，1按创建时间倒序，2按阅读时间倒序，其他按首字母排序
	 */
	public List getOffmagzineLists(int folderId, int sort) {
		// Example: sort 3 or -1 both give first_letter ascending, because every value other than
		// 0, 1 and 2 takes the last branch. folderId 0 lists the default folder, which is where
		// folder deletion moves entries.
		List list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize , "
				+ "createDate, readProgress ,twRead,issue, file_tuwen, "
				+ "filesize_tuwen, xtype_tuwen , state_tuwen, readProgress_tuwen,fileType from user_mag_table where folderId=? "
				+ (sort == 0 ? ""
						: (sort == 1 ? " order by createDate DESC"
								: (sort == 2 ? " order by readtime DESC"
										: " order by first_letter ASC")));
		// folderId is bound as text; SQLite compares it with the stored column under that column's
		// own type affinity.
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(folderId) });
		OfflineMagSubBean bean;
		while (cursor.moveToNext()) {
			bean = new OfflineMagSubBean();
			bean.setFileId(cursor.getString(0));
			bean.setThumbnailURL(cursor.getString(1));
			bean.setState(cursor.getInt(2));
			bean.setUrl(cursor.getString(3));
			bean.setPath(cursor.getString(4));
			bean.setTitle(cursor.getString(5));
			bean.setFileSize(cursor.getLong(6));
			bean.setReadProgress(cursor.getInt(8));
			bean.setTwRead(cursor.getInt(9));
			bean.setIssue(cursor.getString(10));
			bean.setFile_tuwen(cursor.getString(11));
			bean.setFileSize_tuwen(cursor.getLong(12));
			bean.setXtype_tuwen(cursor.getString(13));
			bean.setState_tuwen(cursor.getInt(14));
			bean.setReadProgress_tuwen(cursor.getInt(15));
			bean.setFileType(cursor.getInt(16));
			if (TextUtils.isEmpty(bean.getPath())) {
				bean.setPath(bean.getFileType() == 1 ? ConstantUtil
						.getMagFileNamePath(bean.getFileId()) : ConstantUtil
						.getBookFileNamePath(bean.getFileId()));
			}
			if (bean.getTwRead() == 1) {
				bean.setPath_tuwen(ConstantUtil.getArtcleFileNamePath("tw" + bean.getFileId()));
			}
			list.add(bean);
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取未下载完成的离线杂志记录
	 */
	public List getDownLoadOffmagLists() {
		// A row qualifies when state is neither 2 nor -1, or when twRead is 1 and state_tuwen is
		// neither 2 nor -1. Example: state 2, twRead 1, state_tuwen 1 qualifies through the second
		// clause; state -1 with twRead 0 does not.
		List list = new ArrayList();
		// Any Exception or Error raised while querying or mapping is caught. The rows gathered up
		// to that point are returned, so callers get a possibly partial or empty list rather than
		// a throw.
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// 文字或图文尚未下载完成的项
			String sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize,twRead,issue , file_tuwen, "
					+ "filesize_tuwen, xtype_tuwen ,state_tuwen, readProgress_tuwen,fileType from user_mag_table where (state!=? and state!=?) or (state_tuwen!=? and state_tuwen!=? and twRead=?) order by createDate DESC";
			Cursor cursor = db.rawQuery(sql, new String[] { "2", "-1", "2",
					"-1", "1" });
			OfflineMagSubBean bean;
			while (cursor.moveToNext()) {
				bean = new OfflineMagSubBean();
				bean.setFileId(cursor.getString(0));
				bean.setThumbnailURL(cursor.getString(1));
				bean.setState(cursor.getInt(2));
				bean.setUrl(cursor.getString(3));
				bean.setPath(cursor.getString(4));
				bean.setTitle(cursor.getString(5));
				bean.setFileSize(cursor.getLong(6));
				// createDate and readProgress are not in this select, so the indexes shift down:
				// twRead is 7 here instead of 9, and readProgress is never set on these beans.
				bean.setTwRead(cursor.getInt(7));
				bean.setIssue(cursor.getString(8));
				bean.setFile_tuwen(cursor.getString(9));
				bean.setFileSize_tuwen(cursor.getLong(10));
				bean.setXtype_tuwen(cursor.getString(11));
				bean.setState_tuwen(cursor.getInt(12));
				bean.setReadProgress_tuwen(cursor.getInt(13));
				bean.setFileType(cursor.getInt(14));
				if (TextUtils.isEmpty(bean.getPath())) {
					bean.setPath(bean.getFileType() == 1 ? ConstantUtil
							.getMagFileNamePath(bean.getFileId()) : ConstantUtil
							.getBookFileNamePath(bean.getFileId()));
				}
				if (bean.getTwRead() == 1) {
					bean.setPath_tuwen(ConstantUtil.getArtcleFileNamePath("tw" + bean.getFileId()));
				}
				list.add(bean);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {

		}
		return list;
	}

	/**
	 * 根据fileId获取离线杂志记录
	 */
	public OfflineMagSubBean getOffmagzineById(String fileId) {
		// Returns null when no row has this fileId; if several match, only the first is mapped.
		// issue is not selected, so file_tuwen is at index 10 here, not 11.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select fileId,thumbnailURL,state,url,path ,title,fileSize , "
								+ "createDate, readProgress ,twRead , file_tuwen, "
								+ "filesize_tuwen, xtype_tuwen ,state_tuwen, readProgress_tuwen ,fileType from user_mag_table where "
								+ "fileId=?", new String[] { fileId });
		OfflineMagSubBean bean = null;
		if (cursor.moveToNext()) {
			bean = new OfflineMagSubBean();
			bean.setFileId(cursor.getString(0));
			bean.setThumbnailURL(cursor.getString(1));
			bean.setState(cursor.getInt(2));
			bean.setUrl(cursor.getString(3));
			bean.setPath(cursor.getString(4));
			bean.setTitle(cursor.getString(5));
			bean.setFileSize(cursor.getLong(6));
			bean.setReadProgress(cursor.getInt(8));
			bean.setTwRead(cursor.getInt(9));
			bean.setFile_tuwen(cursor.getString(10));
			bean.setFileSize_tuwen(cursor.getLong(11));
			bean.setXtype_tuwen(cursor.getString(12));
			bean.setState_tuwen(cursor.getInt(13));
			bean.setReadProgress_tuwen(cursor.getInt(14));
			bean.setFileType(cursor.getInt(15));
			if (TextUtils.isEmpty(bean.getPath())) {
				bean.setPath(bean.getFileType() == 1 ? ConstantUtil
						.getMagFileNamePath(bean.getFileId()) : ConstantUtil
						.getBookFileNamePath(bean.getFileId()));
			}
			if (bean.getTwRead() == 1) {
				bean.setPath_tuwen(ConstantUtil.getArtcleFileNamePath("tw" + bean.getFileId()));
			}
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	/**
	 * 获取所有离线杂志记录
	 * 
	 * @param sort
	 *            0不排序，1按创建时间倒序，2按阅读时间倒序，其他按首字母排序
	 */
	public List getOffmagzineLists(int sort) {
		List list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "";
		// The four statements differ only in their ORDER BY clause. A column added to one must be
		// added to all four.
		if (sort == 0) {
			sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize , "
					+ "createDate, readProgress ,twRead ,issue, file_tuwen, "
					+ "filesize_tuwen, xtype_tuwen , state_tuwen,fileType,readProgress_tuwen from user_mag_table";
		} else if (sort == 1) {
			sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize , "
					+ "createDate, readProgress ,twRead,issue,  file_tuwen, "
					+ "filesize_tuwen, xtype_tuwen , state_tuwen,fileType,readProgress_tuwen from user_mag_table order by createDate DESC";
		} else if (sort == 2) {
			sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize , "
					+ "createDate, readProgress ,twRead,issue,  file_tuwen, "
					+ "filesize_tuwen, xtype_tuwen , state_tuwen,fileType,readProgress_tuwen from user_mag_table order by readtime DESC";
		} else {
			// 按名字首字母排序A-Z
			sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize , "
					+ "createDate, readProgress ,twRead,issue,  file_tuwen, "
					+ "filesize_tuwen, xtype_tuwen , state_tuwen,fileType,readProgress_tuwen from user_mag_table order by first_letter ASC";
		}
		Cursor cursor = db.rawQuery(sql, null);
		OfflineMagSubBean bean;
		while (cursor.moveToNext()) {
			bean = new OfflineMagSubBean();
			bean.setFileId(cursor.getString(0));
			bean.setThumbnailURL(cursor.getString(1));
			bean.setState(cursor.getInt(2));
			bean.setUrl(cursor.getString(3));
			bean.setPath(cursor.getString(4));
			bean.setTitle(cursor.getString(5));
			bean.setFileSize(cursor.getLong(6));
			bean.setReadProgress(cursor.getInt(8));
			bean.setTwRead(cursor.getInt(9));
			bean.setIssue(cursor.getString(10));
			bean.setFile_tuwen(cursor.getString(11));
			bean.setFileSize_tuwen(cursor.getLong(12));
			bean.setXtype_tuwen(cursor.getString(13));
			bean.setState_tuwen(cursor.getInt(14));
			// In these statements fileType comes before readProgress_tuwen, so indexes 15 and 16
			// are swapped compared with the other list queries.
			bean.setFileType(cursor.getInt(15));
			bean.setReadProgress_tuwen(cursor.getInt(16));
			if (TextUtils.isEmpty(bean.getPath())) {
				bean.setPath(bean.getFileType() == 1 ? ConstantUtil
						.getMagFileNamePath(bean.getFileId()) : ConstantUtil
						.getBookFileNamePath(bean.getFileId()));
			}
			if (bean.getTwRead() == 1) {
				bean.setPath_tuwen(ConstantUtil.getArtcleFileNamePath("tw" + bean.getFileId()));
			}
			list.add(bean);
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 根据标题模糊搜索离线杂志记录
	 */
	public List getOffmagzineLists(String title) {
		List list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize , "
				+ "createDate, readProgress ,twRead,issue , file_tuwen, "
				+ "filesize_tuwen, xtype_tuwen ,state_tuwen, readProgress_tuwen,fileType from user_mag_table where title like ? order by createDate DESC";
		// The title is wrapped in % on both sides and bound as a parameter, so it matches anywhere
		// in the stored title; % or _ inside the given text still act as LIKE wildcards. A null
		// title becomes the text "null" through string concatenation.
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + title + "%" });
		OfflineMagSubBean bean;
		while (cursor.moveToNext()) {
			bean = new OfflineMagSubBean();
			bean.setFileId(cursor.getString(0));
			bean.setThumbnailURL(cursor.getString(1));
			bean.setState(cursor.getInt(2));
			bean.setUrl(cursor.getString(3));
			bean.setPath(cursor.getString(4));
			bean.setTitle(cursor.getString(5));
			bean.setFileSize(cursor.getLong(6));
			bean.setReadProgress(cursor.getInt(8));
			bean.setTwRead(cursor.getInt(9));
			bean.setIssue(cursor.getString(10));
			bean.setFile_tuwen(cursor.getString(11));
			bean.setFileSize_tuwen(cursor.getLong(12));
			bean.setXtype_tuwen(cursor.getString(13));
			bean.setState_tuwen(cursor.getInt(14));
			bean.setReadProgress_tuwen(cursor.getInt(15));
			bean.setFileType(cursor.getInt(16));
			if (TextUtils.isEmpty(bean.getPath())) {
				bean.setPath(bean.getFileType() == 1 ? ConstantUtil
						.getMagFileNamePath(bean.getFileId()) : ConstantUtil
						.getBookFileNamePath(bean.getFileId()));
			}
			if (bean.getTwRead() == 1) {
				bean.setPath_tuwen(ConstantUtil.getArtcleFileNamePath("tw" + bean.getFileId()));
			}
			list.add(bean);
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取正在下载的项
	 */
	public List getOffmagzineLists_download_ing() {
		List list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select fileId,thumbnailURL,state,url,path ,title,fileSize , "
				+ "createDate, readProgress ,twRead,issue, file_tuwen, "
				+ "filesize_tuwen, xtype_tuwen, state_tuwen, readProgress_tuwen,fileType "
				+ " from user_mag_table where state!=? or(state_tuwen!=? and twRead=?) order by createDate DESC";
		// Unlike getDownLoadOffmagLists, state -1 is not excluded. A row qualifies when state is
		// not 2, or when twRead is 1 and state_tuwen is not 2.
		Cursor cursor = db.rawQuery(sql, new String[] { "2", "2", "1" });
		OfflineMagSubBean bean;
		while (cursor.moveToNext()) {
			bean = new OfflineMagSubBean();
			bean.setFileId(cursor.getString(0));
			bean.setThumbnailURL(cursor.getString(1));
			bean.setState(cursor.getInt(2));
			bean.setUrl(cursor.getString(3));
			bean.setPath(cursor.getString(4));
			bean.setTitle(cursor.getString(5));
			bean.setFileSize(cursor.getLong(6));
			bean.setReadProgress(cursor.getInt(8));
			bean.setTwRead(cursor.getInt(9));
			bean.setIssue(cursor.getString(10));
			bean.setFile_tuwen(cursor.getString(11));
			bean.setFileSize_tuwen(cursor.getLong(12));
			bean.setXtype_tuwen(cursor.getString(13));
			bean.setState_tuwen(cursor.getInt(14));
			bean.setReadProgress_tuwen(cursor.getInt(15));
			bean.setFileType(cursor.getInt(16));
			if (TextUtils.isEmpty(bean.getPath())) {
				bean.setPath(bean.getFileType() == 1 ? ConstantUtil
						.getMagFileNamePath(bean.getFileId()) : ConstantUtil
						.getBookFileNamePath(bean.getFileId()));
			}
			if (bean.getTwRead() == 1) {
				bean.setPath_tuwen(ConstantUtil.getArtcleFileNamePath("tw" + bean.getFileId()));
			}
			list.add(bean);
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 根据fileId判断是否已经存在
	 */
	public boolean findOfflineMagSubBeanById(String fileId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select fileId from user_mag_table where fileId=?",
				new String[] { fileId });
		// The count is read before the cursor is closed; the method returns true when at least one
		// row has this fileId.
		int count = cursor.getCount();
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count > 0;
	}

	/**
	 * 根据fileId查询文字和图文的下载状态
	 */
	public OfflineMagSubBean findOfflineMagSubBean(String fileId) {
		// Fills only state and state_tuwen, leaving every other field of the returned bean unset.
		// Returns null when no row matches or the cursor step throws.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select state , state_tuwen from user_mag_table where fileId=?",
						new String[] { fileId });
		OfflineMagSubBean offline = null;
		try {
			if (cursor.moveToNext()) {
				offline = new OfflineMagSubBean();
				offline.setState(cursor.getInt(0));
				offline.setState_tuwen(cursor.getInt(1));
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return offline;
	}

	/**
	 * 根据fileId判断下载状态
	 */
	public int findOfflineMagDownStateById(String fileId) {
		// -1 is also the not-found result, so a stored state of -1 looks the same to the caller as
		// a missing row. The loop returns on its first pass, giving the first matching row's
		// state.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select state from user_mag_table where fileId=?",
				new String[] { fileId });
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return -1;
			}
			while (cursor.moveToNext()) {
				int state = cursor.getInt(0);
				cursor.close();
				return state;
			}
		}
		return -1;
	}

	/**
	 * 判断是否已经加入期刊库
	 * 
	 * @param isBook
	 *            false为杂志，true为图书
	 */
	public boolean hasStore(String userId, String id, boolean isBook) {
		// isBook chooses whether id is matched against bookId or magazineId. Rows are scoped by
		// userId, so the same id stored for another user does not count.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String where = isBook ? "bookId=? and userId=?"
				: "magazineId=? and userId=?";
		Cursor cursor = db.query("localstore_table", null, where, new String[] {
				id, userId }, null, null, null);
		boolean has = cursor.getCount() > 0;
		cursor.close();
		return has;
	}

	/**
	 * 根据fileId更新阅读进度
	 */
	public void updateReadProgress(String fileId, String name) {
		// Overwrites readProgress with the given text unconditionally, unlike
		// updateReadProgressTime, which only moves it forward.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("readProgress", name);
		int falg = db.update("user_mag_table", values, "fileId=?",
				new String[] { fileId });
		Log.debug("readProgress: " + falg);
	}

	/**
	 * 根据fileId更新阅读进度，只有大于数据库记录的进度才更新
	 */
	public void updateReadProgressTime(String fileId, int progress) {
		// A missing row leaves readProgress at 0, so any positive progress leads to an update,
		// which then matches no row and changes nothing. Example: stored 12 and progress 10 gives
		// no write; progress 15 writes 15.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select readProgress from user_mag_table where fileId=?",
				new String[] { fileId });
		int readProgress = 0;
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				readProgress = cursor.getInt(0);
				break;
			}
		}
		if (progress > readProgress) {
			ContentValues values = new ContentValues();
			values.put("readProgress", progress);
			int falg = db.update("user_mag_table", values, "fileId=?",
					new String[] { fileId });
			Log.debug("updateReadTime: " + falg);
		}
	}

	/**
	 * 根据fileId更新阅读进度,传入progress为当前阅读页数，当前阅读页数不大于数据库记录的页数，则不更新
	 */
	public void updateReadProgressTime(String fileId, int progress,
			boolean istuwen) {
		// istuwen selects both the column read and the column written, so plain and tuwen progress
		// advance independently. Equal progress does not write: stored 8 with progress 8 leaves 8.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		if (istuwen) {
			cursor = db
					.rawQuery(
							"select  readProgress_tuwen  from user_mag_table where fileId=?",
							new String[] { fileId });
		} else {
			cursor = db.rawQuery(
					"select readProgress from user_mag_table where fileId=?",
					new String[] { fileId });
		}
		int readProgress = 0;
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				readProgress = cursor.getInt(0);
				break;
			}
		}
		if (progress > readProgress) {
			ContentValues values = new ContentValues();
			if (istuwen) {
				values.put("readProgress_tuwen", progress);
			} else {
				values.put("readProgress", progress);
			}
			int falg = db.update("user_mag_table", values, "fileId=?",
					new String[] { fileId });
			Log.debug("updateReadTime: " + falg);
		}
	}

	/**
	 * 根据fileId更新阅读时间
	 */
	public void updateReadTime(String fileId, String name) {
		// readtime is the column the sort-by-reading-time list queries order by, descending.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("readtime", name);
		int falg = db.update("user_mag_table", values, "fileId=?",
				new String[] { fileId });
		Log.debug("updateReadTime: " + falg);
	}

	/**
	 * 根据fileId更新文件夹
	 */
	public void updateOfflineMagSubBeanById(int folderId, String fileId) {
		// Single-entry form of updateMultipleOfflineMagSubBean, run without a transaction.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("folderId", folderId);
		int flag = db.update("user_mag_table", values, "fileId=?",
				new String[] { fileId });
		Log.debug("delete...flag:" + flag);
	}

	// ===================文件夹===============================

	/**
	 * 向本地数据库添加一个文件夹
	 * 
	 * @param folderBean
	 *            文件夹对象
	 */
	public void saveFolderBean(FolderBean folderBean) {
		// _id is not part of the insert, so its value comes from the table definition and is not
		// returned to the caller.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(
				"insert into user_folder_table (content,name,createDate,parentId,rank) values "
						+ "(?,?,?,?,?)",
				new Object[] { folderBean.getContent(), folderBean.getName(),
						folderBean.getCreateDate(), folderBean.getParentId(),
						folderBean.getRank() });
	}

	/**
	 * 查询所有文件夹信息
	 */
	public List getTFolderBeans() {
		// Returns stored folders only, without the default folder, rank, paths or counts. A query
		// failure is printed and yields an empty or partial list.
		List folderBeans = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			String sql = "select _id,content,name,createDate,parentId from user_folder_table order by createDate DESC";
			Cursor cursor = db.rawQuery(sql, null);
			FolderBean bean;
			while (cursor.moveToNext()) {
				bean = new FolderBean();
				bean.set_id(cursor.getInt(0));
				bean.setContent(cursor.getString(1));
				bean.setName(cursor.getString(2));
				bean.setParentId(cursor.getInt(4));
				folderBeans.add(bean);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return folderBeans;
	}

	/**
	 * 查询所有文件夹信息，包含默认文件夹及每个文件夹的封面路径
	 */
	public List getFolderBeans() {
		// The default folder is always first, with id 0 and its rank read from preferences. It is
		// followed by stored folders, newest first.
		List folderBeans = new ArrayList();
		FolderBean bean0 = new FolderBean();
		bean0.set_id(0);// 0代表默认文件夹
		bean0.setRank(PreferencesUtil.getBookselfMorenRank(context));
		bean0.setName("默认");
		folderBeans.add(bean0);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			String sql = "select _id,content,name,createDate,parentId,rank from user_folder_table order by createDate DESC";
			Cursor cursor = db.rawQuery(sql, null);
			FolderBean bean;
			while (cursor.moveToNext()) {
				bean = new FolderBean();
				bean.set_id(cursor.getInt(0));
				bean.setContent(cursor.getString(1));
				bean.setName(cursor.getString(2));
				bean.setParentId(cursor.getInt(4));
				bean.setRank(cursor.getInt(5));
				folderBeans.add(bean);
			}
			// Runs one extra query per folder, including id 0, so num equals the number of
			// user_mag_table rows with that folderId. For id 0, that covers entries never placed
			// in a folder and entries moved back when a folder was deleted.
			for (FolderBean folder : (List<FolderBean>) folderBeans) {
				List paths = getPaths(db, cursor, folder.get_id());
				folder.setPaths(paths);
				folder.setNum(paths.size());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return folderBeans;
	}

	/**
	 * Collects thumbnailURL values (column 1), newest entry first; fileId is selected but not
	 * added.
	 */
	private List getPaths(SQLiteDatabase db, Cursor cursor, int folderId) {
		Cursor cs = db
				.rawQuery(
						"select fileId,thumbnailURL from user_mag_table where folderId=? order by createDate DESC",
						new String[] { String.valueOf(folderId) });
		List paths = new ArrayList();
		while (cs.moveToNext()) {
			paths.add(cs.getString(1));
		}
		return paths;
	}

	/**
	 * 更改文件夹名字
	 */
	public void updateFolderName(int folderId, String name) {
		// Logs the number of rows renamed, which is 0 for an unknown id.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		int flag = db.update("user_folder_table", values, "_id=?",
				new String[] { String.valueOf(folderId) });
		Log.debug("updateFolder... " + flag);
	}

	/**
	 * 更改文件夹排序
	 */
	public void updateFolderRank(int folderId, int rank) {
		// Stored rank applies to stored folders only; getFolderBeans takes the default folder's
		// rank from preferences instead.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("rank", rank);
		int flag = db.update("user_folder_table", values, "_id=?",
				new String[] { String.valueOf(folderId) });
		Log.debug("updateFolder... " + flag);
	}

	/**
	 * 删除文件夹，其中的期刊移到默认文件夹
	 */
	public void deleteFolderById(int folderId) {
		// Entries move to folder 0 before the folder row is removed. The two statements are not in
		// a transaction, so a failure after the first leaves the entries in folder 0 and the
		// folder row still present.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("folderId", 0);
		int flag = db.update("user_mag_table", values, "folderId=?",
				new String[] { String.valueOf(folderId) });
		Log.debug("updateOfflineMagSubeanById: " + flag);
		flag = db.delete("user_folder_table", "_id=?",
				new String[] { String.valueOf(folderId) });
		Log.debug("delete: " + flag);
	}

	/**
	 * 批量删除文件夹，并且更改所有包含的期刊的文件夹id
	 */
	public void deleteMultipleFolder(List bags) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Entries are reassigned only when the bean's num is positive, so pass beans filled by
			// getFolderBeans, where num is the live entry count.
			for (FolderBean fb : (List<FolderBean>) bags) {
				if (fb.getNum() > 0) {
					ContentValues values = new ContentValues();
					values.put("folderId", 0);
					int flag = db.update("user_mag_table", values,
							"folderId=?", new String[] { fb.get_id() + "" });
					Log.debug("updateOfflineMagSubeanById: " + flag);
				}
				Log.debug("fb:" + fb.get_id() + "==>" + fb.getName());
				int flag = db.delete("user_folder_table", "_id=?",
						new String[] { fb.get_id() + "" });
				Log.debug("updateMultipleOfflineMagSubBean:  " + flag);
			}
			// The commit mark is set only after every folder is handled; an exception on any
			// folder rolls back the whole batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 批量删除文件夹以及包含的内容
	 */
	public void deleteMultipleFolderMag(List bags) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deletes the entries themselves instead of moving them to folder 0. As in
			// deleteMultipleFolder, the entry delete runs only when num is positive, and the whole
			// batch shares one transaction.
			for (FolderBean fb : (List<FolderBean>) bags) {
				if (fb.getNum() > 0) {
					ContentValues values = new ContentValues();
					values.put("folderId", fb.get_id());
					int flag = db.delete("user_mag_table", "folderId=?",
							new String[] { fb.get_id() + "" });
				}
				Log.debug("fb:" + fb.get_id() + "==>" + fb.getName());
				int flag = db.delete("user_folder_table", "_id=?",
						new String[] { fb.get_id() + "" });
				Log.debug("updateMultipleOfflineMagSubBean:  " + flag);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	// *************期刊收藏*****************
	public List getStoreBeans(String userId) {
		// Sorted by _id descending, so the most recently added entries come first. Columns are
		// read by name, so the table's column order does not matter; userId is not copied into the
		// beans.
		List list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("localstore_table", null, "userId=?",
				new String[] { userId }, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			InfoEntrySubBean bean = new InfoEntrySubBean();
			bean.thumbnail_small = cursor.getString(cursor
					.getColumnIndex("thumbnail_small"));
			bean.title = cursor.getString(cursor.getColumnIndex("title"));
			bean.issueType = cursor.getString(cursor
					.getColumnIndex("issueType"));
			bean.pubDate = cursor.getString(cursor.getColumnIndex("pubDate"));
			bean.issue = cursor.getString(cursor.getColumnIndex("issue"));
			bean.magazineId = cursor.getString(cursor
					.getColumnIndex("magazineId"));
			bean.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 加入本地期刊库
	 */
	public void addLocalStore(String userId, InfoEntrySubBean bean) {
		// Does not check for an existing row, so callers use hasStore first to avoid storing the
		// same id twice for one user.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("thumbnail_small", bean.thumbnail_small);
		values.put("title", bean.title);
		values.put("issueType", bean.issueType);
		values.put("pubDate", bean.pubDate);
		values.put("issue", bean.issue);
		values.put("bookId", bean.bookId);
		values.put("magazineId", bean.magazineId);
		db.insert("localstore_table", null, values);
	}

	/**
	 * 移除本地期刊库
	 */
	public void cancelStore(String userId, String id, boolean isBook) {
		// Deletes every row for this user and id, so duplicates left by repeated addLocalStore
		// calls all go at once.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int flag = db.delete("localstore_table", isBook ? "bookId=?and userId=?"
				: "magazineId=? and userId=?", new String[] { id, userId });
	}

	/**
	 * 关闭数据库
	 */
	private void closeDB() {
		// Called only from getNewInstance, on the instance being replaced. An exception from close
		// is printed, and the helper is set to null either way.
		try {
			if (dbHelper != null) {
				dbHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper = null;
	}
}
