/*
 * Holds only a token string, empty by default, for a ServiceRequest subtype.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ActivatFailRequest extends ServiceRequest {
	public String token = "";
	
	public ActivatFailRequest () { 
		
	}
	
	public ActivatFailRequest (String token) {
		this.token = token;
	}
}
