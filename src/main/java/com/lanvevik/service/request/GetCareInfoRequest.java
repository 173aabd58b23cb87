/*
 * Carries token, obdsn, vincode and phone strings; the constructor takes them in that order, the
 * reverse of the field declarations.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class GetCareInfoRequest extends ServiceRequest {
	public String phone = "";
	public String vincode = "";
	public String obdsn = "";
	public String token = "";
	
	public GetCareInfoRequest () { 
		
	}
	
	public GetCareInfoRequest (String token, String obdsn, String vincode, String phone) {
		this.token = token;
		this.obdsn = obdsn;
		this.vincode = vincode;
		this.phone = phone;
	}
}
