/*
 * Shows where a violation happened on a map and looks up a readable address for that spot. The
 * violation arrives as the "violation" intent extra. Its latitude and longitude strings are parsed
 * into carPoint, a car marker is drawn there and the camera zooms to level 18. An asynchronous
 * reverse-geocode request is then sent, and onRegeocodeSearched puts the formatted address into
 * the address text view. The MapView's lifecycle is forwarded from the activity's own callbacks.
 */
package com.lanvevik.mobile.ui.violation;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.io.model.PositionPoint;
import com.lanvevik.mobile.ui.security.MapTool;
import com.lanvevik.service.response.ListViolationResponse;

/**
 * 获取车辆地址详情
 */
public class ViolationAddressActivity extends LanvevikActivity implements GeocodeSearch.OnGeocodeSearchListener {
	private static final String TAG = "FindCarFragment";

	private AMap aMap;

	private MapView mapView;

	private Marker mMarker;
	
	/**
	 * The parsed coordinates, shared by the marker, the camera move and the address query.
	 */
	private PositionPoint carPoint;

	private TextView mCarLocation, mAddressUpdatetime;
	
	private GeocodeSearch geocoderSearch;

	private ListViolationResponse.Violation mViolation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violations_address);
		mapView = (MapView) findViewById(R.id.findcar_map);
		// The MapView must receive onCreate with the saved state before initViews calls getMap on
		// it.
		mapView.onCreate(savedInstanceState);
		// The violation must be read before initMyData, which dereferences it.
		mViolation = (ListViolationResponse.Violation) getIntent().getSerializableExtra("violation");
		initViews();
		initMyData();
		setTitle(getResources().getString(R.string.vl_rec_address));
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map SDK requires resume, pause, save-state and destroy to be forwarded to the
		// MapView.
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
		geocoderSearch = null;
	}

	protected void initViews() {
		mCarLocation = (TextView) findViewById(R.id.car_address);
		// The guard makes sure the map and its UI settings are set up only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings uISettings = aMap.getUiSettings();
			uISettings.setCompassEnabled(false);
			uISettings.setRotateGesturesEnabled(false);
			uISettings.setZoomControlsEnabled(false);
			uISettings.setScaleControlsEnabled(true);
		}
	}

	@Override
	protected void initListener() {
	}

	protected void initMyData() {
		carPoint = new PositionPoint();
		// Double.valueOf throws NumberFormatException when either string is empty or not a number.
		carPoint.setLatitude(Double.valueOf(mViolation.latitude));
		carPoint.setLongitude(Double.valueOf(mViolation.longidedu));
		
		// The listener is registered before showCarMarkerAndAddress sends the query, so the result
		// is not missed.
		geocoderSearch = new GeocodeSearch(getActivity());// 初始化GeocodeSearch
		geocoderSearch.setOnGeocodeSearchListener(this);
		showCarMarkerAndAddress();
	}

	/**
	 * 展示车辆标记和回溯地址
	 */
	private void showCarMarkerAndAddress() {
		if (aMap != null) {
			// Clearing the map first removes any earlier marker, leaving only one on the map.
			aMap.clear();
			mMarker = MapTool.getInstance().drawMarker(carPoint, aMap, R.drawable.security_car_icon);			
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(carPoint.getLatitude(), carPoint.getLongitude()),
					18));

			// The address lookup runs only when a marker was actually drawn.
			if (mMarker != null) {
				startGetAddress();
			}
		}
	}

	/**
	 * 设置回溯地址
	 * 
	 * @param str
	 */
	public void setmCarLocationText(String str) {
		mCarLocation.setText(str);
	}

	/**
	 * 设置更新时间
	 * 
	 * @param str
	 */
	public void setmAddressUpdatetime(String str) {
		mAddressUpdatetime.setText(str);
	}

	/**
	 * 更新地址
	 */
	private void startGetAddress() {
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(carPoint.getLatitude(), carPoint.getLongitude()), 50f,
				"autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// An rCode of 0 counts as success; on any other code, or a missing address, the text stays
		// unchanged.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
			setmCarLocationText(result.getRegeocodeAddress().getFormatAddress());
		}
	}

	@Override
	protected void initComp() {
	}
}
