/*
 * Holds only a token, which is empty unless it is passed to the constructor.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class InitByCarRequest extends ServiceRequest {
	public String token = "";
	
	public InitByCarRequest () { 
		
	}
	
	public InitByCarRequest (String token) {
		this.token = token;
	}
}
