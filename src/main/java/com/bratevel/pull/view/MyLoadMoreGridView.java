/*
 * GridView that asks its ILoadMoreData for the next page once the last item is visible. It
 * registers itself as its own scroll listener, keeps any outside listener in mScrollListener and
 * forwards events to it. setNextUrl turns loading on for a non-empty URL and off for a null or
 * empty one, while changeIsLoad sets the flag directly.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.GridView;

public class MyLoadMoreGridView extends GridView implements AbsListView.OnScrollListener,
		ILoadMoreHandler {

	private String nextUrl = null;
	private boolean isLoad = false;// 是否可以加载更多
	private int mTotalItemCount;
	private ILoadMoreData iload;

	public MyLoadMoreGridView(Context context) {
		super(context);
		init();
	}

	public MyLoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// super is called here because the override below only stores outside listeners and would
		// not install this one.
		super.setOnScrollListener(this);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setVerticalScrollBarEnabled(false);

	}

	@Override
	public void changeIsLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}

	/**
	 * Returns true when nextUrl is null or empty, that is, when there is no next page.
	 */
	public boolean isNextUrl() {
		return TextUtils.isEmpty(nextUrl);
	}

	public boolean isShowAll() {
		return true;
	}

	@Override
	public void onLoad() {
		if (iload != null) {
			if (isLoad) {
				// mTotalItemCount comes from the latest onScroll. onScroll fires repeatedly, so
				// onLoadMore can run several times for the same URL unless the caller uses
				// changeIsLoad(false) while loading.
				if (getLastVisiblePosition() == mTotalItemCount - 1) {
					iload.onLoadMore(nextUrl);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Stored before onLoad so the end check uses the current count.
		this.mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		onLoad();
		Log.e("msg", "view...." + firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}

	}

	public void setILoadMoreData(ILoadMoreData iload) {
		this.iload = iload;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
		isLoad = !isNextUrl();
	}

	private OnScrollListener mScrollListener;

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

}
