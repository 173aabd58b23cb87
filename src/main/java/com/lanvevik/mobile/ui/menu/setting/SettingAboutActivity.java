/*
 * The about screen. It shows the app's version name and last-update date, both read from
 * PackageManager. Taps open the user agreement screen, the website in a browser, the market page
 * for rating, or a server version check. initComp finds the views, initListener routes their
 * clicks to onClick, and initData fills in the version texts.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.service.request.CheckVersionRequest;
import com.lanvevik.service.response.CheckVersionResponse;
import com.lanvevik.service.service.CheckVersionService;

import java.text.SimpleDateFormat;

public class SettingAboutActivity extends LanvevikActivity implements View.OnClickListener {


	private TextView update_version;
	private TextView pingjia;
	private TextView website;
	private TextView yonghuxieyi;
	private TextView setting_tv_cur_ver;
	private TextView setting_tv_cur_ver_date;
	/**
	 * Opened with ACTION_VIEW in gotowebsite, which leaves the choice of app to Android.
	 */
	public static final String WEBSITE_URL = "http://www.vendor.example";//WEB官网地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		setTitle(getString(R.string.setting_about_tip));
	}
	
	@Override
	protected void initComp() {

		setting_tv_cur_ver = (TextView) findViewById(R.id.setting_tv_cur_ver);
		setting_tv_cur_ver_date = (TextView) findViewById(R.id.setting_tv_cur_ver_date);
		update_version = (TextView) findViewById(R.id.update_version);
		pingjia= (TextView) findViewById(R.id.pingjia);
		website= (TextView) findViewById(R.id.website);
		yonghuxieyi= (TextView) findViewById(R.id.yonghuxieyi);
	
		
		super.initComp();
	}

	@Override
	protected void initListener() {
		yonghuxieyi.setOnClickListener(this);
		website.setOnClickListener(this);
		pingjia.setOnClickListener(this);
		update_version.setOnClickListener(this);
		setting_tv_cur_ver_date.setOnClickListener(this);
		setting_tv_cur_ver.setOnClickListener(this);
		super.initListener();
	}

	@Override
	protected void initData() {
		// Shows the version name between a fixed prefix and suffix. If the package lookup failed,
		// the name is empty.
		setting_tv_cur_ver.setText("DemoBox "+getAPPVersionName(this)+"版");
		setting_tv_cur_ver_date.setText(getAPPVersionTime(this));
		super.initData();
	}
	
	
	/**
	 * 获取app版本名称
	 */
	private String getAPPVersionName(Context context){
		// The empty default is what is returned when the package lookup throws.
		String versionName="";
		try{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName=pi.versionName;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 获取app版本号码
	 */
	private int getAPPVersionCode(Context context){
		int versionCode=-1;
		try{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode=pi.versionCode;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	
	/**
	 * 获取app最近更新日期
	 */
	@SuppressLint("NewApi")
	private String getAPPVersionTime(Context context){

		// lastUpdateTime is a millisecond count; DateFormat.format accepts a Number and formats it
		// as a date such as year-month-day with hyphens.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String versionTime="";
		try{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionTime=sdf.format(pi.lastUpdateTime);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionTime;
	}
	
	@Override
	public void onClick(View v) {
		// The two version labels are registered for clicks but reach only the default branch, so
		// tapping them does nothing.
		switch (v.getId()) {
		case R.id.update_version:checkVersion();break;
		case R.id.pingjia:gotopingjia();break;
		case R.id.website:gotowebsite();break;
		case R.id.yonghuxieyi:gotoyonghuxieyi();break;

		default:
			break;
		}
	}
	
	
	/**
	 * 进入用户协议
	 */
	private void gotoyonghuxieyi(){
		pushActivity(UserAgreement.class);
	}
	
	/**
	 * 进入官方网站
	 */
	private void gotowebsite() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(WEBSITE_URL));
		startActivity(intent);
	}

	/**
	 * 进入评价界面
	 */
	private void gotopingjia(){
		// Uses the market URI scheme with this app's package name, so the store opens this app's
		// own page.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}
	
	
	/**
	 * 用本机apk版本号检查新版本
	 */
	private void checkVersion() {

		// Sends the installed version name to the server, which decides whether a newer version
		// exists.
		String androidVersion = getPackageInfo().versionName;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object data) {
				hiddenProgressBar();
				if (data != null) {
					CheckVersionResponse res = (CheckVersionResponse) data;
					// Every response that passes validationUser goes to updateApp, whatever its
					// return code.
					if(validationUser(res.returnCode)){
							updateApp(res);
					}
				}
			}
		}, new CheckVersionRequest(androidVersion), new CheckVersionService());
	}


	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
