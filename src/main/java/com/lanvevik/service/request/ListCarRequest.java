/*
 * Holds only a token, which defaults to the empty string.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ListCarRequest extends ServiceRequest {
	public String token = "";
	public ListCarRequest () { 
		
	}
	
	public ListCarRequest (String token) {
		this.token = token;
	}
}
