/*
 * Background task that fetches one page size through LoadPageSize, then stores it, notifies the
 * listener and clears its pending entry.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.PointF;

import com.bratevel.pdfreadlib.view.mupdf.SafeAsyncTask;

class PageSizeTask extends SafeAsyncTask<Void, Integer, PointF> {
    final LoadPageSize owner;

    @Override
    protected PointF doInBackground(Void... params) {
        return owner.getCachePointF(position);
    }

    @Override
    protected void onPostExecute(PointF result) {
        if (owner.taskArray != null && owner.mPageSizes != null) {
            if (!isCancelled()) {
                // A null size is stored too, and the entry is removed only after the listener
                // runs, so a load for this index requested during the callback is skipped.
                owner.mPageSizes.put(position, result);
                if (owner.iload != null) {
                    owner.iload.notificationLoadComplete(position, result);
                }
                owner.taskArray.remove(position);
            }
        }
    }

    private int position;

    public PageSizeTask(LoadPageSize ownwer, int position) {
        owner = ownwer;
        this.position = position;
    }

}
