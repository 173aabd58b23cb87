/*
 * Holds one ByCar record of byUser, byId and second, plus message, return code, total and error
 * text. newByCar returns a fresh inner ByCar without assigning the byCar field.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class InitByCarResponse extends ServiceResponse {

	public ByCar byCar = new ByCar();

	

	public ByCar newByCar() {
		return new ByCar();
	}

	public String msg = "";
	public String returnCode = "";
	public String total = "";
	public String errorMsg = "";

	/**
	 * Concatenating byCar calls ByCar.toString, so the output nests ByCar [byUser=..., byId=...,
	 * second=...] inside the outer brackets. If byCar were set to null, the text would read
	 * byCar=null.
	 */
	@Override
	public String toString() {
		return "InitByCarResponse [byCar=" + byCar + ", msg=" + msg
				+ ", returnCode=" + returnCode + ", total=" + total
				+ ", errorMsg=" + errorMsg + "]";
	}

	public class ByCar extends ServiceResponse {
		public String byUser = "";
		public String byId = "";
		public String second = "";
		@Override
		public String toString() {
			return "ByCar [byUser=" + byUser + ", byId=" + byId + ", second="
					+ second + "]";
		}
	}

}
