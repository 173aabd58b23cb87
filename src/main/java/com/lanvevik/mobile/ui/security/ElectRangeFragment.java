/*
 * Shows a map with the car's position and an electronic fence (a marker plus a radius circle), and
 * lets the user switch the fence on or off, pick its radius from a list, or open the fence edit
 * screen. Fence data comes from the login response held by UserModule. initMyData copies it into
 * the switch flag, the range label and the two points, then drawPointsAndCicle redraws the map.
 * Switch and range changes send an ElectronicFenceRequest built from the current fence fields
 * through async. Only on return code "000" are the local state and the shared
 * loginResponse.security updated and the map redrawn.
 */
package com.lanvevik.mobile.ui.security;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.toolkit.Lg;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.io.model.PositionPoint;
import com.lanvevik.mobile.manager.map.MapLocationHelper;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.security.adapter.RangeAdapter;
import com.lanvevik.mobile.util.LanvevikLog;
import com.lanvevik.service.request.ElectronicFenceRequest;
import com.lanvevik.service.response.ElectronicFenceResponse;
import com.lanvevik.service.response.LoginResponse;
import com.lanvevik.service.service.ElectronicFenceService;

/**
 * 电子围栏Fragment
 */
public class ElectRangeFragment extends LanvevikFragment implements View.OnClickListener{
	/**
	 * Taken from the layout in onCreateView; aMap is obtained from it once in initViews and reused
	 * for every camera move and drawing.
	 */
	private MapView mapView;
	private AMap aMap;
	/**电子围栏开关状态*/
	private boolean ElectronicSecurityFlag = true;
	/**
	 * Either the same object as loginResponse.security or, when that is null, a new one that is
	 * written back there after a successful request.
	 */
	private LoginResponse.Security mElectronicSecurity = null;
	/**电子围栏开关按钮*/
	private RelativeLayout mLayoutRange, mLayoutRangeChange;
	/**电子围栏当前范围*/
	private TextView mRangeCurrentTv;
	/**电子围栏开关图标*/
	private ImageView mRangeIv1;
	/**
	 * Only the range picker is kept here, so dropResource can dismiss it when the fragment stops.
	 */
	private AlertDialog mAlertDialog = null;
	/**要切换的电子围栏范围*/
	private String inputRange;

	private ImageView toCarposBtn, toFencePosBtn;
	/**
	 * fencePoint is the centre of the fence circle; carPoint comes from the index message
	 * coordinates.
	 */
	private PositionPoint fencePoint, carPoint;
	private Marker fenceMarker;
	//电子围栏的范围选项
	private String[] ranges = {"1KM","10KM","20KM","50KM","100KM"};
	private LinearLayout show_map_layout,edit_button;
	/**
	 * Set when the user confirms switching the fence off in order to edit it. After that switch
	 * succeeds, the edit screen opens instead of the success toast.
	 */
	private boolean hasIntent = false;
	
