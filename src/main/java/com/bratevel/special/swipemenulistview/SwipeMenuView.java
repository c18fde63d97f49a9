package com.bratevel.special.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 侧滑出来的菜单按钮条
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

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
			ImageView iv = new ImageView(getContext());
			iv.setId(index++);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageDrawable(item.getIcon());
			iv.setBackgroundDrawable(item.getBackground());
			iv.setOnClickListener(this);
			LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(iv, params);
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
