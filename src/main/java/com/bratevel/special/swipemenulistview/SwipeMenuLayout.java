/*
 * Stacks a row's menu view beneath its content view and slides the content left by up to the
 * menu's width to uncover it. swipe follows a drag measured from the press point, and settle snaps
 * to open or closed on release. open records which end state the next swipe starts from.
 */
package com.bratevel.special.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 列表项容器：内容在上，菜单在右侧下面，侧滑时内容左移露出菜单
 */
class SwipeMenuLayout extends FrameLayout {

	private View mContentView;
	private SwipeMenuView mMenuView;
	private int mMenuWidth;
	private boolean open;

	SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mMenuWidth = menuView.getMenu().getWidth();
		addView(menuView, new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		// Added after the menu so the content draws on top of it and hides it.
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mMenuView.setVisibility(View.INVISIBLE);
	}

	View getContentView() {
		return mContentView;
	}

	SwipeMenuView getMenuView() {
		return mMenuView;
	}

	void setPosition(int position) {
		mMenuView.setPosition(position);
	}

	boolean isOpen() {
		return open;
	}

	/** 跟随手指滑动，dx为从按下起的水平位移 */
	void swipe(int dx) {
		int start = open ? -mMenuWidth : 0;
		// Clamped between fully open and closed. With a 180 px menu, closed with dx -250 gives
		// -180; open with dx 50 gives -130.
		int x = Math.max(-mMenuWidth, Math.min(0, start + dx));
		mMenuView.setVisibility(x == 0 ? View.INVISIBLE : View.VISIBLE);
		mContentView.setTranslationX(x);
	}

	/** 手指抬起：滑过菜单一半则打开，否则关闭 */
	void settle() {
		// Uses integer half the width: a 180 px menu opens once the content has moved more than 90
		// px.
		if (-mContentView.getTranslationX() > mMenuWidth / 2) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	void openMenu() {
		open = true;
		mMenuView.setVisibility(View.VISIBLE);
		mContentView.setTranslationX(-mMenuWidth);
	}

	void closeMenu() {
		open = false;
		mContentView.setTranslationX(0);
		mMenuView.setVisibility(View.INVISIBLE);
	}
}
