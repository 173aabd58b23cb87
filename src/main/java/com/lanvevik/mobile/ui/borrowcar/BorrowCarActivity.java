/*
 * Lets a user whose device is bound start and stop a borrow-car record, and shows how long the
 * current borrowing has lasted. onCreate builds the views and checks the login user's bindStatus.
 * Only status "2" loads the current state through requestResponse, whose valid InitByCarResponse
 * goes to updateResponse and then updateColck; when a byId is present, these lock the name field
 * and start ClockThread from the server's elapsed seconds. The record button sends ByCarRequest,
 * or StopByCarRequest with the stored byId after a confirmation, and isRecord chooses between the
 * two. ClockThread counts on a pool thread and posts each display update to the UI thread.
 */
package com.lanvevik.mobile.ui.borrowcar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.net.ThreadPool;
import cn.pelsanex.toolkit.Lg;

import com.google.zxing.client.android.CaptureActivity;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.ByCarRequest;
import com.lanvevik.service.request.InitByCarRequest;
import com.lanvevik.service.request.StopByCarRequest;
import com.lanvevik.service.response.InitByCarResponse;
import com.lanvevik.service.service.ByCarService;
import com.lanvevik.service.service.InitByCarService;
import com.lanvevik.service.service.StopByCarService;

public class BorrowCarActivity extends LanvevikActivity implements View.OnClickListener {

    /**
     * Created on the first open record and reused after that; clearing or setting its stop flag is
     * the only control used here.
     */
    ClockThread clockThread;
    EditText userNameEditText;
    TextView clock;
    TextView dateString;
    TextView borrowCarItem;
    Button recordButton;
    /**
     * false means the button starts a record and true means it stops one; updateColck sets it true
     * and each successful start or stop callback flips it.
     */
    boolean isRecord = false;
    String mToken;
    /**
     * Last accepted init response; its byCar.byId is the id the stop request sends.
     */
    InitByCarResponse mResponse;

    /**
     * Pads a clock field to two digits: 7 gives "07" and 12 gives "12", while 100 or more keeps
     * all its digits.
     */
    private String getClockString(int time){

        return time < 10 ? "0" + time : "" + time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_car);
        setTitle("借车记录");

        isDisplayProgressByHttpRequest(false);

        navigationBar.rightBtn.setText("历史");

        navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pushActivity(BorrowCarCalendarActivity.class);

            }
        });

        initView();

        // Runs after initView because it can call requestResponse, whose callback writes into
        // those views.
        checkUserState();

    }

    private void checkUserState() {
        // Each branch reads bindStatus from the stored login response; any value other than "0",
        // "1" or "2" leaves the screen open with nothing loaded and displayRightButton never
        // called.
        if("0".equals(UserModule.getInstance().loginResponse.user.bindStatus)){
            // 未绑定
            Lg.print("未绑定设备");
            showDialog("绑定状态", "未绑定设备，现在去绑定？", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pushes the scanner screen and then pops this one, so the scan does not
                    // return here.
                    pushActivity(CaptureActivity.class);
                    popActivity();
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popActivity();
                }
            }, false);
            
        } else if("1".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {
            Lg.print("绑定激活中");
            // 激活中
            toast("设备绑定激活中，请耐心等待！");
            popActivity();
        } else if("2".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {
            Lg.print("绑定激活成功");
            // 激活成功
            requestResponse(UserModule.getInstance().loginResponse.token);
            navigationBar.displayRightButton();
        }
    }

    /**
     * Returns the screen to idle after a stop: halts the clock loop, unlocks and clears the name
     * field and zeroes both time texts; the thread object is kept for reuse.
     */
    void reset(){
        if(clockThread != null){
            clockThread.setStop(true);
        }

        userNameEditText.setEnabled(true);
        userNameEditText.setText("");
        dateString.setText("0天0小时0分钟");
        clock.setText("00:00:00");
    }

    /**
     * Stores the token for the later start and stop requests, then fetches the current record; a
     * null result leaves the screen as it was, and the response is applied only if validationUser
     * accepts its returnCode.
     */
    void requestResponse(String token){
        mToken = token;
        Log.e("hl_debug", "requestResponse");

        displayProgressBar();

        async(new IBasicAsyncTask() {

            @Override
            public void callback(Object result) {
                hiddenProgressBar();

                if (result == null)
                    return;

                InitByCarResponse initByCarResponse = (InitByCarResponse)result;
                if(validationUser(initByCarResponse.returnCode))
                    updateResponse(initByCarResponse);
            }
        }, new InitByCarRequest(mToken), new InitByCarService(), CacheType.DEFAULT_NET);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(clockThread != null){
            clockThread.setStop(true);
        }
    }

    /**
     * Nothing changes unless total is non-blank; then total is formatted into borrow_item_string
     * and the embedded byCar decides whether the clock runs.
     */
    void updateResponse(InitByCarResponse response){
        Log.e("hl_debug", "response :" + response);

        mResponse = response;
        if(response.total != null
                && !"".equals(response.total.trim())) {
            borrowCarItem.setText(getResources().getString(R.string.borrow_item_string, response.total.trim()));

            updateColck(response.byCar);
        }
    }

    /**
     * A record counts as open only when byCar has a non-blank byId; second is elapsed seconds, so
     * 90 becomes 90000 ms and the clock starts at 00:01:30.
     */
    void updateColck(InitByCarResponse.ByCar bycar){
        if(bycar != null
                && bycar.byId != null
                && !"".equals(bycar.byId.trim())){
            isRecord = true;
            userNameEditText.setText(bycar.byUser);
            userNameEditText.setEnabled(false);
            if(clockThread == null)
                clockThread = new ClockThread(new Long(bycar.second) * 1000);
            // Also resets a reused thread, whose count kept going from the previous record.
            clockThread.setTime(new Long(bycar.second) * 1000);
            // Must come before submit, since after reset the stop flag is still set and run would
            // return at once.
            clockThread.setStop(false);
            ThreadPool.fixedPool.submit(clockThread);
            recordButton.setBackgroundResource(R.drawable.stop_borrow_button_background);
            recordButton.setText(R.string.stop_recording_string);

        } else {
            // With no open record, only the field is unlocked; isRecord and the button keep their
            // current state.
            userNameEditText.setEnabled(true);
        }
    }

    void initView(){
        userNameEditText = (EditText)findViewById(R.id.user_name);
        clock = (TextView)findViewById(R.id.clock);
        dateString = (TextView)findViewById(R.id.date_string);
        borrowCarItem = (TextView)findViewById(R.id.borrow_car_item);
        recordButton = (Button)findViewById(R.id.record_button);
        recordButton.setOnClickListener(this);

        dateString.setText("0天0小时0分钟");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_button:

                // Start path: a name that is blank after trimming is refused with a toast before
                // any request is sent.
                if(!isRecord){
                    String userName = userNameEditText.getText().toString();
                    if(userName == null
                            || "".equals(userName.trim())){
                        toast("请填写借车人姓名");
                        return;
                    }

                    displayProgressBar();

                    async(new IBasicAsyncTask() {

                        @Override
                        public void callback(Object result) {
                            Log.e("hl_debug", "ByCarRequest () result :"+result);

                            hiddenProgressBar();

                            if (result == null)
                                return;

                            // Start succeeded: the button switches to stop mode, then a re-fetch
                            // brings the new record's byId into mResponse and starts the clock.
                            recordButton.setBackgroundResource(R.drawable.stop_borrow_button_background);
                            recordButton.setText(R.string.stop_recording_string);
                            isRecord = !isRecord;

                            requestResponse(mToken);
                        }
                    }, new ByCarRequest(mToken, userName), new ByCarService(), CacheType.DEFAULT_NET);


                } else {

                    // Stop path asks for confirmation and quotes the day, hour and minute text
                    // from dateString; the cancel handler does nothing.
                    showDialog("确认结束记录吗？", "本次借车历时" + dateString.getText(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mResponse == null || mResponse.byCar == null || "".equals(mResponse.byCar.byId)) {
                                        // 开始借车后没有取到这次的记录：先再取一次，取到后才能结束
                                        requestResponse(mToken);
                                        return;
                                    }
                                    displayProgressBar();

                                    Log.e("hl_debug", "mToken set :" + (mToken != null));
                                    Log.e("hl_debug", "mResponse.byCar.byId :"+mResponse.byCar.byId);
                                    async(new IBasicAsyncTask() {

                                        @Override
                                        public void callback(Object result) {
                                            Log.e("hl_debug", "result :"+result);

                                            hiddenProgressBar();

                                            if (result == null)
                                                return;

                                            // Stop succeeded: the button returns to start mode and
                                            // reset clears the clock; mResponse keeps the old byId
                                            // until the next requestResponse.
                                            recordButton.setBackgroundResource(R.drawable.borrow_button_background);
                                            recordButton.setText(R.string.start_recorder_string);
                                            isRecord = !isRecord;

                                            reset();
                                        }
                                    }, new StopByCarRequest(mToken, mResponse.byCar.byId), new StopByCarService(), CacheType.DEFAULT_NET);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                }


                break;
        }
    }

    /**
     * Counts elapsed milliseconds in mTime, adding 1000 after each one-second sleep and posting
     * the formatted value to the UI. pause and reStart block and wake the loop through lock;
     * setStop(true) ends it at the next check.
     */
    class ClockThread extends Thread{
        Object lock = new Object();
        volatile boolean isPause = false;
        volatile boolean isStop = false;
        volatile long mTime;
        public ClockThread(long time){
            this.mTime = time;
        }
        public void setTime(long time){
            this.mTime = time;
        }

        public boolean isStop(){
            return isStop;
        }

        public void pause(){
            isPause = true;
        }

        public void reStart(){
            isPause = false;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public void setStop(boolean isStop){
            this.isStop = isStop;
        }

        @Override
        public void run() {
            while(true) {
                synchronized (lock) {
                    // Checked once per tick while holding lock; reStart's notifyAll wakes this
                    // wait after clearing isPause.
                    if (isPause) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Checked after any pause and before posting, so a stop set during the sleep
                    // takes effect after one more increment.
                    if(isStop)
                        return;

                    BorrowCarActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Reads mTime once so every field uses the same value: 93784000 ms
                            // gives 26:03:04 on the clock, because hours are not wrapped, and
                            // 1天2小时3分钟 in dateString.
                            long time = mTime;

                            String hh = BorrowCarActivity.this.getClockString((int) (time / DateUtils.HOUR_IN_MILLIS));
                            String mm = BorrowCarActivity.this.getClockString((((int) (time / DateUtils.MINUTE_IN_MILLIS)) % 60));
                            String ss = BorrowCarActivity.this.getClockString((((int) (time / DateUtils.SECOND_IN_MILLIS)) % 60));

                            BorrowCarActivity.this.clock.setText(hh + ":" + mm + ":" + ss);

                            int day = (int)(time / DateUtils.DAY_IN_MILLIS);
                            int hour = (int) (time / DateUtils.HOUR_IN_MILLIS) % 24;
                            int minute = (int) (time / DateUtils.MINUTE_IN_MILLIS) % 60;
                            BorrowCarActivity.this.dateString.setText("" + day + "天" + hour + "小时" + minute + "分钟");
                        }
                    });

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Moves forward exactly one second per tick, however long the tick took.
                    mTime += 1000;
                }
            }

        }

    }
}
