/*
 * Abstract base fragment whose create, initComp and initListener hooks do nothing (create returns
 * 0). It has a session check that clears BasicApplication.activityStack and opens LoginActivity
 * when the code is "010". It also reads a skin flag from CacheUtil, maps an area value from 1 to
 * 100 to a color, and logs through Lg on destroy.
 */
package com.lanvevik.mobile;

import android.graphics.Color;

import cn.pelsanex.core.BasicApplication;
import cn.pelsanex.core.base.BaseFragment;
import cn.pelsanex.toolkit.CacheUtil;
import cn.pelsanex.toolkit.Lg;

import com.lanvevik.mobile.ui.account.LoginActivity;

public abstract class LanvevikFragment extends BaseFragment {

	@Override
	protected int create() {
		//initlize frame value
		return 0;
	}

	@Override
	protected void initComp() {
		//find view by id
		
	}

	@Override
	protected void initListener() {
		//start event & listener
	}
	
	/**
	 * 验证用户
	 */
	public boolean  validationUser(String returnCode){
		// Unlike the activity's version, this one shows no toast. A null code or any other code
		// returns true.
		if(returnCode!=null&&returnCode.equals("010")){
			while (BasicApplication.activityStack.size()>0) {
				BasicApplication.activityStack.pop().finish();
			}
			pushActivity(LoginActivity.class,true);
			return false;
		}
		return true;
	}
	
	public boolean isSystemSkin(){
		// Reads the same key that LanvevikActivity keeps in SKIN_ISCUSTOM and returns its inverse.
		boolean result = CacheUtil.getBoolean("skin_iscustom");
		if(result){
			return false;
		}
		return true;
	}
	
	private int channel(double d){
		// Scales a 0 to 1 fraction to a 0 to 255 channel, cutting off the fraction. For example
		// 0.7412*255 is 189.006, which gives 189.
		return (int)(255*d);
	}
	
	public int getColorFromArea(int area){
		int color = -1;
		// Areas 1 to 100 fall into twenty buckets of five. Area 7 lands in the second bucket:
		// 0.7216, 0.2745 and 0.1922 scale to rgb(184, 69, 49). An area below 1 or above 100 keeps
		// the -1 result.
		if (area >= 1 && area <= 5) {
			color =Color.rgb(channel(0.7412),channel(0.1843),channel(0.1922));
		} else if (area >= 6 && area <= 10) {
			color =Color.rgb(channel(0.7216),channel(0.2745),channel(0.1922));
		} else if (area >= 11&&  area <= 15) {
			color =Color.rgb(channel(0.6745),channel(0.3608),channel(0.2078));
		} else if (area >= 16 && area <= 20) {
			color =Color.rgb(channel(0.6588),channel(0.4431),channel(0.2235));
		} else if (area >= 21 && area <= 25) {
			color =Color.rgb(channel(0.7137),channel(0.549),channel(0.2157));
		}else if (area >= 26 && area <= 30) {
			color =Color.rgb(channel(0.8078),channel(0.6431),channel(0.149));
		}else if (area >= 31 && area <= 35) {
			color =Color.rgb(channel(0.8078),channel(0.6431),channel(0.149));
		}else if (area >= 36 && area <= 40) {
			color =Color.rgb(channel(0.6706),channel(0.6078),channel(0.2471));
		}else if (area >= 41 && area <= 45) {
			color =Color.rgb(channel(0.549),channel(0.5647),channel(0.2863));
		}else if (area >= 46 && area <= 50) {
			color =Color.rgb(channel(0.549),channel(0.5647),channel(0.2863));
		}else if (area >= 51 && area <= 55) {
			color =Color.rgb(channel(0.5137),channel(0.5686),channel(0.2627));
		}else if (area >= 56 && area <= 60) {
			color =Color.rgb(channel(0.5608),channel(0.6196),channel(0.1804));
		}else if (area >= 61 && area <= 65) {
			color =Color.rgb(channel(0.5176),channel(0.5725),channel(0.2706));
		}else if (area >= 66 && area <= 70) {
			color =Color.rgb(channel(0.4549),channel(0.5569),channel(0.3373));
		}else if (area >= 71 && area <= 75) {
			color =Color.rgb(channel(0.3686),channel(0.5765),channel(0.3804));
		}else if (area >= 76 && area <= 80) {
			color =Color.rgb(channel(0.2745),channel(0.6196),channel(0.4118));
		}else if (area >= 81 && area <= 85) {
			color =Color.rgb(channel(0.2627),channel(0.5569),channel(0.451));
		}else if (area >= 86 && area <= 90) {
			color =Color.rgb(channel(0.2471),channel(0.4863),channel(0.498));
		}else if (area >= 91 && area <= 95) {
			color =Color.rgb(channel(0.2314),channel(0.4118),channel(0.5529));
		}else if (area >= 96 && area <= 100) {
			color =Color.rgb(channel(0.2118),channel(0.3294),channel(0.6196));
		}
		return color;
	}
	
	@Override
	public void onDestroy() {
		// Logs through Lg before the superclass tears down.
		Lg.println(this, true);
		super.onDestroy();
	}
}
