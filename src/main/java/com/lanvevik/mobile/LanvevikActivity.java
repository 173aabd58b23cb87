/*
 * Base activity with shared helpers for subclasses. It converts a Chinese duration string to
 * HH:mm:ss, checks and masks ID and phone numbers, and converts date styles. It shows an update
 * dialog from a CheckVersionResponse. Its session check finishes every activity on
 * BasicApplication.activityStack and opens LoginActivity. Its lifecycle overrides forward pause
 * and resume to JPushInterface and set "isFirstIn" in LanvevikMobileApplication.mPref when state
 * is saved.
 */
package com.lanvevik.mobile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import cn.pelsanex.core.BasicApplication;
import cn.pelsanex.core.base.BaseActivity;
import cn.pelsanex.toolkit.CacheUtil;
import cn.pelsanex.toolkit.Lg;
import cn.jpush.android.api.JPushInterface;

import com.lanvevik.mobile.ui.LanvevikMobileApplication;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.service.response.CheckVersionResponse;

import java.util.regex.Pattern;

public class LanvevikActivity extends BaseActivity {

	/**
	 * Accepts 15 digits, 18 digits, or 17 digits followed by a digit or an upper or lower X.
	 * matches() requires the whole string to fit.
	 */
	protected static Pattern IDENTITY_NUMB_PATTERN = Pattern.compile("^(^\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");
	/**
	 * sharepreference中皮肤切换时，判断的值
	 */
	protected final static String SKIN_ISCUSTOM = "skin_iscustom";

	protected final static String SKIN_ISCUSTOM_NUM = "skin_iscustom_sum";

	/**
	 * 显示系统更新，默认为显示提示信息
	 * @param res 更新信息
	 */
	protected void updateApp(final CheckVersionResponse res){
		updateApp(res,true);
	}
	
	/**
	 * 将“x小时x分x秒”形式的时长转化为 HH:mm:ss，缺少的部分记为00
	 * @param time
	 * @return
	 */
	protected String TravelTimeFormat(String time){
		//time = "23小时44分52秒"
		int h = -1;
		// A unit that is absent leaves its value at -1. The >0 checks below print a missing part,
		// or a zero part, as "00".
		int m = -1;
		int s = -1;
		String timeVale;
		if(isEmpty(time)){
			timeVale = "00:00:00";
		}else{
			if(time.contains("小时")){
				// "小时" is two characters, hence the +2 offsets, while "分" and "秒" are one
				// character each. Tracing "23小时44分52秒": h=23 from [0,2), m=44 from [4,6) and s=52
				// from [7,9), giving "23:44:52". A non-numeric piece throws NumberFormatException.
				h = Integer.valueOf(time.substring(0, time.indexOf("小时")));
				if(time.contains("分")){
					m =  Integer.valueOf(time.substring(time.indexOf("小时")+2, time.indexOf("分")));;
					if(time.contains("秒")){
						s =  Integer.valueOf(time.substring(time.indexOf("分")+1, time.indexOf("秒")));;
					}
				}else if(time.contains("秒")){
					s =  Integer.valueOf(time.substring(time.indexOf("小时")+2, time.indexOf("秒")));;
				}
			}else {
				if(time.contains("分")){
					m =  Integer.valueOf(time.substring(0, time.indexOf("分")));;
					if(time.contains("秒")){
						s =  Integer.valueOf(time.substring(time.indexOf("分")+1, time.indexOf("秒")));;
					}
				}else if(time.contains("秒")){
					s =  Integer.valueOf(time.substring(0, time.indexOf("秒")));;
				}
			}
			
			// Values under 10 get a leading zero, so h=5 gives "05:".
			if(h>0){
				if(h>9){
					timeVale = h+":";
				}else{
					timeVale = "0"+h+":";
				}
			}else{
				timeVale = "00:";
			}
			if(m>0){
				if(m>9){
					timeVale = timeVale+m+":";
				}else{
					timeVale = timeVale+"0"+m+":";
				}
			}else{
				timeVale = timeVale+"00:";
			}
			if(s>0){
				if(s>9){
					timeVale = timeVale+s;
				}else{
					timeVale = timeVale+"0"+s;
				}
			}else{
				timeVale = timeVale+"00";
			}
		}
		
		return timeVale;
	}
	
