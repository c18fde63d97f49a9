/*
 * Stores and reads the image cache directory in a private preferences file. getImagePath returns
 * null if nothing has been saved. commit writes at once.
 */
package com.bratevel.com.afinal.init;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	private static final String SAVE_IMA_PATH = "image_path";
	private static final String SAVE_IMA_PATH_VALUE = "image_path_value";

	public static String getImagePath(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SAVE_IMA_PATH, Context.MODE_PRIVATE);
		return sp.getString(SAVE_IMA_PATH_VALUE, null);
	}

	public static void saveImagePath(Context context, String imagePath) {
		SharedPreferences sp = context.getSharedPreferences(SAVE_IMA_PATH, Context.MODE_PRIVATE);
		sp.edit().putString(SAVE_IMA_PATH_VALUE, imagePath).commit();
	}
}
