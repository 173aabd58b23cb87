/*
 * First step of a password reset: reads a phone number, checks it locally and asks the server to
 * send a verification code to it. The trimmed number is saved in the hosting
 * ForgetPasswordActivity's phoneNum before the request, and the later steps read it from there. On
 * return code "000" the next step, ResetPasswordFragment2, is pushed. The toolbar's right button
 * is made unclickable while the request is pending, and the callback makes it clickable again
 * whatever the reply.
 */
package com.lanvevik.mobile.ui.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.account.ForgetPasswordActivity;
import com.lanvevik.mobile.util.Utility;
import com.lanvevik.service.request.SendMessagePwdRequest;
import com.lanvevik.service.response.SendMessagePwdResponse;
import com.lanvevik.service.service.SendMessagePwdService;

/**
 *
 * 获取手机号
 *
 */

public class ResetPasswordFragment1 extends LanvevikFragment {
	private EditText phoneEt;
	private View phoneDel;

	@Override
	protected int create() {
		return R.layout.activity_reset_passwod_fragment1;
	}

	@Override
	protected void initComp() {
		phoneEt = (EditText) v.findViewById(R.id.reset_password_edittext);
		phoneDel = v.findViewById(R.id.reset_password_edittext_del);

		setEditViewClearButton(phoneEt, phoneDel, true);
	}

	@Override
	protected void initListener() {
		// 下一步
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, so the format check only sees a field that has already
				// passed the empty check.
				if (isEmpty(phoneEt)) {
					toast("请输入手机号");
				} else if (!Utility.IsPhoneNumer(phoneEt.getText().toString()
						.trim())) {
					toast("手机号码格式不正确");
					navigationBar.rightBtn.setClickable(true);
				} else {
					// Disabled before the request so that repeated taps cannot start a second send
					// while the first is pending.
					navigationBar.rightBtn.setClickable(false);
					getCode();
				}

			}
		});

	}

	/**********************************************************************************************
	 * 功能说明：获取验证码
	 **********************************************************************************************/
	private void getCode() {
		displayProgressBar();
		SendMessagePwdRequest req = new SendMessagePwdRequest();
		req.phone = phoneEt.getText().toString().trim();
		((ForgetPasswordActivity) activity).phoneNum=req.phone;
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object obj) {
				navigationBar.rightBtn.setClickable(true);
				hiddenProgressBar();
				if (obj != null) {
					SendMessagePwdResponse res = (SendMessagePwdResponse) obj;
					// The return code is compared only after validationUser accepts it, and "000"
					// is the only value treated as success.
					if (validationUser(res.returnCode)) {
						if (res.returnCode.equals("000")) {
							pushFragment(new ResetPasswordFragment2());// 处理正确，验证码只发到手机
						} else {
							toast(res.errorMsg);
						}
					}
				}
			}
		}, req, new SendMessagePwdService(), CacheType.DEFAULT_NET);
	}
}
