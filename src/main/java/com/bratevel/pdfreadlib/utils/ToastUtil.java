/*
 * Passes toast requests from the reader library unchanged to the app's ToastUtil.
 */
package com.bratevel.pdfreadlib.utils;

import android.content.Context;

/**
 * Toast提示显示类
 */
public class ToastUtil {

	public static void show(Context context, Object object) {
		com.bratevel.phone.util.ToastUtil.show(context, object);
	}
}
