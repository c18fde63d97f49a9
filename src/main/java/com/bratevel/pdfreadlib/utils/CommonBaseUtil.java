/*
 * Gives the reader library the device and app identifiers by passing each call unchanged to
 * com.bratevel.phone.util.CommonBaseUtil. Both parts therefore report the same values for a given
 * context.
 */
package com.bratevel.pdfreadlib.utils;

import android.content.Context;

/**
 * 请求中的设备与应用参数(与应用共用一套,设备识别码也是解密文件的钥匙)
 */
public class CommonBaseUtil {

	/**
	 * The app helper's return value is passed back as it is, null included.
	 */
	public static String getUdid(Context context) {
		return com.bratevel.phone.util.CommonBaseUtil.getUdid(context);
	}

	public static String getPlatform(Context context) {
		return com.bratevel.phone.util.CommonBaseUtil.getPlatform(context);
	}

	public static String getOs(Context context) {
		return com.bratevel.phone.util.CommonBaseUtil.getOs(context);
	}

	public static String getOsType(Context context) {
		return com.bratevel.phone.util.CommonBaseUtil.getOsType(context);
	}

	public static String getAppId(Context context) {
		return com.bratevel.phone.util.CommonBaseUtil.getAppId(context);
	}

	public static String getVersion(Context context) {
		return com.bratevel.phone.util.CommonBaseUtil.getVersion(context);
	}

	public static String getBundleId(Context context) {
		return com.bratevel.phone.util.CommonBaseUtil.getBundleId(context);
	}
}
