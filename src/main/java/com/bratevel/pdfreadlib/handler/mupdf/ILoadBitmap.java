/*
 * Callbacks for finished preview entries and the computed preview size.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Point;

public interface ILoadBitmap {
	void notificationLoadComplete(int position, PDFPVPageBean bmp ,Object obj);
	void getPreviewPoint(Point p);
}
