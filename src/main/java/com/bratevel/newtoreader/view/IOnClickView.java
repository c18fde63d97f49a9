/*
 * Click callback carrying the clicked view and an optional data string.
 */
package com.bratevel.newtoreader.view;

import android.view.View;

public interface IOnClickView {
	public void onClick(View view, String data);
}
