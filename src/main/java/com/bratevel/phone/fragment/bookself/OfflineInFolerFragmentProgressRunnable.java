/*
 * Delivers one progress callback on the fragment's handler, passing the download key, progress
 * value and size text unchanged to the adapter's flushProgress.
 */
package com.bratevel.phone.fragment.bookself;

class OfflineInFolerFragmentProgressRunnable implements Runnable {

	final OfflineInFolerFragmentMyFileManagerIpmt listener;
	final String key;
	final int progress;
	final String tsize;
	
	OfflineInFolerFragmentProgressRunnable(final OfflineInFolerFragmentMyFileManagerIpmt listener,
			final String key, final int progress, final String tsize) {
		this.listener = listener;
		this.key = key;
		this.progress = progress;
		this.tsize = tsize;
	}
	
	@Override
	public void run() {
		listener.fragment.adapter.flushProgress(key, progress, tsize);
	}
}
