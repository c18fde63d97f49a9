/*
 * Stores the library's base path under the key "BASE" in the private preferences file
 * "pdfreadlib_base"; getBASE returns null until setBASE has run.
 */
package com.bratevel.pdfreadlib.utils;

import android.content.Context;

/**
 * 阅读库的保存路径
 */
public class PreferencesUtil {
	private static final String PDF_BASE = "pdfreadlib_base";

	public static void setBASE(Context context, String base) {
		// commit writes synchronously, so the value is stored by the time this returns.
		context.getSharedPreferences(PDF_BASE, Context.MODE_PRIVATE).edit().putString("BASE", base).commit();
	}

	public static String getBASE(Context context) {
		return context.getSharedPreferences(PDF_BASE, Context.MODE_PRIVATE).getString("BASE", null);
	}
}
