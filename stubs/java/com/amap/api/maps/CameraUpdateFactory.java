// 高德地图 SDK 的替身：com.amap.api.maps.CameraUpdateFactory（生成镜头移动）。
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Only two of the SDK's factory methods exist here; zoomIn, zoomOut, changeLatLng, newLatLngBounds
 * and the rest are absent.
 */
public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(null, latLng, zoom);
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position, null, 0);
	}
}
