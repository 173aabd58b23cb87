/*
 * Holds the user's car list response and the currently selected car in one lazily created
 * instance; both start as null.
 */
package com.lanvevik.mobile.module;

import com.lanvevik.service.response.ListCarResponse;

public class ViolationModule {
	
	public  static ViolationModule instance = null;
	
	private ViolationModule(){
		
	}
	
	public static ViolationModule getInstance(){
		if(instance == null){
			instance = new ViolationModule();
		}
		return instance;
	}
	
	public ListCarResponse.CarList myCar;//当前选中的车
	public ListCarResponse mListCarResponse; //查询我的车牌信息
	
}
