/*
 * Builds the swipe menu for every bookshelf row, whatever the view type: a single delete item with
 * a background colour, an icon, a title and type 0.
 */
package com.bratevel.phone.fragment.bookself;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.DensityUtil;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuItem;

class BookselfHomeFragmentSwipeMenuCreator implements SwipeMenuCreator {

	final BookselfHomeFragment fragment;

	BookselfHomeFragmentSwipeMenuCreator(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void create(SwipeMenu menu, int viewType) {

		SwipeMenuItem delItem = new SwipeMenuItem(fragment.act);
		delItem.setBackground(R.color.SwipeMenu_bg);
		// The width is given as 50 dip and converted to pixels by dip2px using the fragment's
		// activity as the context.
		delItem.setWidth(DensityUtil.dip2px(fragment.act, 50.0F));
		delItem.setIcon(R.drawable.delete);
		delItem.setTitle(R.string.bookself_delete);
		delItem.setType(0);
		menu.addMenuItem(delItem);

	}

}
