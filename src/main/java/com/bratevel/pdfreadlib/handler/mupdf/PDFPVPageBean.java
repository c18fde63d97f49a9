/*
 * Holds the preview bitmaps of one display index, either one page or a left/right pair, together
 * with the rects each half is drawn into.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class PDFPVPageBean {
    private boolean islandscape = false;
    private Bitmap leftBh;
    private RectF leftRectF;
    private Bitmap rightBh;
    private RectF rightRectF;
    /**
     * 是否需要handler
     */
    private boolean needhandler=true;
    public boolean getNeedHandler(){
        return true;
    }
    private RectF tempRectF=new RectF();
    public PDFPVPageBean() {
        needhandler=true;
    }
    
    // Splits the rect into left and right halves
    private RectF[] getRectPage(RectF parentRect){
        RectF[] rc=new RectF[2];
        rc[0]=new RectF();
        // The split is at right/2 and the right half starts one unit earlier, so the halves
        // overlap: 0,0,800,600 gives 0 to 400 and 399 to 800.
        rc[0].set(parentRect.left, parentRect.top, parentRect.right/2, parentRect.bottom); 
        rc[1]=new RectF();
        rc[1].set(parentRect.right/2-1, parentRect.top, parentRect.right, parentRect.bottom); 
        return rc;
    }

    public void handlerRectF(RectF rc){
        needhandler=false;
        // tempRectF remembers the last rect, so repeated calls with an unchanged rect keep the
        // existing halves and allocate nothing.
        if(!tempRectF.equals(rc)){
            RectF[] rfs=getRectPage(rc);
            setLeftRectF(rfs[0]);
            setRightRectF(rfs[1]);
            tempRectF.set(rc);
        }
    }

    /**
     * 释放pvpageBean
     */
    public void dropPVPageBean() {
        // Only the references are cleared; the bitmaps are not recycled here, since the same
        // objects can still sit in LoadPreviewBmp's cache.
        needhandler=true;
        leftBh = null;
        rightBh = null;
        leftRectF = null;
        rightRectF = null;
    }

    public Bitmap getLeftBh() {
        return leftBh;
    }

    public RectF getLeftRectF() {
        return leftRectF;
    }

    public Bitmap getRightBh() {
        return rightBh;
    }

    public RectF getRightRectF() {
        return rightRectF;
    }

    public boolean isIslandscape() {
        return islandscape;
    }

    public void setIslandscape(boolean islandscape) {
        this.islandscape = islandscape;
    }

    public void setLeftBh(Bitmap leftBh) {
        this.leftBh = leftBh;
    }

    public void setLeftRectF(RectF leftRectF) {
        this.leftRectF = leftRectF;
    }

    public void setRightBh(Bitmap rightBh) {
        this.rightBh = rightBh;
    }

    public void setRightRectF(RectF rightRectF) {
        this.rightRectF = rightRectF;
    }
}
