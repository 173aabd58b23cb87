/*
 * Thin wrappers over android.util.Log with a fixed tag; printJson falls back to String.valueOf if
 * Gson serialisation throws.
 */
package cn.pelsanex.toolkit;

import android.util.Log;

import com.google.gson.Gson;

/**
 * 日志
 */
public class Lg {

	private static final String TAG = "pelsanex";

	public static void print(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void printJson(Object o) {
		try {
			Log.d(TAG, new Gson().toJson(o));
		} catch (Throwable e) {
			Log.d(TAG, String.valueOf(o));
		}
	}

	public static void println(Object o, boolean flag) {
		Log.i(TAG, String.valueOf(o));
	}
}
