/*
 * Holds one bookshelf row's views for BookseflAdapter.getView, which stores it in the row's tag to
 * avoid repeated lookups.
 */
package com.bratevel.phone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.phone.view.itemlist.BookSeflItemLayout;

class HolderView {

	ImageView itemIv;
	TextView titleTv;
	BookSeflItemLayout downloadItem;
	ImageView checkboxIv;
	final BookseflAdapter adapter;

	HolderView(BookseflAdapter adapter) {
		super();
		this.adapter = adapter;
	}

}
