/*
 * Shows the details of one borrow record, identified by the bid passed in the intent. onCreate
 * binds the views and reads bid, then asyncUserAuthState asks the server again for the binding
 * status. Only a status ending in "2" runs the callback, which sends ByCarDetailedRequest with the
 * token, the user's obdId and bid. A valid detail response fills the header and the list adapter
 * and wires the share button to that response's share data. Unbound or still-activating states pop
 * the screen instead.
 */
package com.lanvevik.mobile.ui.borrowcar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.toolkit.Lg;

import com.google.zxing.client.android.CaptureActivity;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.borrowcar.adapter.BorrowCarDetailAdapter;
import com.lanvevik.service.request.ByCarDetailedRequest;
import com.lanvevik.service.request.UserAuthStateRequest;
import com.lanvevik.service.response.ByCarDetailedResponse;
import com.lanvevik.service.response.UserAuthStateResponse;
import com.lanvevik.service.service.ByCarDetailedService;
import com.lanvevik.service.service.UserAuthStateService;

import java.util.List;

public class BorrowCarDetailActivity extends LanvevikActivity {

    /**
     * Extra key that getIntent writes and readIntent reads for the record id.
     */
    public static final String KEY_BID = "key_bid";
    private String bid;

    ListView listView;

    TextView userName;
    TextView timeView;
    TextView scoreView;
    TextView peccancyView;
    TextView breakdownView;
    TextView mileageView;
    View headerView;
    View shareView;

    /**
     * Created with the activity, but attached to listView only on the first updateList.
     */
    BorrowCarDetailAdapter adapter = new BorrowCarDetailAdapter(this);

    /**
     * Builds the intent that opens this screen for the record with the given bid.
     */
    public static Intent getIntent(Context context, String bid) {
        Intent intent = new Intent();
        intent.setClass(context, BorrowCarDetailActivity.class);
        intent.putExtra(KEY_BID, bid);
        return intent;
    }

    private void readIntent(Intent intent) {
        bid = intent.getStringExtra(KEY_BID);
    }

    /**
     * callback runs only when returnCode is "000" and bindStatus ends in "2"; a null result, a
     * rejected code or any other status never runs it. Any other code that validationUser accepts
     * shows errorMsg instead. Statuses are matched with endsWith, so "12" also counts as active.
     */
    private void asyncUserAuthState(final Runnable callback){
        displayProgressBar();
        async(new IBasicAsyncTask() {

            @Override
            public void callback(Object result) {
                hiddenProgressBar();

                if (result == null)
                    return;

                UserAuthStateResponse res = (UserAuthStateResponse)result;

                if(validationUser(res.returnCode)) {
                    if(res.returnCode.equals("000")){
                        if (res.bindStatus.endsWith("0")) {
                            Lg.print("未绑定设备");
                            // 未绑定设备
                            showDialog("绑定状态", "未绑定设备，现在去绑定？", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pushes the scanner screen, then pops this one.
                                    pushActivity(CaptureActivity.class);
                                    popActivity();
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    popActivity();
                                }
                            }, false);

                        } else if (res.bindStatus.endsWith("1")) {

                            //绑定激活中
                            toast("设备绑定激活中，请耐心等待！");
                            popActivity();
                        } else if (res.bindStatus.endsWith("2")) {
                            Lg.print("绑定激活成功");
                            callback.run();
                        }
                    } else
                        toast(res.errorMsg);

                }

            }
        }, new UserAuthStateRequest(UserModule.getInstance().loginResponse.token), new UserAuthStateService());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borrow_car_detail_activity);
        setTitle("借车详情");

        initView();
        // Must run before the detail request, which sends bid.
        readIntent(getIntent());

        asyncUserAuthState(new Runnable() {
            @Override
            public void run() {
                displayProgressBar();

                // The label is set before the request, but the button is shown and given its
                // listener only after a valid response.
                navigationBar.setTextRightButton("分享");

                async(new IBasicAsyncTask() {

                    @Override
                    public void callback(Object result) {
                        hiddenProgressBar();

                        if (result == null)
                            return;

                        final ByCarDetailedResponse response = (ByCarDetailedResponse)result;

                        if(validationUser(response.returnCode)) {
                            updateHeader(response.info);
                            updateList(response.list);
                            // Share uses the wxshare and share values of the response that set
                            // this listener.
                            navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 配置需要分享的相关平台
                                    umController.getConfig().supportWXPlatform(getActivity(), "YOUR_WX_APP_ID", response.info.wxshare);

                                    displayShareView(response.info.share, shareView);
                                }
                            });
                            navigationBar.displayRightButton();
                        }
                    }
                }, new ByCarDetailedRequest(UserModule.getInstance().loginResponse.token, UserModule.getInstance().loginResponse.user.obdId, bid), new ByCarDetailedService(), CacheType.DEFAULT_NET);

            }
        });

    }

    private void updateHeader(ByCarDetailedResponse.Info info) {
        userName.setText(info.byname);
        timeView.setText(info.bytimelen);
        scoreView.setText(info.score);
        peccancyView.setText(info.violation_count);
        breakdownView.setText(info.fault_count);
        mileageView.setText(info.mileage);
        // A skinColor of -1 keeps the layout's own background; initView makes the same check.
        if(skinColor != -1) {
            headerView.setBackgroundColor(skinColor);
        }
    }

    /**
     * The header row is added once, before setAdapter, because older ListView versions accept
     * header views only before an adapter is set; later calls only swap the data and refresh.
     */
    private void updateList(List<ByCarDetailedResponse.List> lists) {
        if(listView.getAdapter() == null) {
            listView.addHeaderView(getLayoutInflater().inflate(R.layout.borrow_car_detail_list_header, null));
            listView.setAdapter(adapter);
        }

        adapter.setLists(lists);
        adapter.notifyDataSetChanged();
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.list_view);
        userName = (TextView) findViewById(R.id.user_name);
        timeView = (TextView) findViewById(R.id.time);
        scoreView = (TextView) findViewById(R.id.score);
        peccancyView = (TextView) findViewById(R.id.peccancy);
        breakdownView = (TextView) findViewById(R.id.breakdown);
        mileageView = (TextView) findViewById(R.id.mileage);
        headerView = findViewById(R.id.header_view);
        shareView = findViewById(R.id.share_view);

        if(skinColor != -1) {
            headerView.setBackgroundColor(skinColor);
        }

    }

}
