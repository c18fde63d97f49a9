/*
 * Caches the image, title and date views of one recommended row for reuse by getView.
 */
package com.bratevel.phone.fragment.bookstore;

import android.widget.ImageView;
import android.widget.TextView;

class MagDetailFragement$RecommendAdapter$HolderView {
	ImageView picIv;
	TextView titleTv;
	TextView dateTv;
	final MagDetailFragement$RecommendAdapter adapter;

	MagDetailFragement$RecommendAdapter$HolderView(MagDetailFragement$RecommendAdapter adapter) {
		this.adapter = adapter;
	}
}
