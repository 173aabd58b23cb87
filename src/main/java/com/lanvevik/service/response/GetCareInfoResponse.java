/*
 * Gathers several sections about a car in one reply: a Violation group with code, name and
 * ViolationData entries, a list of Location readings, a Status section and a Dtc section. Status
 * and Dtc each pair a Title with a list of Data items. Only Violation, Status and Title have newX
 * factories, and each returns a fresh inner instance without replacing any field. Message, return
 * code and error text sit at the top level.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class GetCareInfoResponse extends ServiceResponse {

	public String msg = "";
	public Violation violation = new Violation();
	public Violation newViolation() {
		return new Violation();
	}
	
	public ArrayList<Location> location = new ArrayList<Location>();
	public Status status = new Status();
	public Status newStatus() {
		return new Status();
	}

	public Title newTitle() {
		return new Title();
	}
	
	/**
	 * Dtc uses the same Data item type as Status, so both lists hold id, title, levle, extent and
	 * suggest strings.
	 */
	public Dtc dtc = new Dtc();

	
	public String returnCode = "";
	public String errorMsg = "";

	public class Violation extends ServiceResponse {
		public String code = "";
		public String name = "";

		public ArrayList<ViolationData> data = new ArrayList<GetCareInfoResponse.ViolationData>();

	}

	public class Location extends ServiceResponse {

		public String code = "";
		public String name = "";
		public String value = "";
		public String lngDirection = "";
		public String updatetime = "";

	}

	public class Status extends ServiceResponse {
		public Title title = new Title();

		public ArrayList<Data> data = new ArrayList<GetCareInfoResponse.Data>();
	}

	public class Dtc extends ServiceResponse {

		public ArrayList<Data> data = new ArrayList<GetCareInfoResponse.Data>();

		public Title title = new Title();
	}

	public class Title extends ServiceResponse {
		public String code = "";

		public String name = "";

	}

	/**
	 * A plain inner class, not a ServiceResponse subtype like the other nested classes here; it
	 * holds the date, area and act of one entry.
	 */
	public class ViolationData {
		public String date = "";

		public String area = "";

		public String act = "";

	}

	public class Data extends ServiceResponse {
		public String id = "";
		public String title = "";
		public String levle = "";
		public String extent = "";
		public String suggest = "";

	}

}
