/*
 * Handles the sort options: sets the fragment's rank to 1 for time, 2 for brand or 3 for price,
 * then reloads the list and closes the sort popup. An unknown id keeps the current rank but still
 * triggers the reload and dismiss.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

class OrderViewClick implements View.OnClickListener {

	final BookselfHomeFragment fragment;

	OrderViewClick(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View vt) {
		switch (vt.getId()) {
		case R.id.view_time_tv:
			fragment.rank = 1;
			break;
		case R.id.view_brand_tv:
			fragment.rank = 2;
			break;
		case R.id.view_price_tv:
			fragment.rank = 3;
			break;
		}
		fragment.flushData(false);
		fragment.orderPWindow.dismiss();
	}
}
