/*
 * Holds a list of Citys entries, each a set of strings: id, createTime, xuhao, pId, classno,
 * city_code, abbr, class_s, regist, engineno, registno, engine and city_name. It also carries
 * message, return code and error text. The list starts empty, not null.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class ListCityResponse extends ServiceResponse {

	public String msg = "";
	public String returnCode = "";

	public ArrayList<Citys> citys = new ArrayList<Citys>();

	public String errorMsg = "";

	public class Citys extends ServiceResponse {
		public String id = "";
		public String createTime = "";
		public String xuhao = "";
		public String pId = "";
		public String classno = "";
		public String city_code = "";
		public String abbr = "";
		public String class_s = "";
		public String regist = "";
		public String engineno = "";
		public String registno = "";
		public String engine = "";
		public String city_name = "";
	}

}
