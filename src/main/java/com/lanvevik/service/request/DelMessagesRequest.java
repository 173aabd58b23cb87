/*
 * Carries a token and an id string, both empty rather than null by default.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class DelMessagesRequest extends ServiceRequest {
	public String id = "";
	public String token = "";
	
	public DelMessagesRequest () { 
		
	}
	
	public DelMessagesRequest (String token, String id) {
		this.token = token;
		this.id = id;
	}
}
