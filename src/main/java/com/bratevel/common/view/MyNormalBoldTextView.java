/*
 * Every constructor applies the shared bold typeface from BaseApplication. Text in this view
 * therefore uses that face without being set in each layout.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratevel.phone.base.BaseApplication;

public class MyNormalBoldTextView extends TextView {

	public MyNormalBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(getType(getContext()));
	}

	public MyNormalBoldTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(getType(getContext()));
	}

	public MyNormalBoldTextView(Context context) {
		super(context);
		setTypeface(getType(getContext()));
	}

	private Typeface getType(Context context) {
		return BaseApplication.getBoldTypeface();
	}

}
