/*
 * Holds the latest car diagnosis response in one lazily created instance, starting as an empty
 * response object.
 */
package com.lanvevik.mobile.module;

import com.lanvevik.service.response.DiagnosisCarResponse;

public class DiagnoseModule {
	public  static DiagnoseModule instance = null;
	
	private DiagnoseModule(){
		
	}
	
	public static DiagnoseModule getInstance(){
		if(instance == null){
			instance = new DiagnoseModule();
		}
		return instance;
	}
	
	public DiagnosisCarResponse res = new DiagnosisCarResponse();
}
