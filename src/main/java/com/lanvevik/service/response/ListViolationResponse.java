/*
 * Lists Violation entries, each with date, act, latitude, longidedu, fen, money, area and
 * city_name strings. Message, return code and error text sit alongside, and the list starts empty.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class ListViolationResponse extends ServiceResponse {

	public String msg = "";
	public ArrayList<Violation> violation = new ArrayList<Violation>();

	public String returnCode = "";
	public String errorMsg = "";

	public class Violation extends ServiceResponse {
		public String date = "";
		public String act = "";
		public String latitude = "";
		public String fen = "";
		public String money = "";
		public String longidedu = "";
		public String area = "";
		public String city_name = "";
	}

}
