/*
 * Stores per-magazine values keyed by magazine id in three private SharedPreferences files: a page
 * in "mId_info", an article page in "mId_article" and a boolean in "mId_decode". commit writes
 * synchronously, so callers block until the value is saved. Both page getters return 0 for unknown
 * ids, and getDecodeById returns true.
 */
package com.bratevel.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OfflinePrefrenceData {

	public static void savePageByMId(Context context, String magId, int page) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("mId_info", Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(magId, page).commit();
	}

	public static int getPageByMId(Context context, String magId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("mId_info", Context.MODE_PRIVATE);
		return sharedPreferences.getInt(magId, 0);
	}

	public static void saveArticlePageByMId(Context context, String magId, int page) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("mId_article", Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(magId, page).commit();
	}

	public static int getArticlePageByMId(Context context, String magId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("mId_article", Context.MODE_PRIVATE);
		return sharedPreferences.getInt(magId, 0);
	}

	public static void setDecodeById(Context context, String magId, boolean position) {
		SharedPreferences sp = context.getSharedPreferences("mId_decode", Context.MODE_PRIVATE);
		sp.edit().putBoolean(magId, position).commit();
	}

	public static boolean getDecodeById(Context context, String magId) {
		SharedPreferences sp = context.getSharedPreferences("mId_decode", Context.MODE_PRIVATE);
		return sp.getBoolean(magId, true);
	}
}
