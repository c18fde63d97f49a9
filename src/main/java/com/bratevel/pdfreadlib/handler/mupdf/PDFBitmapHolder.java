/*
 * Holds one page bitmap behind synchronized accessors, so threads that share a holder see a
 * consistent reference.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Bitmap;

/**
 * 持有一张页面位图
 */
public class PDFBitmapHolder {
	private Bitmap bitmap;

	public synchronized Bitmap getBitmap() {
		return bitmap;
	}

	public synchronized void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 回收位图 */
	public synchronized void recycleBitmap() {
		// recycleBitmap frees the pixels, so call it only when no view still draws this bitmap;
		// dropBitmap just forgets the reference and leaves recycling to whoever else holds it.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	/** 放开位图,不回收 */
	public synchronized void dropBitmap() {
		bitmap = null;
	}
}
