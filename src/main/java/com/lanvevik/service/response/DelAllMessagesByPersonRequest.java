package com.lanvevik.service.response;

import cn.pelsanex.core.net.http.ServiceRequest;

public class DelAllMessagesByPersonRequest extends ServiceRequest {

	public DelAllMessagesByPersonRequest() {
	}

	public DelAllMessagesByPersonRequest(String token) {
		this.token = token;
	}

	public String token = "";

}
