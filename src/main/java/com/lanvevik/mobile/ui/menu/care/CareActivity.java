/*
 * Shows two tabs over one ListView: the user's cars, and the entries the car's data is shared
 * with. currentTab decides which list, adapter and fetch are active. Each fetch runs
 * asynchronously, stores its list and calls setDatas(false) to show it or the empty tip. Adding a
 * share chains the contact picker, the share settings screen and an SMS invite through
 * onActivityResult. refreashFlag carries the need to reload into onResume.
 */
package com.lanvevik.mobile.ui.menu.care;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.toolkit.Lg;

import com.google.zxing.client.android.CaptureActivity;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.CareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.care.adapter.ListCareAdapter;
import com.lanvevik.mobile.ui.menu.care.adapter.ListShareAdapter;
import com.lanvevik.service.request.DelShareInfoRequest;
import com.lanvevik.service.request.ListShareInfoRequest;
import com.lanvevik.service.request.LoveListRequest;
import com.lanvevik.service.response.DelShareInfoResponse;
import com.lanvevik.service.response.ListShareInfoResponse;
import com.lanvevik.service.response.LoveListResponse;
import com.lanvevik.service.service.DelShareInfoService;
import com.lanvevik.service.service.ListShareInfoService;
import com.lanvevik.service.service.LoveListService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 爱车 列表：名字+照片
 */
public class CareActivity extends LanvevikActivity {

	private LinearLayout tabCare, tabShare;
	private TextView tabCareText, tabShareText, noDataTex;
	private LinearLayout careBgLay;
	/**
	 * Holds LEFT_TAB or RIGHTT_TAB. Every tab-dependent branch reads it, and tab clicks change it
	 * only after cancelling pending requests.
	 */
	private int currentTab = 1;
	static final int LEFT_TAB = 1; // 我的爱车
	static final int RIGHTT_TAB = 2; // 共享
	private ListCareAdapter mCareListAdapter;
	private ListShareAdapter mShareListAdapter;
	private ArrayList<LoveListResponse.List> careList;
	private ArrayList<ListShareInfoResponse.List> shareList;
	private ListView careDataList;
	/**
	 * Holds the last picked contact, with the name at index 0 and the cleaned number at index 1.
	 * It is kept between the picker result and the settings result, so the SMS goes to that
	 * number.
	 */
	private String[] contact;

