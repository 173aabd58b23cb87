/*
 * Routes pull-to-refresh, message-deletion callbacks, view clicks and push-arrival events to the
 * HomeFragment1 it was built with. Each event calls that fragment's fetch, list or navigation
 * methods.
 */
package com.lanvevik.mobile.ui.home.listener;

import android.view.View;

import cn.pelsanex.core.ui.PullRefreshLayout;

import com.lanvevik.mobile.PushReceiver;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.home.HomeFragment1;
import com.lanvevik.mobile.ui.home.MessageProcess;
import com.lanvevik.mobile.ui.home.PushMessageActivity;
import com.lanvevik.service.response.PushMessagesResponse;

public class HomeFragment1Listener implements PullRefreshLayout.OnRefreshListener,
		MessageProcess.processMessageItemListner, View.OnClickListener,
		PushReceiver.IPushReceiver {

	HomeFragment1 homeFragment1;

	@Override
	public void receiverSuccess() {
		 // A push can arrive while the fragment is detached, and in that case no fetch is started.
		 if (homeFragment1 != null && homeFragment1.isAdded()){
             homeFragment1.getPushMessage();
		 }
	}

	public HomeFragment1Listener(HomeFragment1 homeFrag1) {
		this.homeFragment1 = homeFrag1;
	}

	@Override
	public void onDelOneItemSucess(PushMessagesResponse.ListMessage deleteMsgItem) {
		if (homeFragment1 != null) {
			homeFragment1.delOneMsg(deleteMsgItem);
			homeFragment1.refreashList();
		}
	}

	@Override
	public void onDelAllItemSucess() {
	}

	@Override
	public void onRefresh() {

		if (homeFragment1 != null) {
			homeFragment1.getUserMessage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_msg_btn_btn:
			homeFragment1.pushActivity(PushMessageActivity.class);
			break;

		case R.id.tv_car_address:
			 homeFragment1.checkUserState(R.id.tv_car_address);
			break;
		// All four car-status views fall through to one branch and pass R.id.speed_value to
		// checkUserState, so that method cannot tell them apart.
		case R.id.tv_drive_score:
		case R.id.oil_value:
		case R.id.mile_value:
		case R.id.speed_value:
			 homeFragment1.checkUserState(R.id.speed_value);
			break;
		}
	}

}
