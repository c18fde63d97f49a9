/*
 * Receives download callbacks and reposts each one as a Runnable on the fragment's handler. This
 * way the adapter's status, progress and error updates run on that handler's thread rather than
 * the caller's.
 */
package com.bratevel.phone.fragment.bookself;

import android.util.Log;

import com.bratevel.common.download.FileDownManager;

/**
 * 文件下载监听器
 */
class OfflineInFolerFragmentMyFileManagerIpmt implements FileDownManager.IFileDownManager {

	final OfflineInFolerFragment fragment;
	
	OfflineInFolerFragmentMyFileManagerIpmt(final OfflineInFolerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void changeStatus(final String key, final int status) {
		Log.d("ww", "status" + status);
		fragment.myhander.post(new OfflineInFolerFragmentStatusRunnable(this, key, status));
	}
	
	@Override
	public void getProgress(final String key, final int progress, final String tsize) {
		fragment.myhander.post(new OfflineInFolerFragmentProgressRunnable(this, key, progress, tsize));
	}

	@Override
	public void loadError(final String key, final String msg) {
		// Only the key is forwarded; msg is not passed on.
		fragment.myhander.post(new OfflineInFolerFragmentErrorRunnable(this, key));
	}
}
