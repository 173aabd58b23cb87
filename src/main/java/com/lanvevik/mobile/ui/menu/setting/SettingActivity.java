/*
 * Settings menu screen. Each clickable row found in initComp goes through the shared onClick
 * switch to a helper that pushes the matching settings screen. The logout row asks for
 * confirmation before it tears the session down. Help is opened only after the static
 * SettingHelpActivity.mNavigationIndex is set, because the help screen reads that field to decide
 * where to scroll. Logout ends by finishing every activity on the application's activity stack and
 * then opening the login screen.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pelsanex.core.BasicApplication;
import cn.pelsanex.toolkit.CacheUtil;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.manager.map.MapLocationHelper;
import com.lanvevik.mobile.ui.LanvevikMobileApplication;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.menu.setting.feedback.InformationFeedbackActivity;

public class SettingActivity extends LanvevikActivity implements View.OnClickListener {

	/**
	 * These row views are kept only so initComp can attach this activity as their click listener;
	 * onClick tells the rows apart by view id, not by these references.
	 */
	private RelativeLayout mLinSettingUserInfo;
	private RelativeLayout mLinSettingCarInfo;
	private RelativeLayout mLinSettingHelp;
	private RelativeLayout mLinSettingFeedback;
	private RelativeLayout mLinSettingAbout;
	private RelativeLayout mLinSettingShare;
	private RelativeLayout mLinSettingLogout;
	private RelativeLayout mLinSettingChangePsd;
	
	/* (non-Javadoc)
	 * @see com.lanvevik.mobile.LanvevikActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(getString(R.string.setting));
	}
	
	@Override
	public void onClick(View v) {
		// Ids not listed here fall to default and do nothing, so a new row needs both a listener
		// in initComp and a case here.
		switch (v.getId()) {
		case R.id.lin_setting_user_info:
			gotoSettingUserInfo();
			break;
		case R.id.lin_setting_car_info:
			gotoSettingCarInfo();
			break;
		case R.id.lin_setting_share:
			gotoSettingShare();
			break;
		case R.id.lin_setting_help:
			// This must be set before the launch, since the help screen reads the static field
			// when it gains focus; 1 scrolls it to the first section.
			SettingHelpActivity.mNavigationIndex = 1;
			gotoSettingHelp();
			break;
		case R.id.lin_setting_change_psd:
			gotoChangePsd();
			break;
		case R.id.lin_setting_feedback:
			gotoSettingFeedBack();
			break;
		case R.id.lin_setting_about:
			gotoSettingAbout();
			break;
		case R.id.setting_logout:
			gotoLogout();
			break;
		default:
			break;
		}
	}

	private void gotoChangePsd() {
		Intent intent = new Intent(SettingActivity.this,
				SettingModifyPsdActivity.class);
		pushActivity(intent);
	}
	
	private void gotoLogout() {
		// Nothing is cleared until the confirm button runs the listener below; dismissing the
		// dialog leaves the session as it is.
		showDialog("", "确定退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Teardown order: clear the default user, store 100 under app_help_view, close all
				// stacked screens, stop the location helper, mark isFirstIn, then open login.
				SettingActivity.this.clearDefaultUser();
				CacheUtil.saveInteger("app_help_view", 100);
				// Pops and finishes activities until the shared stack is empty, so no screen
				// opened under the old session stays behind the login screen.
				while(BasicApplication.activityStack.size()>0){
					Activity activity=BasicApplication.activityStack.pop();
					activity.finish();
				}
	            MapLocationHelper.getLocationInstance().destory();
	            // commit writes synchronously, so isFirstIn is already true in the stored
	            // preferences when the login screen is pushed on the next line.
	            LanvevikMobileApplication.mPref.edit().putBoolean("isFirstIn", true).commit();
				SettingActivity.this.pushActivity(LoginActivity.class, true); 
			}
		}, null); 
	}

	private void gotoSettingShare() {
		SettingActivity.this.pushActivity(SettingShareActivity.class);
	}
	
	private void gotoSettingCarInfo() {
		Intent intent = new Intent(SettingActivity.this, SettingCarInfoActivity.class);
		pushActivity(intent);
	}

	private void gotoSettingUserInfo() {
		Intent intent = new Intent(SettingActivity.this, SettingUserInfoActivity.class);
		pushActivity(intent);
	}

	private void gotoSettingHelp() {
		Intent intent = new Intent(SettingActivity.this, SettingHelpActivity.class);
		pushActivity(intent);
	}

	private void gotoSettingFeedBack() {
		Intent intent = new Intent(SettingActivity.this, InformationFeedbackActivity.class);
		pushActivity(intent);
	}
	
	private void gotoSettingAbout() {
		Intent intent = new Intent(SettingActivity.this, SettingAboutActivity.class);
		pushActivity(intent);
	}
	
	/* (non-Javadoc)
	 * @see com.lanvevik.mobile.LanvevikActivity#initComp()
	 */
	@Override
	protected void initComp() {
		super.initComp();
		// Each lookup is cast to RelativeLayout, so the layout must declare these ids with that
		// type or the cast fails at runtime; all eight rows share this activity as their listener.
		mLinSettingUserInfo = (RelativeLayout) findViewById(R.id.lin_setting_user_info);
		mLinSettingUserInfo.setOnClickListener(this);
		mLinSettingCarInfo = (RelativeLayout) findViewById(R.id.lin_setting_car_info);
		mLinSettingCarInfo.setOnClickListener(this);
		mLinSettingHelp = (RelativeLayout) findViewById(R.id.lin_setting_help);
		mLinSettingHelp.setOnClickListener(this);
		mLinSettingFeedback = (RelativeLayout) findViewById(R.id.lin_setting_feedback);
		mLinSettingFeedback.setOnClickListener(this);
		mLinSettingAbout = (RelativeLayout) findViewById(R.id.lin_setting_about);
		mLinSettingAbout.setOnClickListener(this);
		mLinSettingShare = (RelativeLayout) findViewById(R.id.lin_setting_share);
		mLinSettingShare.setOnClickListener(this);
		
		mLinSettingLogout = (RelativeLayout) findViewById(R.id.setting_logout);
		mLinSettingLogout.setOnClickListener(this);
		
		mLinSettingChangePsd = (RelativeLayout) findViewById(R.id.lin_setting_change_psd);
		mLinSettingChangePsd.setOnClickListener(this);
	}
}
