/*
 * Polls the car's GPS position on a background thread and passes each non-null response to the
 * thread that built this object. run loops while flag is set: it cancels any earlier service,
 * builds a request from the login token, blocks for a response, posts message 100 to the Handler,
 * then sleeps. The Handler stores the response in HomeModule and dispatches a REFERSH_CAR_GPS
 * event to the activity. cancel clears the flag and cancels the service in flight.
 */
package com.lanvevik.mobile;

import android.os.Handler;
import android.os.Message;

import cn.pelsanex.core.BasicActivity;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.net.http.ServiceManager;

import com.lanvevik.mobile.module.HomeModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.GetCarGpsRequest;
import com.lanvevik.service.response.GetCarGpsResponse;
import com.lanvevik.service.service.GetCarGpsService;

public class RefershCarGPSRunnable implements Runnable {

	private BasicActivity act;
	private GetCarGpsRequest req;
	private GetCarGpsService service;
	private GetCarGpsResponse res;

	/**
	 * Bound to the looper of the constructing thread, so handleMessage runs there and reads res,
	 * which run overwrites each round.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// car state
				HomeModule.getInstance().getCarGpsResponse = res;

				BasicEvent e = new BasicEvent("REFERSH_CAR_GPS");
				e.setData(res);
				act.dispatchBasicEvent(e);
				break;
			default:
				break;
			}
		};

	};

	private volatile boolean flag = true;
	/**
	 * Read once when the object is built, so a token set later is not picked up.
	 */
	private String token = UserModule.getInstance().loginResponse.token;

	public RefershCarGPSRunnable(BasicActivity act) {
		this.act = act;

	}

	@Override
	public void run() {

		while (flag) {
			closeService();

			req = new GetCarGpsRequest(token);
			service = new GetCarGpsService();
			res = (GetCarGpsResponse) ServiceManager.getServiceResponse(req,
					service);

			if (res != null) {
				h.sendEmptyMessage(100);
			}

			sleep();

		}

	}

	public void cancel() {
		flag = false;
		closeService();
	}

	public void closeService() {
		if (service != null) {
			service.cancel();
		}

	}

	public void sleep() {
		try {
			// Waits 120 seconds between polls; an interrupt only cuts this wait short, and the
			// loop goes on while flag is set.
			Thread.sleep(120 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
