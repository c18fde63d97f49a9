/*
 * Reacts to the bottom seek bar. Progress changes are merged into a single delayed page-open
 * message, and the bitmap for a slider position comes from loadSlideBmp if it already has a bean;
 * otherwise a load into the given ImageView is started.
 */
package com.bratevel.pdfreadlib.activity;

import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;
import com.bratevel.pdfreadlib.view.mupdf.SlideView.OnProgressListener;

	/**
	 * 底部seek bar 进度监听 onProgress 方法占用资源比较多（seek
	 * bar停止时在handlerMessage中接收）
	 */
	class MuPDFActivityProgressListener implements OnProgressListener {

		private MuPDFActivity activity;

		MuPDFActivityProgressListener(MuPDFActivity ctx) {
			this.activity = ctx;
		}

		@Override
		public void onProgress(Integer progress) {
			Log.d("MUPDF", "onProgress = " + progress);
			Message msg = activity.myHandler.obtainMessage();
			msg.arg1 = progress;
			msg.what = 99;
			// Removing any pending 99 before posting a new one merges a drag into one jump. For
			// example, progress 3 and then progress 4 within 500 ms removes the first message, so
			// only page 4 opens, 500 ms after the last change.
			activity.myHandler.removeMessages(99);
			activity.myHandler.sendMessageDelayed(msg, 500);
		}

		public void onSelectedImagView(ImageView actionV, int progress) {
			PDFPVPageBean pbeanBm = activity.loadSlideBmp.getBitmapByIndex(
					progress, true);
			// With no bean, loadBmp is asked to fill actionV. With a bean whose left bitmap is
			// null, the view is left unchanged.
			if (pbeanBm == null) {
				activity.loadSlideBmp.loadBmp(progress, actionV);
			} else {
				if (pbeanBm.getLeftBh() != null) {
					actionV.setImageBitmap(pbeanBm.getLeftBh());
				}
			}
		}

		public void loadImageByIndex(int progress, ImageView actionV) {
			PDFPVPageBean pbeanBm = activity.loadSlideBmp.getBitmapByIndex(
					progress, true);
			// Uses the same lookup as onSelectedImagView, for an index supplied by the caller.
			if (pbeanBm == null) {
				activity.loadSlideBmp.loadBmp(progress, actionV);
			} else {
				if (pbeanBm.getLeftBh() != null) {
					actionV.setImageBitmap(pbeanBm.getLeftBh());
				}
			}
		}

	}
