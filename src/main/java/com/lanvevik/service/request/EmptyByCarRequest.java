/*
 * Carries a token and a bids string; the constructor takes the token first, matching the field
 * order.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class EmptyByCarRequest extends ServiceRequest {
	public String token = "";
	public String bids = "";
	
	public EmptyByCarRequest () { 
		
	}
	
	public EmptyByCarRequest (String token, String bids) {
		this.token = token;
		this.bids = bids;
	}
}