	/**
	 * 判断身份证号是否正确
	 * @param idNum
	 * @return
	 */
	protected boolean isValidIdentityNum(String idNum){
		return IDENTITY_NUMB_PATTERN.matcher(idNum).matches();
	}
	
	/**
	 * 显示系统更新
	 * @param res 更新信息
	 */
	protected void updateApp(final CheckVersionResponse res, boolean showToast){

		createDialog().show().dismiss();
		// This is exact string equality, so any difference from the server version, older or
		// newer, leads to the update dialog.
		if(getPackageInfo().versionName.equals(res.android.version)){
			if(showToast)
				Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}else{
			// Only the exact string "false" gives a cancellable dialog with an ignore button. Any
			// other value gives a dialog that cannot be cancelled and has only the upgrade button.
			// In both, upgrade opens downPath in a browser only if it is non-empty.
			if(res.android.isUpdate.equals("false")){//不是强制更新
				createDialog().setTitle("发现新版本").setMessage("当前版本"+getPackageInfo().versionName+"\n"+ res.android.versionExplain)
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!isEmpty(res.android.downPath)){
							startWebBrowser(res.android.downPath);
						}
					}
				}).setNegativeButton("忽略", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).show();
			}else{
				createDialog().setTitle("发现新版本").setMessage("当前版本"+getPackageInfo().versionName+"\n"+ res.android.versionExplain)
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!isEmpty(res.android.downPath)){
							startWebBrowser(res.android.downPath);
						}
					}
				}).setCancelable(false).show();
			}
		}
	}


	/**
	 * 验证用户
	 */
	public boolean  validationUser(String returnCode){
		// A null code or any code other than "010" returns true. With "010" it shows a toast,
		// clears the whole activity stack, opens LoginActivity and returns false so the caller can
		// stop.
		if(returnCode!=null&&returnCode.equals("010")){
			Toast.makeText(getApplicationContext(), "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
			while (BasicApplication.activityStack.size()>0) {
				BasicApplication.activityStack.pop().finish();
			}
			pushActivity(LoginActivity.class,true);
			return false;
		}
		return true;
	}
	
	
	public boolean isSystemSkin(){
		// Returns the inverse of the cached SKIN_ISCUSTOM flag.
		boolean result = CacheUtil.getBoolean(SKIN_ISCUSTOM);
		if(result){
			return false;
		}
		return true;
	}

    public void clearDefaultUser(){
        // Overwrites the saved phone number and password with empty strings.
        CacheUtil.saveObject("phone_num", "");
        CacheUtil.saveObject("user_pwd", "");
    }
	
	/**
	 * “-”分隔的日期转为“年月”形式，“年月日”形式的日期转回“-”分隔
	 * @return
	 */
	public String formatDate(String date){
		String result = date;

		// A dash at index 0 does not count. "yyyy-MM-dd" becomes "yyyy年MM月dd", because the third
		// replaceFirst finds no dash left. "yyyy年MM月dd日" becomes "yyyy-MM-dd".
		if(date.indexOf("-") > 0){
			result = result.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst("-", "日");
		}else{
			if(date.indexOf("年") > 0){
				result = result.replaceFirst("年", "-").replaceFirst("月", "-").replaceFirst("日", "");
			}
		}
		return  result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is written only once, synchronously through commit(), before the superclass
		// saves state.
		if(!LanvevikMobileApplication.mPref.getBoolean("isFirstIn", false)){
			LanvevikMobileApplication.mPref.edit().putBoolean("isFirstIn", true).commit();
		}
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		Lg.println(this, true);
		super.onDestroy();
	}

	public String replacePhoneNumber(String phoneNumber){
		String replaceNumber = null;
		if(phoneNumber != null){
			try {
				// Keeps characters 0 to 2 and 7 to 10 of the trimmed number, so "abcdefghijk"
				// becomes "abc****hijk". Input shorter than 11 characters throws inside the try,
				// and the caught exception leaves null to be returned, as null input does.
				replaceNumber = new StringBuilder(phoneNumber.trim().substring(0, 3)).append("****").append(phoneNumber.trim().substring(7,11)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return replaceNumber;
	}

}
