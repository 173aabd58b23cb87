/*
 * Carries a token and a byId string; this field is named byId, while DelByCarRequest uses bid.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class StopByCarRequest extends ServiceRequest {
	public String byId = "";
	public String token = "";
	
	public StopByCarRequest () { 
		
	}
	
	public StopByCarRequest (String token, String byId) {
		this.token = token;
		this.byId = byId;
	}
}
