// 友盟社会化分享 SDK 的替身：com.umeng.socialize.bean.SHARE_MEDIA（分享平台）。
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN
}
