/*
 * Carries only a pId string and has no token field.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class GetCarCategoryRequest extends ServiceRequest {
	public String pId = "";
	
	public GetCarCategoryRequest () { 
		
	}
	
	public GetCarCategoryRequest (String pId) {
		this.pId = pId;
	}
}
