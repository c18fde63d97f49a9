// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService (sign-in with Sina / Tencent Weibo, sharing).
// It answers as a phone without those apps and accounts: sign-in fails, no platform info (not signed in), sharing fails,
// removing a sign-in that isn't there succeeds. Answers come on the main thread after the call, as the SDK's do.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {
	/** Status the SDK answers with when the platform has no sign-in. */
	public static final int NOT_AUTHORIZED = 5027;
	private static final int OK = 200;

	private final String descriptor;
	private final Handler main = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
		listener.onStart(media);
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SocializeException(NOT_AUTHORIZED, media + " client not installed, sign-in not available"), media);
			}
		});
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA media, final UMDataListener listener) {
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(NOT_AUTHORIZED, null);
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA media, final SocializeClientListener listener) {
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(OK, null);
			}
		});
	}

	/** Share: the text to post. */
	public void setShareContent(String content) {
	}

	/** Share to a platform: without its app nothing is posted and the listener gets NOT_AUTHORIZED. */
	public void postShare(Context context, final SHARE_MEDIA media, final SnsPostListener listener) {
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(media, NOT_AUTHORIZED, null);
			}
		});
	}
}
