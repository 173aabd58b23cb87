/*
 * Polls the server for the user's device bind status from a started service, updates the shared
 * HardwareModule state, and stops itself once the outcome is settled. onCreate posts the runnable
 * at once; each run sends one status request through asyncUserAuthState, increments count and
 * posts itself again one minute later while count is below limitNum. The callback stops the
 * service when the status is unbound or activated. If the device is still activating when the last
 * poll answers, the failure is reported through tellServerError, whose callback stops the service.
 * destoryResources drops pending runs and cancels both tasks when the service is destroyed or
 * memory runs low.
 */
package com.lanvevik.mobile.ui.menu.hardware;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.BasicAsyncTask;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.toolkit.Lg;

import com.lanvevik.mobile.module.HardwareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.hardware.vo.BindStatus;
import com.lanvevik.service.request.ActivatFailRequest;
import com.lanvevik.service.request.UserAuthStateRequest;
import com.lanvevik.service.response.ActivatFailResponse;
import com.lanvevik.service.response.UserAuthStateResponse;
import com.lanvevik.service.service.ActivatFailService;
import com.lanvevik.service.service.UserAuthStateService;
import com.umeng.analytics.MobclickAgent;

public class CheckOBDIsActiveService extends Service {
    /**
     * Number of the next poll, starting at 1; with limitNum at 6 the runnable runs for counts 1 to
     * 5, so at most five requests go out, one minute apart.
     */
    public int count = 1;
    /**
     * Static, so the limit is shared by every instance of the service.
     */
    public static int limitNum = 6;
    /**
     * Holds the status request in flight, so a new poll or destroy can cancel it.
     */
    private BasicAsyncTask task;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs through startService.
        return null;
    }

    /**
     * Created at field initialization, so it posts to the looper of the thread that constructs the
     * service.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            asyncUserAuthState();
            count++;
            if (count < limitNum) {
                // 1000 * 60 * 1 is 60000 ms; no further run is posted once count reaches limitNum.
                handler.postDelayed(runnable, 1000 * 60 * 1);
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // The first poll runs on the next pass of the looper rather than after a one-minute wait.
        handler.post(runnable);
    }

    @Override
    public void onDestroy() {
        Lg.print("CheckOBDIsActiveService   onDestroy( )");
        destoryResources();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // After this, handler is null and no further polls are posted, although the service keeps
        // running until it is stopped.
        destoryResources();
        super.onLowMemory();
    }


    private void destoryResources() {
        if (handler != null) {
            // A null token removes every pending callback and message, so the runnable will not
            // post itself again.
            handler.removeCallbacksAndMessages(null);
            // Nulling the handler makes a second call, such as onLowMemory followed by onDestroy,
            // skip this block.
            handler = null;
        }
        if (tellServerError != null && !tellServerError.isCancelled()) {
            tellServerError.cancel(true);
        }
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 获取用户绑定状态
     */

    private void asyncUserAuthState() {
        // An earlier status request that has not been cancelled is cancelled before the field is
        // replaced.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        // The login token is read afresh on each poll.
        task = new BasicAsyncTask(new UserAuthStateRequest(UserModule.getInstance().loginResponse.token), new UserAuthStateService(), CacheType.DEFAULT_NET, new IBasicAsyncTask() {


            public void callback(Object obj) {
                // A null result counts as a failed request; only when count has reached limitNum
                // does the service give up, and otherwise the next scheduled poll tries again.
                if (obj == null) {
                    if (count >= limitNum) {
                        stopSelf(); // 最后一次也没查到，不再等
                    }
                } else {
                    UserAuthStateResponse response = (UserAuthStateResponse) obj;
                    // Return codes other than "000" are ignored, and polling simply continues.
                    if (response.returnCode.equals("000")) {
                        // Only the last character of bindStatus is tested: "0" means unbound, "1"
                        // activating, "2" activated; a value ending in anything else changes
                        // nothing.
                        if (response.bindStatus.endsWith("0")) {
                            Lg.print("未绑定OBD");
                            HardwareModule.getInstance().bindStatus = BindStatus.UNBIND;
                            stopSelf();
                        } else if (response.bindStatus.endsWith("1")) {
                            Lg.print("绑定激活中");
                            HardwareModule.getInstance().bindStatus = BindStatus.BINDING;
                            // obdSN is overwritten with placeholder text while activation is
                            // pending.
                            HardwareModule.getInstance().obdSN = "激活中";
                            // Still activating on the last poll: the failure is reported, and the
                            // status is set to UNBIND locally without waiting for the report's
                            // answer.
                            if (count >= limitNum) {
                                // No stopSelf here, because the report's callback stops the
                                // service whatever the answer.
                                tellServerError.execute();
                                HardwareModule.getInstance().bindStatus = BindStatus.UNBIND;
                            }
                        } else if (response.bindStatus.endsWith("2")) {
                            Lg.print("绑定激活成功");
                            MobclickAgent.onEvent(getApplicationContext(), "onBindSuccess");
                            HardwareModule.getInstance().bindStatus = BindStatus.BINDED;
                            // Listeners of "update_get_user_msg" are told to refresh the user data
                            // after activation.
                            BasicEventDispatcher.dispatcher(new BasicEvent("update_get_user_msg"));
                            Toast.makeText(getApplicationContext(), "设备激活成功", Toast.LENGTH_SHORT).show();
                            stopSelf();
                        }
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * 激活服务时失败告诉服务器
     */

    private BasicAsyncTask tellServerError = new BasicAsyncTask(new ActivatFailRequest(UserModule.getInstance().loginResponse.token), new ActivatFailService(), CacheType.DEFAULT_NET, new IBasicAsyncTask() {
        // The request and its token are built once, when the service instance is created, not when
        // the task executes. The toast and the "onBindFail" analytics event happen only when the
        // server returns "000", and the service stops in every case.
        @Override
        public void callback(Object obj) {
            if (obj == null) {
                stopSelf();
            } else {
                ActivatFailResponse response = (ActivatFailResponse) obj;
                Lg.printJson(response);
                if (response.returnCode.equals("000")) {
                    Toast.makeText(getApplicationContext(), "OBD激活失败", Toast.LENGTH_SHORT).show();// 通知用户激活失败
                    MobclickAgent.onEvent(getApplicationContext(), "onBindFail");
                } else {
                    Lg.print(response.errorMsg);
                }
                stopSelf();
            }
        }


    });


}
