/*
 * Builds each row's swipe menu with two items, move then delete, each 50 dp wide on the shared
 * background with its own icon and title. viewType is ignored, so all rows get the same menu.
 */
package com.bratevel.phone.fragment.bookself;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.DensityUtil;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuItem;

/**
 * 侧滑菜单：移动、删除
 */
class OfflineInFolerFragmentSwipeMenuCreator implements SwipeMenuCreator {

	final OfflineInFolerFragment fragment;
	
	OfflineInFolerFragmentSwipeMenuCreator(final OfflineInFolerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void create(SwipeMenu menu, int viewType) {
		// The order in which items are added fixes their positions in the menu: move is added
		// first, delete second.
		SwipeMenuItem moveItem = new SwipeMenuItem(fragment.act);
		moveItem.setBackground(R.color.SwipeMenu_bg);
		// dip2px converts the 50 dp width into pixels for the current screen density.
		moveItem.setWidth(DensityUtil.dip2px(fragment.act, 50.0F));
		moveItem.setIcon(R.drawable.move);
		moveItem.setTitle(R.string.bookself_move);
		moveItem.setType(0);
		menu.addMenuItem(moveItem);
		SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.act);
		deleteItem.setBackground(R.color.SwipeMenu_bg);
		deleteItem.setWidth(DensityUtil.dip2px(fragment.act, 50.0F));
		deleteItem.setIcon(R.drawable.delete);
		deleteItem.setTitle(R.string.bookself_delete);
		deleteItem.setType(0);
		menu.addMenuItem(deleteItem);
	}
}
