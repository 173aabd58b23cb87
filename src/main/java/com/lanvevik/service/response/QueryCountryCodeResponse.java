/*
 * Holds a list of CountryCode entries, each with id, country and code strings, plus message,
 * return code and error text.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class QueryCountryCodeResponse extends ServiceResponse {

	public String msg = "";

	public ArrayList<CountryCode> countryCode = new ArrayList<QueryCountryCodeResponse.CountryCode>();

	public String returnCode = "";
	public String errorMsg = "";

	public class CountryCode extends ServiceResponse {
		public String id = "";
		public String country = "";
		public String code = "";
	}

}
