/*
 * Holds one shared JSONObject in a lazily created instance, starting empty, for callers to read
 * and fill.
 */
package com.lanvevik.mobile.module;

import org.json.JSONObject;

public class TrackModule {
	public  static TrackModule instance = null;
	
	private TrackModule(){
		
	}
	
	public static TrackModule getInstance(){
		if(instance == null){
			instance = new TrackModule();
		}
		return instance;
	}
	
	public JSONObject obj = new JSONObject();
}
