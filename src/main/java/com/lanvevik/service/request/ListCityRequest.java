/*
 * Carries a token and a pId; it has the same pId as GetCarCategoryRequest and adds a token.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ListCityRequest extends ServiceRequest {
	public String pId = "";
	public String token = "";
	
	public ListCityRequest () { 
		
	}
	
	public ListCityRequest (String token, String pId) {
		this.token = token;
		this.pId = pId;
	}
}
