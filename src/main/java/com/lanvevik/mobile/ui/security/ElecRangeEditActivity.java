/*
 * Lets the user drag a map so that its centre picks a new fence centre, then saves that centre to
 * the server. onCreate sets up the map view, then intiData picks a starting car point and fence
 * point from the shared login response in UserModule, then intView binds the buttons, configures
 * the map and draws the car marker. Each finished camera move replaces fencePoint with the camera
 * target and starts a reverse geocode, and its result fills the address text. Saving sends
 * fencePoint with the stored open flag and range. On success it writes the centre back into the
 * shared login response and closes with RESULT_OK.
 */
package com.lanvevik.mobile.ui.security;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.io.model.PositionPoint;
import com.lanvevik.mobile.manager.map.MapLocationHelper;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.util.LanvevikLog;
import com.lanvevik.service.request.ElectronicFenceRequest;
import com.lanvevik.service.response.ElectronicFenceResponse;
import com.lanvevik.service.response.LoginResponse;
import com.lanvevik.service.service.ElectronicFenceService;

public class ElecRangeEditActivity extends LanvevikActivity implements View.OnClickListener, AMap.OnCameraChangeListener,
		GeocodeSearch.OnGeocodeSearchListener {
	private AMap aMap;
	private MapView mapView;

	private PositionPoint carPoint;
	/**
	 * Fence centre being edited: seeded in intiData, replaced on every finished camera move, and
	 * sent by settingRange.
	 */
	private PositionPoint fencePoint;
	private TextView edit_map_location;
	/**
	 * Fence settings shared with the login response; null when none exist, in which case
	 * settingRange creates one before saving.
	 */
	private LoginResponse.Security mElectronicSecurity = null;
	private ImageView mycar_pos_btn;
	private LinearLayout save_btn;
	private GeocodeSearch geocoderSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_elect_range_edit);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		setMyTitle();
		// intiData must run before intView, because intView reads carPoint and drawCarPoint
		// centres the camera on fencePoint.
		intiData();
		intView();
	}

	private void setMyTitle() {
		setTitle("编辑围栏");
		navigationBar.rightBtn.setVisibility(View.GONE);
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving by the title bar reports RESULT_OK, the same as a successful save.
				setResult(RESULT_OK);
				popActivity();
			}
		});
	}

	private void intiData() {
		fencePoint = new PositionPoint();
		carPoint = new PositionPoint();

		// Coordinates stay unset when the stored strings are empty; Double.valueOf throws
		// NumberFormatException on non-numeric text.
		if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.lat)) {
			carPoint.setLatitude(Double.valueOf(UserModule.getInstance().loginResponse.indexMessage.lat));
		}
		if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.lng)) {
			carPoint.setLongitude(Double.valueOf(UserModule.getInstance().loginResponse.indexMessage.lng));
		}
		mElectronicSecurity = UserModule.getInstance().loginResponse.security;

		// Fallback order for the starting centre: the saved fence, then the car position, then the
		// device's current location; if all are missing, fencePoint stays an empty PositionPoint.
		if (mElectronicSecurity != null && !isEmpty(mElectronicSecurity.latitude) && !isEmpty(mElectronicSecurity.longitude)) {
			if (!isEmpty(mElectronicSecurity.latitude)) {
				fencePoint.setLatitude(Double.valueOf(mElectronicSecurity.latitude));
			}
			if (!isEmpty(mElectronicSecurity.longitude)) {
				fencePoint.setLongitude(Double.valueOf(mElectronicSecurity.longitude));
			}
		} else {
			if (carPoint != null && !carPoint.isEmpty()) {
				fencePoint.setLatitude(carPoint.getLatitude());
				fencePoint.setLongitude(carPoint.getLongitude());
			} else {
				if (MapLocationHelper.getLocationInstance() != null) {
					LatLonPoint myPois = MapLocationHelper.getLocationInstance().getCurrentLocation();
					if (myPois != null) {
						fencePoint.setLatitude(myPois.getLatitude());
						fencePoint.setLongitude(myPois.getLongitude());
					}
				}
			}
		}
	}

	private void drawCarPoint() {
		// Clearing first removes any earlier markers, so only one car marker is shown.
		aMap.clear();
		MapTool.getInstance().drawMarker(carPoint, aMap, R.drawable.security_car_icon);

		// Centres on fencePoint, not the car, at zoom 15, so the editor opens on the existing
		// fence.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fencePoint.getLatitude(), fencePoint.getLongitude()), 15));
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void intView() {
		mycar_pos_btn = (ImageView) findViewById(R.id.mycar_pos_btn);
		mycar_pos_btn.setOnClickListener(this);
		edit_map_location = (TextView) findViewById(R.id.edit_map_location);
		save_btn = (LinearLayout) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		// The null guard keeps map setup to a single run.
		if (aMap == null) {
			aMap = mapView.getMap();
			// This first camera move happens before the camera listener is registered.
			if (carPoint != null && !carPoint.isEmpty()) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(carPoint.getLatitude(), carPoint.getLongitude()), 15));
			} else {
				if (MapLocationHelper.getLocationInstance() != null) {
					LatLonPoint myPois = MapLocationHelper.getLocationInstance().getCurrentLocation();
					if (myPois != null) {
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myPois.getLatitude(), myPois.getLongitude()), 15));
					}
				}
			}
			UiSettings uISettings = aMap.getUiSettings();
			uISettings.setCompassEnabled(false);
			uISettings.setRotateGesturesEnabled(false);
			uISettings.setZoomControlsEnabled(false);
			uISettings.setScaleControlsEnabled(true);
			aMap.setOnCameraChangeListener(this);
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			// Runs after the listener and geocoder are set up, so geocoderSearch already exists if
			// this camera move reaches onCameraChangeFinish.
			drawCarPoint();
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
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycar_pos_btn:
			moveToCarPoistion();
			break;
		case R.id.save_btn:
			settingRange();
			break;
		}
	}

	private void moveToCarPoistion() {
		// Does nothing when the car position is unknown.
		if (carPoint != null && !carPoint.isEmpty()) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(carPoint.getLatitude(), carPoint.getLongitude()), 15));
		}
	}

	private void settingRange() {
		if (fencePoint != null) {
			if (mElectronicSecurity == null) {
				// 还没有电子围栏：新建一个
				mElectronicSecurity = UserModule.getInstance().loginResponse.new Security();
			}
			ElectronicFenceRequest req = new ElectronicFenceRequest();
			// A newly created Security sends whatever default open flag and range it has; only the
			// centre comes from this screen.
			req.isOpen = mElectronicSecurity.fenceIsOpen;
			// String concatenation sends the coordinates as decimal text, so 31.2 is sent as
			// "31.2".
			req.latitude = "" + fencePoint.getLatitude();
			req.longitude = "" + fencePoint.getLongitude();
			req.range = mElectronicSecurity.range;
			req.token = UserModule.getInstance().loginResponse.token;
			// Disabling the button blocks duplicate saves until the callback turns it back on.
			save_btn.setClickable(false);
			displayProgressBar();
			async(new IBasicAsyncTask() {
				public void callback(Object result) {
					save_btn.setClickable(true);
					hiddenProgressBar();
					// A null result is treated as a network failure.
					if (result == null) {
						toast("网络不行啊");
					} else {
						ElectronicFenceResponse response = (ElectronicFenceResponse) result;
						// Only when validationUser accepts the code: "000" counts as success,
						// "010" shows nothing, and any other code shows the server's errorMsg.
						if (validationUser(response.returnCode)) {
							if (response.returnCode.equals("000")) {
								toast("电子围栏设置成功");
								// The shared settings are updated only after the server accepts,
								// so the next screen reads the saved centre from UserModule.
								mElectronicSecurity.latitude = "" + fencePoint.getLatitude();
								mElectronicSecurity.longitude = "" + fencePoint.getLongitude();
								UserModule.getInstance().loginResponse.security = mElectronicSecurity;
								setResult(RESULT_OK);
								popActivity();
							} else if (!response.returnCode.equals("010")) {
								toast(response.errorMsg);
							}
						}
					}
				}
			}, req, new ElectronicFenceService(), CacheType.DEFAULT_NET);
		}
	}

	protected void geocodeAddress(LatLonPoint point) {
		// Search radius 50 and the "autonavi" coordinate type; the progress bar stays up until
		// onRegeocodeSearched hides it.
		RegeocodeQuery query = new RegeocodeQuery(point, 50, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
		displayProgressBar();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		hiddenProgressBar();
		// Skips UI updates once the activity is finishing, since the geocode answer arrives
		// asynchronously.
		if (!isFinishing()) {
			// Only rCode 0 counts as success here; any other code, or a result with no address,
			// shows the same error toast.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null) {
					LanvevikLog.i("onRegeocodeSearched", "getFormatAddress=" + result.getRegeocodeAddress().getFormatAddress());
					edit_map_location.setText(result.getRegeocodeAddress().getFormatAddress());
				} else {
					toast(R.string.amapmark_nolocation_error);
				}
			} else {
				toast(R.string.amapmark_nolocation_error);
			}
		}
	}

	@Override
	protected void initComp() {
	}

	@Override
	public void onCameraChange(CameraPosition position) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Every finished drag or zoom moves the fence centre to the new camera target, e.g.
		// panning to 31.23, 121.47 makes that the centre to save.
		setNewFencePoint(position.target);
		// Placeholder text is shown until the asynchronous reverse geocode started just above
		// replaces it.
		edit_map_location.setText(getResources().getString(R.string.security_edit_add_loading));
	}

	private void setNewFencePoint(LatLng latLng) {
		// A fresh PositionPoint is built each time; these coordinates are what settingRange sends.
		fencePoint = new PositionPoint();
		fencePoint.setLatitude(latLng.latitude);
		fencePoint.setLongitude(latLng.longitude);
		geocodeAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
	}

	@Override
	protected void initListener() {
	}

}
