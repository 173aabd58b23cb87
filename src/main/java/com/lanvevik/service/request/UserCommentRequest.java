/*
 * Carries title, content, token and a file string, and offers two constructors with different
 * argument orders.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class UserCommentRequest extends ServiceRequest {
	public String title = "";
	public String content = "";
	public String token = "";
	public String file = "";
	
	public UserCommentRequest () { 
		
	}
	
	/**
	 * Takes token, content and title, and leaves file empty.
	 */
	public UserCommentRequest (String token, String content, String title ) {
		this.token = token;
		this.content = content;
		this.title = title;
	}
	
	/**
	 * Takes title first and token third, the opposite order of the three-argument form, so
	 * arguments cannot be moved between the two forms unchanged.
	 */
	public UserCommentRequest (String title, String content, String token, String file) {
		this.title = title;
		this.content = content;
		this.token = token;
		this.file = file;
	}
}
