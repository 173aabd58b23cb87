/*
 * Lets the user type an OBD device serial number and submit it for activation from the navigation
 * bar's right button. On submit the trimmed text is stored as obdSN in the shared HardwareModule
 * singleton. It is then sent in an ActivatObdRequest together with the logged-in user's token.
 * When the reply passes validationUser, return code "000" pushes the wait screen and any other
 * code shows the server's error message.
 */
package com.lanvevik.mobile.ui.menu.hardware;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.HardwareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.ActivatObdRequest;
import com.lanvevik.service.response.ActivatObdResponse;
import com.lanvevik.service.service.ActivatObdService;

/**
 * 手动输入OBD SN码
 */
public class HardwareWriteOBDActivity extends LanvevikActivity{

	private EditText inputEt;
	private View clearBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hardware_write_obd);
		setTitle("手动输入");
		navigationBar.rightBtn.setText("提交");
		navigationBar.displayButtons();
		navigationBar.leftBtn.setText("返回");
	}

	@Override
	protected void initComp() {
		inputEt = (EditText) findViewById(R.id.hardware_write_input_et);
		clearBtn = findViewById(R.id.hardware_write_edit_clear_iv);
		// Pairs the clear icon with the input field through the base class helper, so the icon can
		// empty the typed serial.
		setEditViewClearButton(inputEt, clearBtn);
	}
	
	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field stops the submit here, before any progress bar or network
				// request.
				if(isEmpty(inputEt)){
					toast("输入设备号为空");
				}else{
					displayProgressBar();
					// The serial is stored in the shared module before the request goes out, so it
					// holds the typed value even when activation later fails.
					HardwareModule.getInstance().obdSN = inputEt.getText().toString().trim();
					
					// Needs a logged-in user, since the token comes from the stored login
					// response.
					final ActivatObdRequest req = new ActivatObdRequest(UserModule.getInstance().loginResponse.token, inputEt.getText().toString().trim());
					async(new IBasicAsyncTask() {
						@Override
						public void callback(Object data) {
							// Every callback hides the progress bar first, including one with null
							// data, so the bar does not stay on screen.
							hiddenProgressBar();
							if(data != null){
								ActivatObdResponse res = (ActivatObdResponse) data;
								// When validationUser rejects the code, neither the wait screen
								// nor the error toast is shown.
								if(validationUser(res.returnCode)){
									if(res.returnCode.equals("000")){
										pushActivity(HardwareWaitActivity.class,true);
									}else{
										toast(res.errorMsg);
									}
								}
							}
						}
					}, req, new ActivatObdService());
				}
			}
		});
	}
	
	@Override
	protected void initData() {
	}
}
