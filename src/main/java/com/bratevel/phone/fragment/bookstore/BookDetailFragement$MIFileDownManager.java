/*
 * Listens for book download events and acts only on events whose book id matches the fragment's
 * current subBean. It posts the UI work to the fragment's handler, where a status change re-runs
 * checkDownloadStatus, progress goes to the buy area, and an error resets the download state.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.common.download.FileDownManager;

/** 文件下载监听器**/
class BookDetailFragement$MIFileDownManager
		implements FileDownManager.IFileDownManager {
	final BookDetailFragement fragment;

	BookDetailFragement$MIFileDownManager(
			BookDetailFragement fragement) {
		this.fragment = fragement;
	}

	@Override
	public void changeStatus(String bookId, final int status) {
		if (fragment.subBean == null)
			return;
		// subBean.bookId must be non-null here. Events for any other book are dropped without
		// effect.
		if (fragment.subBean.bookId.equals(bookId)) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					fragment.checkDownloadStatus();
				}
			});
		}
	}

	@Override
	public void getProgress(String bookId, final int progress, String issid) {
		if (fragment.subBean == null)
			return;
		if (fragment.subBean.bookId.equals(bookId)) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					// The issid argument is not used, and the progress label is passed as an empty
					// string.
					fragment.buyRl.setProgress("", progress, false);
				}
			});
		}
	}

	@Override
	public void loadError(String bookId, String error) {
		if (fragment.subBean == null)
			return;
		if (fragment.subBean.bookId.equals(bookId)) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					// The stored offline state and the buy button are both set back to state 0
					// together, so the two stay consistent.
					fragment.offlineBean.setState(0);
					fragment.buyRl.setDownStatus(0, false);
				}
			});
		}
	}
}
