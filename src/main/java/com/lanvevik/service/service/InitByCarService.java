/*
 * Sends a request by POST to UrlMgr.URL_InitByCar and turns the reply text into an
 * InitByCarResponse.
 */
package com.lanvevik.service.service;

import cn.pelsanex.core.enums.RequestType;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.net.http.ServiceResponse;

import com.google.gson.reflect.TypeToken;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.response.InitByCarResponse;

import java.lang.reflect.Type;

public class InitByCarService extends Service {

    @Override
    protected ServiceResponse execute(ServiceRequest request) {
        String res = request(RequestType.POST, UrlMgr.URL_InitByCar,
                request);

        ServiceResponse response = null;
        // A null reply string gives a null response, as the shared test shows for a server error,
        // so callers must handle null.
        if (res == null) {
            response = null;
        } else {
            // The anonymous TypeToken subclass captures the full type at run time for fromJson.
            Type type = new TypeToken<InitByCarResponse>() {
            }.getType();
            response = g.fromJson(res.toString(), type);
        }

        return response;
    }

}
