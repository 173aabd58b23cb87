// 高德定位 SDK 的替身：com.amap.api.location.AMapLocation（一次定位结果）。
package com.amap.api.location;

/**
 * Unlike the AMap SDK's AMapLocation, which extends android.location.Location, this stub is a
 * plain class holding only latitude and longitude.
 */
public class AMapLocation {

	private final double latitude;
	private final double longitude;

	AMapLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
