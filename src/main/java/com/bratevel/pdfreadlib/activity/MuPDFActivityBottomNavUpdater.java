/*
 * A Runnable that syncs the bottom navigation to one page, either by moving the seek bar or by
 * highlighting the preview, depending on bottomType, and then refreshes that page's bookmark
 * status.
 */
package com.bratevel.pdfreadlib.activity;

import com.bratevel.pdfreadlib.interfaces.NavType;

	class MuPDFActivityBottomNavUpdater implements Runnable {
		private final int page;
		private MuPDFActivity activity;

		MuPDFActivityBottomNavUpdater(MuPDFActivity ctx,int page) {
			this.activity = ctx;
			this.page = page;
		}

		public void run() {
			if (activity.bottomType == NavType.Seekbar) {
				activity.bottomView.setProgress(page);
			} else if (activity.bottomType == NavType.Previewbar) {
				activity.setCurrentlyViewedPreview(page);
			}
			// The bookmark status is refreshed in every navigation mode, after the bar update.
			activity.getBookmarkStatus(page);
		}
	}
