/*
 * Carries a single qureyDate string and no token; the field is empty when the object is built
 * without arguments.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class QueryCarCategoryListRequest extends ServiceRequest {
	public String qureyDate = "";
	
	public QueryCarCategoryListRequest () {
		
	}
	
	public QueryCarCategoryListRequest (String qureyDate) {
		this.qureyDate = qureyDate;
	}
}
