/*
 * Carries a token and an id string; the constructor takes the token before the id.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class DelShareInfoRequest extends ServiceRequest {
	public String id = "";
	public String token = "";
	
	public DelShareInfoRequest () { 
		
	}
	
	public DelShareInfoRequest (String token, String id) {
		this.token = token;
		this.id = id;
	}
}
