/*
 * Shows the details of one cared-for entry taken from CareModule: name, phone, a round-cropped
 * head image, a map with the car's position and up to three expandable lists, all from one
 * GetCareInfoService request. onCreate hands the saved state to the MapView before initView,
 * because initView reads the AMap from it and then starts the request. The async callback stores
 * the response in a field that setDataToVIews, hasListData, the three list setters and
 * drawPointOnMap all read. The lifecycle overrides forward each activity callback to the MapView
 * so the map resumes, pauses, saves and is destroyed with the screen.
 */
package com.lanvevik.mobile.ui.menu.care;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.ui.listener.ImageListener;
import cn.pelsanex.toolkit.Lg;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.io.model.PositionPoint;
import com.lanvevik.mobile.manager.map.MapLocationHelper;
import com.lanvevik.mobile.module.CareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.care.adapter.DetailFaultAdapter;
import com.lanvevik.mobile.ui.menu.care.adapter.DetailUsageAdapter;
import com.lanvevik.mobile.ui.menu.care.adapter.DetailViolationAdapter;
import com.lanvevik.mobile.ui.security.MapTool;
import com.lanvevik.mobile.util.Utility;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.request.GetCareInfoRequest;
import com.lanvevik.service.response.GetCareInfoResponse;
import com.lanvevik.service.response.LoveListResponse;
import com.lanvevik.service.service.GetCareInfoService;

public class CareDetailsActivity extends LanvevikActivity {
	
