/*
 * Callback that receives one page's size once its background load completes.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.PointF;

public interface ILoadPageSize {
	void notificationLoadComplete(int position, PointF bmp);
}
