/*
 * Shown after an activation request is accepted. It starts CheckOBDIsActiveService to poll the
 * bind status in the background and keeps its finish button disabled for a countdown of about
 * thirty seconds. Pressing the button afterwards queries the status once and opens the fail, home
 * or success screen, depending on the answer. The countdown runnable is removed in onDestroy so it
 * cannot touch the button afterwards.
 */
package com.lanvevik.mobile.ui.menu.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.toolkit.Lg;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.HardwareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.menu.hardware.vo.BindStatus;
import com.lanvevik.service.request.UserAuthStateRequest;
import com.lanvevik.service.response.UserAuthStateResponse;
import com.lanvevik.service.service.UserAuthStateService;

/**
 * Activity等待激活状态
 */
public class HardwareWaitActivity extends LanvevikActivity {

    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_wait);
        setTitle("激活设备");
        navigationBar.leftBtn.setText("返回");
        // If the service is already running, startService does not create it again, so its polling
        // starts only once per service lifetime.
        startService(new Intent(this, CheckOBDIsActiveService.class));
    }

    protected void initComp() {
        btn = (Button) findViewById(R.id.hardware_wait_btn);
        btn.setClickable(false);
        btn.setEnabled(false);
        // The first countdown tick comes one second after the views are found.
        h.postDelayed(delayRunnable, 1000);
    }

    private int waitSecond = 30;
    private Runnable delayRunnable = new Runnable() {

        @Override
        public void run() {
            // Post-decrement shows the value before lowering it: the ticks show 30 down to 1, and
            // on the 31st tick waitSecond goes from 0 to -1, so the label is replaced before "(0)"
            // is seen and the button is enabled about 31 seconds in.
            btn.setText("完成操作 (" + (waitSecond--) + ")");
            if (waitSecond < 0) {
                btn.setText("完成操作");
                btn.setClickable(true);
                btn.setEnabled(true);
                btn.setBackgroundResource(R.drawable.hardware_wait_btn_bg);
            } else {
                h.postDelayed(delayRunnable, 1000);
            }
        }
    };

    protected void initListener() {
        btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                asyncUserAuthState();
            }
        });
    }

    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        // The pending tick is removed so the runnable does not post itself again after the screen
        // is gone.
        h.removeCallbacks(delayRunnable);
        super.onDestroy();
    }

    /**
     * 更新用户绑定状态
     */
    private void asyncUserAuthState() {
        displayProgressBar();
        IBasicAsyncTask callback = new IBasicAsyncTask() {
            public void callback(Object obj) {
                hiddenProgressBar();
                btn.setClickable(true);
                if (obj == null) {

                } else {
                    UserAuthStateResponse response = (UserAuthStateResponse) obj;
                    // The suffix decides the next screen: "0" opens the fail screen, "1" returns
                    // home while the background service keeps polling, and "2" opens the success
                    // screen; a null answer or another suffix only hides the progress bar.
                    if (response.returnCode.equals("000")) {
                        if (response.bindStatus.endsWith("0")) {
                            Lg.print("未绑定OBD");
                            HardwareModule.getInstance().bindStatus = BindStatus.UNBIND;
                            pushActivity(HardwareFailActivity.class, true);
                        } else if (response.bindStatus.endsWith("1")) {
                            Lg.print("绑定激活中");
                            HardwareModule.getInstance().bindStatus = BindStatus.BINDING;
                            pushActivity(HomeActivity.class, true);
                        } else if (response.bindStatus.endsWith("2")) {
                            Lg.print("绑定激活成功");
                            HardwareModule.getInstance().bindStatus = BindStatus.BINDED;
                            pushActivity(HardwareSuccessActivity.class, true);
                        }

                    } else {
                        // A return code other than "000" only shows the server's message, leaving
                        // the user on this screen.
                        toast(response.errorMsg);
                    }
                }
            }
        };
        UserAuthStateRequest request = new UserAuthStateRequest(UserModule.getInstance().loginResponse.token);
        async(callback, request, new UserAuthStateService());

    }


}
