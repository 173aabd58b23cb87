/*
 * Runs a four-page phone-number registration wizard inside a CustomViewPager, where the field item
 * holds the current page (0 phone entry, 1 SMS code, 2 password, 3 finished). The navigation bar's
 * right button runs the step method for the current page. Each step validates its input locally,
 * then sends a request through async, and only a returnCode of "000" increments item and calls
 * switchViewPagerItem. The right button is made unclickable on each press and made clickable again
 * on every validation failure or callback, so one press sends at most one request. Entering page 1
 * starts a countdown on h that keeps the resend link disabled until it ends, and the finish page
 * hands the phone and password to LoginActivity.
 */
package com.lanvevik.mobile.ui.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.core.BasicApplication;
import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.io.model.PushRemind;
import com.lanvevik.mobile.ui.account.adapter.RegistViewPagerAdapter;
import com.lanvevik.mobile.ui.account.listener.RegistListener;
import com.lanvevik.mobile.ui.customview.CustomViewPager;
import com.lanvevik.mobile.ui.menu.setting.UserAgreement;
import com.lanvevik.mobile.util.Utility;
import com.lanvevik.service.request.RegisterRequest;
import com.lanvevik.service.request.SendMessageRequest;
import com.lanvevik.service.request.ValidPhoneCodeRequest;
import com.lanvevik.service.response.RegisterResponse;
import com.lanvevik.service.response.SendMessageResponse;
import com.lanvevik.service.response.ValidPhoneCodeResponse;
import com.lanvevik.service.service.RegisterService;
import com.lanvevik.service.service.SendMessageService;
import com.lanvevik.service.service.ValidPhoneCodeService;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册
 * 
 */
public class RegisterActivity extends LanvevikActivity implements OnClickListener {
	/**
	 * 分步注册
	 */
	private View mRegisterAccount, mRegisterConfirmAccount,
			mRegisterSetPassword, mRegisterFinish;
	/**
	 * registerAccount中的控件
	 */
	private LinearLayout mLinRADel;
	private EditText mEtRAAreaCode;
	private EditText mEtRAPhoneNum;
	private ImageView mIvRAAgree;
	private TextView tvProtocol;
	/**
	 * registerConfirmAccount中的控件
	 */
	private TextView mTvRCAResendTime;
	private LinearLayout mLinRCADel;
	private EditText mEtRCAPhoneCode;
	private TextView mTvRCAPhoneNum;
	private TextView mTvRCAResend;
	/**
	 * registerSetPassword中的控件
	 */
	private EditText mEtRSPPassword1;
	private EditText mEtRSPPassword2;
	private LinearLayout mLinRSPDel1;
	private LinearLayout mLinRSPDel2;
	/**
	 * registerFinish中的控件
	 */
	private Button mBtnLoginApp;
	private TextView completeTip;

	/**
	 * Set only after a code has been sent successfully for that number; later steps (resend, code
	 * check, register, login hand-off) all read this field rather than the text box, so editing
	 * the box after step one has no effect on them.
	 */
	public String mPhoneNum;
	private String mPhoneCode;
	private String passWord;
	/**
	 * 界面管理类
	 */
	private CustomViewPager mVpRegister;
	/**
	 * Pages are added in initComp in the order that item's values 0 to 3 refer to.
	 */
	public List<View> mViewList = new ArrayList<View>();
	public RegistViewPagerAdapter pagerAdapter;

