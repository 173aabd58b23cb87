/*
 * Sends the request as a POST to the URL_ValidPhoneCode address and turns the JSON reply into a
 * ValidPhoneCodeResponse with the inherited g parser. If the base request returns null, the caller
 * gets null.
 */
package com.lanvevik.service.service;

import cn.pelsanex.core.enums.RequestType;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.net.http.ServiceResponse;

import com.google.gson.reflect.TypeToken;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.response.ValidPhoneCodeResponse;

import java.lang.reflect.Type;

public class ValidPhoneCodeService extends Service{

	protected ServiceResponse execute(ServiceRequest req)
	{
		String response = request(RequestType.POST, UrlMgr. URL_ValidPhoneCode, req);
		if(null == response) return null;
		// The anonymous TypeToken subclass keeps the full target type so the parser can rebuild
		// it.
		Type ttype = new TypeToken<ValidPhoneCodeResponse>(){}.getType();
		return g.fromJson(response.toString(), ttype);
	}
}
