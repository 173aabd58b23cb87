/*
 * Keeps process-wide statics: the stack of open BasicActivity screens and the application Context.
 */
package cn.pelsanex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Stack;

/**
 * 应用基类：保存打开的界面和全局Context
 */
public class BasicApplication extends Application {

	/** 打开着的界面，BasicActivity创建时入栈、销毁时移除 */
	public static Stack<Activity> activityStack = new Stack<Activity>();

	/** 应用Context，供CacheUtil等使用 */
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stays null until this runs.
		context = getApplicationContext();
	}
}
