/*
 * Second step: shows the last digits of the stored phone number, runs a 60-second countdown before
 * a new code may be requested, and checks the entered code with the server. The countdown is one
 * Runnable that re-posts itself every second on a Handler created in initComp. resendMsg resets
 * the counter and starts the countdown, and onDestroyView removes it so it stops updating views
 * that are gone. On a "000" reply the code is written to the activity's vCode and
 * ResetPasswordFragment3 is pushed, and that step reads phoneNum and vCode back from the activity.
 */
package com.lanvevik.mobile.ui.account.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.account.ForgetPasswordActivity;
import com.lanvevik.service.request.SendMessagePwdRequest;
import com.lanvevik.service.request.ValidPhoneCodeRequest;
import com.lanvevik.service.response.SendMessagePwdResponse;
import com.lanvevik.service.response.ValidPhoneCodeResponse;
import com.lanvevik.service.service.SendMessagePwdService;
import com.lanvevik.service.service.ValidPhoneCodeService;

/**
 *
 * 获取验证码
 *
 */

public class ResetPasswordFragment2 extends LanvevikFragment {
	private TextView text;
	private TextView resend;
	private EditText codeEt;
	private View codeDel;
	/**
	 * Seconds left before resending is allowed; resendMsg sets it to 60 and each tick of runn
	 * lowers it by one.
	 */
	private int countDown = 60;
	private Handler h;

	@Override
	protected int create() {
		return R.layout.activity_reset_password_fragment2;
	}

	@Override
	protected void initComp() {
		h = new Handler();
		text = (TextView) v.findViewById(R.id.reset_password2_text);
		codeEt = (EditText) v.findViewById(R.id.reset_password2_edittext);
		codeDel = v.findViewById(R.id.reset_password2_edittext_del);
		resend = (TextView) v.findViewById(R.id.reset_password2_resend);
		setEditViewClearButton(codeEt, codeDel, true);

		String phone = ((ForgetPasswordActivity) activity).phoneNum;
		// substring(7, 11) takes the characters at indices 7 to 10, which are the last four digits
		// of an 11-digit number; a string shorter than 11 characters throws.
		text.setText("我们已向您尾号为" + phone.substring(7, 11) + "的手机发送了验证码。");
		// false starts only the countdown, because the first code was already requested in the
		// previous step.
		resendMsg(false);
	}

	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEmpty(codeEt)) {
					toast("请输入验证码");
				} else {
					validCode();// 验证码是否正确
				}
			}
		});

		resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resendMsg(true);
			}
		});
	}

	private Runnable runn = new Runnable() {

		@Override
		public void run() {
			// The value is lowered before the check: after resendMsg sets 60, the first tick one
			// second later shows 59, and the 60th tick reaches 0 and turns resend back on.
			countDown--;
			if (countDown > 0) {
				resend.setText("重新发送验证码(" + countDown + ")");
				// The Runnable re-posts itself only while time remains, so the chain ends by
				// itself at zero.
				h.postDelayed(runn, 1000);
			} else {
				resend.setText("重新发送验证码");
				resend.setTextColor(Color.parseColor("#000000"));
				resend.setClickable(true);
				resend.setFocusable(true);
				resend.setEnabled(true);
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Removing pending callbacks stops runn from touching views after they are destroyed.
		h.removeCallbacks(runn);
		super.onDestroyView();
	}

	private void resendMsg(boolean isSend) {
		countDown = 60;
		resend.setClickable(false);
		resend.setFocusable(false);
		resend.setEnabled(false);
		resend.setTextColor(Color.parseColor("#959595"));
		// The only place that makes resend clickable again is the zero branch of runn, after which
		// the previous chain has stopped, so a resend tap starts a fresh chain.
		h.postDelayed(runn, 1000);
		if (isSend) {
			getCode();
		}
	}

	/**********************************************************************************************
	 * 功能说明：判断验证码是否正确
	 **********************************************************************************************/
	private void validCode() {
		displayProgressBar();
		// The button is disabled inside validCode, and the callback makes it clickable again
		// whatever the reply.
		navigationBar.rightBtn.setClickable(false);
		String vCode = codeEt.getText().toString().trim();
		// 调用短信验证码是否正确接口

		ValidPhoneCodeRequest req = new ValidPhoneCodeRequest();

		req.phone = ((ForgetPasswordActivity) activity).phoneNum;
		req.vCode = vCode;
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object obj) {
				hiddenProgressBar();
				navigationBar.rightBtn.setClickable(true);
				if (obj != null) {
					ValidPhoneCodeResponse res = (ValidPhoneCodeResponse) obj;
					if (validationUser(res.returnCode)) {
						if (res.returnCode.equals("000")) {
							((ForgetPasswordActivity) activity).vCode = vCode;// 重置密码时送回用户输入的验证码
							pushFragment(new ResetPasswordFragment3());
						} else {
							toast(res.errorMsg);
						}
					}
				}
			}
		}, req, new ValidPhoneCodeService(), CacheType.DEFAULT_NET);

	}

	/**********************************************************************************************
	 * 功能说明：获取验证码
	 **********************************************************************************************/
	private void getCode() {
		displayProgressBar();

		SendMessagePwdRequest req = new SendMessagePwdRequest();
		req.phone = ((ForgetPasswordActivity) activity).phoneNum;
		((ForgetPasswordActivity) activity).phoneNum = req.phone;
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object obj) {
				navigationBar.rightBtn.setClickable(true);
				hiddenProgressBar();
				if (obj != null) {
					SendMessagePwdResponse res = (SendMessagePwdResponse) obj;
					if (validationUser(res.returnCode)) {
						// Success needs no action here, because resendMsg restarted the countdown
						// before the request was sent.
						if (res.returnCode.equals("000")) {
							// 处理正确，验证码只发到手机
						} else {
							toast(res.errorMsg);
						}
					}
				}
			}
		}, req, new SendMessagePwdService(), CacheType.DEFAULT_NET);
	}

}
