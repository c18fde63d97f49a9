/*
 * A ListView that is never focusable and always measures to its full content height.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 嵌套进 ScrollView的ListView
 */
public class MyListView extends ListView {
	public MyListView(Context context) {
		super(context);
		setFocusable(false);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so a quarter of Integer.MAX_VALUE is
		// the largest size that fits; with AT_MOST the list reports the height of all its rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
