/*
 * Passes download-manager callbacks on to the bookshelf list adapter. Status changes, progress
 * with its size string, and load errors are each posted to the fragment's handler. The adapter is
 * therefore updated on that handler's thread, not the caller's. The error text is dropped and only
 * the key reaches the adapter.
 */
package com.bratevel.phone.fragment.bookself;

import com.bratevel.common.download.FileDownManager;

class MyFileManagerIpmt implements FileDownManager.IFileDownManager {

	final BookselfHomeFragment fragment;

	MyFileManagerIpmt(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void changeStatus(final String key, final int status) {
		fragment.myhander.post(new Runnable() {

			@Override
			public void run() {
				fragment.adapter.changeStatus(key, status);
			}
		});
	}

	@Override
	public void getProgress(final String key, final int progress,
			final String tsize) {
		fragment.myhander.post(new Runnable() {

			@Override
			public void run() {
				fragment.adapter.flushProgress(key, progress, tsize);
			}
		});
	}

	@Override
	public void loadError(final String key, String error) {
		fragment.myhander.post(new Runnable() {

			@Override
			public void run() {
				fragment.adapter.loadError(key);
			}
		});
	}
}
