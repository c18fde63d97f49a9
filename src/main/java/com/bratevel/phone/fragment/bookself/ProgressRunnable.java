/*
 * Carries one progress report, the current size and total-size text for a key, and applies it to
 * the adapter when the handler runs it.
 */
package com.bratevel.phone.fragment.bookself;

class ProgressRunnable implements Runnable {
	final FileManagerCallback callback;
	final String key;
	final int progress;
	final String tsize;

	ProgressRunnable(FileManagerCallback fileManagerCallback, String key,
			int progress, String tsize) {
		callback = fileManagerCallback;
		this.key = key;
		this.progress = progress;
		this.tsize = tsize;
	}

	@Override
	public void run() {
		callback.fragment.adapter.flushProgress(key, progress,
				tsize);
	}
}
