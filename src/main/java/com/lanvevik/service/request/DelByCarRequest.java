/*
 * Carries a token and a bid string; the constructor takes the token first.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class DelByCarRequest extends ServiceRequest {
	public String bid = "";
	public String token = "";
	
	public DelByCarRequest () { 
		
	}
	
	public DelByCarRequest (String token, String bid) {
		this.token = token;
		this.bid = bid;
	}
}
