// Stand-in for the Tencent Open SDK's com.tencent.tauth.Tencent (share to QQ). It answers as a phone without the QQ
// app: nothing is shared and the listener gets an error on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	/** Error code the SDK gives when QQ isn't installed. */
	public static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ not installed", "app " + appId + " cannot share without QQ"));
			}
		});
	}
}
