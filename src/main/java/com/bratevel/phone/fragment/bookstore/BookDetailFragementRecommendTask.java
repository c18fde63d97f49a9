/*
 * Loads the recommended-books list for a given book id off the main thread and hands it to the
 * fragment's recommend adapter, without showing any progress.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.InfoEntryBean;

/** 推荐阅读书籍列表**/
class BookDetailFragementRecommendTask extends
		AsyncTask<Void, Void, InfoEntryBean> {
	final BookDetailFragement fragment;
	final String bookId;

	BookDetailFragementRecommendTask(BookDetailFragement fragement,
			String bookId) {
		this.fragment = fragement;
		this.bookId = bookId;
	}

	@Override
	protected InfoEntryBean doInBackground(Void... params) {
		return fragment.dataManager.getReCommendBook(bookId);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(InfoEntryBean result) {
		super.onPostExecute(result);
		if (isCancelled() || result == null)
			return;
		// Any status other than 1, like a null result, leaves the current list unchanged and shows
		// no message.
		if (result.status == 1) {
			fragment.overbuyAdapter.setData(result.ibLists);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
