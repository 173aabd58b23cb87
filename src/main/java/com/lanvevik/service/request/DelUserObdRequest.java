/*
 * Holds only a token, which stays empty unless it is passed to the constructor.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class DelUserObdRequest extends ServiceRequest {
	public String token = "";
	
	public DelUserObdRequest () { 
		
	}
	
	public DelUserObdRequest (String token) {
		this.token = token;
	}
}
