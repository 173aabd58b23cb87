/*
 * Holds only a phone string, with no token or areaCode field.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class SendMessagePwdRequest extends ServiceRequest {
	public String phone = "";
	
	public SendMessagePwdRequest () { 
		
	}
	
	public SendMessagePwdRequest (String phone) {
		this.phone = phone;
	}
}
