/*
 * Caches one row's two download controls and title, stored as the row's tag.
 */
package com.bratevel.phone.adapter;

import android.widget.TextView;

import com.bratevel.phone.view.itemlist.OfflineItemRelativaLayout;

class ListHolderView {
	OfflineItemRelativaLayout pdfV;
	OfflineItemRelativaLayout twV;
	TextView titleTv;
}
