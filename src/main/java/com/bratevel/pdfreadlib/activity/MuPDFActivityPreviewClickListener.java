/*
 * Opens the page of the tapped preview item, using the list position directly as the page index.
 */
package com.bratevel.pdfreadlib.activity;

import android.view.View;
import android.widget.AdapterView;

	/**
	 * 预览条点击事件回调
	 */
	class MuPDFActivityPreviewClickListener implements AdapterView.OnItemClickListener {

		private MuPDFActivity activity;
		
		MuPDFActivityPreviewClickListener(MuPDFActivity ctx) {
			this.activity = ctx;
		}

		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping the item that is already highlighted does nothing, so the current page is
			// not reopened.
			if (activity.previewAdapter.getCurrentlyViewing() != position) {
				activity.setCurrentlyViewedPreview(position);
				activity.viewgroup.openPage(position);
			}
		}
	}
