/*
 * Carries a token and a carId string, both empty rather than null by default.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ListViolationRequest extends ServiceRequest {
	public String carId = "";
	public String token = "";
	
	public ListViolationRequest () { 
		
	}
	
	public ListViolationRequest (String token, String carId) {
		this.token = token;
		this.carId = carId;
	}
}
