/*
 * ListView counterpart of the load-more grid that also adds a footer at construction. The footer's
 * inner container is shown only while a next URL exists. Scroll events reach onLoad the same way,
 * and outside scroll listeners are kept and forwarded.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bratevel.pull_library.R;

public class MyLoadMoreListView extends ListView implements AbsListView.OnScrollListener,
		ILoadMoreHandler {
	private boolean isLoad = false;// 是否可以加载更多
	private String nextUrl = null;// 下一页的url
	private View footView;// 底部View
	private int mTotalItemCount;
	private ILoadMoreData iload;

	public MyLoadMoreListView(Context context) {
		super(context);
		initProperty();
	}

	public MyLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProperty();
	}

	private void initFootView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.refresh_footer_view, null);
		// Only this inner container's visibility is toggled later; the inflated root added as
		// footer stays in the list.
		footView = view.findViewById(R.id.xlistview_footer_parant_ll);
		addFooterView(view);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private void initProperty() {
		// super is used because the override below only stores outside listeners.
		super.setOnScrollListener(this);
		initFootView();
	}

	@Override
	public void changeIsLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}

	public boolean isNextUrl() {
		return TextUtils.isEmpty(nextUrl);
	}

	@Override
	public void onLoad() {
		if (iload != null) {
			if (isLoad) {
				// The footer row counts in totalItemCount, so the last position is the footer:
				// with 20 rows plus the footer, the total is 21 and loading fires when position 20
				// is visible.
				if (getLastVisiblePosition() == mTotalItemCount - 1) {
					iload.onLoadMore(nextUrl);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		onLoad();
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
		// The footer is visible exactly when a non-empty URL enables loading; changeIsLoad does
		// not touch the footer.
		if (!(isNextUrl())) {
			footView.setVisibility(VISIBLE);
		} else {
			footView.setVisibility(GONE);
		}
	}

	private OnScrollListener mScrollListener;

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}
}
