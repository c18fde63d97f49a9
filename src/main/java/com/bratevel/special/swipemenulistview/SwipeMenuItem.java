/*
 * Describes one swipe-menu entry: background, icon, title, width in pixels and an integer type.
 * The setters take resource ids and resolve them at once through the constructor's context, so the
 * item keeps drawables and text rather than ids.
 */
package com.bratevel.special.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、图标、文字、宽度
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable background;
	private Drawable icon;
	private String title;
	private int width;
	private int type;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(int resId) {
		background = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setIcon(int resId) {
		icon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setTitle(int resId) {
		title = mContext.getString(resId);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Feeds SwipeMenu.getWidth; the default of 0 adds nothing to the menu's width.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
