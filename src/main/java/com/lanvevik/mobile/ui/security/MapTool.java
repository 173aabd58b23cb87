/*
 * Adds overlays to an AMap for a PositionPoint: a marker with a drawable icon, or a filled circle
 * of a given radius. Each helper returns the overlay it added, or null and adds nothing when the
 * point is null or empty. The single instance is created on the first getInstance call and holds
 * no state.
 */
package com.lanvevik.mobile.ui.security;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lanvevik.mobile.io.model.PositionPoint;

public class MapTool {

	private static MapTool instance = null;

	private MapTool() {

	}

	public static MapTool getInstance() {
		if (instance == null) {
			instance = new MapTool();
		}

		return instance;
	}

	/**
	 * 画标记
	 * 
	 * @param p
	 *            经纬度
	 * @param map
	 * @param resId 图标资源ID
	 * @return Marker
	 * 
	 */
	public Marker drawMarker(PositionPoint p, AMap map, int resId) {
		Marker marker = null;
		MarkerOptions markerOptions = null;
		// A null or empty point adds nothing and returns null, so callers must accept a null
		// marker.
		if (p != null && !p.isEmpty()) {
			markerOptions = new MarkerOptions()
					.position(
							new LatLng(p.getLatitude().doubleValue(), p
									.getLongitude().doubleValue()))
					.icon(BitmapDescriptorFactory.fromResource(resId))
					.anchor(0.5f, 0.5f);

			marker = map.addMarker(markerOptions);
		}
		return marker;
	}

	/**
	 * 绘制一个圆
	 * 
	 * @param p
	 * @param map
	 * @param range
	 * @return Circle
	 */
	public Circle drawCircle(PositionPoint p, AMap map, double range) {
		Circle circle = null;
		CircleOptions circleOptions = null;
		if (p != null && !p.isEmpty()) {
			circleOptions = new CircleOptions()
					.center(
							new LatLng(p.getLatitude().doubleValue(), p
									.getLongitude().doubleValue()))
					.radius(range).strokeColor(Color.argb(250, 0, 162, 255))
					.fillColor(Color.argb(150, 204, 236, 240))
					.strokeWidth(5);
			circle = map.addCircle(circleOptions);
		}
		return circle;
	}
}
