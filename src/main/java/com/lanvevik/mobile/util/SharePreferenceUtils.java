/*
 * Saves a username, and optionally a password, in a private preferences file whose name the caller
 * chooses.
 */
package com.lanvevik.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {

	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;

	public SharePreferenceUtils(Context ct, String name) {
		sp = ct.getSharedPreferences(name, Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime and reused, and each setter commits
		// synchronously.
		editor = sp.edit();
	}

	public void setUserInfo(String user) {
		editor.putString("user", user);
		editor.commit();
	}

	public String getUserInfo() {
		// Returns an empty string until a user has been saved.
		return sp.getString("user", "");
	}

	public void setUserInfo(String user, String pwd) {
		editor.putString("user", user);
		editor.putString("password", pwd);
		editor.commit();
	}

}
