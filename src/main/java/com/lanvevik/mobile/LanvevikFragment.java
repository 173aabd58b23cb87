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
		boolean result = CacheUtil.getBoolean("skin_iscustom");
		if(result){
			return false;
		}
		return true;
	}
	
	private int cc(double d){
		return (int)(255*d);
	}
	
	public int getColorFromArea(int area){
		int cc = -1;
		if (area >= 1 && area <= 5) {
			cc =Color.rgb(cc(0.7412),cc(0.1843),cc(0.1922));
		} else if (area >= 6 && area <= 10) {
			cc =Color.rgb(cc(0.7216),cc(0.2745),cc(0.1922));
		} else if (area >= 11&&  area <= 15) {
			cc =Color.rgb(cc(0.6745),cc(0.3608),cc(0.2078));
		} else if (area >= 16 && area <= 20) {
			cc =Color.rgb(cc(0.6588),cc(0.4431),cc(0.2235));
		} else if (area >= 21 && area <= 25) {
			cc =Color.rgb(cc(0.7137),cc(0.549),cc(0.2157));
		}else if (area >= 26 && area <= 30) {
			cc =Color.rgb(cc(0.8078),cc(0.6431),cc(0.149));
		}else if (area >= 31 && area <= 35) {
			cc =Color.rgb(cc(0.8078),cc(0.6431),cc(0.149));
		}else if (area >= 36 && area <= 40) {
			cc =Color.rgb(cc(0.6706),cc(0.6078),cc(0.2471));
		}else if (area >= 41 && area <= 45) {
			cc =Color.rgb(cc(0.549),cc(0.5647),cc(0.2863));
		}else if (area >= 46 && area <= 50) {
			cc =Color.rgb(cc(0.549),cc(0.5647),cc(0.2863));
		}else if (area >= 51 && area <= 55) {
			cc =Color.rgb(cc(0.5137),cc(0.5686),cc(0.2627));
		}else if (area >= 56 && area <= 60) {
			cc =Color.rgb(cc(0.5608),cc(0.6196),cc(0.1804));
		}else if (area >= 61 && area <= 65) {
			cc =Color.rgb(cc(0.5176),cc(0.5725),cc(0.2706));
		}else if (area >= 66 && area <= 70) {
			cc =Color.rgb(cc(0.4549),cc(0.5569),cc(0.3373));
		}else if (area >= 71 && area <= 75) {
			cc =Color.rgb(cc(0.3686),cc(0.5765),cc(0.3804));
		}else if (area >= 76 && area <= 80) {
			cc =Color.rgb(cc(0.2745),cc(0.6196),cc(0.4118));
		}else if (area >= 81 && area <= 85) {
			cc =Color.rgb(cc(0.2627),cc(0.5569),cc(0.451));
		}else if (area >= 86 && area <= 90) {
			cc =Color.rgb(cc(0.2471),cc(0.4863),cc(0.498));
		}else if (area >= 91 && area <= 95) {
			cc =Color.rgb(cc(0.2314),cc(0.4118),cc(0.5529));
		}else if (area >= 96 && area <= 100) {
			cc =Color.rgb(cc(0.2118),cc(0.3294),cc(0.6196));
		}
		return cc;
	}
	
	@Override
	public void onDestroy() {
		Lg.println(this, true);
		super.onDestroy();
	}
}
