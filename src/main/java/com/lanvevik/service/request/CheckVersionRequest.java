/*
 * Carries only an androidVersion string, which stays empty when the no-argument constructor is
 * used.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class CheckVersionRequest extends ServiceRequest {
	public String androidVersion = "";
	
	public CheckVersionRequest () { 
		
	}
	
	public CheckVersionRequest (String androidVersion) {
		this.androidVersion = androidVersion;
	}
}
