/*
 * Carries token, isOpen, range, longitude and latitude, all as plain strings.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class ElectronicFenceRequest extends ServiceRequest {
	public String latitude = "";
	public String longitude = "";
	public String range = "";
	public String isOpen = "";
	public String token = "";
	
	public ElectronicFenceRequest () { 
		
	}
	
	/**
	 * Longitude comes before latitude in the argument list, so swapping them still compiles but
	 * fills the other field.
	 */
	public ElectronicFenceRequest (String token,String isOpen,String range,String longitude,String latitude) {
		this.token = token;
		this.isOpen = isOpen;
		this.range = range;
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
