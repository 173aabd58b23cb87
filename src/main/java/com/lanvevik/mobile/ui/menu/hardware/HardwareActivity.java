/*
 * Drives the device binding screen, whose button binds, waits or unbinds depending on the shared
 * HardwareModule bindStatus. initData asks the server for the bind status, and its callback stores
 * the status, sets the labels and makes the button clickable. A ZXING_RESULT event carries a
 * scanned serial, which is stored and sent for activation; on "000" the wait screen opens.
 * Unbinding asks for confirmation, calls the delete service, then resets the local status and
 * labels and dispatches an update event. initComp must run before initListener and onResume,
 * because both use the views it looks up.
 */
package com.lanvevik.mobile.ui.menu.hardware;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.toolkit.CacheUtil;
import cn.pelsanex.toolkit.Lg;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.HardwareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.hardware.vo.BindStatus;
import com.lanvevik.service.request.ActivatObdRequest;
import com.lanvevik.service.request.UserAuthStateRequest;
import com.lanvevik.service.response.ActivatObdResponse;
import com.lanvevik.service.response.DelUserObdResponse;
import com.lanvevik.service.response.UserAuthStateResponse;
import com.lanvevik.service.service.ActivatObdService;
import com.lanvevik.service.service.DelUserObdService;
import com.lanvevik.service.service.UserAuthStateService;
import com.umeng.analytics.MobclickAgent;

/**
 * 硬件状态
 */
public class HardwareActivity extends LanvevikActivity {

