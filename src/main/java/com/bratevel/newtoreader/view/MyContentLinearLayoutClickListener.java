/*
 * Click listener that forwards a click, with the clicked view, to the layout's IMenuOnClick if one
 * is set.
 */
package com.bratevel.newtoreader.view;

import android.view.View;

class MyContentLinearLayoutClickListener implements View.OnClickListener {
	final MyContentLinearLayout layout;

	MyContentLinearLayoutClickListener(MyContentLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (layout.listener != null) {
			layout.listener.menuOnClick(v);
		}
	}
}
