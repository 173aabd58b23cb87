/*
 * Carries phone, vCode and password but no token; the constructor takes vCode second and password
 * third.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ChangePasswordRequest extends ServiceRequest {
	public String phone = "";
	public String password = "";
	public String vCode = "";
	
	public ChangePasswordRequest () { 
		
	}
	
	public ChangePasswordRequest (String phone, String vCode, String password) {
		this.phone = phone;
		this.vCode = vCode;
		this.password = password;
	}
}
