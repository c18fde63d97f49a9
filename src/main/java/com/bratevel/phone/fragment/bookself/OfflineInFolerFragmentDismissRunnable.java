package com.bratevel.phone.fragment.bookself;

class OfflineInFolerFragmentDismissRunnable implements Runnable {

	final OfflineInFolerFragmentClosure8 listener;
	
	OfflineInFolerFragmentDismissRunnable(final OfflineInFolerFragmentClosure8 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.isOrderPwShowing = false;
	}
}
