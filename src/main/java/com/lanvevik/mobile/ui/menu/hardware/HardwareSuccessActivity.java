/*
 * Shows the screen that follows a successful activation. It displays the device number from
 * HardwareModule obdSN, copies that value into the logged-in user's obdId, and offers two actions.
 * One returns to the home screen, and the other unbinds the device after a confirmation dialog,
 * then goes back to HardwareActivity.
 */
package com.lanvevik.mobile.ui.menu.hardware;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.HardwareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.menu.hardware.vo.BindStatus;
import com.lanvevik.service.request.UserAuthStateRequest;
import com.lanvevik.service.response.DelUserObdResponse;
import com.lanvevik.service.service.DelUserObdService;

public class HardwareSuccessActivity extends LanvevikActivity {

    private TextView obdNumTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_success);
        setTitle("设备状态");
        obdNumTV = (TextView) findViewById(R.id.hardware_scuess_obdnum_tv);
        // obdSN must be set before this screen opens, or length() fails; HardwareActivity stores
        // it from the scan result.
        String obdNum = HardwareModule.getInstance().obdSN;
        // The last four characters are cut off for display, so "ABC123456" (9 characters) shows as
        // "ABC12"; a value of four characters or fewer leaves the text as the layout set it.
        if (obdNum.length() > 4) {
            obdNumTV.setText("您的设备号:" + obdNum.substring(0, obdNum.length() - 4));
        }
        // The full, untrimmed serial becomes the user's obdId, which HardwareActivity shows once
        // the status is BINDED.
        UserModule.getInstance().loginResponse.user.obdId = HardwareModule.getInstance().obdSN;
    }

    /*完成后返回首页*/
    public void finishClickHandler(View v) {
        pushActivity(HomeActivity.class, true);
    }

    /*解除绑定*/
    public void unBind(View v) {
        // Nothing is sent until the user confirms in the dialog.
        asyncDelUserObd();
    }

    private void asyncDelUserObd() {
        showDialog("", "确定解除绑定.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike HardwareActivity, no progress bar is shown and validationUser is not
                // consulted; the request carries only the login token.
                async(new IBasicAsyncTask() {
                    @Override
                    public void callback(Object obj) {
                        if (obj == null) {

                        } else {
                            DelUserObdResponse response = (DelUserObdResponse) obj;
                            if (response.returnCode.equals("000")) {
                                toast("解绑成功");
                                HardwareModule.getInstance().bindStatus = BindStatus.UNBIND;
                                BasicEventDispatcher.dispatcher(new BasicEvent("update_get_user_msg"));
                                // On success HardwareActivity opens, and it queries the bind
                                // status again.
                                pushActivity(HardwareActivity.class, true);
                            } else {
                                toast(response.errorMsg);
                            }
                        }
                    }
                }, new UserAuthStateRequest(UserModule.getInstance().loginResponse.token), new DelUserObdService());
            }
        }, null);

    }
}
