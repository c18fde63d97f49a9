/*
 * Receives finished bookmark page bitmaps and passes them on to the bookmark adapter, along with
 * the page and target they belong to.
 */
package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;

import com.bratevel.pdfreadlib.handler.mupdf.ILoadBitmap;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

	/**
	 * 加载书签接口
	 */
	class MuPDFActivityBookmarkLoadCallback implements ILoadBitmap {

		private MuPDFActivity activity;
		
		MuPDFActivityBookmarkLoadCallback(MuPDFActivity ctx) {
			this.activity = ctx;
		}

		
		public void getPreviewPoint(Point point) {
		}

		
		public void notificationLoadComplete(int page, PDFPVPageBean bean,
				Object target) {
			// Results without a target are dropped, and only those with one reach the adapter.
			if (target != null) {
				activity.adapter.notifyLoadComplete(page, bean, target);
			}
		}

	}
