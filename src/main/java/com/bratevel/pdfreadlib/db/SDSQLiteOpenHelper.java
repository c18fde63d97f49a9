/*
 * Opens a SQLite file under ConstantUtil.getBasePath() on external storage, in the manner of
 * SQLiteOpenHelper. getWritableDatabase opens or creates the file, runs onCreate for version 0 or
 * onUpgrade for any other mismatch inside one transaction, stamps the version and caches the
 * handle. getReadableDatabase returns the cached handle or goes through getWritableDatabase,
 * retrying a plain open only when that fails. mIsInitializing blocks re-entry from the callbacks
 * and a close during setup. A null name gives an in-memory database.
 */
package com.bratevel.pdfreadlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.bratevel.pdfreadlib.utils.ConstantUtil;

import java.io.File;

/**
 *  
 * 数据表工具集
 *  
 */
public abstract class SDSQLiteOpenHelper {

	/** The name. */
	private final String mName;
	/** The factory. */
	private final SQLiteDatabase.CursorFactory mFactory;
	/** The is initializing. */
	private boolean mIsInitializing = false;

	/** The database. */
	private SQLiteDatabase mDatabase = null;

	/** The new version. */
	private final int mNewVersion;

	/**
	 * 构造
	 * 
	 * @param name
	 *            the name
	 * @param factory
	 *            the factory
	 * @param version
	 *            the version
	 */
	public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Version 0 marks a database not yet created, so the requested version must be at least 1.
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}

		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized void close() {
		if (mIsInitializing) {
			throw new IllegalStateException("Closed during initialization");
		}

		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	public abstract void onCreate(SQLiteDatabase db);

	public void onOpen(SQLiteDatabase db) {
	}

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Gets the database path.
	 * 
	 * @param dbName
	 *            the db name
	 * @return the database path
	 */
	public File getDatabasePath(String dbName) {
		String dataPath = null;
		// Throws SQLiteException when external storage is not mounted, and creates the base
		// directory when missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dataPath = ConstantUtil.getBasePath() + File.separator;
			File dir = new File(dataPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			throw new SQLiteException("External storage is not mounted: " + dbName);
		}
		dataPath = dataPath + dbName;
		File file = new File(dataPath);
		return file;
	}

	/**
	 * Gets the readable database.
	 * 
	 * @return the readable database
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}

		if (mIsInitializing) {
			throw new IllegalStateException("getReadableDatabase called recursively");
		}

		// A named database falls back to the plain open below only if the writable open throws
		// SQLiteException.
		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			if (mName == null)
				throw e;
		}

		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			String path = getDatabasePath(mName).getPath();
			db = SQLiteDatabase.openDatabase(path, mFactory, SQLiteDatabase.OPEN_READWRITE);
			// This path cannot run onCreate or onUpgrade, so a version mismatch is an error
			// instead of a migration.
			if (db.getVersion() != mNewVersion) {
				throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to "
						+ mNewVersion + ": " + path);
			}

			onOpen(db);
			mDatabase = db;
			return mDatabase;
		} finally {
			mIsInitializing = false;
			// On any failure after opening, the new handle is closed instead of being left open.
			if (db != null && db != mDatabase)
				db.close();
		}
	}

	/**
	 * Gets the writable database.
	 * 
	 * @return the writable database
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		// A cached handle is reused only while open and writable; a read-only one is replaced.
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase; // The database is already open for business
		}

		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;

			if (mName == null) {
				// A null name creates a database in memory, with no file.
				db = SQLiteDatabase.create(null);
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(mName).getPath(), mFactory);
			}
			int version = db.getVersion();
			// A new file reads version 0 and gets onCreate, then setVersion(1); a file already at
			// version 1 skips this block.
			if (version != mNewVersion) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					// If onCreate or onUpgrade throws, the transaction rolls back, the version is
					// not written, and the next open tries again.
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			onOpen(db);
			success = true;
			return db;
		} finally {
			mIsInitializing = false;
			// On success any earlier cached handle is closed and replaced; on failure the new
			// handle is closed and the cache is kept.
			if (success) {
				if (mDatabase != null) {
					try {
						mDatabase.close();
					} catch (Exception e) {
					}
				}
				mDatabase = db;
			} else {
				if (db != null)
					db.close();
			}
		}
	}
}