	private TextView name,telNum,nodataTextView;
	private ImageView headView;
	private GetCareInfoResponse response;
	private PositionPoint carPoint;
	private ExpandableListView faultMessageList, usageListView, violationListView;
	private DetailViolationAdapter violationListAdapter;
	private DetailUsageAdapter usageListAdapter;
	private DetailFaultAdapter faultMessageAdapter;
	private ScrollView mScrollView;
	private MapView mapView;
	private AMap aMap;
	private LoveListResponse.List itemData;
	private LinearLayout topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.care_detail_activity);
		
		mapView = (MapView) findViewById(R.id.map);
		// Must run before initView, which calls mapView.getMap().
		mapView.onCreate(savedInstanceState);
		
		initView();

	}

	private void initView() {
		
		// The entry comes from the CareModule singleton, not the intent, so the caller must set
		// CareModule.getInstance().list before starting this screen; a null there fails at
		// setTitle.
		itemData = CareModule.getInstance().list;
		setTitle(itemData.name);
		
		name = (TextView) findViewById(R.id.name);
		telNum = (TextView) findViewById(R.id.tel_num);
		nodataTextView = (TextView) findViewById(R.id.nodata);
		headView = (ImageView) findViewById(R.id.head_img);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		faultMessageList = (ExpandableListView) findViewById(R.id.vehicle_fault_list);
		usageListView = (ExpandableListView) findViewById(R.id.vehicle_usage_list);
		violationListView = (ExpandableListView) findViewById(R.id.vehicle_violation_list);
		topView = (LinearLayout) findViewById(R.id.header_view);
		
		telNum.setText(itemData.phone);
		name.setText(itemData.name);
		showHeadView();
		
		if(hasSkinColor()){
			topView.setBackgroundColor(getSkinColor());
		}
		
		telNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPhoneCall(itemData.phone);
			}
		});
		

		// aMap is null on the first pass, so the camera and UI settings are applied once per
		// activity instance.
		if (aMap == null){
			aMap = mapView.getMap();
			
			if (MapLocationHelper.getLocationInstance() != null) {
			LatLonPoint myPois = MapLocationHelper.getLocationInstance().getCurrentLocation();
				if (myPois != null) {
					// Centres on the device's own location at zoom 15 as a starting view;
					// drawPointOnMap later moves to the car at zoom 18.
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(myPois.getLatitude(), myPois
									.getLongitude()), 15));
				}
			}
			
			UiSettings uISettings = aMap.getUiSettings();
			uISettings.setCompassEnabled(false);
			uISettings.setRotateGesturesEnabled(false);
			uISettings.setZoomControlsEnabled(false);
			uISettings.setScaleControlsEnabled(true);
		}
		
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popActivity();		
			}
		});
		
		getDetail();
	}
	
	private void showHeadView(){
		if (!isEmpty(itemData.headImg)) {
			// substring(1) drops the first character of headImg before it is appended to
			// UrlMgr.Server, so "/a.png" becomes Server + "a.png".
			ImageLoader.getInstance().displayImage(
					UrlMgr.Server + itemData.headImg.substring(1), headView,
					new ImageListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								// The crop size is the shorter side, e.g. a 200x120 bitmap is
								// cropped with size 120.
								int w = loadedImage.getWidth();
								int h = loadedImage.getHeight();
								headView
										.setImageBitmap(Utility
												.getCroppedBitmap(
														loadedImage,
														w > h ? h : w));
							}
						}
					});
		} else {
			// Placeholder used when the entry has no head image path.
			headView.setImageResource(R.drawable.home_nav_carbg);
		}
	}
	/**
	 * 查询车辆爱车详情
	 */
	private void getDetail() {
		// The car is identified by the entry's obdId and vincode, and the request is authenticated
		// with the logged-in user's phone and token, so UserModule.loginResponse must already be
		// set.
		GetCareInfoRequest req = new GetCareInfoRequest();
		req.obdsn = itemData.obdId;
		req.vincode = itemData.vincode;
		req.phone = UserModule.getInstance().loginResponse.user.phone;
		req.token = UserModule.getInstance().loginResponse.token;
		
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				Lg.printJson(result);
				// A null result means the request produced no response; nothing else on screen is
				// updated.
				if (result == null) {
					toast("网络不行啊");
				} else {
					response = (GetCareInfoResponse) result;
					// The return code is examined only when validationUser accepts it; "000" fills
					// the views and any other code shows errorMsg.
					if (validationUser(response.returnCode)) {
						if (response.returnCode.equals("000")) {
							setDataToVIews();
						} else {
							toast(response.errorMsg);
						}
					}
				}

			}
		}, req, new GetCareInfoService(), CacheType.DEFAULT_NET);
	}
	

	protected void setDataToVIews() {
		// The map is handled before the list check, so the car position can still appear when
		// every list section is empty.
		drawPointOnMap();
		if(hasListData()){
			setFaultList();
			setUsageList();
			setViolationList();
		}else{
			// With no section titles at all, the whole scroll area is replaced by the no-data
			// text.
			mScrollView.setVisibility(View.GONE);
			nodataTextView.setVisibility(View.VISIBLE);
		}
	}

	
	private boolean hasListData() {
		// A section counts as present when its title name is non-empty; violation, dtc.title and
		// status.title must be non-null or this throws.
		return !TextUtils.isEmpty(response.violation.name) || 
			   !TextUtils.isEmpty(response.dtc.title.name) || 
			   !TextUtils.isEmpty(response.status.title.name) ;
	}

	private void setViolationList() {
		if (violationListView != null) {
			// The adapter is created on first use and reused; the list stays in its layout
			// visibility unless the section has a title.
			if (violationListAdapter == null)
				violationListAdapter = new DetailViolationAdapter(this);
			
			if(!TextUtils.isEmpty(response.violation.name)){
				violationListAdapter.setViolation(response.violation.data);
				// The header is added before setAdapter, which ListView required on older Android
				// versions.
				buildHeaderView(violationListView,response.violation.name);
				violationListView.setAdapter(violationListAdapter);
				violationListView.setVisibility(View.VISIBLE); // 只有共享的部分占位置
			}
		}
	}

	private void setUsageList() {
		if (usageListView != null) {
			if (usageListAdapter == null)
				usageListAdapter = new DetailUsageAdapter(this);
			
			if(!TextUtils.isEmpty(response.status.title.name)){
				usageListAdapter.setStatus(response.status);
				buildHeaderView(usageListView,response.status.title.name);
				usageListView.setAdapter(usageListAdapter);
				usageListView.setVisibility(View.VISIBLE); // 只有共享的部分占位置
			}
		}
	}

	private void setFaultList() {
		if (faultMessageList != null) {
			if (faultMessageAdapter == null)
				faultMessageAdapter = new DetailFaultAdapter(this);
			
			if(!TextUtils.isEmpty(response.dtc.title.name)){
				faultMessageAdapter.setDtc(response.dtc);
				buildHeaderView(faultMessageList ,response.dtc.title.name);
				faultMessageList.setAdapter(faultMessageAdapter);
				faultMessageList.setVisibility(View.VISIBLE); // 只有共享的部分占位置
			}
		}
	}

	/**
	 * 画车子位置标志点
	 */
	private void drawPointOnMap() {
		// Needs at least two entries: index 0 carries the longitude and its E/W direction, index 1
		// the latitude.
		if(response.location != null && response.location.size() > 1){ // 经度、纬度两项
			mapView.setVisibility(View.VISIBLE);
			double lng = 0;
			// East stays positive and west is negated, e.g. value "116.4" with "W" gives -116.4;
			// any other direction leaves the longitude at 0. Double.valueOf throws on a
			// non-numeric value.
			if("E".equals(response.location.get(0).lngDirection)){
				lng = Double.valueOf(response.location.get(0).value);
			}else if("W".equals(response.location.get(0).lngDirection)){
				lng = -Double.valueOf(response.location.get(0).value);
			}
			
			carPoint = new PositionPoint();
			// The latitude is used as sent, with no direction applied.
			carPoint.setLatitude(Double.valueOf(response.location.get(1).value));
			carPoint.setLongitude(lng);
			
			Lg.print(carPoint.getLatitude()+" "+carPoint.getLongitude());
			
			// The marker is drawn first, then the camera moves to it at zoom 18.
			MapTool.getInstance().drawMarker(carPoint, aMap, R.drawable.security_car_icon);
			
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(carPoint.getLatitude(), carPoint.getLongitude()),
					18));
		}else{
			// Without both coordinates the map is hidden entirely.
			mapView.setVisibility(View.GONE);
		}
		
	}


	@Override
	public void onResume() {
		super.onResume();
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
	
	/**
	 * 为ListView构建HeaderView
	 */
	void buildHeaderView(ExpandableListView listView,String message) {
		TextView headerView;
		// Inflated with a null parent, so layout parameters from the XML root are not applied; the
		// cast requires the layout's root to be a TextView.
		headerView = (TextView) getLayoutInflater().inflate(
				R.layout.listview_headerview, null);
		headerView.setText(message);
		listView.addHeaderView(headerView);
	}
	
}
