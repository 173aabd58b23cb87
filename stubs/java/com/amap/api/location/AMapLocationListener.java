// 高德定位 SDK 的替身：com.amap.api.location.AMapLocationListener（定位监听器）。
// 应用同时覆写了系统 LocationListener 的方法，所以它扩展 android.location.LocationListener。
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
