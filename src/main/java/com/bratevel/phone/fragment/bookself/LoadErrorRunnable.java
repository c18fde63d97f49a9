/*
 * Posted by FileManagerCallback to tell the fragment's adapter that the download with this key
 * failed.
 */
package com.bratevel.phone.fragment.bookself;

class LoadErrorRunnable implements Runnable {
	final FileManagerCallback callback;
	final String key;

	LoadErrorRunnable(FileManagerCallback fileManagerCallback, String key) {
		callback = fileManagerCallback;
		this.key = key;
	}

	@Override
	public void run() {
		callback.fragment.adapter.loadError(key);
	}
}
