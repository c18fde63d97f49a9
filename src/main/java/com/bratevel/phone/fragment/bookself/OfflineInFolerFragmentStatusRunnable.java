/*
 * Delivers one status-change callback on the fragment's handler, passing the key and status code
 * unchanged to the adapter's changeStatus.
 */
package com.bratevel.phone.fragment.bookself;

class OfflineInFolerFragmentStatusRunnable implements Runnable {

	final OfflineInFolerFragmentMyFileManagerIpmt listener;
	final String key;
	final int status;
	
	OfflineInFolerFragmentStatusRunnable(final OfflineInFolerFragmentMyFileManagerIpmt listener,
			final String key, final int status) {
		this.listener = listener;
		this.key = key;
		this.status = status;
	}
	
	@Override
	public void run() {
		listener.fragment.adapter.changeStatus(key, status);
	}
}
