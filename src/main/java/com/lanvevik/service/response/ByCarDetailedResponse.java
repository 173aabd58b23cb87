/*
 * Pairs one Info summary with a list of per-entry List records, alongside message, return code and
 * error text. Both nested classes are inner, so they need an enclosing instance. newInfo returns a
 * fresh Info bound to this reply and does not replace the info field.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class ByCarDetailedResponse extends ServiceResponse {

	public Info info = new Info();

	public Info newInfo() {
		return new Info();
	}

	public String msg = "";
	public ArrayList<List> list = new ArrayList<List>();

	public String returnCode = "";
	public String errorMsg = "";

	public class Info extends ServiceResponse {
		public String bid = "";
		public String fault_count = "";
		public String violation_count = "";
		public String score = "";
		public String bytimelen = "";
		public String byname = "";
		public String mileage = "";
		public String share = "";
		public String wxshare = "";
	}

	/**
	 * Inside this class the simple name List means this record, not java.util.List, so
	 * ArrayList<List> holds these entries.
	 */
	public class List extends ServiceResponse {
		public String faultVillation = "";
		public String mileage = "";
		public String avgspeed = "";
		public String id = "";
		public String travel_date = "";
	}

}
