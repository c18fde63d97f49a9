/*
 * Sets its background to the night or day line colour from the saved reading mode. The
 * one-argument constructor leaves the default background until invalidateLine re-reads the mode,
 * so a mode change shows only once that method is called.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.PreferencesUtil;

public class MyLineView extends View {
	public MyLineView(Context context) {
		super(context);

	}

	public MyLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawView(context);
	}

	private void drawView(Context context) {
		if (PreferencesUtil.getReadModel(context)) {
			setBackgroundColor(getResources().getColor(R.color.read_nigh_line));
		} else {
			setBackgroundColor(getResources().getColor(R.color.read_day_line));
		}
	}
	
	public void invalidateLine(){
		drawView(getContext());
		Log.e("mg", "---->...invalidate");
	}

}
