/*
 * Carries a token and a messageId string; the constructor takes the token first, then the
 * messageId.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class UpdateMessageStateRequest extends ServiceRequest {
	public String messageId = "";
	public String token = "";
	
	public UpdateMessageStateRequest () { 
		
	}
	
	public UpdateMessageStateRequest (String token, String messageId) {
		this.token = token;
		this.messageId = messageId;
	}
}
