/*
 * Handles delayed load requests for the view group. Message 0 carries an Integer page index, and
 * other codes are ignored.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

class PDFViewGroupLoadHandler extends Handler {
   final PDFViewGroup viewGroup;

   PDFViewGroupLoadHandler(PDFViewGroup viewGroup) {
      this.viewGroup = viewGroup;
   }

   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 0:
         int page = ((Integer)msg.obj).intValue();
         // Loading starts only if that page is still mCurScreen and isCheckCurrPageViewIsEmp
         // reports true for it, so stale requests do nothing.
         if(page == this.viewGroup.mCurScreen && this.viewGroup.isCheckCurrPageViewIsEmp(page)) {
            RectF size = this.viewGroup.getRectF(page);
            this.viewGroup.startLoadTask(page, size);
         }
      default:
      }
   }
}
