/*
 * Caches a folder row's name and count TextViews so getView can refill a recycled row without
 * findViewById.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.TextView;

class OfflineInFolerFragmentHolderView {
	
	final OfflineInFolerFragmentFolderAdapter adapter;
	
	OfflineInFolerFragmentHolderView(final OfflineInFolerFragmentFolderAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView nameTv;
	TextView countTv;
}
