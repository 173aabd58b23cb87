/*
 * Carries a token and an OBDCode string; both start empty, and the constructor takes the token
 * first.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ActivatObdRequest extends ServiceRequest {
	public String OBDCode = "";
	public String token = "";
	
	public ActivatObdRequest () { 
		
	}
	
	public ActivatObdRequest (String token, String OBDCode) {
		this.token = token;
		this.OBDCode = OBDCode;
	}
}
