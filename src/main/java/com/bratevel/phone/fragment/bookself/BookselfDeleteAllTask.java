/*
 * Deletes every selected shelf item off the UI thread. The fragment's progress indicator is shown
 * first and each item is deleted in the background. Afterwards the list is reloaded, the selection
 * is emptied and the move/delete popup is closed.
 */
package com.bratevel.phone.fragment.bookself;

import android.os.AsyncTask;

import com.bratevel.phone.bean.OfflineMagSubBean;

import java.util.List;

class BookselfDeleteAllTask extends AsyncTask<Void, Void, Void> {

	final BookselfHomeFragment f;

	final List<OfflineMagSubBean> selectData;

	BookselfDeleteAllTask(BookselfHomeFragment f,
			List<OfflineMagSubBean> selectData) {
		this.f = f;
		this.selectData = selectData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (OfflineMagSubBean offlineMagSubBean : selectData) {
			f.delete(offlineMagSubBean);

		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled task never reaches onPostExecute, so the progress indicator must be hidden
		// here as well.
		f.hideLoadProgress();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		f.hideLoadProgress();
		// The list is reloaded from the database because this path, unlike the single-item delete,
		// does not remove rows from the adapter first.
		f.flushData(false);
		// When the task is started from the delete confirmation, this list is the adapter's own
		// selection, so clearing it empties that selection.
		selectData.clear();
		f.hideDeleteMovePw();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		f.showLoadProgress();

	}

}
