/*
 * Application subclass that, on creation, stores the application context and the default
 * SharedPreferences in static fields for app-wide access, and initialises the shared image loader
 * with its default configuration.
 */
package com.lanvevik.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.pelsanex.core.BasicApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LanvevikMobileApplication extends BasicApplication {

	/** 应用全局配置 */
	public static SharedPreferences mPref;
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

}
