/*
 * Callback that receives the next page URL when a scrolling view reaches its end.
 */
package com.bratevel.pull.view;

/**
 * 加载更多的回调接口
 */
public interface ILoadMoreData {
	public void onLoadMore(String url);
}