	private int currentItem = 0;
	/**
	 * Starts true, so the agreement counts as accepted until the user taps the checkbox; each tap
	 * flips it.
	 */
	private boolean isAgree = true;
	/**
	 * 协议和消息的list
	 */
	private ArrayList<PushRemind> messageList;
	/**
	 * 验证码计时器
	 */
	private int mCountDown = 60;
	/**
	 * 监听
	 */
	private RegistListener listener;
	/**
	 * 当前第几个布局
	 */
	private int item = 0;
	/**
	 * 倒计时任务，每秒刷新一次，结束后恢复重新发送按钮
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			// The first run happens at once and shows "(59)"; each later run shows one less, so
			// the run that reaches 0 about 59 seconds after the start clears the text and
			// re-enables the resend controls.
			mCountDown--;
			if (mCountDown > 0) {
				mTvRCAResendTime.setText("(" + mCountDown + ")");
				// Reposts itself only while the count is positive, so the chain ends on its own at
				// 0.
				h.postDelayed(timeRunnable, 1000);
			} else {
				mTvRCAResendTime.setText("");
				mTvRCAResend.setTextColor(Color.parseColor("#000000"));
				mTvRCAResendTime.setTextColor(Color.parseColor("#000000"));
				mTvRCAResendTime.setClickable(true);
				mTvRCAResendTime.setFocusable(true);
				mTvRCAResendTime.setEnabled(true);
				mTvRCAResend.setEnabled(true);
				mTvRCAResend.setFocusable(true);
				mTvRCAResend.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_main);
		setTitle("创建用户");
		navigationBar.leftBtn.setText("返回");
		navigationBar.displayLeftButton();
		navigationBar.rightBtn.setText("下一步 ");
		navigationBar.setRightIcon(null, null, getResources().getDrawable(
				R.drawable.navigationbar_rightbtn_icon2),
				null);
		navigationBar.displayRightButton();
		// 获取监听
		listener = new RegistListener(this);
	}

	@Override
	protected void initComp() {
		mVpRegister = (CustomViewPager) findViewById(R.id.vp_register);
		// 初始化每一个layout
		initRegisterAccountView();
		initRegisterConfirmAccountView();
		initRegisterSetPasswordView();
		initRegisterCompleteView();
		// 加入list中
		mViewList.add(mRegisterAccount);
		mViewList.add(mRegisterConfirmAccount);
		mViewList.add(mRegisterSetPassword);
		mViewList.add(mRegisterFinish);
		pagerAdapter = new RegistViewPagerAdapter(this);
		mVpRegister.setAdapter(pagerAdapter);
	}

	@Override
	protected void initListener() {
		// 返回上一界面
		navigationBar.leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftInput();
				// Back from page 1 or 2 steps one page back and updates item first; on page 0 it
				// closes the activity. Page 3 falls to default, and its buttons are hidden there
				// anyway.
				switch (item) {
				case 0:
					finish();
					break;
				case 1:
					switchViewPagerItem(--item);
					break;
				case 2:
					switchViewPagerItem(--item);
					break;
				default:
					break;
				}
			}
		});
		// 进入下一界面
		navigationBar.rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftInput();
				// Blocks repeated presses while a step runs; every branch of the step methods,
				// including their network callbacks, restores clickability.
				navigationBar.rightBtn.setClickable(false);
				switch (item) {
				case 0:
					gotoRegisterConfirmAccount();
					break;
				case 1:
					gotoRegisterSetPassword();
					break;
				case 2:
					gotoRegisterComplete();
					break;
				default:
					break;
				}
			}
		});
		// 跳转到协议页
		tvProtocol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushActivity(UserAgreement.class);
			}
		});
	}

	/**
	 * 初始化registerAccount界面
	 */
	private void initRegisterAccountView() {

		mRegisterAccount = inflater.inflate(R.layout.register_account, null);
		mLinRADel = (LinearLayout) mRegisterAccount
				.findViewById(R.id.lin_ra_del);
		mEtRAAreaCode = (EditText) mRegisterAccount
				.findViewById(R.id.et_ra_area_code);
		mEtRAPhoneNum = (EditText) mRegisterAccount
				.findViewById(R.id.et_ra_phone_num);
		mIvRAAgree = (ImageView) mRegisterAccount
				.findViewById(R.id.iv_ra_argee);
		mIvRAAgree.setOnClickListener(this);
		tvProtocol = (TextView) mRegisterAccount
				.findViewById(R.id.tv_protocol);
		tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvProtocol.setTextColor(Color.parseColor("#4263a6"));
		// Ties the clear button to the phone field; the area-code field gets no clear button.
		setEditViewClearButton(mEtRAPhoneNum, mLinRADel, true);
	}

