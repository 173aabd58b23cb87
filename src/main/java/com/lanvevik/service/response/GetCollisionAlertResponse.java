/*
 * Carries message, return code and error text plus a Vmap of isOpen, value and userId strings.
 * newVmap returns a fresh inner Vmap and leaves vmap unchanged.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class GetCollisionAlertResponse extends ServiceResponse {
	
	public String msg = "";
	public String returnCode = "";
	public Vmap vmap = new Vmap();

	public Vmap newVmap() {
		return new Vmap();
	}

	public String errorMsg = "";

	public class Vmap extends ServiceResponse {
		public String isOpen = "";
		public String value = "";
		public String userId = "";
	}

}
