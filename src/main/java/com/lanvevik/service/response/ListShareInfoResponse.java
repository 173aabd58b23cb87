/*
 * Carries an isShare string and a list of entries, each with ids, createTime, share settings,
 * vincode, obdId, phone and name. Message, return code and error text are included.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class ListShareInfoResponse extends ServiceResponse {

	public String msg = "";
	public String isShare = "";

	public ArrayList<List> list = new ArrayList<List>();

	public String returnCode = "";
	public String errorMsg = "";

	/**
	 * A static nested class, unlike the other nested classes in this package, so new
	 * ListShareInfoResponse.List() works without an enclosing reply. Within this class its name
	 * hides java.util.List.
	 */
	public static class List extends ServiceResponse {
		public String id = "";
		public String createTime = "";
		public String shareViolationInfo = "";
		public String shareUseState = "";
		public String shareFailure = "";
		public String sharePosition = "";
		public String uid = "";
		public String vincode = "";
		public String obdId = "";
		public String phone = "";
		public String name = "";
	}

}
