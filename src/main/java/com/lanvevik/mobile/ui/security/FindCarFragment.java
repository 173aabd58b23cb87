/*
 * Shows the car's last known position on an AMap map, with its address and update time.
 * onCreateView binds the map and views, draws first from the location cached in UserModule's login
 * data (initMyData), then calls refershGps, which reads the newer GPS response held by HomeModule
 * and copies it back into that cached data. Both paths rebuild carPoint and end in
 * showCarMarkerAndAddress, which clears the map, draws a single car marker and centres the camera
 * at zoom 15. The map view's lifecycle is driven by forwarding each fragment callback to it.
 */
package com.lanvevik.mobile.ui.security;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.toolkit.Lg;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.io.model.PositionPoint;
import com.lanvevik.mobile.module.HomeModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.security.listener.FindCarListner;

/**
 * 寻车界面
 */
public class FindCarFragment extends LanvevikFragment implements View.OnClickListener {
	private MapView mapView;
	private AMap aMap;
	private final static String TAG = "FindCarFragment";
	private Marker mMarker;
	private PositionPoint carPoint;
	private ImageView findCarIcon;
	private GeocodeSearch geocoderSearch;
	private TextView mCarLocation;
	private TextView mAddressUpdatetime;
	private LinearLayout toFindWay;
	private View regershGps;
	private FindCarListner mFindCarListner;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mapView = (MapView) v.findViewById(R.id.findcar_map);
		// The map view must get onCreate with the saved state before getMap is called in
		// initViews.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		// Order matters: initViews sets aMap and the text views that initMyData and refershGps
		// write to, and refershGps runs last so the HomeModule data replaces the cached values on
		// screen.
		initViews();
		initMyData();
		refershGps();

		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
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
		geocoderSearch = null;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.to_find_way:

			pushActivity(FindCarWayActivity.class);
			break;

		case R.id.findcar_icon:
			// Zoom 18 gives a closer view than the zoom 15 used when the marker is first drawn;
			// nothing moves when the point reports itself empty.
			if (!carPoint.isEmpty()) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(carPoint.getLatitude(), carPoint.getLongitude()), 18));
			}
			break;

		case R.id.findcar_refersh_icon:
			// refershGps already centres at zoom 15 when it has a point, so this second move
			// leaves the camera at zoom 18.
			refershGps();
			if (!carPoint.isEmpty()) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(carPoint.getLatitude(), carPoint.getLongitude()), 18));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new carPoint from the latitude and longitude strings in HomeModule's GPS response;
	 * an empty string leaves that coordinate unset, and a non-numeric one makes Double.valueOf
	 * throw NumberFormatException.
	 */
	private void refershGps() {

		Lg.print("refershGps()");

		carPoint = new PositionPoint();
		if (!isEmpty(HomeModule.getInstance().getCarGpsResponse.lat)) {
			carPoint.setLatitude(Double
					.valueOf(HomeModule.getInstance().getCarGpsResponse.lat));
		}
		if (!isEmpty(HomeModule.getInstance().getCarGpsResponse.lng)) {
			carPoint.setLongitude(Double
					.valueOf(HomeModule.getInstance().getCarGpsResponse.lng));
		}

		// Copying the response into the cached login data makes the next initMyData call, and
		// FindCarWayActivity, start from this refreshed position.
		UserModule.getInstance().loginResponse.indexMessage.lat = HomeModule.getInstance().getCarGpsResponse.lat;
		UserModule.getInstance().loginResponse.indexMessage.lng = HomeModule.getInstance().getCarGpsResponse.lng;
		UserModule.getInstance().loginResponse.indexMessage.address = HomeModule.getInstance().getCarGpsResponse.address;
		UserModule.getInstance().loginResponse.indexMessage.updateTime = HomeModule.getInstance().getCarGpsResponse.updateTime;
		showCarMarkerAndAddress();

		// The address is read from HomeModule directly, while the update time is read from the
		// cached copy just written, so both hold the same response.
		mCarLocation.setText(HomeModule.getInstance().getCarGpsResponse.address);
		mAddressUpdatetime.setText("更新时间："
				+ UserModule.getInstance().loginResponse.indexMessage.updateTime);

	}

	@Override
	protected int create() {
		return R.layout.fragment_find_car;
	}

	protected void initViews() {

		// The guard ensures the map and its UI settings are taken and set up only once per
		// fragment instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings uISettings = aMap.getUiSettings();
			uISettings.setCompassEnabled(false);// 设置指南针是否可见
			uISettings.setRotateGesturesEnabled(false);// 设置地图的旋转角度手势是否可用
			uISettings.setZoomControlsEnabled(false);// 是否显示放大缩小按钮

			uISettings.setScaleControlsEnabled(true);// 是否显示比例尺

		}

		toFindWay = (LinearLayout) v.findViewById(R.id.to_find_way);
		toFindWay.setOnClickListener(this);

		mCarLocation = (TextView) v.findViewById(R.id.car_address);
		mAddressUpdatetime = (TextView) v
				.findViewById(R.id.car_address_updatetime);

		findCarIcon = (ImageView) v.findViewById(R.id.findcar_icon);
		findCarIcon.setOnClickListener(this);

		regershGps = v.findViewById(R.id.findcar_refersh_icon);
		regershGps.setOnClickListener(this);

	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initComp() {
	}

	/**
	 * Same parsing as refershGps, but the source is the cached login data, which may be older than
	 * HomeModule's response.
	 */
	protected void initMyData() {
		carPoint = new PositionPoint();
		if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.lat)) {
			carPoint.setLatitude(Double
					.valueOf(UserModule.getInstance().loginResponse.indexMessage.lat));
		}
		if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.lng)) {
			carPoint.setLongitude(Double
					.valueOf(UserModule.getInstance().loginResponse.indexMessage.lng));
		}
		showCarMarkerAndAddress();
		mCarLocation
		.setText(UserModule.getInstance().loginResponse.indexMessage.address);
		mAddressUpdatetime.setText("更新时间："
				+ UserModule.getInstance().loginResponse.indexMessage.updateTime);
	}

	/**
	 * 车的定位
	 */
	private void showCarMarkerAndAddress() {
		// The clear removes any earlier marker, so only one car marker is ever on the map; without
		// a map or a point, a toast reports that the car's position cannot be found.
		if (aMap != null && carPoint != null && !carPoint.isEmpty()) {
			aMap.clear();
			mMarker = MapTool.getInstance().drawMarker(carPoint, aMap,
					R.drawable.security_car_icon);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(carPoint.getLatitude(), carPoint.getLongitude()), 15));
		} else {
			// 暂无地址
			toast("找不到车辆的位置");
		}
	}

	/**
	 * Public setters let other code overwrite the address and update-time labels after the views
	 * are bound.
	 */
	public void setmCarLocationText(String str) {
		mCarLocation.setText(str);
	}

	public void setmAddressUpdatetime(String str) {
		mAddressUpdatetime.setText(str);
	}

	/**
	 * Sends an asynchronous reverse-geocode query for carPoint with a search radius of 50 and
	 * shows the progress bar; the result arrives on geocoderSearch's listener.
	 */
	private void startGetAddress() {

		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(carPoint.getLatitude(),
				carPoint.getLongitude()), 50, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
		displayProgressBar();
	}
}
