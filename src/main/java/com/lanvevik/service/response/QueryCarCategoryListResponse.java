/*
 * Lists ListCarCategory entries, each with id, updateTime, imagePic, pname, cname and parentId
 * strings. It also carries message, return code, a string total and error text. The list starts
 * empty.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class QueryCarCategoryListResponse extends ServiceResponse {

	public String msg = "";
	public String returnCode = "";
	public ArrayList<ListCarCategory> listCarCategory = new ArrayList<ListCarCategory>();
	public String total = "";
	public String errorMsg = "";

	public class ListCarCategory extends ServiceResponse {

		public String id = "";
		public String updateTime = "";
		public String imagePic = "";
		public String pname = "";
		public String cname = "";
		public String parentId = "";
	}

}