	@Override
	protected int create() {
		return R.layout.fragment_elect_range;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout view v is used right after this call, so the superclass must run first.
		super.onCreateView(inflater, container, savedInstanceState);
		mapView = (MapView)v.findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before its map is used.
		mapView.onCreate(savedInstanceState);
		// Order matters: initViews binds the views and obtains aMap, and initMyData writes to
		// both.
		initViews();
		initMyData();
		isDisplayProgressByHttpRequest(false);
		return v;
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void initComp() {
	
	}

	@Override
	protected void initListener() {
	
	}
	
	public void initMyData() {
		fencePoint = new PositionPoint();
		carPoint = new PositionPoint();
		// The coordinates are strings; each is parsed only when non-empty, otherwise carPoint
		// keeps its default value.
		if(!isEmpty(UserModule.getInstance().loginResponse.indexMessage.lat))
		carPoint.setLatitude(Double.valueOf(UserModule.getInstance().loginResponse.indexMessage.lat));
		if(!isEmpty(UserModule.getInstance().loginResponse.indexMessage.lng))
		carPoint.setLongitude(Double.valueOf(UserModule.getInstance().loginResponse.indexMessage.lng));
		/**获取电子围栏对象信息*/
		mElectronicSecurity = UserModule.getInstance().loginResponse.security;
		if (mElectronicSecurity != null) {
			// Only "1" counts as open; any other value, null included, leaves the fence shown as
			// closed.
			if ("1".equals(mElectronicSecurity.fenceIsOpen)) {
				ElectronicSecurityFlag = true;
			} else {
				ElectronicSecurityFlag = false;
			}

			// A range of "0" or empty is shown as 1km; otherwise the stored number gets "km"
			// appended, e.g. "20" becomes "20km".
			if ("0".equals(mElectronicSecurity.range) || TextUtils.isEmpty(mElectronicSecurity.range)) {
				mRangeCurrentTv.setText("1km");
			} else {
				mRangeCurrentTv.setText(mElectronicSecurity.range + "km");
			}

		} else {
			mRangeCurrentTv.setText("1km");
			/**还没有电子围栏：按显示的开关和范围新建，切换开关或范围时一并提交*/
			mElectronicSecurity = UserModule.getInstance().loginResponse.new Security();
			mElectronicSecurity.fenceIsOpen = ElectronicSecurityFlag ? "1" : "0";
			mElectronicSecurity.range = "1";
		}

		/**改变图标*/
		if (ElectronicSecurityFlag) {
			mRangeIv1.setImageResource(R.drawable.security_elecfence_yes);
		} else {
			mRangeIv1.setImageResource(R.drawable.security_elecfence_no);
		}
		/**画围栏地图*/
		if (mElectronicSecurity != null && !isEmpty(mElectronicSecurity.latitude)
				&& !isEmpty(mElectronicSecurity.longitude) 
				&& Double.parseDouble(mElectronicSecurity.latitude)!=0 
				&& Double.parseDouble(mElectronicSecurity.longitude)!=0
				){
			if(!isEmpty(mElectronicSecurity.latitude))
			fencePoint.setLatitude(Double.valueOf(mElectronicSecurity.latitude));
			if(!isEmpty(mElectronicSecurity.longitude))
			fencePoint.setLongitude(Double.valueOf(mElectronicSecurity.longitude));
		} else if(carPoint != null && !carPoint.isEmpty()){
			fencePoint.setLatitude(carPoint.getLatitude());
			fencePoint.setLongitude(carPoint.getLongitude());
		}else if(MapLocationHelper.getLocationInstance() != null){
			LatLonPoint myPois = MapLocationHelper.getLocationInstance().getCurrentLocation();
			fencePoint.setLatitude(myPois.getLatitude());
			fencePoint.setLongitude(myPois.getLongitude());
		}
			// The camera first centres on the car at zoom 18, but drawPointsAndCicle moves it
			// again to the fence centre, so the view ends on the fence.
			if(carPoint!=null&&!carPoint.isEmpty()){
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(carPoint
						.getLatitude(), carPoint.getLongitude()), 18f));
			}else if(MapLocationHelper.getLocationInstance() != null){
				LatLonPoint myPois = MapLocationHelper.getLocationInstance().getCurrentLocation();
				if(myPois!=null)
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myPois
						.getLatitude(), myPois.getLongitude()), 18f));
			}
			drawPointsAndCicle();
	}
	
	private void initViews(){
		/**电子围栏的范围点击区域*/
		mLayoutRangeChange = (RelativeLayout)v.findViewById(R.id.elect_range_switch);
		mLayoutRangeChange.setOnClickListener(this);
		/**电子围栏的开关*/
		mLayoutRange = (RelativeLayout)v.findViewById(R.id.elect_range_switch1);
		mLayoutRange.setOnClickListener(this);
		/**电子围栏的范围显示区域*/
		mRangeCurrentTv = (TextView)v.findViewById(R.id.elect_range_current_range);
		/**电子围栏开关图标*/
		mRangeIv1 = (ImageView)v.findViewById(R.id.elect_range_range_switch_iv1);

		toCarposBtn = (ImageView)v.findViewById(R.id.mycar_pos_btn);
		toCarposBtn.setOnClickListener(this);
		toFencePosBtn = (ImageView)v.findViewById(R.id.myfence_pos_btn);
		toFencePosBtn.setOnClickListener(this);
		
		show_map_layout = (LinearLayout)v.findViewById(R.id.show_map_layout);
		show_map_layout.setOnClickListener(this);
		edit_button = (LinearLayout)v.findViewById(R.id.edit_button);
		edit_button.setOnClickListener(this);
		if(aMap == null){
			aMap = mapView.getMap();
			UiSettings uISettings = aMap.getUiSettings();
			uISettings.setCompassEnabled(false);
			uISettings.setRotateGesturesEnabled(false);
			uISettings.setZoomControlsEnabled(false);
			uISettings.setScaleControlsEnabled(true);
		}
	}

	private void drawPointsAndCicle() {
		// Clearing first keeps repeated redraws from stacking old markers and circles.
		aMap.clear();
		
		MapTool.getInstance().drawMarker(carPoint, aMap, R.drawable.security_car_icon);
		drawFencePoint();
	}
                    
	@Override
	public void onStop() {
		dropResource();
		super.onStop();
	}
	
	private void drawFencePoint(){
		// The range is in km, so it is multiplied to metres, e.g. "10" becomes 10000. An empty
		// range counts as 1 km, and a non-numeric range throws NumberFormatException.
		int radius = Integer.valueOf(TextUtils.isEmpty(mElectronicSecurity.range) ? "1" : mElectronicSecurity.range)*1000;
		float level = 15;
		// The zoom level is picked from the radius so the circle fits on screen. With the offered
		// ranges, 1000 gives 15, 10000 gives 12, 20000 gives 12, 50000 gives 11 and 100000 gives
		// 10.
		if(radius<2001)
			level = 15;
		else if(radius>2000 & radius<10001){
			level = 12;
		}else if(radius>10000 & radius<20001){
			level = 12;
		}else if(radius>20001 & radius<50001){
			level = 11;
		}else if(radius>50000 & radius<1000001){
			level = 10;
		}else{
			level = 9;
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fencePoint
				.getLatitude(), fencePoint.getLongitude()), level));
		LanvevikLog.i("cricle", "range="+radius+";zoomLevel="+level);
		fenceMarker = MapTool.getInstance().drawMarker(fencePoint, aMap, R.drawable.security_car_postion_mapicon);
		// The circle is drawn only when the marker was created and the fence is switched on.
		if(fenceMarker!=null){
			if(ElectronicSecurityFlag){
				MapTool.getInstance().drawCircle(fencePoint, aMap, radius);
			}
		}
	}
	
	@Override  
	public void onResume() {  
		super.onResume();  
		// The map view must receive the fragment's resume, pause, save and destroy calls to manage
		// its own rendering.
		mapView.onResume();  
	}  

	@Override  
	public void onPause() {  
		super.onPause();  
		mapView.onPause();  
	}  

	@Override  
	public void onSaveInstanceState(Bundle outState) {  
		super.onSaveInstanceState(outState);  
		mapView.onSaveInstanceState(outState);  
	}  

	@Override  
	public void onDestroy() {  
		super.onDestroy();  
		mapView.onDestroy();  
	}  

	@Override
	public void onClick(final View v) {
		// Dispatches the clicks from the views registered in initViews.
		switch (v.getId()){
		case R.id.mycar_pos_btn:
			moveToPoistion(carPoint);
			break;
		case R.id.myfence_pos_btn:
			moveToPoistion(fencePoint);
			break;
		case R.id.elect_range_switch1:
			switchRangeOffOrON();
			break;
		case R.id.elect_range_switch:
			showSelectRangeDialog();
			break;
		case R.id.edit_button:
			settingRange();
			break;
		}
	}

	private void switchRangeOffOrON() {
		// The request asks for the opposite of the current flag and resends the fence's
		// coordinates and range unchanged.
		String isOpen = "1";
		if (ElectronicSecurityFlag) {
			isOpen = "0";
			// 已经打开，切换至关闭，调用接口
		}
		
		ElectronicFenceRequest req = new ElectronicFenceRequest();
		req.isOpen = isOpen;
		req.latitude = mElectronicSecurity.latitude;
		req.longitude = mElectronicSecurity.longitude;
		req.range = mElectronicSecurity.range;
		req.token = UserModule.getInstance().loginResponse.token;
		// The switch stays unclickable until the callback runs, so a second request cannot start
		// while one is in flight.
		mLayoutRange.setClickable(false);
		displayProgressBar();
		async(new IBasicAsyncTask() {
			
			@Override
			public void callback(Object rsObj) {
				// The callback acts only while the fragment is visible.
				if (isVisible()) {
					hiddenProgressBar();
					mLayoutRange.setClickable(true);
					// A null result is treated as a network failure.
					if (rsObj == null) {
						toast("网络不行啊");
					} else {
						ElectronicFenceResponse result = (ElectronicFenceResponse) rsObj;
						if (validationUser(result.returnCode)) {
							
							Lg.print(result.msg + ";" + result.returnCode);
							// Only "000" changes state. "010" is left without action, and any
							// other code shows the server's errorMsg.
							if (result.returnCode.equals("000")) {
								//设置电子围栏成功
								if (ElectronicSecurityFlag) {
									ElectronicSecurityFlag = false;
									mRangeIv1.setImageResource(R.drawable.security_elecfence_no);
								}else{
									ElectronicSecurityFlag = true;
									mRangeIv1.setImageResource(R.drawable.security_elecfence_yes);
								}
								/**更新用户数据*/
								mElectronicSecurity.fenceIsOpen = req.isOpen;
								drawPointsAndCicle();
								UserModule.getInstance().loginResponse.security = mElectronicSecurity;
								// Reached only through the confirm dialog in settingRange, which
								// asks to switch the fence off before editing.
								if(hasIntent){
									hasIntent = false;
									startActivityForResult(new Intent(
											getActivity(),
											ElecRangeEditActivity.class), SecurityActivity.toEditElec);
								}else
								toast("电子围栏设置成功");
							} else if (result.returnCode
									.equals("010")) {
							} else {
								toast(result.errorMsg);
							}
						}

					}
				}
			}
		}, req, new ElectronicFenceService(),
				CacheType.DEFAULT_NET);
	}
	
	private void moveToPoistion(PositionPoint mPoint){
		// Recentres at a fixed zoom of 15 and ignores a null or empty point.
		if(mPoint != null && !mPoint.isEmpty()){
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					mPoint.getLatitude(),
					mPoint.getLongitude()), 15));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SecurityActivity.toEditElec:
			// Rereads everything from loginResponse after the edit screen returns, so the map and
			// labels show the edited fence.
			if(isVisible()){
				Lg.print("toEditElec--");
				initMyData();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 跳转到设置电子围栏的界面
	 */
	private void settingRange(){
		// While the fence is on, the user must confirm first. Confirming sets hasIntent and
		// switches the fence off, and the edit screen opens after that succeeds. When the fence is
		// off, the edit screen opens directly.
		if(ElectronicSecurityFlag){
			showDialog(getActivity(),getResources().getString(R.string.security_edit_elecr_alert));
		}else{
			startActivityForResult(new Intent(getActivity(),ElecRangeEditActivity.class), SecurityActivity.toEditElec);
		}
	}
	
	private void showSelectRangeDialog() {
		mAlertDialog = new AlertDialog.Builder(getActivity()).setTitle("请选择范围").setAdapter(new RangeAdapter(ranges,getActivity()), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/**选择电子围栏范围的具体操作*/
				switch (which) {
				case 0:
					inputRange = "1";
					break;
				case 1:
					inputRange = "10";
					break;
				case 2:
					inputRange = "20";
					break;
				case 3:
					inputRange = "50";
					break;
				case 4:
					inputRange = "100";
					break;
				}
				ElectronicFenceRequest req = new ElectronicFenceRequest();
				req.isOpen = mElectronicSecurity.fenceIsOpen;
				req.latitude = mElectronicSecurity.latitude;
				req.longitude = mElectronicSecurity.longitude;
				// Parsing and reformatting turns the chosen value into plain digits before
				// sending, e.g. "10" stays "10".
				req.range = "" + Integer.valueOf(inputRange.trim());
				req.token = UserModule.getInstance().loginResponse.token;
				// The range row stays unclickable until the callback runs.
				mLayoutRangeChange.setClickable(false);
				displayProgressBar();
				async(new IBasicAsyncTask() {
					
					@Override
					public void callback(Object rsObj) {
						if (isVisible()) {
							hiddenProgressBar();
							mLayoutRangeChange.setClickable(true);
							if (rsObj == null) {
								toast("网络不行啊");
							} else {
								ElectronicFenceResponse result = (ElectronicFenceResponse) rsObj;
								if (validationUser(result.returnCode)) {
									if (result.returnCode.equals("000")) {
										// 设置电子围栏范围成功
										toast("电子围栏设置成功");
										// The range is stored only after success, so the label,
										// the circle radius and the zoom all change together.
										mElectronicSecurity.range = req.range;
										/**更新当前电子围栏范围*/
										mRangeCurrentTv.setText(inputRange + "km");
										drawPointsAndCicle();
										/**更新用户数据*/
										UserModule.getInstance().loginResponse.security = mElectronicSecurity;
									} else if (result.returnCode
											.equals("010")) {
									} else {
										toast(result.errorMsg);
									}
								}
							}
						}
					}
				}, req, new ElectronicFenceService(),
						CacheType.DEFAULT_NET);
			}
		}).show();
	}
	
	private void showDialog(Context context,String str){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getResources().getString(R.string.account_tip));
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setMessage(str);
		dialog.setCancelable(false);
		dialog.setPositiveButton(getResources().getString(R.string.button_sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is read in the switch callback to decide between opening the edit
				// screen and showing a toast.
				hasIntent = true;
				switchRangeOffOrON();
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.home_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.create().show();
	}
	
	/**如果对话框显示，则取消显示*/
	private void dropResource() {
		// A dialog left showing after the fragment stops is dismissed and released here.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

}
