/*
 * Lets the user pick which of four categories (position, fault, usage state, violation info) are
 * shared with a contact, for a new share or an existing one. Intent extras choose the mode through
 * "type", and supply either an existing ListShareInfoResponse.List or a name/phone array from
 * which a new item with every flag "0" is built. Each row click flips its flag in shareItem
 * between "0" and "1" and swaps the icon; the OK button sends shareItem through
 * AddShareInfoService or EditShareInfoService. A successful add returns authCode to the caller,
 * while a successful edit reloads the share list into CareModule and then closes.
 */
package com.lanvevik.mobile.ui.menu.care;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.CareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.AddShareInfoRequest;
import com.lanvevik.service.request.EditShareInfoRequest;
import com.lanvevik.service.request.ListShareInfoRequest;
import com.lanvevik.service.response.AddShareInfoResponse;
import com.lanvevik.service.response.EditShareInfoResponse;
import com.lanvevik.service.response.ListShareInfoResponse;
import com.lanvevik.service.service.AddShareInfoService;
import com.lanvevik.service.service.EditShareInfoService;
import com.lanvevik.service.service.ListShareInfoService;

public class CareShareSettingActivity extends LanvevikActivity implements View.OnClickListener {

	private RelativeLayout carShareLocation,carShareGuzhang,carShareUsage,carShareWeizhang;
	private ImageView carShareLocationIcon,carShareGuzhangIcon,carShareUsageIcon,carShareWeizhangIcon;
	/**
	 * Contact name at index 0 and phone at index 1, as read when building a new item.
	 */
	private String[] contact;
	private LinearLayout okBtn;
	/**
	 * OK only acts on "new" or "edit"; any other value, including null, makes it do nothing.
	 */
	private String type;
	/**
	 * Holds the four flags as "0"/"1" strings; onClick changes them and the add or edit request
	 * sends them.
	 */
	private ListShareInfoResponse.List shareItem;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_setting);
		setMyTitle();
		initMyViewAndData();
	}
	
	
	/**
	 * 设置自定义title
	 */
	private void setMyTitle() {
		navigationBar.setTitle("选择共享项");
		navigationBar.leftBtn.setVisibility(View.VISIBLE);
		
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popActivity();
			}
		});
	}

	private void initMyViewAndData() {
		
		carShareLocation = (RelativeLayout) findViewById(R.id.setting_car_location);
		carShareGuzhang = (RelativeLayout) findViewById(R.id.setting_car_guzhang);
		carShareUsage = (RelativeLayout) findViewById(R.id.setting_car_use);
		carShareWeizhang = (RelativeLayout) findViewById(R.id.setting_car_weizhang);
		carShareLocationIcon = (ImageView) findViewById(R.id.setting_car_location_icon);
		carShareGuzhangIcon = (ImageView) findViewById(R.id.setting_car_guzhang_icon);
		carShareUsageIcon = (ImageView) findViewById(R.id.setting_car_use_icon);
		carShareWeizhangIcon = (ImageView) findViewById(R.id.setting_car_weizhang_icon);
		okBtn = (LinearLayout) findViewById(R.id.ok_btn);
		
		okBtn.setOnClickListener(this);
		carShareWeizhang.setOnClickListener(this);
		carShareUsage.setOnClickListener(this);
		carShareGuzhang.setOnClickListener(this);
		carShareLocation.setOnClickListener(this);
		
		if(getIntent() != null){
			// getSerializableExtra returns null for a key that was not put, which leaves the field
			// null.
			type = (String) getIntent().getSerializableExtra("type");
			shareItem = (ListShareInfoResponse.List) getIntent().getSerializableExtra("shareItem");
			contact = (String[]) getIntent().getSerializableExtra("shareMsg");
		}
		// Without a shareItem extra, contact must be non-null and hold at least two entries, or
		// this block throws.
		if(shareItem == null){
			shareItem = new ListShareInfoResponse.List();
			shareItem.phone = contact[1];
			shareItem.name=contact[0];
			shareItem.shareFailure = "0";
			shareItem.sharePosition = "0";
			shareItem.shareUseState = "0";
			shareItem.shareViolationInfo = "0";
		}
		
		// Always true at this point, since a missing item was just created.
		if(shareItem!=null){
			// Each icon follows its flag; a value other than "0" or "1" leaves the icon from the
			// layout.
			if("0".equals(shareItem.sharePosition)){
				carShareLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_no));
			}else if("1".equals(shareItem.sharePosition)){
				carShareLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_yes));
			}
			
			if("0".equals(shareItem.shareFailure)){
				carShareGuzhangIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_no));
			}else if("1".equals(shareItem.shareFailure)){
				carShareGuzhangIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_yes));
			}
			
			if("0".equals(shareItem.shareUseState)){
				carShareUsageIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_no));
			}else if("1".equals(shareItem.shareUseState)){
				carShareUsageIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_yes));
			}
			
			if("0".equals(shareItem.shareViolationInfo)){
				carShareWeizhangIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_no));
			}else if("1".equals(shareItem.shareViolationInfo)){
				carShareWeizhangIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_yes));
			}
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_car_location:
			// Flips "0" to "1" and back; any other value is left unchanged and the icon keeps its
			// image.
			if("0".equals(shareItem.sharePosition)){
				shareItem.sharePosition = "1";
				carShareLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_yes));
			}else if("1".equals(shareItem.sharePosition)){
				shareItem.sharePosition = "0";
				carShareLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_no));
			}
			break;
			
		case R.id.setting_car_guzhang:
			if("0".equals(shareItem.shareFailure)){
				shareItem.shareFailure = "1";
				carShareGuzhangIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_yes));
			}else if("1".equals(shareItem.shareFailure)){
				shareItem.shareFailure = "0";
				carShareGuzhangIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_no));
			}
			break;
			
		case R.id.setting_car_use:
			if("0".equals(shareItem.shareUseState)){
				shareItem.shareUseState = "1";
				carShareUsageIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_yes));
			}else if("1".equals(shareItem.shareUseState)){
				shareItem.shareUseState = "0";
				carShareUsageIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_no));
			}
			break;
		
		case R.id.setting_car_weizhang:
			if("0".equals(shareItem.shareViolationInfo)){
				shareItem.shareViolationInfo = "1";
				carShareWeizhangIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_yes));
			}else if("1".equals(shareItem.shareViolationInfo)){
				shareItem.shareViolationInfo = "0";
				carShareWeizhangIcon.setImageDrawable(getResources().getDrawable(R.drawable.security_elecfence_no));
			}
			break;
			
		case R.id.ok_btn:
			// The mode from the intent decides whether OK creates a share or updates the existing
			// one.
			if("new".equals(type))
				addShareToOther();
			else if("edit".equals(type))
				editShareItem();
			break;
		}
	}
	
	/**
	 * 修改共享车辆信息
	 */
	private void editShareItem() {
		// The record is identified by shareItem.id, so edit mode needs an item passed in; only the
		// four flags and the token are sent.
		EditShareInfoRequest req = new EditShareInfoRequest();
		req.token = UserModule.getInstance().loginResponse.token;
		req.id = shareItem.id;
		req.shareFailure = shareItem.shareFailure;
		req.sharePosition = shareItem.sharePosition;
		req.shareUseState = shareItem.shareUseState;
		req.shareViolationInfo = shareItem.shareViolationInfo;
		
		
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("网络不行啊");
				} else {
					EditShareInfoResponse response = (EditShareInfoResponse)result;
					if (validationUser(response.returnCode)) {
						if (response.returnCode.equals("000")) {
							// The screen is closed by getShareList after the list reload, not
							// here; if the reload returns null the screen stays open.
							getShareList();
							toast("设置成功");
							if("new".equals(type)){
								setResult(RESULT_OK);
							}
							
						} else {
							toast(response.errorMsg);
						}
					}
				}

			}
			
		}, req,
				new EditShareInfoService(),
				CacheType.DEFAULT_NET);
	}
	
	
	
	/**
	 * 添加共享车辆信息
	 */
	public void addShareToOther(){
		
		AddShareInfoRequest req = new AddShareInfoRequest();
		// A null name or phone is sent as an empty string.
		req.name = shareItem.name==null?"":shareItem.name;
		req.phone = shareItem.phone==null?"":shareItem.phone;
		req.shareFailure = shareItem.shareFailure;
		req.sharePosition = shareItem.sharePosition;
		req.shareUseState = shareItem.shareUseState;
		req.shareViolationInfo = shareItem.shareViolationInfo;
		// The shared car is always the logged-in user's own, identified by its obdId and vinCode.
		req.obdId = UserModule.getInstance().loginResponse.user.obdId;
		req.vincode = UserModule.getInstance().loginResponse.car.vinCode;
		req.token = UserModule.getInstance().loginResponse.token;
		
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("网络不行啊");
				} else {
					AddShareInfoResponse response =(AddShareInfoResponse) result;
					if (validationUser(response.returnCode)) {
						if (response.returnCode.equals("000")) {
							toast("共享成功");
							Intent i = new Intent();
							// The caller gets the server's authCode in the result intent with
							// RESULT_OK before the screen closes.
							i.putExtra("authCode", response.authCode);
							setResult(RESULT_OK, i);
							popActivity();
						} else {
							toast(response.errorMsg);
						}
					}
				}

			}
		}, req, new AddShareInfoService(),
				CacheType.DEFAULT_NET);
	}
	
	
	/**
	 * 查询项目信息
	 */
	private void getShareList(){
		ListShareInfoRequest req = new ListShareInfoRequest();
		req.page = "";
		// The list request carries only the token and an empty page value.
		req.token = UserModule.getInstance().loginResponse.token;
		
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("网络不行啊");
				} else {
					// The cached share list in CareModule is replaced without checking returnCode,
					// and the screen closes after that.
					CareModule.getInstance().listShare = (ListShareInfoResponse)result;
					popActivity();
				}

			}
		}, req,
				new ListShareInfoService(),
				CacheType.DEFAULT_NET);
	}
	
}
