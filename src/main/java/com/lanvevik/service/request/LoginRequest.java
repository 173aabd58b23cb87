/*
 * Carries phone and password plus five client strings: phonemodel, appType, appVersion,
 * downPlatform and deviceNum.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class LoginRequest extends ServiceRequest {
	public String deviceNum = "";
	public String downPlatform = "";
	public String appVersion = "";
	public String appType = "";
	public String phonemodel = "";
	public String password = "";
	public String phone = "";
	
	public LoginRequest () { 
		
	}
	
	/**
	 * Takes seven string parameters in the reverse of the field order; arguments in the wrong
	 * positions still compile, so callers must keep the positions exact.
	 */
	public LoginRequest (String phone, String password, String phonemodel, String appType, 
						 String appVersion, String downPlatform, String deviceNum) {
		this.phone = phone;
		this.password = password;
		this.phonemodel = phonemodel;
		this.appType = appType;
		this.appVersion = appVersion;
		this.downPlatform = downPlatform;
		this.deviceNum = deviceNum;
	}
}
