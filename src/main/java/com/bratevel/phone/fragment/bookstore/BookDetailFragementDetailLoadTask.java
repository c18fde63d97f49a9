/*
 * Fetches a book's details off the main thread while the fragment shows load progress. On status 1
 * it passes result.bsb to handlerData; otherwise it shows the returned error as a toast.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.util.ToastUtil;

/** 加载书籍详情**/
class BookDetailFragementDetailLoadTask extends
		AsyncTask<Void, Void, BookBean> {
	final BookDetailFragement fragment;
	final String bookId;

	BookDetailFragementDetailLoadTask(BookDetailFragement fragement,
			String bookId) {
		this.fragment = fragement;
		this.bookId = bookId;
	}

	@Override
	protected BookBean doInBackground(Void... params) {
		return fragment.dataManager.getBookBean(bookId);
	}

	@Override
	protected void onPostExecute(BookBean result) {
		super.onPostExecute(result);
		// Progress is hidden before the null and cancel checks, so it never stays on screen after
		// a failed fetch.
		fragment.hideLoadProgress();
		if (isCancelled() || result == null)
			return;
		if (result.status == 1) {
			fragment.handlerData(result.bsb);
		} else {
			ToastUtil.show(fragment.act, result.error);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showLoadProgress();
	}
}
