// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA (the platforms; only those the app names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
