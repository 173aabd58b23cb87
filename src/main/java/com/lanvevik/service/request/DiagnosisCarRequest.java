/*
 * Carries app, obdsn, vincode and checkcode strings but no token; the constructor takes them in
 * that order, the reverse of the field declarations.
 */
package com.lanvevik.service.request;

import cn.pelsanex.core.net.http.ServiceRequest;

public class DiagnosisCarRequest extends ServiceRequest {
	public String checkcode = "";
	public String vincode = "";
	public String obdsn = "";
	public String app = "";
	
	public DiagnosisCarRequest () { 
		
	}
	
	public DiagnosisCarRequest (String app, String obdsn, String vincode, String checkcode) {
		this.app = app;
		this.obdsn = obdsn;
		this.vincode = vincode;
		this.checkcode = checkcode;
	}
}
