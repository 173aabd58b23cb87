/*
 * Carries a token and a month string; month is neither parsed nor range-checked here.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class TravelCalendarRequest extends ServiceRequest {
	public String month = "";
	public String token = "";
	
	public TravelCalendarRequest () { 
		
	}
	
	public TravelCalendarRequest (String token, String month) {
		this.token = token;
		this.month = month;
	}
}
