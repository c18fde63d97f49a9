/*
 * Callbacks to reload reading data and to load more comments from a URL.
 */
package com.bratevel.newtoreader.view;

public interface IReadLayout {
	public void reLoadData();
	/** 加载更多评论 */
	public void loadMoreComment(String url) ;

}