	/**
	 * 初始化registerConfirmAccount界面
	 */
	private void initRegisterConfirmAccountView() {

		mRegisterConfirmAccount = inflater.inflate(
				R.layout.register_confirm_account, null);
		// 倒计时文字
		mTvRCAResendTime = (TextView) mRegisterConfirmAccount
				.findViewById(R.id.tv_rca_resend_time);
		mLinRCADel = (LinearLayout) mRegisterConfirmAccount
				.findViewById(R.id.lin_rca_del);
		mEtRCAPhoneCode = (EditText) mRegisterConfirmAccount
				.findViewById(R.id.tv_area_code);
		mTvRCAPhoneNum = (TextView) mRegisterConfirmAccount
				.findViewById(R.id.tv_rca__phone_num);
		mTvRCAResend = (TextView) mRegisterConfirmAccount
				.findViewById(R.id.tv_rca_resend);
		mTvRCAResend.setOnClickListener(this);
		setEditViewClearButton(mEtRCAPhoneCode, mLinRCADel, true);
	}

	/**
	 * 初始化registerSetPassword界面
	 */
	private void initRegisterSetPasswordView() {
		mRegisterSetPassword = inflater.inflate(R.layout.register_set_password,
				null);
		mEtRSPPassword1 = (EditText) mRegisterSetPassword
				.findViewById(R.id.et_password1);
		mEtRSPPassword2 = (EditText) mRegisterSetPassword
				.findViewById(R.id.et_password2);
		mLinRSPDel1 = (LinearLayout) mRegisterSetPassword
				.findViewById(R.id.lin_rsp_del1);
		mLinRSPDel2 = (LinearLayout) mRegisterSetPassword
				.findViewById(R.id.lin_rsp_del2);
		setEditViewClearButton(mEtRSPPassword1, mLinRSPDel1, true);
		setEditViewClearButton(mEtRSPPassword2, mLinRSPDel2, true);
	}

	/**
	 * 初始化registerComplete界面
	 */
	private void initRegisterCompleteView() {
		mRegisterFinish = inflater.inflate(R.layout.register_complete, null);
		mBtnLoginApp = (Button) mRegisterFinish
				.findViewById(R.id.btn_login_app);
		mBtnLoginApp.setOnClickListener(this);
		// 显示手机号码布局
		completeTip = (TextView) mRegisterFinish.findViewById(R.id.complete_tip);
	}

	/**
	 * 开始计时
	 */
	private void startCountDown() {
		mCountDown = 60;
		// Removing any pending run first keeps only one countdown chain alive; without it, a
		// resend during a countdown would make two chains each decrement the shared counter,
		// running it twice as fast.
		h.removeCallbacks(timeRunnable);
		// A zero delay makes the first tick, and the "(59)" text, appear right away.
		h.postDelayed(timeRunnable, 0);
		// Greys out and disables the resend link and its counter until timeRunnable re-enables
		// them at zero.
		mTvRCAResend.setTextColor(Color.parseColor("#66000000"));
		mTvRCAResendTime.setTextColor(Color.parseColor("#66000000"));
		mTvRCAResendTime.setClickable(false);
		mTvRCAResendTime.setFocusable(false);
		mTvRCAResendTime.setEnabled(false);
		mTvRCAResend.setEnabled(false);
		mTvRCAResend.setFocusable(false);
		mTvRCAResend.setClickable(false);
	}

	public ArrayList<PushRemind> getMessageList() {
		return messageList;
	}

