/*
 * Switches an Activity window between full-screen reading and the normal layout. doHideSystemBar
 * clears the layout flags, then sets FULLSCREEN. On API 14 to 18 it adds the low-profile flag, and
 * on 19 and later it hides both bars with sticky immersive mode. doShowSystemBar reads the current
 * visibility and masks out exactly the bits set on hide, so other bits survive. A device model
 * check adds, then resets, a bottom padding on the decor view.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 隐藏虚拟按键和更换状态栏背景色的工具类<p/>
 *
 */
public class SystemBarUtil {
	/**
	 * 隐藏顶部状态栏，底部虚拟导航栏并且全屏
	 *
	 * @param activity
	 */
	public static void doHideSystemBar(Activity activity) {
		// 首先清除全屏和布局相关的标记，然后再全屏显示
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// The flags are cleared first so that FLAG_FORCE_NOT_FULLSCREEN, added by doShowSystemBar,
		// no longer blocks FLAG_FULLSCREEN.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// For this model string only, layout is allowed past the screen limits and the decor view
		// gets 20px of bottom padding. doShowSystemBar sets that padding back to 0.
		if (android.os.Build.MODEL.equalsIgnoreCase("Kindle Fire")) {// Kindle Fire 的特殊处理
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			activity.getWindow().getDecorView().setPadding(0, 0, 0, 20);
		}
		if (android.os.Build.VERSION.SDK_INT >= 14) {// 仅在ICS以上版本实施
			// New bits are ORed into the existing visibility so that unrelated flags already set
			// on the decor view are kept.
			int ver = activity.getWindow().getDecorView().getSystemUiVisibility();
			// The immersive-sticky flag exists only from API 19, so older versions can only dim
			// the bars with LOW_PROFILE.
			if (android.os.Build.VERSION.SDK_INT < 19) {
				ver |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
				activity.getWindow().getDecorView().setSystemUiVisibility(ver);
			} else {
				ver |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_FULLSCREEN// 隐藏顶部状态栏
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION// 隐藏虚拟按键(导航栏)
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				;

				activity.getWindow().getDecorView().setSystemUiVisibility(ver);
			}
		}
	}

	/**
	 * 显示顶部状态栏以及底部虚拟键，还原到正常状态
	 *
	 * @param act
	 */
	public static void doShowSystemBar(Activity act) {
		act.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// FLAG_FORCE_NOT_FULLSCREEN is set here, which is why doHideSystemBar must clear it before
		// going full screen again.
		act.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		if (android.os.Build.MODEL.equalsIgnoreCase("Kindle Fire")) {
			act.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		}
		if (Build.VERSION.SDK_INT >= 14) {// 仅在ICS以上版本实施
			int ver = act.getWindow().getDecorView().getSystemUiVisibility();
			if (android.os.Build.VERSION.SDK_INT < 19) {
				// ANDing with the complement removes only the bits the hide method added.
				ver &= (~View.SYSTEM_UI_FLAG_LOW_PROFILE);
				act.getWindow().getDecorView().setSystemUiVisibility(ver);
			} else {
				ver &= (~(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
				act.getWindow().getDecorView().setSystemUiVisibility(ver);
			}
		}
	}
}
