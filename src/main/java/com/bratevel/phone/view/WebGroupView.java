/*
 * Shows pages side by side for horizontal paging, using only three recycled WebLayout children so
 * that page N always lives in slot N % 3. A subclass supplies the page content through loadData,
 * showCurrPage, openCurrPage and deprecatedData, and pushes results back with setData and
 * setTemplate. Calling setInfo sets the current page and the total, then loads the current page
 * and its two neighbours. A swipe or a call to moveLeft or moveRigth changes mCurScreen, moves the
 * freed slot to the far side of the new current page, and animates the scroll with the Scroller.
 * computeScroll drives that animation frame by frame.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bratevel.mobileforxiju.reader.R;

public abstract class WebGroupView extends ViewGroup {

	/**
	 * Zero-based index of the page now shown, kept between 0 and mTotal - 1 by moveLeft, moveRigth
	 * and the value passed to setInfo.
	 */
	private int mCurScreen = 0;// 当前的在第几项
	private Scroller mScroller;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastX;
	private float mLastY;
	private int mTouchSlop;
	private static final int SNAP_VELOCITY = 300;
	public static int READ_FLAG = 0;
	/**
	 * Holds exactly three WebLayouts keyed 0, 1 and 2; a page index is mapped onto a key by
	 * getView.
	 */
	private SparseArray mapView = new SparseArray<WebLayout>();
	// 总容量
	private int mTotal = 0;
	// 间隙
	private int padding = 2;

	public WebGroupView(Context context) {
		this(context, null);
	}

	public WebGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public WebGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		initviews();
	}

	private WebLayout getView(int location) {
		// Folds a page index into a slot; for example page 4 maps to (4 + 3) % 3 = 1, and page -1
		// (left of the first page) maps to 2.
		location = (location + 3) % 3;

		WebLayout view = (WebLayout) mapView.get(location);
		return view;
	}

	private void handlerNext() {
		// mCurScreen has already been incremented, so page mCurScreen - 2 has left the three-page
		// window. It shares its slot with the new next page; for example, moving to page 5, pages
		// 3 and 6 both map to slot 0, so that slot is cleared, reset to the loading state,
		// repositioned and refilled.
		deprecatedData(mCurScreen - 2);
		setData(null, mCurScreen + 1);
		layoutView(mCurScreen + 1);
		loadData(mCurScreen + 1);
		showCurrPage(mCurScreen, !isNull(mCurScreen));
		openCurrPage(mCurScreen);
	}

	private void handlerPrevious() {
		// Mirror of handlerNext: after the decrement, page mCurScreen + 2 shares its slot with the
		// new previous page mCurScreen - 1.
		deprecatedData(mCurScreen + 2);
		setData(null, mCurScreen - 1);
		layoutView(mCurScreen - 1);
		loadData(mCurScreen - 1);
		showCurrPage(mCurScreen, !isNull(mCurScreen));
		openCurrPage(mCurScreen);
	}

	private void initviews() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		WebLayout view1 = (WebLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_web_layout, null);
		WebLayout view2 = (WebLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_web_layout, null);
		WebLayout view3 = (WebLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_web_layout, null);
		mapView.put(0, view1);
		mapView.put(1, view2);
		mapView.put(2, view3);
		addView((View) mapView.get(0), params);
		addView((View) mapView.get(1), params);
		addView((View) mapView.get(2), params);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * 布局
	 * 
	 * @param location
	 */
	private void layoutView(int location) {
		// Places the slot one page width to the right per index; with width 1080 and padding 2,
		// page 2 spans x 2164 to 3246. An index outside the book collapses its slot to zero size
		// so nothing shows past the ends.
		if (location >= 0 && location < mTotal)
			getView(location).layout(getTargetWidth(location), 0,
					getTargetWidth(location + 1), getHeight());
		else {
			getView(location).layout(0, 0, 0, 0);
		}
	}

	/**
	 * 移动
	 */
	private void moveSelt() {
		// Snaps back to the current page, used when a gesture ends without a page change.
		startAnimation(mCurScreen);
	}

	private void startAnimation(int location) {
		int sx = getScrollX();
		// Scrolls from wherever the finger left the view to the page's left edge over 400 ms;
		// computeScroll then applies each step.
		int dx = getTargetWidth(location) - sx;
		mScroller.startScroll(sx, 0, dx, 0, 400);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 清空数据
	 * 
	 * @param location
	 */
	public abstract void deprecatedData(int location);

	public int getCurScreen() {
		return mCurScreen;
	}

	public int getMyCurScreen() {
		return mCurScreen;
	}

	public int getTargetWidth(int location) {
		// Left edge of a page in scroll coordinates, with a padding-pixel gap between pages; for
		// example, width 1080 and location 3 give 3246.
		return (getWidth() + padding) * location;
	}

	public int getTotalPage() {
		return mTotal;
	}

	public boolean isNull(int location) {
		return getView(location) == null;
	}

	/**
	 * 加载当前页数据
	 * 
	 * @param location
	 *            当前页
	 */
	public abstract void loadData(int location);

	public void moveLeft() {
		// At the first page the index stays put and the animation just springs back to page 0.
		if (mCurScreen > 0) {
			mCurScreen--;
			handlerPrevious();
		}
		startAnimation(mCurScreen);
	}

	public void moveRigth() {
		// At the last page the index stays put and the animation springs back.
		if (mCurScreen < mTotal - 1) {
			mCurScreen++;
			handlerNext();
		}
		startAnimation(mCurScreen);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Also updated here so onTouchEvent has a starting X if it takes over mid-gesture.
		mLastMotionX = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			moveSelt();
			break;

		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(mLastX - ev.getX());
			int yDiff = (int) Math.abs(mLastY - ev.getY());
			final int touchSlop = mTouchSlop;
			// Vertical travel past the slop, or more vertical than horizontal, leaves the event to
			// the child WebView; only clearly horizontal travel past the slop starts paging.
			if (yDiff > touchSlop || yDiff > xDiff) {
				mTouchState = TOUCH_STATE_REST;
			} else if (xDiff > yDiff && xDiff > touchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}

			break;
		}
		// Returning true steals the rest of the gesture from the child WebView.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		int childLeft = 0;
		// Lays children out side by side first; the layoutView calls below then override this for
		// the three slots in the current window.
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Must run after the loop, otherwise the window pages would keep the plain side-by-side
		// positions instead of their page positions.
		layoutView(mCurScreen - 1);
		layoutView(mCurScreen);
		layoutView(mCurScreen + 1);
		// Jumps without animation to the current page, so a relayout or a new setInfo lands on the
		// right page.
		scrollTo(getTargetWidth(mCurScreen), 0);// 移动到当前项的位置
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int childCount = getChildCount();
		// Each child gets the parent's own specs, so each slot is as large as this group.
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			// Measure the child.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Page offsets depend on the width, so a resize must re-scroll to keep the current page
		// aligned.
		scrollTo(getTargetWidth(mCurScreen), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Created lazily per gesture and recycled on ACTION_UP.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Touching during a snap animation freezes it where it is, so dragging continues from
			// the visible position.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags the content by the finger's movement since the previous event; moving the
			// finger left gives a positive delta and scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;

			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity in pixels per second; a rightward fling faster than 300 counts as going
			// back a page, a leftward one as going forward.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY) {
				// 向左边划
				moveLeft();
			} else if (velocityX < -SNAP_VELOCITY) {
				// 向右边划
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

		// Reports whether a horizontal scroll is in progress.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	/**
	 * 加载当前页面
	 * 
	 * @param location
	 */
	public abstract void openCurrPage(int location);

	/**
	 * 设置数据
	 * 
	 * @param data
	 * @param location
	 */
	public void setData(String data, final int location) {
		// The location goes through getView, so any page index reaches its slot; null puts the
		// slot into its loading state.
		getView(location).setData(data);
		// The retry callback captures this page index, so a retry tapped in the slot reloads the
		// page it held when set.
		getView(location).setReload(new Reload() {
			@Override
			public void reload() {
				loadData(location);
			}
		});
		// Only the visible page is shown at once, and only when real data arrived.
		if (location == mCurScreen && !TextUtils.isEmpty(data)) {
			showCurrPage(location, true);
		}
	}

	/**
	 * 设置页码及最大页数
	 * 
	 * @param location
	 *            当前页面
	 * @param total
	 *            总页数
	 */
	public void setInfo(int location, int total) {
		// No range check here; callers must pass 0 <= location < total.
		mCurScreen = location;
		mTotal = total;
		// Relayout is requested before loading so onLayout places the slots for the new current
		// page.
		requestLayout();
		startLoadData();
	}

	/**
	 * 加载页面模板
	 * 
	 * @param Template
	 * @param location
	 */
	public void setTemplate(String Template, int location) {
		getView(location).loadDataWithBaseURL(Template);
	}

	/**
	 * 显示当前页
	 * 
	 * @param location
	 * @param isGif
	 */
	public abstract void showCurrPage(int location, boolean isGif);

	public void startLoadData() {
		openCurrPage(mCurScreen);
		loadData(mCurScreen);
		// Neighbours are loaded only when they exist inside 0 .. mTotal - 1.
		if (mCurScreen - 1 >= 0) {
			loadData(mCurScreen - 1);
		}
		if (mCurScreen + 1 < mTotal) {
			loadData(mCurScreen + 1);
		}
	}

	/**
	 * Callback that a WebLayout runs when its retry text is tapped; WebGroupView supplies one per
	 * setData that calls loadData for the page.
	 */
	public interface Reload {
		public void reload();
	}
}
