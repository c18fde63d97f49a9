/*
 * Carries one status change for a download key and applies it to the fragment's adapter when the
 * handler runs it.
 */
package com.bratevel.phone.fragment.bookself;

class StatusRunnable implements Runnable {
	final FileManagerCallback callback;
	final String key;
	final int status;

	StatusRunnable(FileManagerCallback fileManagerCallback, String key,
			int status) {
		callback = fileManagerCallback;
		this.key = key;
		this.status = status;
	}

	@Override
	public void run() {
		callback.fragment.adapter.changeStatus(key, status);
	}
}
