/*
 * Connects the preview bitmap loader to the activity. It fills the requested Point from the
 * preview adapter and hands each finished bitmap to the reader view.
 */
package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;

import com.bratevel.pdfreadlib.handler.mupdf.ILoadBitmap;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;
import com.bratevel.pdfreadlib.interfaces.NavType;

	/**
	 * 加载预览图接口
	 */
	class MuPDFActivityPreviewLoadCallback implements ILoadBitmap{

		private MuPDFActivity activity;
		
		MuPDFActivityPreviewLoadCallback(MuPDFActivity ctx) {
			this.activity = ctx;
		}

		
		public void getPreviewPoint(Point point) {
			// Outside preview-bar mode the point is left as the caller passed it.
			if (activity.bottomType == NavType.Previewbar) {
				activity.previewAdapter.getPreviewPoint(point);
			}
		}

		
		public void notificationLoadComplete(int page, PDFPVPageBean bean,
				Object target) {
			// Unlike the other load callbacks, this one ignores target, and every result goes to
			// the reader view.
			activity.viewgroup.setPreviewBmToReaderView(page, bean);
		}

	}
