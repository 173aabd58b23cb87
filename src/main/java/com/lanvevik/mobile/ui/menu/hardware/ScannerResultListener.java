/*
 * Takes a scanned code and submits it as the OBD serial for activation, working through the
 * activity passed to the constructor. The result is stored in HardwareModule.obdSN and sent in an
 * ActivatObdRequest with the user's token. A reply of "000" pushes the wait screen, and any other
 * reply toasts its error message.
 */
package com.lanvevik.mobile.ui.menu.hardware;

import cn.pelsanex.core.BasicActivity;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.ui.listener.IMediaScannerListener;

import com.lanvevik.mobile.module.HardwareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.ActivatObdRequest;
import com.lanvevik.service.response.ActivatObdResponse;
import com.lanvevik.service.service.ActivatObdService;

/**
 * 二维码结果监听器
 *
 */
public class ScannerResultListener implements IMediaScannerListener {

	private BasicActivity act;

	public ScannerResultListener(BasicActivity act) {
		super();
		this.act = act;
	}

	@Override
	public void mediaScannerResult(String result) {
		act.displayProgressBar();
		// The scan result is stored and sent exactly as received, without trimming or an empty
		// check.
		HardwareModule.getInstance().obdSN = result;
		
		final ActivatObdRequest req = new ActivatObdRequest(
				UserModule.getInstance().loginResponse.token, result);
		act.async(new IBasicAsyncTask() {

			@Override
			public void callback(Object data) {
				act.hiddenProgressBar();
				if (data != null) {
					ActivatObdResponse res = (ActivatObdResponse) data;
					// Here the return code is compared directly, with no validationUser step
					// before it.
					if (res.returnCode.equals("000")) {
						act.pushActivity(HardwareWaitActivity.class, true);
					} else {
						act.toast(res.errorMsg);
					}
				}
			}
		}, req, new ActivatObdService());

	}

}
