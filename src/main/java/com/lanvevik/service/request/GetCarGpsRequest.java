/*
 * Holds only a token, which stays empty under the no-argument constructor.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class GetCarGpsRequest extends ServiceRequest {
	public String token = "";
	
	public GetCarGpsRequest () { 
		
	}
	
	public GetCarGpsRequest (String token) {
		this.token = token;
	}
}
