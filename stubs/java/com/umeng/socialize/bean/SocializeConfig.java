// 友盟社会化分享 SDK 的替身：com.umeng.socialize.bean.SocializeConfig（分享服务的配置）。
// 只记下微信平台的 appId 和分享链接。
package com.umeng.socialize.bean;

import android.app.Activity;

public class SocializeConfig {

	private String wxAppId;
	private String wxContentUrl;

	public void supportWXPlatform(Activity activity, String appId, String contentUrl) {
		wxAppId = appId;
		wxContentUrl = contentUrl;
	}
}
