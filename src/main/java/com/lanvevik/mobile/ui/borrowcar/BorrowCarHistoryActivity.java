/*
 * Shows the logged-in user's car-lending records in a list and lets the user open, delete or clear
 * them through server requests. onCreate sets up the navigation bar's clear button and the list's
 * click and long-click handlers, then calls requestByCarList. Each successful delete or clear
 * calls requestByCarList again, which stores the new ListByCarResponse in mResponse and refreshes
 * the inner adapter. mResponse is shared state: the adapter and the item handlers all read it, and
 * it stays null until the first list response passes validationUser. Users for whom isTestUser is
 * true get neither the clear button nor long-click delete.
 */
package com.lanvevik.mobile.ui.borrowcar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.DelByCarRequest;
import com.lanvevik.service.request.EmptyByCarRequest;
import com.lanvevik.service.request.ListByCarRequest;
import com.lanvevik.service.response.DelByCarResponse;
import com.lanvevik.service.response.EmptyByCarResponse;
import com.lanvevik.service.response.ListByCarResponse;
import com.lanvevik.service.service.DelByCarService;
import com.lanvevik.service.service.EmptyByCarService;
import com.lanvevik.service.service.ListByCarService;

public class BorrowCarHistoryActivity extends LanvevikActivity {

	ListView listView;
	/**
	 * Latest accepted list response; null until the first one arrives, and replaced only when both
	 * the response and its listByCar are non-null.
	 */
	ListByCarResponse mResponse;
	BorrowCarHistoryAdapter borrowCarHistoryAdapter = new BorrowCarHistoryAdapter();
	String mToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrow_car_history_activity);
		// The token is read once here and reused for the list, delete and clear requests.
		mToken = UserModule.getInstance().loginResponse.token;
		setTitle("借车记录");
		if (isTestUser(UserModule.getInstance().loginResponse.user.phone)) {
			navigationBar.rightBtn.setText("");
			navigationBar.hiddenRightButton();
		} else {
			navigationBar.rightBtn.setText("清空");
			navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog("确认", "确定清空借车记录?", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mResponse == null) {
								return; // 记录没有取到，没有可清空的
							}
							// Joins every record's bid with commas and no trailing comma, e.g.
							// bids 5, 9 and 12 give "5,9,12"; an empty list yields an empty
							// string.
							StringBuffer bids = new StringBuffer();
							for (int i = 0; i < mResponse.listByCar.size(); i++) {
								bids.append(mResponse.listByCar.get(i).bid);
								if (i != mResponse.listByCar.size() - 1) {
									bids.append(",");
								}
							}
							Log.e("hl_debug", "bids :" + bids);
							displayProgressBar();
							async(new IBasicAsyncTask() {
								@Override
								public void callback(Object result) {
									hiddenProgressBar();
									Log.e("hl_debug", "-EmptyByCarRequest --result :" + result);
									if (result != null) {
										EmptyByCarResponse response = (EmptyByCarResponse) result;
										toast(response.msg);
										// The server message is toasted for any non-null result,
										// but the list is reloaded only when returnCode equals
										// "000".
										if ("000".equals(response.returnCode)) {
											requestByCarList();
										}
									}
								}
							}, new EmptyByCarRequest(mToken, bids.toString()), new EmptyByCarService(),
									CacheType.DEFAULT_NET);
						}
					}, null);
				}
			});
		}
		isDisplayProgressByHttpRequest(false);
		listView = (ListView) findViewById(R.id.history_list_view);
		if (!isTestUser(UserModule.getInstance().loginResponse.user.phone)) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The record is captured before the dialog opens, so confirming deletes this
					// bid even if mResponse is replaced in the meantime.
					final ListByCarResponse.ListByCar listByCar = mResponse.listByCar.get(position);
					showDialog("删除", "确定删除借车记录？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.e("hl_debug", "listByCar.bid :" + listByCar.bid);
							displayProgressBar();
							async(new IBasicAsyncTask() {
								@Override
								public void callback(Object result) {
									Log.e("hl_debug", "DelByCarService : " + result);
									hiddenProgressBar();
									if (result != null) {
										DelByCarResponse response = (DelByCarResponse) result;
										toast(response.msg);
										if ("000".equals(response.returnCode)) {
											requestByCarList();
										}
									}
								}
							}, new DelByCarRequest(mToken, listByCar.bid), new DelByCarService(),
									CacheType.DEFAULT_NET);
						}
					}, null);
					// Returning true consumes the long press, so the item click listener does not
					// also open the detail screen.
					return true;
				}
			});
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions map straight onto mResponse.listByCar because the adapter serves
				// its rows from that same list.
				ListByCarResponse.ListByCar listByCar = mResponse.listByCar.get(position);
				pushActivity(BorrowCarDetailActivity.getIntent(BorrowCarHistoryActivity.this, listByCar.bid));
			}
		});
		// Initial load; the list stays without an adapter until this response is accepted.
		requestByCarList();
	}

	// 请求借车记录
	private void requestByCarList() {
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				Log.e("hl_debug", "requestByCarList result :" + result);
				if (result != null) {
					// Right-button visibility is reset on every non-null response, even one that
					// then fails validationUser.
					if (isTestUser(UserModule.getInstance().loginResponse.user.phone)) {
						navigationBar.hiddenRightButton();
					} else {
						navigationBar.displayRightButton();
					}
					ListByCarResponse response = (ListByCarResponse) result;
					// Only responses that pass validationUser reach the list; others leave the
					// current rows unchanged.
					if (validationUser(response.returnCode)) {
						Log.e("hl_debug", "response :" + response);
						updateResponse(response);
					}
				}
			}
		}, new ListByCarRequest(mToken, "", ""), new ListByCarService(), CacheType.DEFAULT_NET);
	}

	void updateResponse(ListByCarResponse response) {
		// A null response or null listByCar is ignored, so the previous rows stay on screen.
		if (response != null && response.listByCar != null) {
			mResponse = response;
			updateListView();
		}
	}

	void updateListView() {
		// The adapter is attached only on the first accepted response, so getCount never runs
		// while mResponse is null.
		if (listView.getAdapter() == null) {
			listView.setAdapter(borrowCarHistoryAdapter);
		}
		borrowCarHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the activity's mResponse directly on every call instead of keeping its own copy.
	 */
	class BorrowCarHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mResponse.listByCar.size();
		}

		@Override
		public Object getItem(int position) {
			return mResponse.listByCar.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BorrowCarHistoryActivity.this).inflate(
						R.layout.borrow_car_history_list_item, null);
			}
			ListByCarResponse.ListByCar listByCar = mResponse.listByCar.get(position);
			// The second field is treated as a duration in seconds.
			long time = new Long(listByCar.second);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView message = (TextView) convertView.findViewById(R.id.message);

			StringBuffer sb = new StringBuffer();
			Log.e("hl_debug", "title :" + title + "  time :" + time);
			// Trace: 90061 s gives day 1, hours 25 % 24 = 1 and no minutes because day > 0, so
			// "(1天1小时)"; 150 s gives day 0, hours 0, minutes 2 raised to 3 because 30 s remain, so
			// "(3分钟)".
			int day = (int) (time / (24 * 3600));
			sb.append("(");
			if (day > 0)
				sb.append(day + "天");

			int hours = (int) (time / (3600) % 24);
			if (hours > 0) {
				sb.append(hours + "小时");
			}

			// Minutes are shown only for durations under a day and are rounded up; a zero duration
			// shows "(0分钟)".
			if (day == 0) {
				int minute = (int) (time / (60) % 60);
				if (time % 60 != 0) {
					minute = minute + 1;
				}
				sb.append(minute + "分钟");
			}
			sb.append(")");

			title.setText("借给 " + listByCar.byUser + sb);
			message.setText(listByCar.byDate + "  -  " + listByCar.endDate);
			convertView.setTag(listByCar.bid);
			return convertView;
		}

	}
}
