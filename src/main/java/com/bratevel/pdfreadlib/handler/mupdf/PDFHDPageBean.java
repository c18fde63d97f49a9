/*
 * Pairs a high-resolution bitmap holder with the fixed rect that the bitmap covers on the page.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PDFHDPageBean {
    /**
     * 所绑定的高清bitmap
     */
    private PDFBitmapHolder hdbmp;

    /**
     * 绑定的高清bitmap所在的固定位置
     */
    private Rect pageRt;

    /**
     * 释放hdpageBean
     */
    public void dropHDPageBean() {
        // Recycles the held bitmap through its holder, then clears both fields so getHdbmp returns
        // null.
        if (hdbmp != null) {
            hdbmp.recycleBitmap();
        }
        hdbmp = null;
        pageRt = null;
    }

    public Bitmap getHdbmp() {
        if (hdbmp == null) return null;
        return hdbmp.getBitmap();
    }

    public Rect getPageRt() {
        return pageRt;
    }

    public void setHdbmp(PDFBitmapHolder hdbmp) {
        this.hdbmp = hdbmp;
    }

    public void setPageRt(Rect pageRt) {
        this.pageRt = pageRt;
    }

}
