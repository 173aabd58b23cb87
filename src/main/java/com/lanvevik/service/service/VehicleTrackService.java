/*
 * Posts the request to URL_VehicleTrack, logs the raw reply and wraps the JSON text as it is in a
 * VehicleTrackResponse's json field.
 */
package com.lanvevik.service.service;

import cn.pelsanex.core.enums.RequestType;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.net.http.ServiceResponse;
import cn.pelsanex.toolkit.Lg;

import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.response.VehicleTrackResponse;

public class VehicleTrackService extends Service{

	protected ServiceResponse execute(ServiceRequest req)
	{
		String response = request(RequestType.POST, UrlMgr. URL_VehicleTrack, req);
		Lg.print("URL_VehicleTrack:"+response);
		// The log line runs before this check, so a null reply is printed before null is returned.
		if(null == response) return null;
		// the raw JSON is handed on unparsed
		VehicleTrackResponse res = new VehicleTrackResponse();
		res.json = response;
		return res;
	}
}
