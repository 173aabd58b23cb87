/*
 * Bundles a user's profile, a summary with position and driving figures, fence settings and car
 * details, alongside message, return code and error text. Each of User, IndexMessage, Security and
 * Car has a matching field, created when the reply is built, and a newX factory that returns a
 * separate fresh instance. The nested classes are inner, so they need an enclosing reply.
 */
package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceResponse;

public class GetUserMessageResponse extends ServiceResponse {

	public String msg = "";
	public User user = new User();

	public User newUser() {
		return new User();
	}

	public IndexMessage indexMessage = new IndexMessage();

	public IndexMessage newIndexMessage() {
		return new IndexMessage();
	}

	public Security security = new Security();

	public Security newSecurity() {
		return new Security();
	}

	public String returnCode = "";

	public Car car = new Car();

	public Car newCar() {
		return new Car();
	}

	public String errorMsg = "";

	/**
	 * Has the same seventeen fields as LoginResponse.User, but the two are distinct types. A value
	 * from one cannot be assigned to the other's field and must be copied field by field.
	 */
	public class User extends ServiceResponse {
		public String driverEffectiveYear = "";
		public String driverEffectiveDate = "";
		public String userStatus = "";
		public String driverNum = "";
		public String userId = "";
		public String nickName = "";
		public String bindStatus = "";
		public String level = "";
		public String emergencyContact = "";
		public String emergencyContactPhone = "";
		public String headPic = "";
		public String obdId = "";
		public String activatDate = "";
		public String timeoutActivatDate = "";
		public String areaCode = "";
		public String achievement = "";
		public String phone = "";
	}

	/**
	 * Position, address, rating, level, mileage, average speed and locus_alltime, all as strings,
	 * so any arithmetic needs parsing first.
	 */
	public class IndexMessage extends ServiceResponse {
		public String lat = "";

		public String lng = "";

		public String updateTime = "";

		public String address = "";

		public String drivingRatings = "";

		public String level = "";

		public String mileage = "";

		public String avgspeed = "";

		public String locus_alltime = "";
	}

	/**
	 * Holds fenceIsOpen, latitude, longitude and range strings; it matches LoginResponse.Security
	 * field for field.
	 */
	public class Security extends ServiceResponse {

		public String fenceIsOpen = "";
		public String latitude = "";
		public String longitude = "";
		public String range = "";
	}

	/**
	 * Car details with the same eleven fields as LoginResponse.Car, kept as a separate type.
	 */
	public class Car extends ServiceResponse {
		public String city = "";
		public String plateNum = "";
		public String latitude = "";
		public String longitude = "";
		public String cName = "";
		public String cityCode = "";
		public String vinCode = "";
		public String categoryId = "";
		public String carPic = "";
		public String engineNo = "";
		public String carId = "";
	}

}
