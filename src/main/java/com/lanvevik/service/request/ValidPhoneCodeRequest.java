/*
 * Carries a phone and a vCode; the constructor takes the phone first and then the vCode, the
 * reverse of the field order.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ValidPhoneCodeRequest extends ServiceRequest {
	public String vCode = "";
	public String phone = "";
	
	public ValidPhoneCodeRequest () { 
		
	}
	
	public ValidPhoneCodeRequest (String phone, String vCode) {
		this.phone = phone;
		this.vCode = vCode;
	}
}
