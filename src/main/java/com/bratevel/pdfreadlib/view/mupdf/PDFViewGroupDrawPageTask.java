/*
 * Renders one page's normal-resolution bitmap off the UI thread for a PDFViewGroup. onPreExecute
 * makes sure the group has a render cookie. doInBackground then either draws a fresh bitmap or
 * redraws into the holder the page view already has. onPostExecute hands the result to that page's
 * PDFReaderView, or recycles it if the task was cancelled. The background step locks the view
 * group, so two such tasks for one group never render at once.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;

class PDFViewGroupDrawPageTask extends AsyncTask<Void, Void, PDFBitmapHolder> {
   final PDFViewGroup viewGroup;
   final int page;
   final RectF size;

   PDFViewGroupDrawPageTask(PDFViewGroup viewGroup, int page, RectF size) {
      this.viewGroup = viewGroup;
      this.page = page;
      this.size = size;
   }

   protected PDFBitmapHolder doInBackground(Void... params) {
      synchronized(this.viewGroup) {
         PDFBitmapHolder ph = null;
         Log.d("PDFViewGroup", "startLoadTask doInBackground page = " + this.page);
         // A cancelled task or a group without a core skips rendering and returns null.
         if(!this.isCancelled() && this.viewGroup.core != null) {
            PDFReaderView view = (PDFReaderView)this.viewGroup.getView(this.page);
            PDFBitmapHolder dP = view.getNormalPDFBitmapHolder();
            // Draws fresh when the view has no bitmap yet. In single-page mode it also draws fresh
            // when the bitmap differs from the requested size truncated to int; a request of 720.6
            // by 1280 matches a 720 by 1280 bitmap and is reused.
            if(dP == null || this.viewGroup.core.getDisplayPages() == 1 && dP != null && (dP.getBitmap().getHeight() != (int)this.size.height() || dP.getBitmap().getWidth() != (int)this.size.width())) {
               ph = this.viewGroup.drawPage(this.page, this.size, this.viewGroup.cookie);
               return ph;
            }

            // In two-page mode an inner page reuses its bitmap only if it is at least two thirds
            // of the group width, computed with integers (width 1080 gives 1080 / 3 * 2 = 720).
            // The first and last page are always drawn fresh.
            if(this.viewGroup.core.getDisplayPages() == 2) {
               Log.e("msg", "ph.getBitmap().getWidth()" + dP.getBitmap().getWidth() + "   getWidth():" + this.viewGroup.getWidth() + " size::" + this.size);
               if(this.page != 0 && this.page != this.viewGroup.total - 1) {
                  if(dP.getBitmap().getWidth() < this.viewGroup.getWidth() / 3 * 2) {
                     ph = this.viewGroup.drawPage(this.page, this.size, this.viewGroup.cookie);
                  } else {
                     ph = this.viewGroup.drawPageBitmap(dP, this.page, this.size, this.viewGroup.cookie);
                  }

                  return ph;
               }

               ph = this.viewGroup.drawPage(this.page, this.size, this.viewGroup.cookie);
               return ph;
            }

            // Reached in single-page mode when the bitmap already has the right size, or for any
            // other display-page count.
            ph = this.viewGroup.drawPageBitmap(dP, this.page, this.size, this.viewGroup.cookie);
            return ph;
         }

         return null;
      }
   }

   protected void onPostExecute(PDFBitmapHolder pdfBitmapHolder) {
      Log.d("PDFViewGroup", "startLoadTask onPostExecute page = " + this.page);
      if(this.isCancelled()) {
         if(pdfBitmapHolder != null) {
            pdfBitmapHolder.recycleBitmap();
         }
      } else {
         ((PDFReaderView)this.viewGroup.getView(this.page)).setNormalPDFBp(pdfBitmapHolder);
      }
   }

   protected void onPreExecute() {
      super.onPreExecute();
      // One cookie is shared by the group's render tasks; it is fetched on the UI thread before
      // any background drawing reads it.
      if(this.viewGroup.cookie == null && this.viewGroup.core != null) {
         this.viewGroup.cookie = this.viewGroup.core.getCookie();
      }

   }
}
