/*
 * Carries a token and a page string; the constructor takes the token first.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class LoveListRequest extends ServiceRequest {
	public String page = "";
	public String token = "";
	
	public LoveListRequest () { 
		
	}
	
	public LoveListRequest (String token, String page) {
		this.token = token;
		this.page = page;
	}
}
