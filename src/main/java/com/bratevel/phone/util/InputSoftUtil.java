/*
 * Shows or hides the soft keyboard through InputMethodManager, and decides whether a touch fell
 * outside an EditText.
 */
package com.bratevel.phone.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入软键盘显示与隐藏工具类
 */
public class InputSoftUtil {

	/**
	 * 隐藏输入软键盘
	 * 
	 * @param context
	 *            上下文
	 * @param view
	 *            视图
	 * @return
	 */
	public static Boolean hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the keyboard using the view's window token and returns whether the call
			// reported a change.
			return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		return false;
	}

	/**
	 * 根据当前event事件的坐标位置，判断是否隐藏输入法，主要用于editText本应该失去焦点隐藏输入法的
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		// Any view that is null or is not an EditText gives false. Comparisons are strict, so a
		// touch exactly on an edge counts as outside. For example, with left 10 and width 100, x =
		// 50 gives false and x = 110 gives true.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示输入软键盘
	 * 
	 * @param context
	 *            上下文
	 * @param view
	 *            视图
	 * @return
	 */
	public static Boolean showInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, 0);
		}
		// Returns false regardless of whether the keyboard was shown.
		return false;
	}
}
