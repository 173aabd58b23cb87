/*
 * Records which sharing platforms the user has bound, as four flags in one lazily created
 * instance, with string constants naming each platform.
 */
package com.lanvevik.mobile.module;

public class ShareModule {
	public static ShareModule instance = null;

	public static String TENCENT = "tencent";
	public static String WX = "wx";
	public static String SINA ="sina";
	public static String RENREN = "renren";
	
	public boolean isBindTencent = false;
	public boolean isBindWX = false;
	public boolean isBindSINA = false;
	public boolean isBindRenren = false;
	
	private ShareModule() {

	}

	public static ShareModule getInstance() {

		if (instance == null) {
			instance = new ShareModule();
		}

		return instance;

	}

}
