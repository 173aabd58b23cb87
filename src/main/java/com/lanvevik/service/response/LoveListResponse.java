/*
 * Holds a list of entries with obdId, name, vincode, headImg and phone strings, plus message,
 * return code and error text. The list starts empty.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class LoveListResponse extends ServiceResponse {

	public String msg = "";

	public ArrayList<List> list = new ArrayList<List>();

	public String returnCode = "";
	public String errorMsg = "";

	public class List extends ServiceResponse {
		public String obdId = "";
		public String name = "";
		public String vincode = "";
		public String headImg = "";
		public String phone = "";
	}

}
