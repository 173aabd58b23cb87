/*
 * Carries message, userId, token, return code and error text strings, each initially empty.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class RegisterResponse extends ServiceResponse {
	
	public String msg = "";
	public String userId = "";
	public String token = "";
	public String returnCode = "";
	public String errorMsg = "";
	
	
	
	
	
}
