/*
 * Debug logging switch; isLog is false, so debug logs nothing.
 */
package com.bratevel.phone.util;

public class Log {
	private static boolean isLog = false;
	public static void debug(String msg){
		if (isLog) {
			android.util.Log.d("ww", msg);
		}
	}
}
