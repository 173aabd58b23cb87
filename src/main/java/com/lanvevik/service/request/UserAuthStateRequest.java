/*
 * Service request holding one public token string, which defaults to empty.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class UserAuthStateRequest extends ServiceRequest {
	/**
	 * The no-argument constructor keeps this empty string, not null.
	 */
	public String token = "";
	
	public UserAuthStateRequest () { 
		
	}
	
	public UserAuthStateRequest (String token) {
		this.token = token;
	}
}
