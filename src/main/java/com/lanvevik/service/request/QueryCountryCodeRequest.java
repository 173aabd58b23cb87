/*
 * Declares no fields of its own and carries no token.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class QueryCountryCodeRequest extends ServiceRequest {
	public QueryCountryCodeRequest () {
		
	}
}
