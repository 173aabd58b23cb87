/*
 * Carries a token with nickName, headPic, emergencyContact and emergencyContactPhone, driverNum,
 * and two driver effective values, all as strings.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class SetUserInfoRequest extends ServiceRequest {
	public String driverEffectiveYear = "";
	public String driverEffectiveDate = "";
	public String driverNum = "";
	public String emergencyContactPhone = "";
	public String emergencyContact = "";
	public String headPic = "";
	public String nickName = "";
	public String token = "";
	
	public SetUserInfoRequest () { 
		
	}
	
	/**
	 * Takes eight string parameters, token first, in the reverse of the field order;
	 * driverEffectiveDate and driverEffectiveYear are plain strings, so no format check happens
	 * here.
	 */
	public SetUserInfoRequest (String token, String nickName, String headPic, String emergencyContact, 
			String emergencyContactPhone, String driverNum, String driverEffectiveDate, String driverEffectiveYear) {
		this.token = token;
		this.nickName = nickName;
		this.headPic = headPic;
		this.emergencyContact = emergencyContact;
		this.emergencyContactPhone = emergencyContactPhone;
		this.driverNum = driverNum;
		this.driverEffectiveDate = driverEffectiveDate;
		this.driverEffectiveYear = driverEffectiveYear;
	}
}
