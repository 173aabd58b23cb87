/*
 * Carries a token and a page value; page is held as a string, not a number.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class CommentListRequest extends ServiceRequest {
	public String page = "";
	public String token = "";
	
	public CommentListRequest () { 
		
	}
	
	public CommentListRequest (String token, String page) {
		this.token = token;
		this.page = page;
	}
}
