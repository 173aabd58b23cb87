/*
 * Keeps the device's latest location, fed by AMap location updates, in one shared LatLonPoint.
 * getLocationInstance builds the single helper on the application context. requestLocationUpdates
 * enables GPS and registers this object with the "lbs" provider, after which
 * onLocationChanged(AMapLocation) overwrites the point in place. getCurrentLocation returns a
 * fixed default point until the first fix arrives. destory unregisters, destroys the manager and
 * nulls it, so later requestLocationUpdates calls do nothing.
 */
package com.lanvevik.mobile.manager.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.lanvevik.mobile.ui.LanvevikMobileApplication;

public class MapLocationHelper implements AMapLocationListener {
	private static final String TAG = "MapLocationHelper";
	private LocationManagerProxy mAMapLocationManager;
	private static MapLocationHelper mAMapHelper;
	/**
	 * Minimum interval between updates in milliseconds: 1 * 60 * 1000 = 60000, one minute.
	 */
	private long location_refresh_length = 1 * 60 * 1000;
	/**
	 * The same object is mutated by updates, so anyone holding it sees new coordinates without
	 * asking again.
	 */
	private LatLonPoint currentLocation = new LatLonPoint(30.456879, 114.423761);

	private MapLocationHelper(Context context) {
		mAMapLocationManager = LocationManagerProxy.getInstance(context);
	}

	public static MapLocationHelper getLocationInstance() {
		if (mAMapHelper == null) {
			mAMapHelper = new MapLocationHelper(LanvevikMobileApplication.context);
		}
		return mAMapHelper;
	}

	public LatLonPoint getCurrentLocation() {
		return currentLocation;
	}

	public void requestLocationUpdates() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.setGpsEnable(true);
			mAMapLocationManager.requestLocationUpdates(
					"lbs",
					location_refresh_length, 10, this);
		}
	}

	/**
	 * Reached only from destory, after its null check on the manager.
	 */
	private void removeUpdates() {
		mAMapLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extra) {
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			Log.i(TAG, "OUT_OF_SERVICE");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.i(TAG, "TEMPORARILY_UNAVAILABLE");
			break;
		case LocationProvider.AVAILABLE:
			Log.i(TAG, "AVAILABLE");
			break;
		}

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		currentLocation.setLatitude(location.getLatitude());
		currentLocation.setLongitude(location.getLongitude());
		Log.i(TAG, currentLocation.toString());
	}

	public void destory() {
		if (mAMapLocationManager != null) {
			removeUpdates();
			mAMapLocationManager.destroy();
			mAMapLocationManager = null;
		}
	}
}
