/*
 * Runnable posted by the sort popup's dismiss listener; when it runs, it clears the fragment's
 * isOrderPwShowing flag.
 */
package com.bratevel.phone.fragment.bookself;

class OfflineInFolerFragmentDismissRunnable implements Runnable {

	final OfflineInFolerFragmentOrderPwDismissListener listener;
	
	OfflineInFolerFragmentDismissRunnable(final OfflineInFolerFragmentOrderPwDismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.isOrderPwShowing = false;
	}
}
