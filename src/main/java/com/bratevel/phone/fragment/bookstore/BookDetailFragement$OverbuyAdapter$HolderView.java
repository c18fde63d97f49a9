/*
 * Holds the cover image and title views of one recommended-book row so the adapter avoids repeated
 * view lookups.
 */
package com.bratevel.phone.fragment.bookstore;

import android.widget.ImageView;
import android.widget.TextView;

class BookDetailFragement$OverbuyAdapter$HolderView {
	ImageView picIv;
	TextView titleTv;

	final BookDetailFragement$OverbuyAdapter adapter;

	BookDetailFragement$OverbuyAdapter$HolderView(
			BookDetailFragement$OverbuyAdapter adapter) {
		this.adapter = adapter;
	}
}
