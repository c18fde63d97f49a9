/*
 * Supplies the device and app values sent with requests. These are a persistent device id, fixed
 * platform, app id and device kind strings, the OS release, the package name, version data and a
 * timestamp in seconds.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 请求中的设备与应用参数
 */
public class CommonBaseUtil {

	/** 设备识别码：第一次生成后保存，之后不变（设备绑定的文件加密依赖它） */
	public static synchronized String getUdid(Context context) {
		// A stored id is reused. Only when none is saved is a new random UUID generated, its
		// hyphens removed to leave 32 hex characters, and the result saved. Because the method is
		// synchronized, two concurrent first calls through it cannot create two different ids.
		String udid = PreferencesUtil.getUUID(context);
		if (TextUtils.isEmpty(udid)) {
			udid = UUID.randomUUID().toString().replace("-", "");
			PreferencesUtil.saveUUID(context, udid);
		}
		return udid;
	}

	public static String getPlatform(Context context) {
		return "android";
	}

	public static String getOs(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getOsType(Context context) {
		return "phone";
	}

	public static String getAppId(Context context) {
		return "chntheatre";
	}

	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getBundleId(Context context) {
		return context.getPackageName();
	}

	public static long getTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	public static double getVersionCode(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		return info == null ? 0 : info.versionCode;
	}

	public static double getVersionName(Activity activity) {
		try {
			// A version name such as 1.2 parses to 1.2, while 1.2.3 or an empty name fails to
			// parse and yields 0.
			return Double.parseDouble(getVersion(activity));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
