/*
 * Sort option handler: it sets the fragment's rank from the tapped view (time 1, brand 2, price
 * 3), reloads data with flushData(false) and closes the sort popup.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

class OfflineInFolerFragmentOrderViewClick implements View.OnClickListener {

	final OfflineInFolerFragment fragment;
	
	OfflineInFolerFragmentOrderViewClick(final OfflineInFolerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Any other id leaves rank unchanged but still reloads and dismisses.
		switch (v.getId() ) {
			case R.id.view_brand_tv:
				fragment.rank = 2;
				break;
			case R.id.view_price_tv:
				fragment.rank = 3;
				break;
			case R.id.view_time_tv:
				fragment.rank = 1;
				break;
		}
		
		fragment.flushData( false);
		fragment.orderPWindow.dismiss();
	}
}
