/*
 * ViewPager that checks each gesture's direction in dispatchTouchEvent. Once a move is judged
 * horizontal, the event is reported as handled without calling super, so neither the pager nor its
 * children receive it. Otherwise dispatch proceeds normally.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProprety(context);
	}

	private int mTouchSlop;
	private float mLastX;
	private float mLastY;
	private boolean mIsBeingDragged = false;

	private void initProprety(Context context) {
		// Touch slop is the platform's minimum distance before movement counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private boolean isInterceptHeadMove(MotionEvent event) {
		// Distances are measured from the down position, not the previous move. With slop 16, a
		// move of dx 20 and dy 5 returns true; dx 10 returns false.
		int xDiff = (int) Math.abs(mLastX - event.getX());
		int yDiff = (int) Math.abs(mLastY - event.getY());
		if (xDiff > yDiff && xDiff >= mTouchSlop) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float yAxis = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (isInterceptHeadMove(ev)) {
				mIsBeingDragged = true;
			} else {
				mIsBeingDragged = false;
			}
			break;
		// DOWN records the start point, then falls through with no break to clear the drag flag.
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsBeingDragged = false;
			break;
		}
		Log.e("msg", "mIsBeingDragged;;;" + mIsBeingDragged);
		return mIsBeingDragged ? mIsBeingDragged : super
				.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

}
