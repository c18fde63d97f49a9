/*
 * Shares a link with a title, summary and optional image to QQ through the Tencent SDK. The
 * constructor creates the Tencent instance only when QQ app info is found. shareToQQ then stores
 * its arguments, builds the parameter bundle and hands it to that instance. If no instance exists,
 * the bundle is built but nothing is sent.
 */
package com.bratevel.share_library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class QQShareUtil {
    String appID;
    private String content;
    private String imageLocalPath;
    private Context mContext;
    private UMSocialService mController;
    Tencent mTencent;
    private String title;
    private String weburl;

    public QQShareUtil(Context context) {
        this.mContext = context;
        this.mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        String[] appInf = ShareCommonUtil.getQQAppInfo(this.mContext);
        if (appInf != null) {
            // The first element of the app info array is used as the app ID. A null array leaves
            // mTencent null, which makes every later share a no-op.
            this.mTencent = Tencent.createInstance(appInf[0], this.mContext);
        }
    }

    private void share() {
    }

    public void shareToQQ(String title, String imageLocalPath, String weburl, String content) {
        this.title = title;
        this.imageLocalPath = imageLocalPath;
        this.weburl = weburl;
        this.content = content;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", weburl);
        // imageUrl is added only when a local path was given, and its value is that local path.
        if (this.imageLocalPath != null) {
            params.putString("imageUrl", this.imageLocalPath);
        }
        if (this.mTencent == null) {
            return;
        }
        // The stored Context is cast to Activity, so this class must be constructed with an
        // Activity or this line throws ClassCastException.
        this.mTencent.shareToQQ((Activity) this.mContext, params, new QQShareUtil$BaseUiListener(this));
    }
}
