/*
 * Carries a phone and an areaCode string; the constructor takes the phone first, then the
 * areaCode.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class SendMessageRequest extends ServiceRequest {
	public String phone = "";
	public String areaCode = "";
	
	public SendMessageRequest () { 
		
	}
	
	public SendMessageRequest (String phone, String areaCode) {
		this.phone = phone;
		this.areaCode = areaCode;
	}
}
