/*
 * Sends a request by POST to UrlMgr.URL_GetCareInfo and turns the reply text into a
 * GetCareInfoResponse.
 */
package com.lanvevik.service.service;

import cn.pelsanex.core.enums.RequestType;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.net.http.ServiceResponse;

import com.google.gson.reflect.TypeToken;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.response.GetCareInfoResponse;

import java.lang.reflect.Type;

public class GetCareInfoService extends Service {

    @Override
    protected ServiceResponse execute(ServiceRequest request) {
        String res = request(RequestType.POST, UrlMgr.URL_GetCareInfo,
                request);

        ServiceResponse response = null;
        // A null reply string gives a null response, as the shared test shows for a server error,
        // so callers must handle null.
        if (res == null) {
            response = null;
        } else {
            // The anonymous TypeToken subclass captures the full type at run time for fromJson.
            Type type = new TypeToken<GetCareInfoResponse>() {
            }.getType();
            response = g.fromJson(res.toString(), type);
        }

        return response;
    }

}
