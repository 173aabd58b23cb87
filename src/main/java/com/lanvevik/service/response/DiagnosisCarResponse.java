/*
 * Models a diagnosis result as a header, which holds its own message and code, and a body of three
 * sections: status items, trouble-code items and a score total. Status pairs a Title with a list
 * of Data, and Dtc pairs a Title with a list of DtcData, which adds result and explain strings.
 * Every nested class is inner, so an enclosing reply is needed to build one. The newX methods each
 * return a fresh instance for this reply and leave the fields untouched.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class DiagnosisCarResponse extends ServiceResponse {

	/**
	 * Body's initialisers build its own Status, Dtc and Total, each with a Title and an empty
	 * list, so a new reply already holds the full tree of empty sections.
	 */
	public Body body = new Body();

	public Body newBody() {
		return new Body();
	}

	public Status newStatus() {
		return new Status();
	}

	public Title newTitle() {
		return new Title();
	}

	public Dtc newDtc() {
		return new Dtc();
	}

	public Total newTotal() {
		return new Total();
	}

	/**
	 * The message and code for this reply live in the header; besides header and body, the top
	 * level holds only errorMsg.
	 */
	public Header header = new Header();

	public Header newHeader() {
		return new Header();
	}

	public String errorMsg = "";

	public class Body extends ServiceResponse {
		public Status status = new Status();

		public Dtc dtc = new Dtc();

		public Total total = new Total();
	}

	public class Status extends ServiceResponse {
		public ArrayList<Data> data = new ArrayList<DiagnosisCarResponse.Data>();

		public Title title = new Title();
	}

	public class Dtc extends ServiceResponse {
		public ArrayList<DtcData> data = new ArrayList<DiagnosisCarResponse.DtcData>();

		public Title title = new Title();
	}

	public class DtcData extends ServiceResponse {
		public String result = "";
		public String explain = "";
		public String suggest = "";
		public String extent = "";
		public String levle = "";
		public String title = "";
		public String id = "";
	}

	public class Total extends ServiceResponse {
		public String wxshare = "";
		public String share = "";
		public String scoremsg = "";
		public String level = "";
		public String score = "";
		public String score_date = "";
		public String id = "";
	}

	public class Data extends ServiceResponse {
		public String suggest = "";
		public String extent = "";
		public String levle = "";
		public String title = "";
		public String id = "";
	}

	public class Header extends ServiceResponse {

		public String msg = "";
		public String code = "";

	}

	public class Title extends ServiceResponse {
		public String name = "";
		public String code = "";
	}

}
