/*
 * Draws a page thumbnail on a white background. setPreviewPDFPVBmp stores the bean and a copy of
 * the target rect, then requests a redraw. onDraw paints one bitmap scaled into that rect, or, for
 * a landscape bean, left and right bitmaps into the bean's own rects.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

public class PDFPreviewView extends ImageView {
	private PDFPVPageBean previewPb;
	private RectF pageRt;
	public PDFPreviewView(Context context) {
        super(context);
    }

    public PDFPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);       
    }

    
    private void drawNewPreviewBmp(Canvas canvas){
    	// Draws nothing without a bean or with an empty rect, which is the state after
    	// setPreviewPDFPVBmp(null, null).
    	if(previewPb!=null&&pageRt!=null&&!pageRt.isEmpty()){
    		if(previewPb.isIslandscape()){
    			// Lets the bean lay out its left and right rects from the page rect when it
    			// reports that this is needed.
    			if(previewPb.getNeedHandler())
    				previewPb.handlerRectF(pageRt);
    			if(previewPb.getLeftBh()!=null)
    				canvas.drawBitmap(previewPb.getLeftBh(), null, previewPb.getLeftRectF(), null);
    			if(previewPb.getRightBh()!=null)
    				canvas.drawBitmap(previewPb.getRightBh(), null, previewPb.getRightRectF(), null);
    		}else{
    			if(previewPb.getLeftBh()!=null)
    				canvas.drawBitmap(previewPb.getLeftBh(), null, pageRt, null);
    		}
    	}
    	
    }
    @Override    
    protected void onDraw(Canvas canvas) {
    	canvas.drawColor(Color.WHITE);// 背景色
	    drawNewPreviewBmp(canvas);
    }

	public void setPreviewPDFPVBmp(PDFPVPageBean pb, RectF rt) {
		previewPb = pb;
		if(rt!=null)
			pageRt = new RectF(rt);
		else
			pageRt = new RectF();
		invalidate();
	}
}