	static final int PEOPLE_RETURNCODE = 100;
	static final int SHARE_SETTING_RETURNCODE = 200;
	private AlertDialog mAlertDialog = null;
	/**
	 * Set when another screen may have changed the server data; onResume consumes it once.
	 */
	private boolean refreashFlag = false;
	private SmsObserver smsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care);
	}

	@Override
	protected void initComp() {
		navigationBar.titleText.setVisibility(View.GONE);
		// The custom tab bar goes into the navigation bar's title area, so the tab views are
		// looked up in titleView. The list and the empty tip come from the content layout.
		navigationBar.titleView.addView(LayoutInflater.from(this).inflate(
				R.layout.care_title_bar, null));
		navigationBar.leftBtn.setVisibility(View.VISIBLE);

		tabCare = (LinearLayout) navigationBar.titleView
				.findViewById(R.id.left_tab);
		tabShare = (LinearLayout) navigationBar.titleView
				.findViewById(R.id.right_tab);
		careBgLay = (LinearLayout) navigationBar.titleView
				.findViewById(R.id.care_bg_lay);
		tabCareText = (TextView) navigationBar.titleView
				.findViewById(R.id.left_tab_text);
		tabShareText = (TextView) navigationBar.titleView
				.findViewById(R.id.right_tab_text);
		noDataTex = (TextView) findViewById(R.id.no_data_tip);
		careDataList = (ListView) findViewById(R.id.care_date_listview);
	}

	@Override
	protected void initListener() {
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popActivity();
			}
		});

		tabCare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicking the tab that is already active does nothing. On a switch, pending
				// requests are cancelled first, and setDatas(true) fetches only when the stored
				// list is empty.
				if (currentTab != LEFT_TAB) { // 我的爱车
					cancelAllTask();
					currentTab = LEFT_TAB;
					setTabLayout();
					setDatas(true);
				}
			}
		});

		tabShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (currentTab != RIGHTT_TAB) { // 共享
					cancelAllTask();
					currentTab = RIGHTT_TAB;
					setTabLayout();
					// The share tab first checks the device binding; only status "2" fetches the
					// share list.
					checkUserState();
				}
			}
		});

		careDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				processItemClick(pos);
			}
		});
		// Passing true for descendants reports changes anywhere under the SMS provider. The
		// observer is removed again in onDestroy.
		smsObserver = new SmsObserver(new Handler());
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, smsObserver);
	}

	private void checkUserState() {

		// Statuses "0" and "1" send the user back to the car tab. Any value other than "0", "1" or
		// "2" leaves the share tab selected without loading anything.
		if ("0".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {

			Lg.print("未绑定OBD");

			showDialog("绑定状态", "未绑定设备，现在去绑定？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Opens the scanner so the user can bind a device, and closes this
							// screen.
							pushActivity(CaptureActivity.class);
							popActivity();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The tab click already set currentTab to RIGHTT_TAB, so declining
							// always switches back to the car tab.
							if (currentTab != LEFT_TAB) { // 我的爱车
								cancelAllTask();
								currentTab = LEFT_TAB;
								setTabLayout();
								setDatas(true);
							}
						}
					}, false);

		} else if ("1"
				.equals(UserModule.getInstance().loginResponse.user.bindStatus)) {

			Lg.print("绑定激活中");

			toast("设备绑定激活中，请耐心等待！");
			if (currentTab != LEFT_TAB) { // 我的爱车
				cancelAllTask();
				currentTab = LEFT_TAB;
				setTabLayout();
				setDatas(true);
			}

		} else if ("2"
				.equals(UserModule.getInstance().loginResponse.user.bindStatus)) {

			Lg.print("绑定激活成功");
			getShareList();
		}
	}

	protected void processItemClick(int pos) {
		switch (currentTab) {
		case LEFT_TAB:

			if (careList != null && careList.size() > 0) {
				// The chosen car reaches CareDetailsActivity through the CareModule singleton, not
				// through the intent.
				CareModule.getInstance().list = careList.get(pos);// 设置选择的车的详情
				pushActivity(CareDetailsActivity.class);
			}

			break;
		case RIGHTT_TAB:
			if (shareList != null && shareList.size() > 0) {
				// The "-1" row appended by addOtherData acts as the add entry. It opens the system
				// contact picker, whose result returns as PEOPLE_RETURNCODE.
				if ("-1".equals(shareList.get(pos).id)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setData(ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, PEOPLE_RETURNCODE);
				} else {
					// For a test user's phone, tapping a share row does nothing.
					if(!isTestUser(UserModule.getInstance().loginResponse.user.phone)){
					View v = LayoutInflater.from(this).inflate(
							R.layout.home_pushmsg_process, null);

					Button editBtn = (Button) v.findViewById(R.id.btn_one);
					editBtn.setText("编辑共享数据");
					Button unshareBtn = (Button) v.findViewById(R.id.btn_two);
					unshareBtn.setText("取消共享");
					Button bottom = (Button) v.findViewById(R.id.botom_btn);

					editBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// pos indexes CareModule.listShare.list inside goToEditPage. That
							// works because getShareList assigns shareList from the same response
							// object.
							goToEditPage(pos);
							popModalView();
						}
					});
					unshareBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delOneItem(pos);
							popModalView();
						}
					});

					bottom.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popModalView();
						}
					});
					// The action sheet is a quarter of the screen height tall.
					pushModalView(v, (int) SCREEN_HEIGHT / 4);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {

		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		// Matches the registration in initListener, so the resolver stops calling into this
		// activity once it is destroyed.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	protected void delOneItem(final int pos) {
		DelShareInfoRequest req = new DelShareInfoRequest();
		// The row is removed locally only after the server answers "000", and the adapter is then
		// rebuilt. pos was captured when the action sheet opened.
		req.id = shareList.get(pos).id;
		req.token = UserModule.getInstance().loginResponse.token;

		displayProgressBar();

		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();

				if (result == null) {

					toast("网络不行啊");

				} else {
					DelShareInfoResponse response = (DelShareInfoResponse) result;

					// validationUser runs before the return code is read; when it returns false,
					// nothing else happens here.
					if (validationUser(response.returnCode)) {
						if (response.returnCode.equals("000")) {
							toast("删除成功");
							shareList.remove(pos);
							processShareDataList();
						} else {
							toast(response.errorMsg);
						}
					}

				}
			}
		}, req, new DelShareInfoService(), CacheType.DEFAULT_NET);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is acted on; cancelled and other results are ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:

			switch (requestCode) {
			case PEOPLE_RETURNCODE:

				if (data != null) {
					Uri result = data.getData();
					Lg.print("uri=" + result);
					contact = getPhoneContacts(result);
					// -1 means a new share, so goToEditPage starts the settings screen for a
					// result instead of reading a row.
					goToEditPage(-1);

				}

				break;
			case SHARE_SETTING_RETURNCODE:
				// After the settings screen returns OK, the messaging app opens with love_sms_msg
				// for the picked number. Setting the flag makes the following onResume reload the
				// share list.
				if (contact != null) {
					String mesBody=getResources().getString(R.string.love_sms_msg);
					sendSMS(contact[1], mesBody);
					refreashFlag = true;
				}

				break;
			}
			break;

		case Activity.RESULT_CANCELED:
			break;
		}
	}

	private void goToEditPage(int pos) {
		Intent intent = new Intent(this, CareShareSettingActivity.class);
		// Editing passes the entry both through CareModule.selectShare and as an extra. It uses
		// pushActivity with no result, so the reload depends on refreashFlag.
		if (pos >= 0) {

			CareModule.getInstance().selectShare = CareModule.getInstance().listShare.list
					.get(pos);
			intent.putExtra("shareItem",
					CareModule.getInstance().listShare.list.get(pos));
			intent.putExtra("type", "edit");
			// 编辑页保存后换了 CareModule.listShare：回来时重新取列表，行与它对齐
			refreashFlag = true;
			pushActivity(intent);
		} else {
			intent.putExtra("shareMsg", contact);
			intent.putExtra("type", "new");
			startActivityForResult(intent, SHARE_SETTING_RETURNCODE);
		}
	}

	private String[] getPhoneContacts(Uri uri) {
		Lg.print("uri=" + uri);
		// Both entries stay null when the query returns no cursor.
		String[] contact = new String[2];
		// 得到ContentResolver对象
		ContentResolver cr = getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor != null) {
			// Only the first row of the picked contact is read; its _ID selects that contact's
			// phone rows.
			cursor.moveToFirst();
			// 取得联系人姓名
			int nameFieldColumnIndex = cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			contact[0] = cursor.getString(nameFieldColumnIndex);
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);
			Lg.print("phones.getCount()=" + phones.getCount());
			String phoneNumber = "";
			// The first phone row is used; with none, the number stays an empty string.
			if (phones.getCount() > 0) {

				if (phones.moveToFirst()) {
					// 取第一个电话号码
					phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
			}
			// Spaces are removed and a leading "+86" is dropped, so "+86 123 4567" becomes
			// "1234567".
			phoneNumber = phoneNumber.replaceAll(" ", "");	
			if(phoneNumber.startsWith("+86")){
				phoneNumber=phoneNumber.substring(3);
			}

			Lg.print("phoneNumber=" + phoneNumber);
			contact[1] = phoneNumber;
			phones.close();
			cursor.close();
		}
		return contact;
	}

	@Override
	protected void onResume() {
		// The flag is cleared before the reload, so each flagged event causes one refresh.
		if (refreashFlag) {
			refreashFlag = false;
			refreashList();
		}
		super.onResume();
	}

	private void refreashList() {
		// Only the list of the current tab is fetched again.
		switch (currentTab) {
		case LEFT_TAB:
			getLoveList();
			break;
		case RIGHTT_TAB:
			getShareList();
			break;
		}
	}

	/**
	 * 调用系统发送短信
	 * 
	 * @param number
	 * @param smsBody
	 */
	private void sendSMS(String number, String smsBody) {

		// ACTION_SENDTO with an smsto: URI opens the messaging app with the number and body filled
		// in. The user still sends it there.
		Uri smsToUri = Uri.parse("smsto:" + number);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);

		intent.putExtra("sms_body", smsBody);
		startActivity(intent);
	}

	@Override
	protected void initData() {
		setTabLayout();
		getLoveList();
	}

	protected void setDatas(boolean isUserClick) {
		switch (currentTab) {
		case LEFT_TAB:
			// Only a user click fetches an empty list. Callbacks pass false, so an empty server
			// result shows the tip instead of fetching again.
			if (careList == null || careList.size() <= 0) {
				if (isUserClick) {
					getLoveList();
				}
				noDataTex.setVisibility(View.VISIBLE);
				careDataList.setVisibility(View.GONE);
			} else {
				noDataTex.setVisibility(View.GONE);
				careDataList.setVisibility(View.VISIBLE);
				processCareDataList();
			}
			break;
		case RIGHTT_TAB:
			if (shareList == null || shareList.size() <= 0) {
				if (isUserClick) {
					getShareList();
				}
				noDataTex.setVisibility(View.VISIBLE);
				careDataList.setVisibility(View.GONE);
			} else {
				noDataTex.setVisibility(View.GONE);
				careDataList.setVisibility(View.VISIBLE);
				processShareDataList();
			}
			break;
		}
	}

	private void processShareDataList() {
		// A new adapter is built on each call, so it shows the current shareList after a delete or
		// a refetch.
		mShareListAdapter = new ListShareAdapter(this, shareList);
		careDataList.setAdapter(mShareListAdapter);
	}

	@SuppressLint("NewApi")
	protected void setTabLayout() {
		switch (currentTab) {
		case LEFT_TAB:
			tabCareText.setTextColor(Color.parseColor("#3f6ab9"));
			tabShareText.setTextColor(getResources().getColor(R.color.white));
			// setBackground exists from API 16, the level after ICE_CREAM_SANDWICH_MR1; older
			// versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				careBgLay.setBackground(getResources().getDrawable(
						R.drawable.care_tab_bg_left));
			} else {
				careBgLay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.care_tab_bg_left));
			}
			break;
		case RIGHTT_TAB:
			tabCareText.setTextColor(getResources().getColor(R.color.white));
			tabShareText.setTextColor(Color.parseColor("#3f6ab9"));
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				careBgLay.setBackground(getResources().getDrawable(
						R.drawable.care_tab_bg_right));
			} else {
				careBgLay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.care_tab_bg_right));
			}
			break;
		}
	}

	/**
	 * 获取我的爱车列表
	 */
	private void getLoveList() {
		LoveListRequest req = new LoveListRequest();
		req.page = "";
		req.token = UserModule.getInstance().loginResponse.token;

		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("网络不行啊");

				} else {
					LoveListResponse loveResponse = (LoveListResponse) result;
					if (validationUser(loveResponse.returnCode)) {
						if (loveResponse.returnCode.equals("000")) {
							careList = loveResponse.list;
							setDatas(false);
						} else {
							toast(loveResponse.errorMsg);
						}
					}
				}
			}
		}, req, new LoveListService(), CacheType.DEFAULT_NET);
	}

	private void getShareList() {
		ListShareInfoRequest req = new ListShareInfoRequest();
		req.page = "";
		req.token = UserModule.getInstance().loginResponse.token;

		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("网络不行啊");

				} else {
					ListShareInfoResponse shareResponse = (ListShareInfoResponse) result;
					// The response is stored before validation, so goToEditPage reads the newest
					// share data. Its positions match shareList because both refer to the same
					// list.
					CareModule.getInstance().listShare = shareResponse;
					if (validationUser(shareResponse.returnCode)) {
						if (shareResponse.returnCode.equals("000")) {
							// When sharing is unsupported, the current shareList (or the empty
							// tip) is shown, and a notice dialog appears whose button does nothing
							// extra.
							if (Boolean.valueOf(shareResponse.isShare)) {
								shareList = shareResponse.list;
								// The placeholder rows go after the server rows, and they also
								// appear in CareModule.listShare.list, since it is the same list.
								addOtherData();
								setDatas(false);
							} else {
								setDatas(false);
								String msg = "对不起，您的设备不支持共享车况，详细请上官网咨询。\nhttp://www.vendor.example";
								showDialog("提示", msg,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {

											}
										}, false);

							}
						} else {

							toast(shareResponse.errorMsg);
						}
					}

				}
			}
		}, req, new ListShareInfoService(), CacheType.DEFAULT_NET);

	}

	protected void addOtherData() {
		// With no list from the server, a new list is created that holds only the two placeholder
		// rows.
		if (shareList == null) {
			shareList = new ArrayList<ListShareInfoResponse.List>();
		}
		// The "-2" row goes in before the "-1" row, so "-1" is always last; processItemClick opens
		// the contact picker for it.
		ListShareInfoResponse.List empty = new ListShareInfoResponse.List();
		empty.id = "-2";
		shareList.add(empty);
		ListShareInfoResponse.List bottom = new ListShareInfoResponse.List();
		bottom.id = "-1";
		shareList.add(bottom);
	}

	private void processCareDataList() {
		// The care adapter is created on first use, and the same instance is attached again on
		// later calls.
		if (mCareListAdapter == null) {
			mCareListAdapter = new ListCareAdapter(this, careList);
		}
		careDataList.setAdapter(mCareListAdapter);
	}

	// 短信(我发出去的)数据发生变化时需要读取短信数据库获取短信最新内容，所以创建此类
	private final class SmsObserver extends ContentObserver {

		/**
		 * onChange is delivered on the handler's thread; initListener creates that handler on the
		 * main thread.
		 */
		public SmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {

			ContentResolver resolver = getContentResolver();
			// 发件箱
			Uri uri = Uri.parse("content://sms/outbox");
			Cursor cursor = resolver.query(uri, new String[] { "date",
					"address", "body" }, null, null, "_id desc limit 1");
			if (cursor.moveToNext()) {
				long ms = cursor.getLong(0);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String d = sdf.format(new Date(ms));
				String address = cursor.getString(1);
				String body = cursor.getString(2);
			}
			cursor.close();
		}

	}
}
