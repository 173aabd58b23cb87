/*
 * Holds the latest car GPS response in one lazily created instance; RefershCarGPSRunnable replaces
 * it after each non-null poll.
 */
package com.lanvevik.mobile.module;

import com.lanvevik.service.response.GetCarGpsResponse;

public class HomeModule {
	
	public static HomeModule instance=null;
	
	private HomeModule(){
		
	}
	
	public static HomeModule getInstance(){
		
		if(instance==null){
			instance=new HomeModule();
		}
		
		return instance;
	}
	
	public GetCarGpsResponse getCarGpsResponse = new GetCarGpsResponse();
	
}
