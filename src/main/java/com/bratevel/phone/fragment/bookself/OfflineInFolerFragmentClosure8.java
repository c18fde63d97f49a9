package com.bratevel.phone.fragment.bookself;

import android.widget.PopupWindow;

class OfflineInFolerFragmentClosure8 implements PopupWindow.OnDismissListener {
	
	final OfflineInFolerFragment fragment;
	
	OfflineInFolerFragmentClosure8(final OfflineInFolerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.myhander.postDelayed(new OfflineInFolerFragmentDismissRunnable(this), 500);
	}
}
