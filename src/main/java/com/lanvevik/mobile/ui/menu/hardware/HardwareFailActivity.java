/*
 * Shows the device state screen after activation ended unbound, with a handler that goes back to
 * the home screen.
 */
package com.lanvevik.mobile.ui.menu.hardware;

import android.os.Bundle;
import android.view.View;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.home.HomeActivity;

/**
 * Activity未激活失败
 */
public class HardwareFailActivity extends LanvevikActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_fail);
        setTitle("设备状态");
    }

    /*再次被绑定*/
    public void reBindHandler(View view) {
        // The view argument is unused; the handler only opens HomeActivity.
        pushActivity(HomeActivity.class, true);
    }
}
