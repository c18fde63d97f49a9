/*
 * Extends MyScrollListView with a pull-down stretch effect and double-tap handling. At the page
 * top, onTouchEvent turns vertical drags into size changes of the content layout's image view and
 * consumes them; on release resetView restores the image. Each scroll change passes the new offset
 * to that image view. Intercepted events feed a GestureDetector whose double tap asks the
 * IMenuOnClick to close the activity.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 文章阅读的滚动布局:
 * 
 * 文章正文和评论列表的ScrollView 滚动布局,索引 文章正文 评论
 */
public class MyScrollView extends MyScrollListView {

	private MyContentLinearLayout cLayout;
	IMenuOnClick imenu;

	// 双击手势判断
	private GestureDetector gesture;
	private Scroller mScroller;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProperty();
	}

	/**
	 * 获取ANDROID SDK版本号
	 * 
	 * @return int sdk 版本号
	 */
	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Parses the SDK string; a failure leaves 0, which keeps over-scroll enabled.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void initProperty() {
		gesture = new GestureDetector(getContext(), new MyGestureDetector());
		mScroller = new Scroller(this.getContext());

		mTouchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();

		// setOverScrollMode exists only from API 9, so older versions skip it.
		if (getAndroidSDKVersion() > 8) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
		setFadingEdgeLength(0);
	}

	/**
	 * 动画的变化大小
	 * 
	 * @param distanceY
	 */
	private void onScrollChangedSize(int distanceY) {

		// Drag distance is scaled by 0.6: a 50 px pull down arrives here as 50 and passes 30 to
		// changeSize.
		cLayout.getMyImageView().changeSize((int) (distanceY * 0.6f));
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onFinishInflate() {
		// The parent's onFinishInflate binds the content layout, so super must run first.
		super.onFinishInflate();
		cLayout = (MyContentLinearLayout) getContentLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down point is captured here too, since a child may consume the down event before
		// onTouchEvent sees it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			mLastY = ev.getY();
			lastY = (int) ev.getY();
			isMove = false;
		}

		gesture.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 动画的变化位置
	 * 
	 * @param top
	 */
	public void onScrollChanged(int top) {
		cLayout.getMyImageView().changeTop(top);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		onScrollChanged(t);
	}

	/**
	 * These are separate from the same-named private fields of MyScrollListView.
	 */
	private float mLastX;
	private float mLastY;
	private int mTouchSlop;
	private int lastY;

	private boolean isMove = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			lastY = (int) ev.getY();
			isMove = false;
			break;
		case MotionEvent.ACTION_UP:
			resetView();
			break;
		case MotionEvent.ACTION_MOVE:
			int valueX = (int) Math.abs(mLastX - ev.getX());
			int valueY = (int) Math.abs(mLastY - ev.getY());
			if (valueY > mTouchSlop || valueY > valueX) {
				// Positive when the finger moves up; e.g. from 300 to 320 gives -20, which at
				// scroll offset 0 stretches the image by 12.
				int distanceY = lastY - (int) ev.getY();

				// Pushing up while the image is at rest does not stretch, and the event falls
				// through to normal scrolling.
				if (distanceY > 0 && cLayout.getMyImageView().isReset()) {
					isMove = false;
				} else {

					if (getScrollY() <= 0) {
						onScrollChangedSize(-distanceY);
						isMove = true;
					}
				}
			}
			lastY = (int) ev.getY();
			break;
		}

		// While stretching, the event is consumed and ScrollView does not scroll.
		if (isMove) {
			return isMove;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * 内容布局效果的重置
	 */
	public void resetLayout() {
		cLayout.getMyImageView().resetLayout();
	}

	/**
	 * items的大小恢复到原来的状态
	 */
	public void resetView() {
		if (getScrollY() == 0 && isMove) {
			resetLayout();
		}
	}

	/**
	 * 双击时关闭页面
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			if (imenu != null) {
				imenu.closeActivity();
			}
			return super.onDoubleTapEvent(e);
		}
	}
}
