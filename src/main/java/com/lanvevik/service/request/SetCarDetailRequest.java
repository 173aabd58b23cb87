/*
 * Carries carType, remark, engineCode, vinCode, plateNum, city, cityCode, categoryId and carId,
 * together with a token, all as strings.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class SetCarDetailRequest extends ServiceRequest {
	public String carType = "";
	public String remark = "";
	public String engineCode = "";
	public String vinCode = "";
	public String plateNum = "";
	public String city = "";
	public String cityCode = "";
	public String categoryId = "";
	public String carId = "";
	public String token = "";
	
	public SetCarDetailRequest () { 
		
	}
	
	/**
	 * Parameters follow the field declaration order, so token comes last here, while most sibling
	 * requests take it first; all ten are strings, so arguments in the wrong places still compile.
	 */
	public SetCarDetailRequest (String carType, String remark, String engineCode, String vinCode, 
			String plateNum, String city, String cityCode, String categoryId, String carId, String token) {
		this.carType = carType;
		this.remark = remark;
		this.engineCode = engineCode;
		this.vinCode = vinCode;
		this.plateNum = plateNum;
		this.city = city;
		this.cityCode = cityCode;
		this.categoryId = categoryId;
		this.carId = carId;
		this.token = token;
	}
}
