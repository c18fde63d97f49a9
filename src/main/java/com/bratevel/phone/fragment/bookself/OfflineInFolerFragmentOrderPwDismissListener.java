/*
 * When the sort popup closes, this clears the fragment's showing flag 500 ms later through the
 * handler instead of at once.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.PopupWindow;

class OfflineInFolerFragmentOrderPwDismissListener implements PopupWindow.OnDismissListener {
	
	final OfflineInFolerFragment fragment;
	
	OfflineInFolerFragmentOrderPwDismissListener(final OfflineInFolerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.myhander.postDelayed(new OfflineInFolerFragmentDismissRunnable(this), 500);
	}
}
