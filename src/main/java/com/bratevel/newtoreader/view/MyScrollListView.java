/*
 * Builds a ScrollView that stacks an article layout over a MyHeaderListView and decides, per
 * gesture, whether vertical drags scroll the page or pass to the list. dispatchTouchEvent records
 * the down point and sets onInterceptTouch on each move, up or cancel before normal dispatch, so
 * onInterceptTouchEvent sees the fresh decision. It also sizes the list to its content, capped at
 * its own height, and toggles between article and comments.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * 文章阅读的滚动布局:
 * 
 * 文章正文和评论列表的ScrollView 滚动布局,索引 文章正文 评论
 */
public class MyScrollListView extends ScrollView {
	private LinearLayout linearview;
	private MyHeaderListView listView;
	private float mLastX;
	private float mLastY;

	private boolean onInterceptTouch = false;
	private int mListViewHeight = 0;

	// 上次计算高度时的条目数
	private int currItemSize = -1;

	// 上一个有效的滚动位置
	private int currentScrollY = -1;

	private int mTouchSlop;

	{
		// Instance initializers run after the View constructor, so the context is already
		// available.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否已滚动到listView顶部
	 * 
	 * @return
	 */
	private boolean canChildScrollUp() {
		// True only when scrollY equals the article layout's height, the offset where the content
		// above the list ends.
		return linearview.getHeight() == getScrollY();// listView顶部
	}

	/**
	 * 判断listView的第一条是否显示
	 * 
	 * @return
	 */
	private boolean isFirstItemVisible() {
		final ListAdapter adapter = listView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return false;
		} else {
			// The first item counts as visible only when three things hold: the adapter is
			// non-empty, the page rests at that offset, and the list's first visible position is 0
			// or 1.
			if (getScrollY() == linearview.getHeight()) {

				if (listView.getFirstVisiblePosition() <= 1) {
					// 第一个可以显示而且listview.getChildAt(0).getTop()有数据的时候才判断
					View firstVisibleChild = listView.getChildAt(0);
					if (firstVisibleChild != null) {
						Log.e("msg", "firstVisibleChild.getTop()...");
						return (firstVisibleChild.getTop() >= listView
								.getTop() - linearview.getHeight());
					}
				}
			}
		}

		return false;
	}

	/**
	 * 是否拦截move
	 * 
	 * @param ev
	 * @return
	 */
	private boolean isInterceptHeadMove(MotionEvent ev) {
		boolean flag = false;
		// decrement is positive when the finger moved down since the down event. E.g. down at 500
		// and now at 420 gives -80. With 80 past the slop and above the horizontal move, the list
		// gets the gesture if the page rests on the list top.
		int decrement = (int) (ev.getY() - mLastY);
		int valueX = (int) Math.abs(mLastX - ev.getX());
		int valueY = (int) Math.abs(mLastY - ev.getY());
		if ((!isFirstItemVisible() && decrement > 0 && canChildScrollUp())
				|| (isFirstItemVisible() && decrement < 0)) {
			flag = true;
		} else if (decrement < 0 && valueY > valueX && valueY > mTouchSlop
				&& canChildScrollUp()) {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {// 头部焦点问题
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onInterceptTouch = isInterceptHeadMove(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// 是否拦截
			onInterceptTouch = isInterceptHeadMove(ev);
			break;
		}

		return super.dispatchTouchEvent(ev);
	};

	public LinearLayout getContentLayout() {
		return linearview;
	}

	public MyHeaderListView getMyHeaderListView() {
		return listView;
	}

	/**
	 * 获取ListView的所有高度
	 * 
	 * @param listView
	 * @return
	 */
	public int getTotalHeightofListView(MyHeaderListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		int itemSize = 0;
		if (mAdapter == null || 0 == (itemSize = mAdapter.getCount())) {
			return 0;
		}

		// 缓存数据
		if (itemSize == currItemSize) {
			// The height is cached by item count, so rows that change height without changing the
			// count keep the old total.
			return mListViewHeight;
		}

		mListViewHeight = 0;
		try {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Each row is built fresh and measured unconstrained; e.g. rows of 100, 120 and 80
				// px plus a 50 px footer give 350.
				View listItem = mAdapter.getView(i, null, listView);
				listItem.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED));
				listItem.measure(0, 0);
				mListViewHeight += listItem.getMeasuredHeight();
			}

			// 加入footView
			mListViewHeight += listView.getFootHeight();

			// The count is cached only after a full pass; an exception leaves a partial sum and
			// forces a recount next time.
			currItemSize = itemSize;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mListViewHeight;
	}

	/**
	 * 初始化设置listview的位置
	 */
	public void initListViewHeight() {
		listView.setVisibility(View.VISIBLE);

		// The list gets min(own height, content height): with this view 1200 px tall, a 350 px
		// list keeps 350, while a 2000 px list gets 1200 and scrolls itself.
		listView.setLayoutParams(new LinearLayout.LayoutParams(getMeasuredWidth(
				), Math.min(getMeasuredHeight(),
				getTotalHeightofListView(listView))));

		Log.e("mg", "getMeasuredHeight():" + getMeasuredHeight() + "==>"
				+ getTotalHeightofListView(listView));
	}

	/**
	 * 滚动到指定位置
	 */
	protected void move() {
		// Alternates: the first call saves the scroll position and goes to the comments; the next
		// call returns there and clears the -1 marker.
		if (currentScrollY != -1) {
			smoothScrollTo(0, currentScrollY);
			currentScrollY = -1;
		} else {
			currentScrollY = getScrollY();
			smoothScrollTo(0, linearview.getHeight());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int sizenum = getChildCount();
		if (sizenum < 0) {
			throw new IllegalStateException(" size is > 0");
		}

		// 分别绑定
		LinearLayout centerLayout = (LinearLayout) this.getChildAt(0);
		// The last LinearLayout and the last MyHeaderListView among the first child's children are
		// bound; if either is missing, inflation fails.
		for (int i = 0; i < centerLayout.getChildCount(); i++) {
			View v = centerLayout.getChildAt(i);
			if (v instanceof LinearLayout) {
				linearview = (LinearLayout) v;
			} else if (v instanceof MyHeaderListView) {
				listView = (MyHeaderListView) v;
			}
		}
		if (linearview == null || listView == null) {
			throw new IllegalStateException(" linearview and listView is not null");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A set flag makes this view never intercept, leaving the move to the list.
		return onInterceptTouch ? false : super.onInterceptTouchEvent(ev);
	}

	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}

}
