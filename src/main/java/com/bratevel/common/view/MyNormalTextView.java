/*
 * Every constructor sets the typeface returned by BaseApplication.getTypeface, so each instance,
 * whether inflated from XML or built in code, renders in the shared regular face.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratevel.phone.base.BaseApplication;

public class MyNormalTextView extends TextView {

	public MyNormalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(getType(getContext()));
	}

	public MyNormalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(getType(getContext()));
	}

	public MyNormalTextView(Context context) {
		super(context);
		setTypeface(getType(getContext()));
	}

	private Typeface getType(Context context) {
		return BaseApplication.getTypeface();
	}

}
