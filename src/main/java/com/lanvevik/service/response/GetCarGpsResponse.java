/*
 * Holds a position as lat and lng strings with updateTime and address, plus message, return code
 * and error text.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class GetCarGpsResponse extends ServiceResponse {
	

	public String lat = "";
	public String msg = "";
	public String lng = "";
	public String updateTime = "";
	public String address = "";
	public String returnCode = "";
	public String errorMsg = "";

}
