/*
 * Carries token, date and page strings; the constructor takes date before page, and neither value
 * is parsed.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ListByCarRequest extends ServiceRequest {
	public String page = "";
	public String date = "";
	public String token = "";
	
	public ListByCarRequest () { 
		
	}
	
	public ListByCarRequest (String token, String date, String page) {
		this.token = token;
		this.date = date;
		this.page = page;
	}
}
