/*
 * Holds the items of one list row's swipe menu, together with that row's adapter view type, which
 * a SwipeMenuCreator reads to decide what to add. getWidth sums the item widths, so two 90 px
 * items give 180. SwipeMenuLayout uses that sum as the menu's width and as the swipe distance.
 */
package com.bratevel.special.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个列表项的侧滑菜单
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	/**
	 * Returns the live list, so changes made through it change the menu.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}

	public int getViewType() {
		return mViewType;
	}

	public void setViewType(int viewType) {
		mViewType = viewType;
	}

	/** 菜单总宽度 */
	public int getWidth() {
		int width = 0;
		for (SwipeMenuItem item : mItems) {
			width += item.getWidth();
		}
		return width;
	}
}
