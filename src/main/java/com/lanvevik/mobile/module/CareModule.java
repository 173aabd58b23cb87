/*
 * Holds shared care state in one lazily created instance: a selected love-list entry, the share
 * list and the selected share, all read and written directly by callers.
 */
package com.lanvevik.mobile.module;

import com.lanvevik.service.response.ListShareInfoResponse;
import com.lanvevik.service.response.LoveListResponse;

public class CareModule {
	
	
	public  static CareModule instance = null;
	
	private CareModule(){
		
	}
	
	public static CareModule getInstance(){
		if(instance == null){
			instance = new CareModule();
		}
		return instance;
	}
	public LoveListResponse.List list = null;
	public ListShareInfoResponse listShare=new ListShareInfoResponse();//分享列表
	public ListShareInfoResponse.List selectShare=new ListShareInfoResponse.List();//选择分享
	
}
