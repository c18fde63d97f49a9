/*
 * Reads and writes the system brightness setting and the current window's brightness. Two static
 * flags link setBrightness and setActLightness. setBrightness turns off auto mode if it was on,
 * records that in isAutoBrightness, and sets isChangeBrightness. setActLightness acts only when
 * isChangeBrightness is set: it restores auto mode if needed, applies the value, and clears both
 * flags.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 屏幕亮度调节工具类
 * 
 *
 */
public class LightnessController {

	private static boolean isAutoBrightness = false;
	private static boolean isChangeBrightness = false;
	/**
	 * 获取屏幕亮度
	 * 
	 * @param activity
	 *            当前的Activity对象
	 * @return
	 */
	public static int getLightness(Activity activity) {
		// Returns -1 when the brightness setting is absent.
		return android.provider.Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
				-1);
	}

	/**
	 * 判断是否开启了自动亮度调节
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isAutoBrightness(Activity activity) {
		boolean automicBrightness = false;
		ContentResolver aContentResolver = activity.getContentResolver();
		try {
			// getInt without a default throws if the setting is missing; the catch leaves the
			// result false.
			automicBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}
	
	public static void setActLightness(Activity activity, int lightnessValue) {
		try {
			if (isChangeBrightness) {
				if (isAutoBrightness) {
					startAutoBrightness(activity);
				}					
				android.provider.Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, lightnessValue);
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				// Values of 0 or below are raised to 1, then divided by 255 to fit the window's
				// 0.0 to 1.0 scale. For example, 128 gives about 0.502, and 0 gives 1/255, about
				// 0.0039.
				float temp = lightnessValue <= 0 ? 1 : lightnessValue;
				float floatvalue = temp / 255.0F;
				lp.screenBrightness = floatvalue;
				activity.getWindow().setAttributes(lp);
				Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
				// Notifies observers of the brightness URI so they see the new value.
				activity.getContentResolver().notifyChange(uri, null, true);
				isAutoBrightness = false;
				isChangeBrightness = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置亮度
	 * 
	 * @param activity
	 *            当前的Activity对象
	 * @param lightnessValue
	 *            亮度值
	 */
	public static void setBrightness(Activity activity, int lightnessValue, float floatvalue) {
		// The window uses the caller's floatvalue directly, independent of lightnessValue.
		if (isAutoBrightness(activity)) {
			stopAutoBrightness(activity);
			isAutoBrightness = true;
		}

		android.provider.Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, lightnessValue);
		
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = floatvalue;
		activity.getWindow().setAttributes(lp);
		Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
		activity.getContentResolver().notifyChange(uri, null, true);
		isChangeBrightness = true;
	}

	/**
	 * 设置亮度
	 * 
	 * @param activity
	 *            当前的Activity对象
	 * @param lightnessValue
	 *            亮度值
	 */
	public static void setLightness(Activity activity, int lightnessValue) {
		try {
			android.provider.Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, lightnessValue);
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			float temp = lightnessValue <= 0 ? 1 : lightnessValue;
			float floatvalue = temp / 255.0F;
			lp.screenBrightness = floatvalue;
			activity.getWindow().setAttributes(lp);
			Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
			activity.getContentResolver().notifyChange(uri, null, true);
		} catch (Exception e) {
			// Any failure while writing shows a toast instead of propagating.
			Toast.makeText(activity, "无法改变亮度", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开启自动调节亮度
	 * 
	 * @param activity
	 *            当前的Activity对象
	 */
	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 关闭自动调节亮度
	 * 
	 * @param activity
	 *            当前的Activity对象
	 */
	public static void stopAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
}
