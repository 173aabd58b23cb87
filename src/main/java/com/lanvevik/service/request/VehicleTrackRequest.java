/*
 * Carries app, obdsn, vincode, checkcode and date but no token; its fields and constructor match
 * VehicleTravelRequest exactly, so only the class type tells the two apart.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class VehicleTrackRequest extends ServiceRequest {
	public String date = "";
	public String checkcode = "";
	public String vincode = "";
	public String obdsn = "";
	public String app = "";
	
	public VehicleTrackRequest () { 
		
	}
	
	public VehicleTrackRequest (String app, String obdsn, String vincode, String checkcode, String date) {
		this.app = app;
		this.obdsn = obdsn;
		this.vincode = vincode;
		this.checkcode = checkcode;
		this.date = date;
	}
}
