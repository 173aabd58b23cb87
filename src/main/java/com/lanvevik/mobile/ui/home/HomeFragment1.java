/*
 * Home screen showing a driving score dial, trip figures, the car's address and a list of push
 * messages. Cached login data fills the views first. getUserMessage then refreshes UserModule and
 * calls setData, while getPushMessage stores messages in PushMessageModule and rebuilds the list
 * rows. The score is animated by a self-reposting Runnable on mHandler that counts progress up to
 * mDriverScore. Named BasicEvents let other screens trigger reloads, GPS updates, skin changes and
 * stopping the animation. One HomeFragment1Listener serves as click, refresh and push-receiver
 * listener; onDestroy unhooks it and drops the handler.
 */
package com.lanvevik.mobile.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.ui.PullRefreshLayout;
import cn.pelsanex.toolkit.Lg;

import com.google.zxing.client.android.CaptureActivity;
import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.PushReceiver;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.PushMessageModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.LanvevikMobileApplication;
import com.lanvevik.mobile.ui.customview.CustomRoundProgressBar;
import com.lanvevik.mobile.ui.home.listener.HomeFragment1Listener;
import com.lanvevik.mobile.ui.security.SecurityActivity;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackActivity;
import com.lanvevik.service.request.GetUserMessageRequest;
import com.lanvevik.service.request.PushMessagesRequest;
import com.lanvevik.service.response.GetCarGpsResponse;
import com.lanvevik.service.response.GetUserMessageResponse;
import com.lanvevik.service.response.PushMessagesResponse;
import com.lanvevik.service.service.GetUserMessageService;
import com.lanvevik.service.service.PushMessagesService;

import java.util.ArrayList;
import java.util.Date;

public class HomeFragment1 extends LanvevikFragment {

    private PullRefreshLayout mRefLayout;
    private TextView mBangding;
    private LinearLayout parentLayout;
    private LinearLayout more_msg_btn;
    private TextView mTvScore, speed, mile_value, oil_value;
    private TextView mTvUpdateTime, mTvCarAddress;
    private View bg;
    private Button btn;
    private GetUserMessageResponse mResponse;
    private LayoutInflater mLayoutInflater;

    private MessageProcess mMessageProcess;
    /**
     * Holds the same list object as PushMessageModule's response, so removals here also change the
     * module's list.
     */
    private ArrayList<PushMessagesResponse.ListMessage> messageList;
    private HomeActivity homeActivity;
    private HomeFragment1Listener allListener;
    private CustomRoundProgressBar progressBar;
    private ImageView progressbarbg;
    private String noDataTip;
    private int noDataColor;
    private ViewPageFragment parentFragment;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; it is set to null
     * in onDestroy, and that null is what stops late replies from restarting the animation.
     */
    private Handler mHandler = new Handler();
    /**
     * -1 means the animation has not started; each run of testprogress increments it first, so the
     * first value shown is 0.
     */
    private int progress = -1;
    /**
     * Target score for the animation and the value shown once it stops.
     */
    private int mDriverScore;

