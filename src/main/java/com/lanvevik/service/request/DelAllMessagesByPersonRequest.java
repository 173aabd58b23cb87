/*
 * Holds only a token string, which is empty when the object is built without arguments.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class DelAllMessagesByPersonRequest extends ServiceRequest {
	public String token = "";
	
	public DelAllMessagesByPersonRequest () { 
		
	}
	
	public DelAllMessagesByPersonRequest (String token) {
		this.token = token;
	}
}
