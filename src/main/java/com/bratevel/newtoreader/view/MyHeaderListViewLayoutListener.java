/*
 * One-shot layout listener that records the footer's measured height in the list's footHeight,
 * then unregisters itself so later layouts don't change it.
 */
package com.bratevel.newtoreader.view;

import android.view.View;
import android.view.ViewTreeObserver;

class MyHeaderListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MyHeaderListView owner; 
	final View  footer ;
	MyHeaderListViewLayoutListener(MyHeaderListView myHeaderListView,View foot){
		this.owner = myHeaderListView ;
		this.footer = foot ;
	}
	@Override
	public void onGlobalLayout() {
		owner.footHeight = footer.getMeasuredHeight();
		footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
