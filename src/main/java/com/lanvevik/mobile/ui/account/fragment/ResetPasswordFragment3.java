/*
 * Final step: collects a new password twice, checks it locally and sends it together with the
 * phone number and verified code that the earlier steps stored on ForgetPasswordActivity. initComp
 * clears the toolbar's right icon and relabels the button, so the same button now submits the
 * change. The click handler checks, in order, for empty fields, for equal trimmed entries and for
 * a length of 6 to 20 characters, and calls changePassword only when all of them pass. The button
 * stays unclickable while the request is pending.
 */
package com.lanvevik.mobile.ui.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.account.ForgetPasswordActivity;
import com.lanvevik.service.request.ChangePasswordRequest;
import com.lanvevik.service.response.ChangePasswordResponse;
import com.lanvevik.service.service.ChangePasswordService;

/**
 *
 * 重置密码
 *
 */

public class ResetPasswordFragment3 extends LanvevikFragment {

	private EditText pass1;
	private EditText pass2;

	@Override
	protected int create() {
		return R.layout.activity_reset_password_fragment3;
	}

	@Override
	protected void initComp() {

		navigationBar.setRightIcon(null, null, null, null);
		navigationBar.rightBtn.setText("确认");

		pass1 = (EditText) v.findViewById(R.id.reset_password3_edittext1);
		setEditViewClearButton(pass1,
				v.findViewById(R.id.reset_password3_edittext1_del), true);
		pass2 = (EditText) v.findViewById(R.id.reset_password3_edittext2);
		setEditViewClearButton(pass2,
				v.findViewById(R.id.reset_password3_edittext2_del), true);
	}

	// 完成按钮
	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because of this order a mismatch is reported before a length problem; for
				// example, "abc" typed twice passes the equality check and then fails with length
				// 3.
				if (isEmpty(pass1) || isEmpty(pass2)) {
					toast("请输入密码");
				} else if (!pass1.getText().toString().trim()
						.equals(pass2.getText().toString().trim())) {
					toast("两次输入密码不一致");
				} else if (pass1.getText().toString().trim().length() < 6
						|| pass1.getText().toString().trim().length() > 20) {
					toast("密码长度应该为6-20位");
				} else {
					changePassword();

				}
			}
		});
	}

	/**********************************************************************************************
	 * 功能说明：重置密码
	 **********************************************************************************************/

	public void changePassword() {
		navigationBar.rightBtn.setClickable(false);
		displayProgressBar();
		ChangePasswordRequest req = new ChangePasswordRequest();
		req.phone = ((ForgetPasswordActivity) activity).phoneNum;
		req.vCode = ((ForgetPasswordActivity) activity).vCode;
		// pass2 is the value sent; the checks above ensure that its trimmed text equals the
		// trimmed text of pass1.
		req.password = pass2.getText().toString().trim();
		// 请求网络修改密码
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object obj) {
				navigationBar.rightBtn.setClickable(true);
				hiddenProgressBar();
				if (obj != null) {
					ChangePasswordResponse res = (ChangePasswordResponse) obj;
					if (validationUser(res.returnCode)) {
						if (res.returnCode.equals("000")) {
							popActivity();
							pushFragment(new ResetPasswordFragment2());

						} else {
							// Any return code other than "000" that validationUser accepts keeps
							// this screen open and shows the server's errorMsg.
							toast(res.errorMsg);
						}
					}
				}

			}
		}, req, new ChangePasswordService(), CacheType.DEFAULT_NET);
	}

}
