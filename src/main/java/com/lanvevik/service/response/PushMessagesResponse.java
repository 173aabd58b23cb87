/*
 * Carries a page of pushed messages as a ListMessage list together with a total kept as a string,
 * message, return code and error text. The list starts empty, not null.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class PushMessagesResponse extends ServiceResponse {

	public String msg = "";
	public ArrayList<ListMessage> listMessage = new ArrayList<PushMessagesResponse.ListMessage>();

	public String returnCode = "";

	public String total = "";
	public String errorMsg = "";

	/**
	 * One pushed message: ids for the message, user and obdId, create, update and push times, and
	 * badge, alert, title, value and message text. It also has messageName, messageLevel and
	 * messageType, all strings.
	 */
	public class ListMessage extends ServiceResponse {
		public String id = "";
		public String createTime = "";
		public String updateTime = "";
		public String badge = "";
		public String messageName = "";
		public String pushTime = "";
		public String alert = "";
		public String value = "";
		public String title = "";
		public String obdId = "";
		public String messageLevel = "";
		public String message = "";
		public String messageType = "";
		public String messageId = "";
		public String userId = "";
	}

}
