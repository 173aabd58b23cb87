// 高德搜索 SDK 的替身：com.amap.api.services.geocoder.RegeocodeQuery（逆地理编码的查询）。
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	/**
	 * The stub search reads only point, whereas the real service also uses radius as its search
	 * range.
	 */
	final LatLonPoint point;
	final float radius;
	final String latLonType;

	/** radius 单位米；latLonType 如 "autonavi" */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
		this.latLonType = latLonType;
	}
}
