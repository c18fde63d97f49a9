package com.bratevel.phone.fragment.bookself;

import android.widget.PopupWindow;

class BookselfHomeFragmentClosure8 implements PopupWindow.OnDismissListener {

	final BookselfHomeFragment fragment;

	BookselfHomeFragmentClosure8(BookselfHomeFragment fragment) {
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
