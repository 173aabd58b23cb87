/*
 * Carries a list of CarList entries with message, return code and error text. toString on the
 * reply delegates to each entry's toString through the list, giving a readable dump of the whole
 * reply.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class ListCarResponse extends ServiceResponse {

	public String msg = "";
	public ArrayList<CarList> carList = new ArrayList<CarList>();
	public String returnCode = "";

	/**
	 * Concatenating carList calls ArrayList.toString, which wraps each entry's text in square
	 * brackets. Two cars give [CarList [...], CarList [...]] and an empty list gives []. errorMsg
	 * is declared below, but it is already set before any method can run.
	 */
	@Override
	public String toString() {
		return "ListCarResponse [msg=" + msg + ", carList=" + carList
				+ ", returnCode=" + returnCode + ", errorMsg=" + errorMsg + "]";
	}

	public String errorMsg = "";

	/**
	 * Holds plateNum, vinCode, userId, category, carType, id, city, engine and picture fields.
	 * toString prints all thirteen in declaration order.
	 */
	public class CarList extends ServiceResponse {
		public String plateNum = "";
		public String vinCode = "";
		public String userId = "";
		public String categoryName = "";
		public String carType = "";
		public String id = "";
		public String city = "";
		public String cName = "";
		public String cityCode = "";
		public String engineCode = "";
		public String categoryId = "";
		public String carPic = "";
		public String remark = "";
		@Override
		public String toString() {
			return "CarList [plateNum=" + plateNum + ", vinCode=" + vinCode
					+ ", userId=" + userId + ", categoryName=" + categoryName
					+ ", carType=" + carType + ", id=" + id + ", city=" + city
					+ ", cName=" + cName + ", cityCode=" + cityCode
					+ ", engineCode=" + engineCode + ", categoryId="
					+ categoryId + ", carPic=" + carPic + ", remark=" + remark
					+ "]";
		}
	}

}
