/*
 * Background task that loads or renders one preview entry for LoadPreviewBmp and hands it to the
 * owner's ILoadBitmap listener on the UI thread; the owner keeps the task in taskArray until it
 * finishes.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;

class BitmapWorkerTask extends AsyncTask<Integer, Integer, PDFPVPageBean> {
    final LoadPreviewBmp owner;

    @Override
    protected PDFPVPageBean doInBackground(Integer... params) {
        if (!isCancelled()) {
            // The preview size is fixed once from page 0's aspect ratio, with owner.size as the
            // height: a 600x800 page and a size of 400 give r 1.333 and a 300x400 preview.
            if (owner.mPreviewSize == null) {
                owner.mPreviewSize = new Point();
                int size = owner.size;
                if (owner.mCore != null) {
                    PointF sizePage = owner.mCore.getSinglePageSize(0);
                    float r = sizePage.y / sizePage.x;
                    owner.mPreviewSize.x = (int) (size / r);
                    owner.mPreviewSize.y = size;
                    if (owner.iload != null) {
                        owner.iload.getPreviewPoint(owner.mPreviewSize);
                    }
                }
            }
            if (!isCancelled()) {
                return owner.getCacheBitmapByIndex(position);
            }
        }
        return null;
    }

    private Object obj;

    @Override
    protected void onPostExecute(PDFPVPageBean result) {
        if (owner.taskArray != null && owner.mBitmapCache != null) {
            // Removing the entry lets loadBmp start a new task for this position; a null result is
            // dropped without notifying.
            if (!isCancelled()) {
                owner.taskArray.remove(position);
                if (owner.iload != null && result != null) {
                    owner.iload.notificationLoadComplete(position, result,obj);
                }
            }
        }
    }

    private int position;

    public BitmapWorkerTask(LoadPreviewBmp ownwer, int position,Object obj) {
        owner = ownwer;
        this.position = position;
        this.obj=obj;
    }

}
