/*
 * Routes gesture callbacks from a GestureDetector to the owning PDFReaderView. A confirmed single
 * tap on a page link opens it through the view's IRedraw listener; a tap elsewhere toggles the
 * surrounding views. A double tap toggles zoom only while the normal bitmap is drawn.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.artifex.mupdfdemo.LinkInfo;

public class PDFReaderView$MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
	 final PDFReaderView view;
	 public PDFReaderView$MyGestureDetector(PDFReaderView view) {
		super();
		this.view=view;
	}
  @Override
public boolean onDoubleTap(MotionEvent e) {
	return super.onDoubleTap(e);
}
  @Override
public boolean onDoubleTapEvent(MotionEvent e) {
	if (view.isdrawNormalBm) {
		// The double-tap event stream also delivers the second tap's down and move events, so the
		// zoom toggle runs only once, on the final finger lift.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			 view.ondoubleTouch(e);
		}
		else
		{
			Log.e("mg", "onDoubleTap:  ");
			return super.onDoubleTapEvent(e);
		}
	} else {
		return false;
	}
	return true;
}
@Override
public boolean onSingleTapConfirmed(MotionEvent e) {
	LinkInfo link=null;
	link=view.hitLink(e.getX(), e.getY());
	if (link==null) {
		if (view.iredraw!=null) {
			view.iredraw.showOrhideView();
		}
	}
	else
	{
		if (view.iredraw!=null) {
			view.iredraw.openLinkInfo(link);
		}
	}
	return true;
}
 }
