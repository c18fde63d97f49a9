package com.bratevel.common.dbold;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;

/**
 * 这里继承的sqliteope类，只是值写入了外存，而并没有写入内存
 */
public abstract class SDSQLiteOpenHelper {

	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase = null;
	private boolean mIsInitializing = false;

	/**
	 * Create a helper object to create, open, and/or manage a database.
	 * 
	 * @param context
	 *            not used
	 * @param name
	 *            of the database file, or null for an in-memory database
	 * @param factory
	 *            to use for creating cursor objects, or null for the default
	 * @param version
	 *            number of the database (starting at 1); if the stored
	 *            version differs, {@link #onUpgrade} will be used to upgrade
	 *            the database
	 */
	public SDSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		if (version < 1)
			throw new IllegalArgumentException("Version must be >= 1, was "
					+ version);

		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * Close any open database object.
	 */
	public synchronized void close() {
		// Closing while a getter is still opening the database throws instead of closing.
		if (mIsInitializing)
			throw new IllegalStateException("Closed during initialization");

		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	/**
	 * Returns the database file in the bratevel_camera directory on external
	 * storage, creating the directory if needed.
	 * 
	 * @param name
	 *            the database file name
	 * @return the database file
	 */
	public File getDatabasePath(String name) {
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The file lives in the fixed "bratevel_camera" folder at the root of external
			// storage; the folder is created on first use.
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/bratevel_camera/";
			File base = new File(path);
			if (!base.exists()) {
				base.mkdirs();
			}
		} else {
			// Unmounted storage surfaces as SQLiteException, so both getters report it like any
			// other open failure.
			throw new SQLiteException("External storage is not mounted: "
					+ name);
		}
		return new File(path + name);
	}

	/**
	 * Create and/or open a database. This will be the same object returned by
	 * {@link #getWritableDatabase} unless that fails, in which case the
	 * database file is opened again directly without creating or upgrading
	 * it.
	 * 
	 * @throws SQLiteException
	 *             if the database cannot be opened
	 * @return a database object valid until {@link #getWritableDatabase} or
	 *         {@link #close} is called.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen())
			return mDatabase;

		if (mIsInitializing)
			throw new IllegalStateException(
					"getReadableDatabase called recursively");

		// A writable open is tried first; only a named file falls back to opening the existing
		// file directly.
		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			if (mName == null)
				throw e; // Can't reopen a temp database
		}

		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			String path = getDatabasePath(mName).getPath();
			// Does not create a missing file, and no schema is built on this path.
			db = SQLiteDatabase.openDatabase(path, mFactory,
					SQLiteDatabase.OPEN_READWRITE);
			// A stored version other than mNewVersion is rejected, because onCreate and onUpgrade
			// are not run here.
			if (db.getVersion() != mNewVersion) {
				throw new SQLiteException(
						"Can't upgrade read-only database from version "
								+ db.getVersion() + " to " + mNewVersion
								+ ": " + path);
			}

			onOpen(db);
			mDatabase = db;
			return mDatabase;
		} finally {
			mIsInitializing = false;
			// Closes the handle only when it was not cached, that is, when the version check or
			// onOpen failed.
			if (db != null && db != mDatabase)
				db.close();
		}
	}

	/**
	 * Create and/or open a database that will be used for reading and writing.
	 * The first time this is called, the database will be opened and
	 * {@link #onCreate}, {@link #onUpgrade} and/or {@link #onOpen} will be
	 * called.
	 * 
	 * <p>
	 * Once opened successfully, the database is cached, so you can call this
	 * method every time you need to write to the database. (Make sure to call
	 * {@link #close} when you no longer need the database.) Errors such as bad
	 * permissions or a full disk may cause this method to fail, but future
	 * attempts may succeed if the problem is fixed.
	 * 
	 * @throws SQLiteException
	 *             if the database cannot be opened for writing
	 * @return a read/write database object valid until {@link #close} is called
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		// A read-only cached handle is not reused here; it is replaced by a writable one.
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly())
			return mDatabase; // The database is already open for business

		if (mIsInitializing)
			throw new IllegalStateException(
					"getWritableDatabase called recursively");

		try {
			mIsInitializing = true;

			if (mName == null) {
				// A null name gives an in-memory database that disappears on close.
				db = SQLiteDatabase.create(null);
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(mName)
						.getPath(), mFactory);
			}

			int version = db.getVersion();
			if (version != mNewVersion) {
				// onCreate or onUpgrade plus setVersion form one transaction. On failure nothing
				// is committed and the next call tries again.
				db.beginTransaction();
				try {
					// Version 0 marks a fresh file with no tables.
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			onOpen(db);
		} catch (Throwable e) {
			// Failure clears the flag and closes only the new handle before rethrowing; mDatabase
			// is untouched.
			mIsInitializing = false;
			if (db != null)
				db.close();
			throw e; // Contract says to throw an exception on error
		}
		mIsInitializing = false;
		// Any previous handle is closed before being replaced, and its close errors are ignored.
		if (mDatabase != null) {
			try {
				mDatabase.close();
			} catch (Exception e) {
			}
		}
		mDatabase = db;
		return db;
	}

	/**
	 * Called when the database is created for the first time. This is where the
	 * creation of tables and the initial population of the tables should
	 * happen.
	 * 
	 * @param db
	 *            The database.
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * Called when the database version differs from the requested one. The
	 * implementation should use this method to drop tables, add tables, or do
	 * anything else it needs to upgrade to the new schema version.
	 * 
	 * @param db
	 *            The database.
	 * @param oldVersion
	 *            The old database version.
	 * @param newVersion
	 *            The new database version.
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Called when the database has been opened, after the database schema has
	 * been created or upgraded as necessary.
	 * 
	 * @param db
	 *            The database.
	 */
	public void onOpen(SQLiteDatabase db) {
	}
}
