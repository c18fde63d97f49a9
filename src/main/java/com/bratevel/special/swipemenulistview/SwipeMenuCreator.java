/*
 * Fills a new row menu with items; viewType equals menu.getViewType().
 */
package com.bratevel.special.swipemenulistview;

/**
 * 为每个列表项创建侧滑菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu, int viewType);
}
