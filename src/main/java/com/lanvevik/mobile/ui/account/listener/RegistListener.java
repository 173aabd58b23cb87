/*
 * Only keeps a reference to the registration activity passed to its constructor.
 */
package com.lanvevik.mobile.ui.account.listener;

import com.lanvevik.mobile.ui.account.RegisterActivity;

/**
 * 注册页的监听
 */
public class RegistListener {

	private RegisterActivity activity;

	public RegistListener(RegisterActivity activity) {
		this.activity = activity;
	}
}
