/*
 * Listens for the sort popup being dismissed and resets the fragment's isOrderPwShowing flag
 * through a Runnable posted to the fragment's handler 500 ms later.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.PopupWindow;

class BookselfHomeFragmentOrderPwDismissListener implements PopupWindow.OnDismissListener {

	final BookselfHomeFragment fragment;

	BookselfHomeFragmentOrderPwDismissListener(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		// clear the showing flag only after a short delay
		fragment.myhander.postDelayed(new Runnable() {

			@Override
			public void run() {
				fragment.isOrderPwShowing = false;
			}
		}, 500);
	}
}
