/*
 * Carries token, value and isOpen as plain strings.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class AddCollisionAlertRequest extends ServiceRequest {
	public String isOpen = "";
	public String value = "";
	public String token = "";
	
	public AddCollisionAlertRequest () { 
		
	}
	
	/**
	 * Arguments arrive as token, value, isOpen, the reverse of the field order; isOpen stays a
	 * string, not a boolean.
	 */
	public AddCollisionAlertRequest (String token, String value, String isOpen) {
		this.token = token;
		this.value = value;
		this.isOpen = isOpen;
	}
}
