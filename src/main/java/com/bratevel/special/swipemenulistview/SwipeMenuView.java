package com.bratevel.special.swipemenulistview;

import android.view.Gravity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑出来的菜单按钮条
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	/**
	 * Set from the list adapter for the row this strip sits in; it stays 0 until setPosition is
	 * called.
	 */
	private SwipeMenuListView mListView;
	private SwipeMenu mMenu;
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		mListView = listView;
		mMenu = menu;
		setOrientation(HORIZONTAL);
		int index = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			FrameLayout cell = new FrameLayout(getContext());
			// The cell's id is its index in the menu's item list (0, 1, 2 …), and onClick hands
			// that id on as the clicked item, so cells must be added in list order.
			cell.setId(index++);
			cell.setBackgroundDrawable(item.getBackground());
			cell.setOnClickListener(this);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageDrawable(item.getIcon());
			cell.addView(iv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// With a null title only the icon is drawn; otherwise the text, filling the cell, is
			// centred over the icon.
			if (item.getTitle() != null) { // 图标上的文字
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(12);
				tv.setText(item.getTitle());
				cell.addView(tv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			// Each cell is as wide as its item's width and as tall as the strip.
			LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(cell, params);
		}
	}

	public int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	public SwipeMenu getMenu() {
		return mMenu;
	}

	@Override
	public void onClick(View v) {
		mListView.onMenuClick(this, position, mMenu, v.getId());
	}
}
