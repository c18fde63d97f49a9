/*
 * Callbacks for a menu view click and for closing the activity.
 */
package com.bratevel.newtoreader.view;

import android.view.View;

public interface IMenuOnClick {
	public void menuOnClick(View view);
	public void closeActivity();
}
