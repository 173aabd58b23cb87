/*
 * Posts the request to URL_VehicleTravel, logs the raw reply, then parses it with the inherited g
 * into a VehicleTravelResponse.
 */
package com.lanvevik.service.service;

import cn.pelsanex.core.enums.RequestType;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.net.http.ServiceResponse;
import cn.pelsanex.toolkit.Lg;

import com.google.gson.reflect.TypeToken;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.response.VehicleTravelResponse;

import java.lang.reflect.Type;

public class VehicleTravelService extends Service{

	protected ServiceResponse execute(ServiceRequest req)
	{
		String response = request(RequestType.POST, UrlMgr. URL_VehicleTravel, req);
		Lg.print(response);
		// A null reply is logged and then returned as null without parsing.
		if(null == response) return null;
		Type ttype = new TypeToken<VehicleTravelResponse>(){}.getType();
		return g.fromJson(response.toString(), ttype);
	}
}
