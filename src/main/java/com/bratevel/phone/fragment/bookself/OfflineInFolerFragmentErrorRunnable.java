/*
 * Carries one download key onto the fragment's handler and reports a failure for that key through
 * the adapter's loadError; only the key is carried.
 */
package com.bratevel.phone.fragment.bookself;

class OfflineInFolerFragmentErrorRunnable implements Runnable {

	final OfflineInFolerFragmentMyFileManagerIpmt listener;
	final String key;
	
	OfflineInFolerFragmentErrorRunnable(final OfflineInFolerFragmentMyFileManagerIpmt listener,
			final String key) {
		this.listener = listener;
		this.key = key;
	}
	
	@Override
	public void run() {
		listener.fragment.adapter.loadError(key);
	}
}
