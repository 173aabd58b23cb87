/*
 * Carries a token, an id and the same four share strings as AddShareInfoRequest, without name,
 * phone, obdId or vincode.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class EditShareInfoRequest extends ServiceRequest {
	public String shareViolationInfo = "";
	public String shareUseState = "";
	public String shareFailure = "";
	public String sharePosition = "";
	public String id = "";
	public String token = "";
	
	public EditShareInfoRequest () { 
		
	}
	
	/**
	 * Arguments run token, id, then the share strings, the reverse of the field order; a null
	 * argument overrides the empty default.
	 */
	public EditShareInfoRequest (String token, String id, String sharePosition, String shareFailure, 
			String shareUseState, String shareViolationInfo) {
		this.token = token;
		this.id = id;
		this.sharePosition = sharePosition;
		this.shareFailure = shareFailure;
		this.shareUseState = shareUseState;
		this.shareViolationInfo = shareViolationInfo;
	}
}
