/*
 * Receives download-manager callbacks for status, progress and errors, and reposts each one as a
 * Runnable on the fragment's myhander. The adapter updates those Runnables make therefore run on
 * that handler's thread rather than on the caller's.
 */
package com.bratevel.phone.fragment.bookself;

import com.bratevel.common.download.FileDownManager.IFileDownManager;

class FileManagerCallback implements IFileDownManager {
	final SearchLocalFragment fragment;

	FileManagerCallback(SearchLocalFragment searchLocalFragment) {
		fragment = searchLocalFragment;
	}

	@Override
	public void changeStatus(String key, int status) {
		fragment.myhander.post(new StatusRunnable(this, key, status));
	}

	@Override
	public void getProgress(String key, int currentSize, String totalSize) {
		fragment.myhander.post(new ProgressRunnable(this, key, currentSize,
				totalSize));
	}

	@Override
	public void loadError(String key, String msg) {
		fragment.myhander.post(new LoadErrorRunnable(this, key));
	}
}
