/*
 * Holds only a token string, while AddCollisionAlertRequest also carries value and isOpen.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class GetCollisionAlertRequest extends ServiceRequest {
	public String token = "";
	
	public GetCollisionAlertRequest () { 
		
	}
	
	public GetCollisionAlertRequest (String token) {
		this.token = token;
	}
}
