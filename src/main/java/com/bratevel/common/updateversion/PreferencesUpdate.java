/*
 * Stores the URL and id of the last started download in a private SharedPreferences file and reads
 * them back. VersionView uses them to spot a repeat request for the same file.
 */
package com.bratevel.common.updateversion;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUpdate {
	private static final String SAVE_DOWN_INFO = "down_info";
	private static final String SAVE_DOWN_INFO_ID_VALUE = "down_info_id_value";
	private static final String SAVE_DOWN_INFO_URL_VALUE = "down_info_url_value";

	public static String[] getDownInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SAVE_DOWN_INFO, Context.MODE_PRIVATE);
		String url = preferences.getString(SAVE_DOWN_INFO_URL_VALUE, null);
		String id = preferences.getString(SAVE_DOWN_INFO_ID_VALUE, null);
		// The order is url then id. A value never saved comes back as null, but the array itself
		// is always returned.
		String[] info = new String[] { url, id };
		return info;
	}

	public static void saveDownInfo(Context context, String url, String id) {
		SharedPreferences sp = context.getSharedPreferences(SAVE_DOWN_INFO, Context.MODE_PRIVATE);
		// commit writes synchronously, so a read right after it sees both values.
		sp.edit().putString(SAVE_DOWN_INFO_URL_VALUE, url).putString(SAVE_DOWN_INFO_ID_VALUE, id).commit();
	}
}