    /**
     * Each run shows one step and re-posts itself with no delay, so the dial advances once per
     * pass through the message queue. While the sliding menu is scrolling or running it re-posts
     * without advancing.
     */
    Runnable testprogress = new Runnable() {
        @Override
        public void run() {
            // only advance while the sliding menu is at rest
            if (homeActivity .mSlidingMenu.mScroller .isFinished()
                    && !homeActivity .mSlidingMenu.isRunning) {
                progress++;
                if (mTvScore != null) {
                    mTvScore.setText(progress + "");
                }
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                    autoSetSkin(progress);
                }
                // Stops once the target is reached. For mDriverScore 80 it shows 0, 1, … 80 and
                // then stops; for a score of 0 it shows 0 and stops. Thread.interrupted() also
                // clears the current thread's interrupt flag.
                if (progress >= mDriverScore  || Thread.interrupted()) {

                } else {
                    mHandler.postDelayed(testprogress, 0);
                }

            } else {
                mHandler.postDelayed(testprogress, 0);
            }
        }
    };

    @Override
    protected int create() {
        return R.layout.home_screen1;
    }

    @Override
    protected void initComp() {
        mMessageProcess = new MessageProcess(activity);
        progressBar = (CustomRoundProgressBar) v.findViewById(R.id.progressbar);
        progressbarbg = (ImageView) v.findViewById(R.id.progressbar_bg);
        setLayoutForprogressBar();
        mTvScore = (TextView) v.findViewById(R.id.tv_drive_score);
        mTvUpdateTime = (TextView) v.findViewById(R.id.tv_update_time);
        mBangding = (TextView) v.findViewById(R.id.bangding_tip);
        speed = (TextView) v.findViewById(R.id.speed_value);
        mile_value = (TextView) v.findViewById(R.id.mile_value);
        oil_value = (TextView) v.findViewById(R.id.oil_value);
        bg = v.findViewById(R.id.homefragment1_bg);
        mTvCarAddress = (TextView) v.findViewById(R.id.tv_car_address);
        mRefLayout = (PullRefreshLayout) v.findViewById(R.id.ref_layout);
        parentLayout = (LinearLayout) v.findViewById(R.id.lin_car_record);
        more_msg_btn = (LinearLayout) v.findViewById(R.id.more_msg_btn);
        more_msg_btn.setVisibility(View.GONE);
        btn = (Button) v.findViewById(R.id.more_msg_btn_btn);
        mLayoutInflater = activity.getLayoutInflater();
        homeActivity = (HomeActivity) activity;
        noDataTip = getResources().getString(R.string.home1_msg_no_data);
        noDataColor = getResources().getColor(R.color.gray);
    }

    /**
     * Sizes both the dial background and the dial to a centred square half the screen width; for
     * example, SCREEN_WIDTH 1080 gives 540 by 540. Both views receive the same LayoutParams
     * instance, so they overlap exactly.
     */
    private void setLayoutForprogressBar() {
        int width = (int) (activity.SCREEN_WIDTH / 2f);
        RelativeLayout.LayoutParams progressbarbglay = new RelativeLayout.LayoutParams(width,width);
        progressbarbglay.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressbarbg.setLayoutParams(progressbarbglay);
        progressBar.setLayoutParams(progressbarbglay);
    }

    public void setParentFragment(ViewPageFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public HomeFragment1Listener getAllListener() {
        return allListener;
    }

    @Override
    protected void initListener() {
        addBasicEventListener(BasicEvent.UPDATE_SKIN, new BasicEventDispatcher.IBasicListener() {
            @Override
            public void handleEvent(BasicEvent event) {
                // The event data must be an Integer colour value, or the cast throws.
                int color = (Integer) event.getData();
                bg.setBackgroundColor(color);
            }
        });
        addBasicEventListener("stop_progress", new BasicEventDispatcher.IBasicListener() {
            @Override
            public void handleEvent(BasicEvent event) {
                stopRefreshCustomRoundProgressBar();
            }
        });
        addBasicEventListener("update_get_user_msg", new BasicEventDispatcher.IBasicListener() {
            @Override
            public void handleEvent(BasicEvent event) {
                getUserMessage();
            }
        });
        addBasicEventListener("update_push_msg", new BasicEventDispatcher.IBasicListener() {
            @Override
            public void handleEvent(BasicEvent event) {
                getPushMessage();
            }
        });
        addBasicEventListener("REFERSH_CAR_GPS", new BasicEventDispatcher.IBasicListener() {
            @Override
            public void handleEvent(BasicEvent event) {
                // Ignores updates with an empty address, so the previous address and update time
                // stay on screen.
                GetCarGpsResponse res = (GetCarGpsResponse) event.getData();
                if (!isEmpty(res.address)) {
                    mTvCarAddress.setText(res.address);
                    mTvUpdateTime.setText("更新时间:  " + res.updateTime);
                    // Here this is the anonymous listener, not the fragment.
                    Lg.print(this + res.address);
                }
            }
        });
        // The click handler is attached only if the tip is visible at this moment; initDatas or
        // setData making it visible later does not attach one.
        if (mBangding.getVisibility() == View.VISIBLE) {
            mBangding.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
					pushActivity(CaptureActivity.class);
				}
            });
        }
        allListener = new HomeFragment1Listener(this);
        // Replaces whatever listener the static PushReceiver field held before, so the most
        // recently initialised home fragment receives pushes.
        PushReceiver.receiverListener = allListener;
        mRefLayout.setOnRefreshListener(allListener);
        mMessageProcess.setMprocessMessageItemListner(allListener);
        mTvCarAddress.setOnClickListener(allListener);
        speed.setOnClickListener(allListener);
        mile_value.setOnClickListener(allListener);
        oil_value.setOnClickListener(allListener);
        mTvScore.setOnClickListener(allListener);
        btn.setOnClickListener(allListener);
    }

    @Override
    public void onStop() {
        // Jumps the dial to its final score, so the animation never keeps running in the
        // background.
        stopRefreshCustomRoundProgressBar();
        super.onStop();
    }

    /**
     * After onDestroy, mHandler is null and nothing is reset. Otherwise pending steps are removed
     * and the text, dial and skin jump to mDriverScore.
     */
    private void stopRefreshCustomRoundProgressBar() {
        if (mHandler != null) {
            mHandler.removeCallbacks(testprogress);
            progress = -1;
            if (mTvScore != null)
                mTvScore.setText(mDriverScore + "");
            progressBar.setProgress(mDriverScore);
            autoSetSkin(mDriverScore);
        }
    }

    private void startCustomRoundProgressBar() {
        if (mHandler == null) // 已销毁，迟到的回复不再启动动画
            return;
        // Removing pending callbacks first keeps only one animation chain running when the score
        // is set twice in quick succession.
        mHandler.removeCallbacks(testprogress);
        progress = -1;
        mHandler.postDelayed(testprogress, 0);
    }

    @Override
    protected void initData() {
        // Fills the views from cached login data before the base class's own data loading.
        initDatas();
        super.initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("onViewCreated", "isFirstIn=" + LanvevikMobileApplication.mPref.getBoolean("isFirstIn", true));
		// Shared-preference flag. commit() writes it synchronously, so push messages are fetched
		// here only on the first view creation while the flag is unset; afterwards they come from
		// the update_push_msg event.
		if (LanvevikMobileApplication.mPref.getBoolean("isFirstIn", true)) {
			LanvevikMobileApplication.mPref.edit().putBoolean("isFirstIn", false).commit();
			getPushMessage();
		}
        super.onViewCreated(view, savedInstanceState);
    }

    private void initDatas() {
        if (parentFragment != null && parentFragment.isVisible()) {
            parentFragment.setTitleData(null);
        }
        // Bind status "2" or "4" hides the bind tip; any other value shows it.
        if (!UserModule.getInstance().loginResponse.user.bindStatus.equals("2")
                && !UserModule.getInstance().loginResponse.user.bindStatus.equals("4")) {
            mBangding.setVisibility(View.VISIBLE);
        } else {
            mBangding.setVisibility(View.GONE);
        }
        // mileage is written to oil_value and locus_alltime to mile_value. Empty cached fields
        // leave the existing text untouched.
        if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.mileage)) {
            oil_value.setText(UserModule.getInstance().loginResponse.indexMessage.mileage);
        }
        if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.locus_alltime)) {
            mile_value.setText(UserModule.getInstance().loginResponse.indexMessage.locus_alltime);
        }
        if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.avgspeed)) {
            speed.setText(UserModule.getInstance().loginResponse.indexMessage.avgspeed);
        }
        if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.drivingRatings)) {
            // parseInt throws NumberFormatException on non-numeric text. The animation restarts
            // only when the score changes, so a cached rating of "0" does not animate because
            // mDriverScore starts at 0.
            if (mDriverScore != Integer.parseInt(UserModule.getInstance().loginResponse.indexMessage.drivingRatings)) {
                mDriverScore = Integer.parseInt(UserModule.getInstance().loginResponse.indexMessage.drivingRatings);
                startCustomRoundProgressBar();
            }
        }
        if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.address)) {
            mTvCarAddress.setText(UserModule.getInstance().loginResponse.indexMessage.address);
        }
        if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.updateTime)) {
            mTvUpdateTime.setText("更新时间:  " + UserModule.getInstance().loginResponse.indexMessage.updateTime);
        }
    }

    public void getUserMessage() {
        // Fetches fresh user data with the login token. Cache behaviour follows
        // CacheType.DEFAULT_NET.
        GetUserMessageRequest req = new GetUserMessageRequest(UserModule.getInstance().loginResponse.token);
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                // Ends the pull-to-refresh state on every reply, including a failed one.
                mRefLayout.onComplete(new Date().toLocaleString());
                if (result == null) {
                    toast("网络不行啊");
                } else {
                    mResponse = (GetUserMessageResponse) result;
                    // Only a reply that passes validationUser and carries return code "000"
                    // updates UserModule, notifies the header view and redraws this screen; other
                    // replies change nothing.
                    if (validationUser(mResponse.returnCode)) {
                        if (mResponse.returnCode.equals("000")) {
                            UserModule.getInstance().syncResPonseFromGetUserMessageResponse(mResponse);
                            BasicEventDispatcher.dispatcher(new BasicEvent("refresh_headView"));
                            setData();
                        }
                    }
                }
            }
        }, req, new GetUserMessageService(), CacheType.DEFAULT_NET);
    }

    /**
     * Scores of 0 or below leave the skin unchanged, and the skin changes only while the system
     * skin is active, using getColorFromArea's colour for the score.
     */
    protected void autoSetSkin(int score) {
        if (score > 0) {
            if (isSystemSkin()) {
                setSkin(getColorFromArea(score));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(testprogress);
            mHandler = null;
        }
        // Clears the static listener only if it is still this fragment's, so a newer home
        // fragment's listener is not removed.
        if (PushReceiver.receiverListener == allListener)
            PushReceiver.receiverListener = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreashList() {
        // Rebuilds every row on each call. A null or empty list, or a missing layout or inflater,
        // falls through to the no-data branch.
        if (messageList != null && messageList.size() > 0 && parentLayout != null && mLayoutInflater != null) {
            parentLayout.removeAllViews();
            parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < messageList.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.car_record_item, null);
                TextView desText = (TextView) linearLayout.findViewById(R.id.tv_exception_record);
                TextView updText = (TextView) linearLayout.findViewById(R.id.tv_occur_time);
                ImageView icon = (ImageView) linearLayout.findViewById(R.id.iv_point_icon);
                desText.setText(messageList.get(i).message + messageList.get(i).value);
                updText.setText(messageList.get(i).pushTime);
                icon.setImageResource(PushMessageModule.getInstance().getPushMessageIcon(messageList.get(i)));
                // Captured as final so each row's click handler processes its own message.
                final PushMessagesResponse.ListMessage msg = messageList.get(i);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMessageProcess.processItem(msg);
                    }
                });
                parentLayout.addView(linearLayout);
            }
            // The "more" button is shown only while at least one message is listed.
            more_msg_btn.setVisibility(View.VISIBLE);
        } else {
            parentLayout.removeAllViews();
            parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView nodata = new TextView(activity);
            nodata.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nodata.setText(noDataTip);
            nodata.setTextColor(noDataColor);
            nodata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            nodata.setGravity(Gravity.CENTER);
            // dip2px(50) above and below gives the no-data text its vertical spacing.
            nodata.setPadding(0, dip2px(50), 0, dip2px(50));
            parentLayout.addView(nodata);
            more_msg_btn.setVisibility(View.GONE);
        }
    }

    public void processResponse() {
        // Must run before refreashList or delOneMsg; it takes the module's current list by
        // reference.
        messageList = PushMessageModule.getInstance().pushMessagesResponse.listMessage;
    }

    private void setData() {
        if (parentFragment != null && parentFragment.isVisible()) {
            parentFragment.setTitleData(mResponse);
        }
        // Unlike initDatas, empty fields are replaced with "--" or placeholder strings rather than
        // left unchanged.
        if (!mResponse.user.bindStatus.equals("2") && !mResponse.user.bindStatus.equals("4")) {
            mBangding.setVisibility(View.VISIBLE);
        } else {
            mBangding.setVisibility(View.GONE);
        }
        if (!isEmpty(mResponse.indexMessage.mileage)) {
            oil_value.setText(mResponse.indexMessage.mileage);
        } else {
            oil_value.setText("--");
        }

        if (!isEmpty(mResponse.indexMessage.locus_alltime)) {
            mile_value.setText(mResponse.indexMessage.locus_alltime);
        } else {
            mile_value.setText("--");
        }

        if (!isEmpty(mResponse.indexMessage.avgspeed)) {
            speed.setText(mResponse.indexMessage.avgspeed);
        } else {
            speed.setText("--");
        }
        // Always restarts the animation, using 0 when the rating is empty; a non-numeric rating
        // throws.
        if (!isEmpty(mResponse.indexMessage.drivingRatings)) {
            mDriverScore = Integer
                    .parseInt(mResponse.indexMessage.drivingRatings);
            startCustomRoundProgressBar();
        } else {
            mDriverScore = 0;
            startCustomRoundProgressBar();
        }

        if (!isEmpty(mResponse.indexMessage.address)) {
            mTvCarAddress.setText(mResponse.indexMessage.address);
        } else {
            mTvCarAddress.setText(getResources().getString(R.string.no_car_address));
        }
        if (!isEmpty(mResponse.indexMessage.updateTime)) {
            mTvUpdateTime.setText("更新时间:  " + mResponse.indexMessage.updateTime);
        } else {
            mTvUpdateTime.setText(getResources().getString(R.string.update_time));
        }
    }

    public void delOneMsg(PushMessagesResponse.ListMessage message) {
        // Removes by equals and does not redraw; refreashList must be called to update the rows.
        // messageList must already be set.
        messageList.remove(message);
    }

    public void getPushMessage() {
        PushMessagesRequest req = new PushMessagesRequest();
        // Requests page "0" only; the list shows whatever that page returns.
        req.page = "0";
        req.token = UserModule.getInstance().loginResponse.token;
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                if (result == null) {
                    toast("网络不行啊");
                } else {
                    PushMessagesResponse response = (PushMessagesResponse) result;
                    // Replies with any other return code are ignored without telling the user.
                    if (response.returnCode.equals("000")) {
                        PushMessageModule.getInstance().pushMessagesResponse = response;
                        processResponse();
                        refreashList();
                    }
                }
            }
        }, req, new PushMessagesService(), CacheType.DEFAULT_NET);
    }
    
    public void checkUserState(final int caseFlag) {
        // caseFlag is the id of the clicked view. Status "0" offers the capture screen for
        // binding, where the negative button does nothing; "1" only shows a toast; "2" navigates.
        // Any other status, including "4", does nothing.
        if ("0".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {
            Lg.print("未绑定OBD");
            showDialog("绑定状态", "未绑定设备，现在去绑定？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pushActivity(CaptureActivity.class);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, false);
        } else if ("1".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {
            Lg.print("绑定激活中");
            toast("设备绑定激活中，请耐心等待！");
        } else if ("2".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {
            Lg.print("绑定激活成功");
            // Only the address and speed views lead anywhere; other ids do nothing.
            switch (caseFlag) {
            case R.id.tv_car_address:
                // 安防
                activity.pushActivity(SecurityActivity.class);
                break;
            case R.id.speed_value:
                // 跳转到轨迹界面
                activity.pushActivity(TravelingTrackActivity.class);
                break;
            default:
                break;
            }
        }
    }
}
