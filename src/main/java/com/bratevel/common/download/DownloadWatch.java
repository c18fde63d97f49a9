/*
 * Keeps the offline database in step with the shared FileDownManager. init fetches both singletons
 * and registers a listener whose callbacks each write the reported status through
 * updateOfflineMagSubeanById. cancel unregisters that listener.
 */
package com.bratevel.common.download;

import android.content.Context;

import com.bratevel.common.db.DBHanlderDao;

public class DownloadWatch {
	private static FileDownManager fManager;
	static DBHanlderDao dbDao;

	/**
	 * Does nothing before init, since fManager is still null.
	 */
	public static void cancel() {
		if (fManager != null) {
			fManager.setIFileDownManagerComplate(null);
		}

	}

	public static void init(Context context) {
		initData(context);
	}

	private static void initData(Context context) {
		fManager = FileDownManager.getInstance();
		dbDao = DBHanlderDao.getInstance(context);
		fManager.setIFileDownManagerComplate(new FileDownManager.IFileDownManagerComplate() {

			@Override
			public void updateStartStatus(String magId, int magStatus) {
				boolean headsuc = false;
				// The flag records whether the key carried tw. replace removes every occurrence,
				// so "twab" becomes "ab" with headsuc true.
				if (magId.startsWith("tw")) {
					headsuc = true;
					magId = magId.replace("tw", "");
				}
				dbDao.updateOfflineMagSubeanById(magId, magStatus, headsuc);
			}

			@Override
			public void updateStopStatus(String magId, int magStatus) {
				boolean headsuc = false;
				if (magId.startsWith("tw")) {
					headsuc = true;
					magId = magId.replace("tw", "");
				}
				dbDao.updateOfflineMagSubeanById(magId, magStatus, headsuc);
			}

			@Override
			public void downSucceed(String magId) {
				boolean headsuc = false;
				if (magId.startsWith("tw")) {
					headsuc = true;
					magId = magId.replace("tw", "");
				}
				// Success is stored as 2, the value of FileDownManager.DOWN_OVER.
				dbDao.updateOfflineMagSubeanById(magId, 2, headsuc);
			}

			@Override
			public void changeStatus(String magId, int magStatus) {
				boolean headsuc = false;
				if (magId.startsWith("tw")) {
					headsuc = true;
					magId = magId.replace("tw", "");
				}
				dbDao.updateOfflineMagSubeanById(magId, magStatus, headsuc);
			}
		});

	}
}
