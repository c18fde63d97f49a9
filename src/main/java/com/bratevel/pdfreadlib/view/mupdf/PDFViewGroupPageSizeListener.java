/*
 * Receives page-size load notifications and passes only the page index on to the view group's
 * setPageSize.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.PointF;

import com.bratevel.pdfreadlib.handler.mupdf.ILoadPageSize;

class PDFViewGroupPageSizeListener implements ILoadPageSize {
   final PDFViewGroup viewGroup;

   PDFViewGroupPageSizeListener(PDFViewGroup viewGroup) {
      this.viewGroup = viewGroup;
   }

   public void notificationLoadComplete(int page, PointF size) {
      this.viewGroup.setPageSize(page);
   }
}
