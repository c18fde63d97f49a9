/*
 * Places bitmaps for the bottom navigation according to mode. In preview-bar mode they go through
 * the preview adapter for visible rows only, and in seek-bar mode they go straight into the
 * ImageView passed as target.
 */
package com.bratevel.pdfreadlib.activity;

import android.graphics.Point;
import android.widget.ImageView;

import com.bratevel.pdfreadlib.handler.mupdf.ILoadBitmap;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;
import com.bratevel.pdfreadlib.interfaces.NavType;

	/**
	 * 底部导航点击加载接口
	 */
	class MuPDFActivitySlideLoadCallback implements ILoadBitmap{

		private MuPDFActivity activity;
		
		MuPDFActivitySlideLoadCallback(MuPDFActivity ctx) {
			this.activity = ctx;
		}

		
		public void getPreviewPoint(final Point point) {
			if (activity.bottomType == NavType.Previewbar) {
				// The point request is posted to myHandler and runs later, so the caller's point
				// is filled only after this method returns.
				activity.myHandler.post(new Runnable() {
					public void run() {
						activity.previewAdapter.getPreviewPoint(point);
					}
				});
			}
		}

		
		public void notificationLoadComplete(int page, PDFPVPageBean bean,
				Object target) {
			switch (activity.bottomType) {
			case Previewbar:
				int firstNow = activity.bottomPreviewTw.getFirstVisiblePosition();
				int lastNow = activity.bottomPreviewTw.getLastVisiblePosition();
				if (target != null) {
					// Only pages that checkValid accepts against the list's first and last visible
					// positions are forwarded.
					if (activity.checkValid(page, firstNow, lastNow)) {
						// 由previewAdapter更新
						activity.previewAdapter.notificationLoadComplete(page, bean, target);
					}
				}
				break;
			case Seekbar:
				// 加载seek bar拖动图像
				if (target != null) {
					// In seek-bar mode the target must be an ImageView, and it receives the bean's
					// left bitmap.
					ImageView actionV = (ImageView) target;
					actionV.setImageBitmap(bean.getLeftBh());
					actionV.invalidate();
				}
				break;
			default:
				break;
			}
		}

	}
