/*
 * Reads the QQ app id and key from string resources. It returns null when the id is empty, so
 * callers can tell that QQ is not configured; the key is not checked.
 */
package com.bratevel.share_library;

import android.content.Context;
import android.text.TextUtils;

import com.bratevel.mobileforxiju.reader.R;

/**
 * 分享公用信息
 */
public class ShareCommonUtil {

	/**
	 * QQ互联的应用信息
	 * 
	 * @return [0] 应用id，[1] 应用key；没有配置时为null
	 */
	public static String[] getQQAppInfo(Context context) {
		String appId = context.getString(R.string.qq_app_id);
		if (TextUtils.isEmpty(appId)) {
			return null;
		}
		return new String[] { appId, context.getString(R.string.qq_app_key) };
	}
}
