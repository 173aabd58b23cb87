/*
 * Carries a token and a page value held as a string; both are empty by default.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ListShareInfoRequest extends ServiceRequest {
	public String page = "";
	public String token = "";
	
	public ListShareInfoRequest () { 
		
	}
	
	public ListShareInfoRequest (String token, String page) {
		this.token = token;
		this.page = page;
	}
}
