// 友盟社会化分享 SDK 的替身：com.umeng.socialize.controller.UMSocialService（分享和授权登录服务）。
// 不连任何平台：记下要分享的文字和图片，分享面板只提示“已分享”；
// 平台在本次运行里经 doOauthVerify 授权之前一律是未授权，deleteOauth 后又回到未授权。
// 回调经主线程 Handler 交给应用的监听器。
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

	/** 本次运行里已授权的平台（授权属于这台设备，各描述符共用） */
	private static final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private Bitmap shareImage;
	private String sharedContent;
	private Bitmap sharedImage;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(Bitmap image) {
		shareImage = image;
	}

	/** 分享面板：记下分享的内容，提示“已分享” */
	public void openShare(Activity activity, boolean forceShowPanel) {
		sharedContent = shareContent;
		sharedImage = shareImage;
		Toast.makeText(activity, "已分享", Toast.LENGTH_SHORT).show();
	}

	public void checkTokenExpired(Context context, SHARE_MEDIA[] platforms, final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> data = new HashMap<String, Object>();
		synchronized (authorized) {
			for (SHARE_MEDIA platform : platforms) {
				data.put(platform.name().toLowerCase(Locale.US), authorized.contains(platform));
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(200, data);
			}
		});
	}

	/**
	 * Always succeeds: onError and onCancel are never called, and the uid is made from the
	 * platform name instead of being issued by the platform.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		synchronized (authorized) {
			authorized.add(platform);
		}
		final Bundle value = new Bundle();
		value.putString("uid", platform.name().toLowerCase(Locale.US) + "_uid");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(value, platform);
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		synchronized (authorized) {
			authorized.remove(platform);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(200, entity);
			}
		});
	}
}
