/*
 * Shows one stop from the intent's "track_data" item as a single marker on an AMap map, with its
 * point name in a title view. onCreate reads the item, builds latlng and, on first setup,
 * registers the map listeners and adds the marker. onMapLoaded later centres the camera on that
 * same latlng. Tapping the marker shows its info window, and tapping the map hides it.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

public class TravelingTrackDetailsForTitleActivity extends LanvevikActivity implements AMap.OnMapLoadedListener,
				AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
				AMap.OnMapClickListener {
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private TextView mTitleView;
	private Marker mMarker;
	/**
	 * Written in onCreate before drawMarkers runs; both drawMarkers and onMapLoaded read it.
	 */
	private LatLng latlng;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traveling_track_detail_fortitle);
		setTitle("轨迹详情");
		navigationBar.displayButtons();
		navigationBar.hiddenRightButton();
		navigationBar.leftBtn.setText("返回");
		mapView = (MapView) findViewById(R.id.traveling_map);
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		mTitleView = (TextView) findViewById(R.id.map_title_tv);
		TravelingTrackItemStop trackItemStop = (TravelingTrackItemStop) getIntent().getSerializableExtra("track_data");
		mTitleView.setText(trackItemStop.getPoi_name());
		// Coordinates arrive as strings; parseDouble throws NumberFormatException on non-numeric
		// text.
		latlng = new LatLng(Double.parseDouble(trackItemStop.getLatitude()), Double.parseDouble(trackItemStop.getLongitude()));
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);
			aMap.setInfoWindowAdapter(this);
			drawMarkers(trackItemStop.getPoi_name());// 添加marker
		}
	}

	/**
	 * 在地图上添加marker
	 */
	private void drawMarkers (String title) {
		// Names longer than 15 characters are cut to their first 15 plus "...", so a 20-character
		// name becomes 18 characters.
		if (title.length() > 15) {
			title = title.substring(0, 15) + "...";
		}
		// Kept in mMarker so the marker-click and map-click handlers can show or hide its info
		// window; the default pin is tinted with hue 210.
		mMarker = aMap.addMarker(new MarkerOptions().position(latlng).title(title)
						.icon(BitmapDescriptorFactory.defaultMarker(210.0F)));

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume () {
		super.onResume();
		// Each lifecycle override forwards to the MapView after the superclass call.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause () {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy () {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public View getInfoContents (Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow (Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick (Marker marker) {
	}

	@Override
	public void onMapLoaded () {
		// Centres on the stop at zoom level 12 once the map has loaded.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
	}

	@Override
	public boolean onMarkerClick (Marker marker) {
		Log.e("debug", "你好");
		mMarker.showInfoWindow();
		// Returning false keeps the map's default marker-click handling after the info window is
		// shown.
		return false;
	}

	@Override
	public void onMapClick (LatLng point) {
		// Any tap on the map outside a marker hides the stop's info window.
		mMarker.hideInfoWindow();
	}
}
