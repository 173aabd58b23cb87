/*
 * Carries a token and a page value kept as a string; both are empty by default.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class PushMessagesRequest extends ServiceRequest {
	public String page = "";
	public String token = "";
	
	public PushMessagesRequest () { 
		
	}
	
	public PushMessagesRequest (String token, String page) {
		this.token = token;
		this.page = page;
	}
}