	/**
	 * 控件监听集合
	 */
	@Override
	public void onClick(View v) {
		// 隐藏键盘
		closeSoftInput();
		// 按钮监听
		switch (v.getId()) {
		case R.id.iv_ra_argee:// 协议
			// Only the flag and the checkbox image change here; the flag is checked when step one
			// is submitted.
			isAgree = !isAgree;
			if (isAgree)
				mIvRAAgree.setImageResource(R.drawable.reg_cb_1_checked);
			else
				mIvRAAgree.setImageResource(R.drawable.reg_cb_1_default);
			break;
		case R.id.btn_login_app:// 登录app
			// The password passed on is the last value read in gotoRegisterComplete, which
			// succeeded before this page became reachable.
			Intent toAutoLogin = new Intent(this, LoginActivity.class);
			toAutoLogin.putExtra("phone", mPhoneNum);
			toAutoLogin.putExtra("pwd", passWord);
			startActivity(toAutoLogin);
			// LoginActivity is started before the stacked activities are finished, so the app is
			// never left with no activity to show.
			for (int i = 0; i < BasicApplication.activityStack.size(); i++) {
				BasicApplication.activityStack.get(i).finish();
			}
			break;
		case R.id.tv_rca_resend:// 重新发送
			resendCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 重发验证码
	 */
	private void resendCode() {
		// The countdown restarts before the request is sent, so the link stays disabled even if
		// the request fails.
		startCountDown();
		// 重新发送
		SendMessageRequest req = new SendMessageRequest();
		req.areaCode = mEtRAAreaCode.getText().toString().trim();
		req.phone = mPhoneNum;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// A null result hides the progress bar without any message.
				if (result != null) {
					SendMessageResponse res = (SendMessageResponse) result;
					if (res.returnCode.equals("000")) {
						toast("发送成功");
					} else {
						toast(res.errorMsg);
					}
				}
			}
		}, req, new SendMessageService(), CacheType.DEFAULT_NET);
	}

	/**
	 * 注册第一步：验证手机号码 error:输入正确的手机号码
	 */
	private void gotoRegisterConfirmAccount() {
		final String phoneNum = mEtRAPhoneNum.getText().toString().trim();
		final String areaCode = mEtRAAreaCode.getText().toString().trim();
		// Checks run in order (empty fields, then phone format, then agreement), so only the first
		// problem found is reported; only the phone number goes through Utility.IsPhoneNumer.
		if (isEmpty(mEtRAPhoneNum) || isEmpty(mEtRAAreaCode)) {
			toast(getString(R.string.reg_input_your_phone_num));
			navigationBar.rightBtn.setClickable(true);
		} else if (!Utility.IsPhoneNumer(phoneNum)) {
			toast("手机号码格式不正确");
			navigationBar.rightBtn.setClickable(true);
		} else if (!isAgree) {
			toast(getString(R.string.reg_agree_protocol));
			navigationBar.rightBtn.setClickable(true);
		} else {
			SendMessageRequest req = new SendMessageRequest();
			req.areaCode = areaCode;
			req.phone = phoneNum;
			displayProgressBar();
			async(new IBasicAsyncTask() {
				@Override
				public void callback(Object result) {
					// Runs before the result check, so the button is usable again even when result
					// is null.
					navigationBar.rightBtn.setClickable(true);
					hiddenProgressBar();
					if (result != null) {
						SendMessageResponse res = (SendMessageResponse) result;
						if (res.returnCode
								.equals("000")) {
							toast("发送成功");
							// The number is stored only on success, so a failed send leaves any
							// earlier number in place.
							mPhoneNum = phoneNum;
							mTvRCAPhoneNum.setText(replacePhoneNumber(phoneNum));
							// Pre-increment updates the field before switching; page 1 then starts
							// the countdown in switchViewPagerItem.
							switchViewPagerItem(++item);
						} else {
							toast(res.errorMsg);
						}
						navigationBar.rightBtn.setClickable(true);
					}
				}
			}, req, new SendMessageService(), CacheType.DEFAULT_NET);
		}
	}

	/**
	 * 注册第二步：验证验证码
	 */
	private void gotoRegisterSetPassword() {
		// 用户手机验证码
		final String vCode = mEtRCAPhoneCode.getText().toString().trim();
		// 验证验证码是否正确
		ValidPhoneCodeRequest req = new ValidPhoneCodeRequest();
		// Sends the stored number with whatever code is in the box; the page advances only when
		// the server answers "000".
		req.phone = mPhoneNum;
		req.vCode = vCode;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result != null) {
					ValidPhoneCodeResponse res = (ValidPhoneCodeResponse) result;
					if (res.returnCode.equals("000")) {
						switchViewPagerItem(++item);
					} else {
						toast(res.errorMsg);
					}
				}
				// Placed outside the null check so a null result still frees the button.
				navigationBar.rightBtn.setClickable(true);
			}
		}, req, new ValidPhoneCodeService(), CacheType.DEFAULT_NET);
	}

	/**
	 * 注册第三步：提交密码 error:两次密码是否一致，密码长度小于6位, 密码长度大于20位, 密码不能为空
	 */
	private void gotoRegisterComplete() {
		// 获取用户输入的密码
		passWord = mEtRSPPassword1.getText().toString().trim();
		String passWord_confir = mEtRSPPassword2.getText().toString().trim();
		if (isEmpty(passWord) || isEmpty(passWord_confir)) {
			toast("密码不能为空");
			navigationBar.rightBtn.setClickable(true);
		} else if (!passWord.equals(passWord_confir)) {
			toast("两次输入密码不一样");
			mEtRSPPassword1.setText("");
			mEtRSPPassword2.setText("");
			navigationBar.rightBtn.setClickable(true);
		} else if (passWord.length() < 6 || passWord.length() > 20) {
			toast("密码长度应该为6-20位");
			navigationBar.rightBtn.setClickable(true);
		} else {
			RegisterRequest req = new RegisterRequest();
			req.password = passWord;
			// The account is registered with the stored phone number, with no area code sent.
			req.phone = mPhoneNum;
			displayProgressBar();
			async(new IBasicAsyncTask() {

				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					if (result != null) {
						RegisterResponse res = (RegisterResponse) result;
						if (res.returnCode.equals("000")) {
							switchViewPagerItem(++item);
							// Trimming again before formatting keeps the number shown on the
							// finish page in the same form used in step two.
							String phone = replacePhoneNumber(mPhoneNum.trim());
							completeTip.setText(getString(
									R.string.reg_finish_toast_1, phone));
							closeSoftInput();
						} else {
							toast(res.errorMsg);
						}
					}
					navigationBar.rightBtn.setClickable(true);
				}
			}, req, new RegisterService(), CacheType.DEFAULT_NET);
		}
	}

	/**
	 * 切换到某一个页面
	 */
	public void switchViewPagerItem(int item) {
		// The parameter hides the field item; callers update the field themselves (with ++item or
		// --item) before calling.
		mVpRegister.setCurrentItem(item, true);
		// Re-enables the right button on every switch, including moves back with the left button.
		navigationBar.rightBtn.setClickable(true);
		switch (item) {
		case 0:
			navigationBar.rightBtn.setText("下一步");
			navigationBar.setTitle(R.string.create_account);
			break;
		case 1:
			navigationBar.setTitle(R.string.reg_confirm_account);

			// Any switch to page 1 restarts the countdown, including coming back from the password
			// page.
			startCountDown();
			break;
		case 2:
			navigationBar.setTitle(R.string.reg_set_password);

			break;
		case 3:
			// Hiding both buttons on the last page leaves the in-page login button as the only way
			// forward.
			navigationBar.hiddenButtons();
			navigationBar.setTitle(R.string.reg_finish);
			break;
		default:
			break;
		}
	}
}
