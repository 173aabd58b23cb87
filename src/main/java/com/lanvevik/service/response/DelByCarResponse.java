/*
 * Holds message, return code and error text. toString prints all three as DelByCarResponse
 * [msg=..., returnCode=..., errorMsg=...].
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class DelByCarResponse extends ServiceResponse {
	
	public String msg = "";
	public String returnCode = "";
	public String errorMsg = "";
	
	@Override
	public String toString() {
		return "DelByCarResponse [msg=" + msg + ", returnCode=" + returnCode
				+ ", errorMsg=" + errorMsg + "]";
	}

}
