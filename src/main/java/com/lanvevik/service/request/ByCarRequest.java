/*
 * Pairs a token with a byUser string; both stay empty until the constructor sets them.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ByCarRequest extends ServiceRequest {
	public String byUser = "";
	public String token = "";
	
	public ByCarRequest () { 
		
	}
	
	public ByCarRequest (String token, String byUser) {
		this.token = token;
		this.byUser = byUser;
	}
}
