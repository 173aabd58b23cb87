/*
 * Carries token, obdsn and bid strings; the constructor takes them in that order, the reverse of
 * the field declarations.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ByCarDetailedRequest extends ServiceRequest {
	public String bid = "";
	public String obdsn = "";
	public String token = "";
	
	public ByCarDetailedRequest () { 
		
	}
	
	public ByCarDetailedRequest (String token, String obdsn, String bid) {
		this.token = token;
		this.obdsn = obdsn;
		this.bid = bid;
	}
}
