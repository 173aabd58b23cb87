/*
 * Keeps the logged-in user's LoginResponse in one lazily created instance, where other code reads
 * values such as the token. syncResPonseFromGetUserMessageResponse refreshes it from a later
 * GetUserMessageResponse, copying chosen fields of the car, user, security and indexMessage parts.
 */
package com.lanvevik.mobile.module;

import com.lanvevik.service.response.GetUserMessageResponse;
import com.lanvevik.service.response.LoginResponse;

public class UserModule {

	public static UserModule instance = null;

	private UserModule() {

	}

	public static UserModule getInstance() {

		if (instance == null) {
			instance = new UserModule();
		}

		return instance;

	}

	/**
	 * Starts as an empty response; RefershCarGPSRunnable reads its token when constructed, so
	 * login data must be set before that runnable is built.
	 */
	public LoginResponse loginResponse = new LoginResponse();

	/**
	 * 从getUserMessageResponse中选取特定的字段set到LoginResponse中
	 */
	public void syncResPonseFromGetUserMessageResponse(
			GetUserMessageResponse getUserMessageResponse) {

		// Fields are copied one by one into the existing nested objects rather than replacing
		// those objects, so code holding loginResponse.car or the other parts sees the new values.
		// Both loginResponse.car and getUserMessageResponse.car, and likewise each later part,
		// must be non-null or this throws NullPointerException. Fields outside these four parts,
		// such as loginResponse.token, keep their old values.
		loginResponse.car.carId = getUserMessageResponse.car.carId;

		loginResponse.car.carPic = getUserMessageResponse.car.carPic;

		loginResponse.car.categoryId = getUserMessageResponse.car.categoryId;

		loginResponse.car.city = getUserMessageResponse.car.city;

		loginResponse.car.cityCode = getUserMessageResponse.car.cityCode;

		loginResponse.car.cName = getUserMessageResponse.car.cName;

		loginResponse.car.engineNo = getUserMessageResponse.car.engineNo;

		loginResponse.car.latitude = getUserMessageResponse.car.latitude;

		loginResponse.car.longitude = getUserMessageResponse.car.longitude;

		loginResponse.car.plateNum = getUserMessageResponse.car.plateNum;

		loginResponse.car.vinCode = getUserMessageResponse.car.vinCode;

		loginResponse.user.achievement = getUserMessageResponse.user.achievement;

		loginResponse.user.activatDate = getUserMessageResponse.user.activatDate;

		loginResponse.user.areaCode = getUserMessageResponse.user.areaCode;

		loginResponse.user.bindStatus = getUserMessageResponse.user.bindStatus;

		loginResponse.user.driverEffectiveDate = getUserMessageResponse.user.driverEffectiveDate;

		loginResponse.user.driverEffectiveYear = getUserMessageResponse.user.driverEffectiveYear;

		loginResponse.user.driverNum = getUserMessageResponse.user.driverNum;

		loginResponse.user.emergencyContact = getUserMessageResponse.user.emergencyContact;

		loginResponse.user.emergencyContactPhone = getUserMessageResponse.user.emergencyContactPhone;

		loginResponse.user.headPic = getUserMessageResponse.user.headPic;

		loginResponse.user.level = getUserMessageResponse.user.level;

		loginResponse.user.nickName = getUserMessageResponse.user.nickName;

		loginResponse.user.obdId = getUserMessageResponse.user.obdId;

		loginResponse.user.phone = getUserMessageResponse.user.phone;

		loginResponse.user.timeoutActivatDate = getUserMessageResponse.user.timeoutActivatDate;

		loginResponse.user.userId = getUserMessageResponse.user.userId;
		loginResponse.user.userStatus = getUserMessageResponse.user.userStatus;

		// Fence settings: fenceIsOpen, latitude, longitude and range move together from the
		// security part.
		loginResponse.security.fenceIsOpen = getUserMessageResponse.security.fenceIsOpen;

		loginResponse.security.latitude = getUserMessageResponse.security.latitude;

		loginResponse.security.longitude = getUserMessageResponse.security.longitude;

		loginResponse.security.range = getUserMessageResponse.security.range;

		// Copied last; if an earlier line throws, this part stays unchanged while the parts before
		// it are already updated.
		loginResponse.indexMessage.address = getUserMessageResponse.indexMessage.address;

		loginResponse.indexMessage.avgspeed = getUserMessageResponse.indexMessage.avgspeed;

		loginResponse.indexMessage.drivingRatings = getUserMessageResponse.indexMessage.drivingRatings;

		loginResponse.indexMessage.lat = getUserMessageResponse.indexMessage.lat;

		loginResponse.indexMessage.level = getUserMessageResponse.indexMessage.level;

		loginResponse.indexMessage.lng = getUserMessageResponse.indexMessage.lng;

		loginResponse.indexMessage.locus_alltime = getUserMessageResponse.indexMessage.locus_alltime;

		loginResponse.indexMessage.mileage = getUserMessageResponse.indexMessage.mileage;

		loginResponse.indexMessage.updateTime = getUserMessageResponse.indexMessage.updateTime;

	}
}
