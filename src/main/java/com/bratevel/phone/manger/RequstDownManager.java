/*
 * Fetches the download details for one item on a background thread and reports to a caller's
 * callback before and after. loadDownUrl calls onPreLoad, asks the LoadDataManager for a book or
 * magazine bean, then hands the result, possibly null, to onPostLoad on the main thread.
 */
package com.bratevel.phone.manger;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.phone.bean.OfflineMagBean;

/**
 * Asks the server for an item's download URLs (fileType 1 magazine, 2 book) off the main thread.
 */
public class RequstDownManager {
	private LoadDataManager lManager;

	public RequstDownManager(LoadDataManager lManager) {
		this.lManager = lManager;
	}

	/**
	 * True for null, for an empty string, or for the literal text "null".
	 */
	public static boolean checkNoUrl(String url) {
		return TextUtils.isEmpty(url) || "null".equals(url);
	}

	public void loadDownUrl(final String fileId, final int fileType, final IRequstDownManager manager) {
		new AsyncTask<Void, Void, OfflineMagBean>() {
			@Override
			protected void onPreExecute() {
				manager.onPreLoad();
			}

			@Override
			protected OfflineMagBean doInBackground(Void... params) {
				// Only fileType 2 takes the book lookup; every other value, not just 1, is treated
				// as a magazine.
				return fileType == 2 ? lManager.getBookOfflineMagBean(fileId) : lManager.getOfflineMagBean(fileId);
			}

			@Override
			protected void onPostExecute(OfflineMagBean result) {
				manager.onPostLoad(result);
			}
		}.execute();
	}

	public interface IRequstDownManager {
		void onPreLoad();

		void onPostLoad(OfflineMagBean omBean);
	}
}
