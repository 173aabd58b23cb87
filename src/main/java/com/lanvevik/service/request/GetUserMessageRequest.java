/*
 * Holds only a token string, which is empty when no argument is given.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class GetUserMessageRequest extends ServiceRequest {
	
	public String token = "";
	
	public GetUserMessageRequest () { 
		
	}
	
	public GetUserMessageRequest (String token) {
		this.token = token;
	}
}
