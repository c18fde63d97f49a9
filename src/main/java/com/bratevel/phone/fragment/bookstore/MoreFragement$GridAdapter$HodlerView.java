/*
 * Caches the container, image, name, date and price views of one grid cell.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MoreFragement$GridAdapter$HodlerView {
	View itemLl;
	ImageView picIv;
	TextView nameTv;
	TextView dateTv;
	TextView priceTv;
	final MoreFragement$GridAdapter adapter;

	MoreFragement$GridAdapter$HodlerView(MoreFragement$GridAdapter adapter) {
		this.adapter = adapter;
	}
}
