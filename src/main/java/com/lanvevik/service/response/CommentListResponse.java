/*
 * Holds a list of Comments entries, each with date, file, remark, status and content strings. The
 * total count is kept as a string next to the message, return code and error text. The comments
 * list starts empty, not null.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class CommentListResponse extends ServiceResponse {

	public ArrayList<Comments> comments = new ArrayList<Comments>();
	public String msg = "";
	public String returnCode = "";
	public String total = "";
	public String errorMsg = "";

	public class Comments extends ServiceResponse {
		public String date = "";
		public String file = "";
		public String remark = "";
		public String status = "";
		public String content = "";
	}

}
