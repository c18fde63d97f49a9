/*
 * RecyclerView that the attribute constructors give a vertical LinearLayoutManager, plus an isTop
 * check for pull-to-refresh. The ILoadMoreHandler methods have empty bodies, so calling them has
 * no effect. Its scroll listener only forwards to the base behavior. The one-argument constructor
 * creates no layoutM, which isTop depends on.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView implements ILoadMoreHandler {

	private LinearLayoutManager layoutM;

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new MyOnScrollListener());
		setHasFixedSize(true);
		initProperty(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(new MyOnScrollListener());
		setHasFixedSize(true);
		initProperty(context);

	}

	private void initProperty(Context context) {
		layoutM = new LinearLayoutManager(context);
		layoutM.findLastVisibleItemPosition();
		setLayoutManager(layoutM);
	}

	class MyOnScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void setILoadMoreData(ILoadMoreData iload) {
	}

	@Override
	public void setNextUrl(String url) {
	}

	@Override
	public void changeIsLoad(boolean isLoad) {
	}

	/**
	 * 返回顶部只做当前view是否可以下拉刷新的置位，不负责子view
	 */
	public boolean isTop() {
		// True only when position 0 is first visible and its view's top sits at 0, so there is no
		// scroll offset; with position 0 first, child index 0 is that item's view.
		int firstVisiblePosition = layoutM.findFirstVisibleItemPosition();
		if (firstVisiblePosition == 0
				&& getChildAt(firstVisiblePosition).getTop() == 0) {
			return true;
		} else {
			return false;
		}
	}
}
