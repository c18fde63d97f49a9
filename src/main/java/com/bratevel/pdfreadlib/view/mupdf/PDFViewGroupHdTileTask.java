/*
 * Renders the visible region of a zoomed page as separate high-detail tiles in the background. The
 * region is stored in the group's shared tempRect and split by getRect. Each part is drawn from a
 * page rendered at zw by zh and wrapped with its page rectangle in a PDFHDPageBean. The tiles
 * reach the page view only if that page is still mCurScreen; otherwise recycleLs frees their
 * bitmaps.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;

import java.util.ArrayList;
import java.util.List;

class PDFViewGroupHdTileTask extends AsyncTask<Void, Void, List<PDFHDPageBean>> {
   final PDFViewGroup viewGroup;
   final Rect size;
   final int page;
   final int zw;
   final int zh;

   PDFViewGroupHdTileTask(PDFViewGroup viewGroup, Rect size, int page, int zw, int zh) {
      this.viewGroup = viewGroup;
      this.size = size;
      this.page = page;
      this.zw = zw;
      this.zh = zh;
   }

   protected List<PDFHDPageBean> doInBackground(Void... params) {
      Log.d("HQBitmap", "startLoadHdTask doInBackground ");
      // tempRect holds the newest requested region, and a later task overwrites it. The cancel
      // paths compare against it to tell whether this task's region is still the pending one.
      this.viewGroup.tempRect.set(this.size);
      Rect[] rects = this.viewGroup.getRect(this.size, 4);
      ArrayList pdfHdlRs = new ArrayList();

      // Checking for cancellation before each tile lets a cancelled task stop early with a partial
      // list.
      for(int i = 0; i < rects.length && !this.isCancelled(); ++i) {
         // Each tile uses its own offset and size inside the page rendered at the zoomed size zw
         // by zh.
         Bitmap moArea = this.viewGroup.drawPage(this.page, this.zw, this.zh, rects[i].left, rects[i].top, rects[i].width(), rects[i].height(), this.viewGroup.cookie);
         PDFHDPageBean tile = new PDFHDPageBean();
         PDFBitmapHolder bph = new PDFBitmapHolder();
         bph.setBitmap(moArea);
         tile.setPageRt(rects[i]);
         tile.setHdbmp(bph);
         pdfHdlRs.add(tile);
      }

      return pdfHdlRs;
   }

   protected void onPostExecute(List<PDFHDPageBean> list) {
      if(this.isCancelled() && this.viewGroup.tempRect.equals(this.size)) {
         this.viewGroup.recycleLs(list);
         PDFReaderView view = (PDFReaderView)this.viewGroup.getView(this.page);
         view.cancelTempRect();
      } else if(this.page == this.viewGroup.mCurScreen) {
         PDFReaderView view = (PDFReaderView)this.viewGroup.getView(this.page);
         view.setHDPDFViewPage(list, this.viewGroup.tempRect);
      } else {
         this.viewGroup.recycleLs(list);
      }

   }

   /**
    * Recycles the tiles drawn before cancellation. The view's pending region is cleared only when
    * no newer task has replaced tempRect.
    */
   protected void onCancelled(List<PDFHDPageBean> list) {
      this.viewGroup.recycleLs(list);
      if(this.viewGroup.tempRect.equals(this.size)) {
         PDFReaderView view = (PDFReaderView)this.viewGroup.getView(this.page);
         view.cancelTempRect();
      }

   }

   protected void onPreExecute() {
      // Uses the same one-time cookie fetch as the normal-page task, so both task kinds share one
      // cookie.
      if(this.viewGroup.cookie == null && this.viewGroup.core != null) {
         this.viewGroup.cookie = this.viewGroup.core.getCookie();
      }

   }
}
