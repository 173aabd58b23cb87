/*
 * Carries phone and password fields, both empty by default, for a request.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class RegisterRequest extends ServiceRequest {
	public String phone = "";
	public String password = "";
	
	public RegisterRequest () { 
		
	}
}
