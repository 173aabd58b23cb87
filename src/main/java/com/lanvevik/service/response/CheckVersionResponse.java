/*
 * Carries message, return code and error text plus one nested Android record of version, isUpdate,
 * versionExplain and downPath strings. newAndroid creates a new inner Android for this reply
 * without assigning it to the android field.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class CheckVersionResponse extends ServiceResponse {

	public String msg = "";
	public Android android = new Android();

	public Android newAndroid() {
		return new Android();
	}

	public String returnCode = "";
	public String errorMsg = "";

	public class Android extends ServiceResponse {
		public String version = "";
		public String isUpdate = "";
		public String versionExplain = "";
		public String downPath = "";
	}

}
