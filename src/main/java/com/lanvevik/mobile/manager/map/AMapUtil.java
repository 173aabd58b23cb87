/*
 * Copies a map LatLng's latitude and longitude into a search LatLonPoint; the argument must not be
 * null.
 */
package com.lanvevik.mobile.manager.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标类型转换
 */
public class AMapUtil {

	/**
	 * 把地图的 LatLng 转成搜索用的 LatLonPoint
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
}
