/*
 * Caches the image and date views of one overdue-issue row, so a recycled row skips findViewById.
 */
package com.bratevel.phone.fragment.bookstore;

import android.widget.ImageView;
import android.widget.TextView;

class MagDetailFragement$OverdueAdapter$HolderView {
	ImageView picIv;
	TextView dateTv;
	final MagDetailFragement$OverdueAdapter adapter;

	MagDetailFragement$OverdueAdapter$HolderView(MagDetailFragement$OverdueAdapter adapter) {
		this.adapter = adapter;
	}
}