    private TextView obdIdLabel, btnLabel;
    private RelativeLayout btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware);
        setTitle("添加设备");

        /*注册监听跳转事件*/
        addBasicEventListener(BasicEvent.ZXING_WRITE, new BasicEventDispatcher.IBasicListener() {


            // A ZXING_WRITE event opens the screen for entering the serial by hand.
            public void handleEvent(BasicEvent event) {
                pushActivity(new Intent(HardwareActivity.this, HardwareWriteOBDActivity.class));
            }


        });

        addBasicEventListener(BasicEvent.ZXING_RESULT, new BasicEventDispatcher.IBasicListener() {


            public void handleEvent(BasicEvent event) {
                displayProgressBar();
                // obdSN is stored before the request is sent, so it holds the scanned value even
                // if activation fails; HardwareSuccessActivity later reads it.
                HardwareModule.getInstance().obdSN = event.getData().toString();
                ActivatObdRequest request = new ActivatObdRequest(UserModule.getInstance().loginResponse.token, event.getData().toString());
                Lg.print(event.getData().toString());
                IBasicAsyncTask callback = new IBasicAsyncTask() {


                    public void callback(Object obj) {
                        hiddenProgressBar();
                        if (obj == null) {
                            toast("请求异常");
                        } else {
                            ActivatObdResponse response = (ActivatObdResponse) obj;

                            // When validationUser rejects the return code, only a log line is
                            // written and no message is shown.
                            if (validationUser(response.returnCode)) {
                                if (response.returnCode.equals("000")) {
                                    pushActivity(HardwareWaitActivity.class, true);
                                } else {
                                    Lg.print("errorMsg:  " + response.errorMsg);
                                    toast(response.errorMsg);
                                }
                            } else {
                                Lg.print("res.returnCode########");
                            }
                        }
                    }
                };
                async(callback, request, new ActivatObdService());
            }
        });

    }

    protected void initComp() {
        obdIdLabel = (TextView) findViewById(R.id.hardware_label1);
        btnLabel = (TextView) findViewById(R.id.hardware_label3);
        btn = (RelativeLayout) findViewById(R.id.hardware_button);
    }

    protected void initListener() {
        // The button stays unclickable until the first status answer arrives.
        btn.setClickable(false);
        navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popActivity();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // A phone number that starts with "400" after trimming is refused with a
                // test-account toast before bindStatus is looked at.
                if (UserModule.getInstance().loginResponse.user.phone.trim().startsWith("400")) {
                    toast("测试账号不能操作");
                } else {
                    // Any bindStatus other than the three values, such as one never set, leaves
                    // the click without effect.
                    if (HardwareModule.getInstance().bindStatus == BindStatus.BINDED) {
                        dialogDelUserOBD();
                    } else if (HardwareModule.getInstance().bindStatus == BindStatus.UNBIND) {
                        startBarcodeScanner();
                    } else if (HardwareModule.getInstance().bindStatus == BindStatus.BINDING) {
                        toast("正在激活中");
                    }
                }
            }
        });
        btn.setClickable(false); // 绑定状态回来前不能点（setOnClickListener 会把它设成可点）
    }

    /**
     * 解绑定
     */
    public void dialogDelUserOBD() {
        // Only the confirm button unbinds; null is passed as the listener for the other button.
        showDialog("", "确定解除绑定.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                asyncDelUserObd();
            }
        }, null);
    }

    protected void initData() {
        // The status query sets the button label, and its callback is what makes the button
        // usable.
        asyncUserAuthState();
    }

    protected void onResume() {
        super.onResume();
        // Only BINDED refreshes the labels here; other states keep the labels the last status
        // callback set.
        if (HardwareModule.getInstance().bindStatus == BindStatus.BINDED) {
            btnLabel.setText(getResources().getString(R.string.hardware_str_unbang));
            obdIdLabel.setText(UserModule.getInstance().loginResponse.user.obdId);
        }
    }

    /**
     * 更新用户绑定状态
     */
    private void asyncUserAuthState() {
        IBasicAsyncTask callback = new IBasicAsyncTask() {
            public void callback(Object obj) {
                // The button is made clickable on any answer, even a null one; a failed query
                // leaves bindStatus at its previous value.
                btn.setClickable(true);
                if (obj == null) {

                } else {
                    UserAuthStateResponse response = (UserAuthStateResponse) obj;
                    if (validationUser(response.returnCode)) {

                        if (response.returnCode.equals("000")) {
                            // The suffix mapping is the same as in CheckOBDIsActiveService: 0
                            // unbound, 1 activating, 2 activated.
                            if (response.bindStatus.endsWith("0")) {
                                Lg.print("未绑定OBD");
                                HardwareModule.getInstance().bindStatus = BindStatus.UNBIND;
                                btnLabel.setText(getResources().getString(R.string.hardware_str_bang));
                            } else if (response.bindStatus.endsWith("1")) {
                                Lg.print("绑定激活中");
                                HardwareModule.getInstance().bindStatus = BindStatus.BINDING;
                                btnLabel.setText(getResources().getString(R.string.hardware_str_wait));
                            } else if (response.bindStatus.endsWith("2")) {
                                Lg.print("绑定激活成功");
                                MobclickAgent.onEvent(getApplicationContext(), "onBindSuccess");
                                HardwareModule.getInstance().bindStatus = BindStatus.BINDED;
                                btnLabel.setText(getResources().getString(R.string.hardware_str_unbang));
                                obdIdLabel.setText(UserModule.getInstance().loginResponse.user.obdId);
                            }
                        } else {
                            toast(response.errorMsg);
                        }
                    }
                }
            }
        };
        UserAuthStateRequest request = new UserAuthStateRequest(UserModule.getInstance().loginResponse.token);
        async(callback, request, new UserAuthStateService());
    }


    /*解除用户绑定*/
    private void asyncDelUserObd() {
        // The progress bar is hidden again as the first step of the callback, whatever the result.
        displayProgressBar();
        IBasicAsyncTask callback = new IBasicAsyncTask() {
            @Override
            public void callback(Object obj) {
                hiddenProgressBar();
                if (obj == null) {

                } else {
                    DelUserObdResponse response = (DelUserObdResponse) obj;
                    if (validationUser(response.returnCode)) {
                        if (response.returnCode.equals("000")) {
                            toast("解绑成功");
                            // On success the local state follows the server: the interface cache
                            // is cleared, bindStatus becomes UNBIND, listeners are told to refresh
                            // the user data, and the labels return to the bind wording.
                            CacheUtil.clearInterfaceCache();
                            // The unbind is recorded under the same analytics event name as a
                            // failed activation.
                            MobclickAgent.onEvent(getApplicationContext(), "onBindFail");
                            HardwareModule.getInstance().bindStatus = BindStatus.UNBIND;
                            BasicEventDispatcher.dispatcher(new BasicEvent("update_get_user_msg"));
                            obdIdLabel.setText(getResources().getString(R.string.hardware_str_text2));
                            btnLabel.setText(getResources().getString(R.string.hardware_str_bang));
                        } else {
                            toast(response.errorMsg);
                        }
                    }
                }
            }

        };
        // The delete call reuses UserAuthStateRequest, so it sends only the login token.
        UserAuthStateRequest request = new UserAuthStateRequest(UserModule.getInstance().loginResponse.token);
        async(callback, request, new DelUserObdService());
    }


}
