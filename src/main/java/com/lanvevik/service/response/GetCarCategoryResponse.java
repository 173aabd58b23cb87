/*
 * Carries message, return code and error text plus a list of CarCategory entries. Each entry holds
 * cname, pname, imagePic, carId and parentId strings. The list starts empty, not null.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class GetCarCategoryResponse extends ServiceResponse {
	
	public String msg = "";
	public ArrayList<CarCategory> carCategory = new ArrayList<GetCarCategoryResponse.CarCategory>();
	public String returnCode = "";
	public String errorMsg = "";

	public class CarCategory extends ServiceResponse {
		public String cname = "";
		public String pname = "";
		public String imagePic = "";
		public String carId = "";
		public String parentId = "";
	}

}
