/*
 * Fetches the group's link info in the background and installs it on the current page view. The
 * page is captured in onPreExecute on the UI thread so that the result can be matched against
 * mCurScreen when it arrives.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.os.AsyncTask;

import com.artifex.mupdfdemo.LinkInfo;

class PDFViewGroupLinkTask extends AsyncTask<Void, Void, LinkInfo[]> {
   private int page;
   final PDFViewGroup viewGroup;

   PDFViewGroupLinkTask(PDFViewGroup viewGroup) {
      this.viewGroup = viewGroup;
   }

   protected LinkInfo[] doInBackground(Void... params) {
      return this.viewGroup.getLinkInfo();
   }

   protected void onPostExecute(LinkInfo[] links) {
      // only apply links if the user is still on the page they were requested for
      if(this.viewGroup.mCurScreen == this.page && links != null) {
         // The links are kept on the group as well as handed to the page view.
         this.viewGroup.mLinks = links;
         ((PDFReaderView)this.viewGroup.getView(this.viewGroup.mCurScreen)).setLinkInfos(this.viewGroup.mLinks);
      }

   }

   protected void onPreExecute() {
      super.onPreExecute();
      this.page = this.viewGroup.mCurScreen;
   }
}
