/*
 * Login screen that fills the phone and password fields from the cache and sends them in an
 * asynchronous login request. Each resume runs a version check, and it also logs in once by itself
 * when the intent carries both "phone" and "pwd" extras. A successful login saves a new random
 * device id in preferences and sets CacheUtil's cache key to the user id. It also stores the
 * response in UserModule, may start the OBD activation check service and opens HomeActivity. Other
 * buttons open registration, password reset or the website.
 */
package com.lanvevik.mobile.ui.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.toolkit.CacheUtil;
import cn.pelsanex.toolkit.Lg;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.LanvevikMobileApplication;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.menu.hardware.CheckOBDIsActiveService;
import com.lanvevik.service.request.CheckVersionRequest;
import com.lanvevik.service.request.LoginRequest;
import com.lanvevik.service.response.CheckVersionResponse;
import com.lanvevik.service.response.LoginResponse;
import com.lanvevik.service.service.CheckVersionService;
import com.lanvevik.service.service.LoginService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * 登录页面
 * 
 * 
 */
public class LoginActivity extends LanvevikActivity implements View.OnClickListener {
	private EditText edtUser;
    private EditText edtPassword;
    private TextView btnToFindPassword;
    private TextView btnToRegister;
    private TextView btnToSite;
    private Button btnToLogin;
    /**
     * Cache keys written by gotoLogin before each request and read by initComp to fill the fields,
     * so the last credentials typed are kept even if that login failed.
     */
    public static final String USER_PASSWORD = "user_pwd";
    public static final String PHONE_NUM = "phone_num";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		navigationBar.hidden();
		setBackText("返回");
		setTitle("登录");
	}

	@Override
	protected void initComp() {
		isDisplayProgressByHttpRequest(false);

        edtUser = (EditText) findViewById(R.id.et_login_username);
        setEditViewClearButton(edtUser, findViewById(R.id.et_login_username_del));

        edtPassword = (EditText) findViewById(R.id.et_login_password);
        setEditViewClearButton(edtPassword, findViewById(R.id.et_login_password_del));

		// The fields are filled when either key has a cached value, not only when both do.
		if (CacheUtil.getObject(PHONE_NUM) != null || CacheUtil.getObject(USER_PASSWORD) != null) {
			edtUser.setText("" + CacheUtil.getObject(PHONE_NUM));
			edtPassword.setText("" + CacheUtil.getObject(USER_PASSWORD));
		}
		
        btnToRegister = (TextView) findViewById(R.id.btn_register);
        btnToRegister.setOnClickListener(this);

        btnToFindPassword = (TextView) findViewById(R.id.btn_forget_password);
        btnToFindPassword.setOnClickListener(this);
        btnToSite= (TextView) findViewById(R.id.btn_to_website);
        btnToSite.setOnClickListener(this);

        btnToLogin = (Button) findViewById(R.id.btn_loginto);
        btnToLogin.setOnClickListener(this);
        
        

        
    }

	/**
	 * 检查版本
	 */
	private void checkVersion() {
		String androidVersion = getPackageInfo().versionName;
		// The progress bar is hidden in the callback whether or not a response arrived.
		displayProgressBar();
		async(new IBasicAsyncTask() {
                  @Override
                  public void callback(Object res) {
                      hiddenProgressBar();
                      if (res != null) {
                    	  CheckVersionResponse response = (CheckVersionResponse) res;
                          updateApp(response, false);
                      }
                  }
              },
              new CheckVersionRequest(androidVersion),
				new CheckVersionService()
		);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loginto:
			gotoLogin();
			break;
		case R.id.btn_register:
			gotoRegister();
			break;
		case R.id.btn_forget_password:
			gotoFindPassword();
			break;
		case R.id.btn_to_website:
			gotoWebSite();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The version check runs on every resume, not just when the activity is first created.
		checkVersion();
		// Both extras must be present. Removing "pwd" right after gotoLogin makes this test false
		// on later resumes of the same intent.
		if (getIntent() != null && getIntent().getStringExtra("phone") != null && getIntent().getStringExtra("pwd") != null) {
			edtUser.setText(getIntent().getStringExtra("phone"));
			edtPassword.setText(getIntent().getStringExtra("pwd"));
			gotoLogin();
			getIntent().removeExtra("pwd");// 只自动登录一次
		}
		super.onResume();
	}

	private void gotoWebSite() {
		startWebBrowser("http://portal.example");
	}

	private void gotoFindPassword() {
		pushActivity(ForgetPasswordActivity.class);
	}

	private void gotoRegister() {
		pushActivity(RegisterActivity.class);
	}

	private void gotoLogin() {
		closeSoftInput();
		// Neither field may be empty; otherwise a login error text is shown and nothing is sent.
		if (!isEmpty(edtUser) && !isEmpty(edtPassword)) {
			// A new id is made on each attempt with dashes turned into underscores, e.g.
			// "123e4567-e89b-..." becomes "123e4567_e89b_...". It is written to preferences only
			// after a successful login.
			final String uuidString = UUID.randomUUID().toString().replaceAll("-", "_");
			LoginRequest request = new LoginRequest();
			request.phone = edtUser.getText().toString();
			request.password = edtPassword.getText().toString();
			CacheUtil.saveObject(PHONE_NUM,request.phone);
			CacheUtil.saveObject(USER_PASSWORD, request.password);
			request.phonemodel = android.os.Build.MODEL;
			request.appType = "android";
			request.deviceNum = uuidString;
			request.appVersion = getPackageInfo().versionName;
			request.downPlatform = getResources().getString(R.string.downPlatform);
			displayProgressBar();
			async(new IBasicAsyncTask() {
				// This flag lives on the callback object, so if this callback runs more than once
				// HomeActivity is pushed only on the first success.
				private boolean isFirstLogin=true;
				@Override
				public void callback(Object res) {
					hiddenProgressBar();
					if (res == null) {
						toast("网络不行啊");
					} else {
						LoginResponse response = (LoginResponse) res;
						// Only the return code "000" counts as success; any other code shows the
						// server's errorMsg.
						if (response.returnCode.equals("000")) {
							Lg.print("登录成功");
							LanvevikMobileApplication.mPref.edit().putString("deviceNum", uuidString).commit();
							CacheUtil.cacheKey = response.user.userId;
							// 未绑定OBD且有激活期限时，启动激活检查
							if (isEmpty(response.user.obdId)
									&& !isEmpty(response.user.timeoutActivatDate)) {
								// The activation check starts only when the user has no obdId but
								// does have an activation timeout date.
								checkOBD(response.user.timeoutActivatDate);
								
							}
							UserModule.getInstance().loginResponse = response;
							
							if (isFirstLogin) {
								pushActivity(HomeActivity.class);
								isFirstLogin=false;
							}
						} else {
							toast(response.errorMsg);
						}
					}
				}
			}, request, new LoginService(), CacheType.DEFAULT_NET);
		} else {
			toast(R.string.login_error_tag);
		}
	}
	
	/**
	 * 计算剩余检查次数并启动OBD激活检查服务
	 * @param date 激活超时日期
	 */
	public void checkOBD(String date) {
		// cal2 keeps the current time; cal1 is set to the parsed timeout date.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If the date cannot be parsed, the difference below comes out as about zero and the limit
		// becomes 6.
		Date daystart = new Date();// 解析不了时从现在算起
		try {
			daystart = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal1.setTime(daystart);
	
		// The difference is now minus the timeout date, in milliseconds. For a date 2 min 30 s
		// ago: 150000 ms gives 2 minutes and a limit of 4. For a date 3 minutes ahead: -180000 ms
		// gives -3 and also a limit of 3, since the sign is dropped.
		long l = cal2.getTimeInMillis() - cal1.getTimeInMillis();
		long diff = l;
		long diffSeconds = diff / 1000;
		long diffMinutes = diff / (60 * 1000);
		long diffHours = diff / (60 * 60 * 1000);
		long diffDays = diff / (24 * 60 * 60 * 1000);
		// Minutes are truncated toward zero, so a gap of 6 minutes or more in either direction
		// gives a limit of 0 or less. The value is stored in a static field of the service class
		// before the service starts.
		CheckOBDIsActiveService.limitNum =(int) (6-Math.abs(diffMinutes));
		startService(new Intent(LoginActivity.this, CheckOBDIsActiveService.class));
	}
}
