/*
 * Carries token, oldpass and password; where ChangePasswordRequest uses phone and vCode, this
 * request carries a token.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class UpdatePasswordRequest extends ServiceRequest {
	public String password = "";
	public String oldpass = "";
	public String token = "";
	
	public UpdatePasswordRequest () { 
		
	}
	
	public UpdatePasswordRequest (String token, String oldpass, String password) {
		this.token = token;
		this.oldpass = oldpass;
		this.password = password;
	}
}
