/*
 * Lists ListByCar entries, each with byUser, byDate, bid, endDate and second strings, next to
 * message, return code and error text. The list starts empty.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class ListByCarResponse extends ServiceResponse {

	public String msg = "";
	public ArrayList<ListByCar> listByCar = new ArrayList<ListByCar>();
	public String returnCode = "";
	public String errorMsg = "";
	
	public class ListByCar extends ServiceResponse {
		public String byUser = "";
		public String byDate = "";
		public String bid = "";
		public String endDate = "";
		public String second = "";
	}

}
