/*
 * A horizontally paged image browser that keeps only three child pages and reuses them by page
 * number modulo 3. Single-finger horizontal drags are intercepted unless the current page is
 * zoomed, move the content with scrollBy, and on release snap to the previous, current or next
 * page through a Scroller animation driven by computeScroll. Changing page tells the subclass to
 * drop the page two away, gives the freed child the new neighbour's number, clears its bitmap,
 * places it and asks loadData to fill it. setInfo supplies the start index and total, after which
 * startLoadData fills the current page and its two neighbours.
 */
package com.bratevel.common.img.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

public abstract class MyBrowseImageGroupView extends ViewGroup {

	/**
	 * Maps slots 0 to 2 to the three MyRelativeLayout children created in initviews.
	 */
	private SparseArray mapView = new SparseArray();
	private int mCurScreen = 0;
	private int mTotal = 0;
	/**
	 * Gap in pixels between pages, so page n starts at (width + padding) * n.
	 */
	private int padding = 10;
	private Scroller mScroller;
	private int mTouchSlop;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int mTouchState = TOUCH_STATE_REST;
	private static final int SNAP_VELOCITY = 300;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastY;
	private float mLastX;

	public MyBrowseImageGroupView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		initviews();
	}

	public MyBrowseImageGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		initviews();
	}

	private MyRelativeLayout getView(int currPger) {
		// Adding 3 before the second modulo keeps negative pages in range: page -1 gives (-1 + 3)
		// % 3 = 2, and page 4 gives 1, so pages n-1, n and n+1 land in three different slots.
		currPger = (currPger % 3 + 3) % 3;
		MyRelativeLayout mView = (MyRelativeLayout) mapView.get(currPger);
		return mView;
	}

	private void handlerNext() {
		// mCurScreen is already incremented here, so this is the old previous page. It shares a
		// slot with mCurScreen + 1: with current 5, page 3 and page 6 both use slot 0.
		int deP = mCurScreen - 2;
		deprecatedData(deP);
		setMPage(mCurScreen + 1);
		// The null bitmap is only applied because setMPage has just set the slot's page to this
		// number.
		setBitmap(null, mCurScreen + 1);
		layoutView(mCurScreen + 1);
		loadData(mCurScreen + 1);
		openCurrPage(mCurScreen);
	}

	public abstract void deprecatedData(int position);

	public abstract void loadData(int position);

	private void handlerPrevious() {
		int deP = mCurScreen + 2;
		deprecatedData(deP);
		setMPage(mCurScreen - 1);
		setBitmap(null, mCurScreen - 1);
		layoutView(mCurScreen - 1);
		loadData(mCurScreen - 1);
		openCurrPage(mCurScreen);
	}

	private void initviews() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		MyRelativeLayout r1 = new MyRelativeLayout(getContext());
		MyRelativeLayout r2 = new MyRelativeLayout(getContext());
		MyRelativeLayout r3 = new MyRelativeLayout(getContext());
		addView(r1, lp);
		addView(r2, lp);
		addView(r3, lp);
		mapView.put(0, r1);
		mapView.put(1, r2);
		mapView.put(2, r3);
		setBackgroundColor(Color.BLACK);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Reposition the three window pages at their absolute offsets, replacing the side-by-side
		// placement above.
		layoutView(mCurScreen - 1);
		layoutView(mCurScreen);
		layoutView(mCurScreen + 1);
	}

	private void layoutView(int currentPg) {
		// Pages outside 0 to mTotal-1 get zero-size bounds, so the missing neighbour of the first
		// or last page shows nothing.
		if (currentPg >= 0 && currentPg < mTotal) {
			getView(currentPg).layout(getTargetWidth(currentPg), 0, getTargetWidth(currentPg + 1), getHeight());
		} else {
			getView(currentPg).layout(0, 0, 0, 0);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the scroll position on the current page after a resize.
		scrollTo(getTargetWidth(mCurScreen), 0);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child is measured with the parent's specs, so every page is as large as this
			// view.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		/** 记录刚按下的坐标 **/
		mLastMotionX = ev.getX();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			/** 当为一个手指以及没有在放大缩小的时候才会拦截 **/
			if (ev.getPointerCount() <= 1 && !isZoom()) {
				/** 横向移动超过阈值或大于纵向移动时拦截 **/
				final int xDiff = (int) Math.abs(mLastX - ev.getX());
				final int yDiff = (int) Math.abs(mLastY - ev.getY());
				// A horizontal move larger than the vertical one is intercepted even below the
				// touch slop.
				if (xDiff > mTouchSlop || xDiff > yDiff) {
					mTouchState = TOUCH_STATE_SCROLLING;
				}
			} else {
				mTouchState = TOUCH_STATE_REST;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			moveSelt();
			if (isZoom()) {
				// While zoomed, the release is left to the child page after snapping back.
				return false;
			}
			break;
		}

		return (mTouchState != TOUCH_STATE_REST);
	}

	public boolean isZoom() {
		return getView(mCurScreen).isZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		// The raw action is compared here, not the masked one, so pointer-down and pointer-up
		// events match no case.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// computeCurrentVelocity(1000) gives pixels per second. A positive velocity means the
			// finger moved right, which goes back a page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// Fling enough to move left
				moveLeft();
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getTotalPage() - 1) {
				// Fling enough to move right
				moveRigth();
			} else {
				moveSelt();
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	public int getTargetWidth(int targetPage) {
		// Example: width 480 and padding 10 put page 2 at scroll x 980.
		return (getWidth() + padding) * targetPage;
	}

	public abstract void openCurrPage(int page);

	private void moveSelt() {
		startAnimation(this.mCurScreen);
	}

	public void moveLeft() {
		if (mCurScreen > 0) {
			mCurScreen--;
			handlerPrevious();
		}
		// The animation runs even when no page change happens, so the view springs back to the
		// current page.
		startAnimation(mCurScreen);
	}

	public void moveRigth() {
		if (mCurScreen < mTotal - 1) {
			mCurScreen++;
			handlerNext();
		}
		startAnimation(mCurScreen);
	}

	private void startAnimation(int whichScreen) {
		// Scrolls from the current position to the target page over 400 ms. The drawing pass then
		// calls computeScroll for each frame.
		int dx = getTargetWidth(whichScreen) - getScrollX();
		int duration = 400;
		mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
		postInvalidate();
	}

	public void computeScroll() {
		// Returns false once the scroll finishes, which stops the redraw loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public int getMyCurScreen() {
		return mCurScreen;
	}

	public int getTotalPage() {
		return mTotal;
	}

	public void setBitmap(Bitmap map, int currPage) {
		// Ignores a bitmap that arrives for a page whose slot has since been given to another
		// page.
		if (getView(currPage).getMPage() == currPage) {
			getView(currPage).setBitmap(map);
		}
	}

	public void setMPage(int currPage) {
		getView(currPage).setMPage(currPage);
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	public void handlerLoadBar(int currPage, boolean isShowLoadBar) {
		getView(currPage).handlerLoadBar(isShowLoadBar);
	}

	public void setInfo(int currentIndex, int totalsize) {
		// Call this before using the view, since paging is limited by mTotal.
		mCurScreen = currentIndex;
		mTotal = totalsize;
		requestLayout();
		startLoadData();
	}

	public void startLoadData() {
		int page = 0;
		openCurrPage(mCurScreen);
		page = mCurScreen;
		setMPage(page);
		loadData(page);
		// The out-of-range numbers -1 and mTotal are still written into their slots, but loadData
		// is skipped for them.
		page = mCurScreen - 1;
		setMPage(page);
		if (page >= 0) {
			loadData(page);
		}
		page = mCurScreen + 1;
		setMPage(page);
		if (page < mTotal) {
			loadData(page);
		}
	}

	public abstract void showCurrPage(int currPage, boolean isShowLoadBar);

}
