/*
 * Shared contract for paging that the load-more list, grid and recycler views implement.
 */
package com.bratevel.pull.view;

public interface ILoadMoreHandler {
	public void onLoad();

	public void setILoadMoreData(ILoadMoreData iload);

	public void setNextUrl(String url);

	public void changeIsLoad(boolean isLoad);

}
