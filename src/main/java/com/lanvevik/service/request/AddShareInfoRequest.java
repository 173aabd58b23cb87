/*
 * Carries a token, a name and phone, obdId and vincode, and four share strings. Every field starts
 * as the empty string, so an instance built with no arguments holds no nulls.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class AddShareInfoRequest extends ServiceRequest {
	public String shareViolationInfo = "";
	public String shareUseState = "";
	public String shareFailure = "";
	public String sharePosition = "";
	public String vincode = "";
	public String obdId = "";
	public String phone = "";
	public String name = "";
	public String token = "";
	
	public AddShareInfoRequest () { 
		
	}
	
	/**
	 * Parameters run in the reverse of the field declarations, from token to shareViolationInfo;
	 * passing null for any of them replaces the empty default with null.
	 */
	public AddShareInfoRequest (String token, String name, String phone, String obdId, String vincode, 
			String sharePosition, String shareFailure, String shareUseState, String shareViolationInfo) {
		this.token = token;
		this.name = name;
		this.phone = phone;
		this.obdId = obdId;
		this.vincode = vincode;
		this.sharePosition = sharePosition;
		this.shareFailure = shareFailure;
		this.shareUseState = shareUseState;
		this.shareViolationInfo = shareViolationInfo;
	}
}
