// 高德地图 SDK 的替身：com.amap.api.maps.overlay.DrivingRouteOverlay（驾车路线覆盖物）。
// 按 MyDrivingRouteOverlay 的覆写和调用写成：把路线的起点、终点标记，途经点标记和一条折线
// 记到 AMap 上（替身地图不绘制），zoomToSpan 把镜头移到能看全路线的位置。
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

	private final AMap aMap;
	private final DrivePath drivePath;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline polyline;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end) {
		this.aMap = aMap;
		this.drivePath = drivePath;
		this.start = start;
		this.end = end;
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(120.0F);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(0.0F);
	}

	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(210.0F);
	}

	public void addToMap() {
		List<LatLonPoint> points = drivePath.getPolyline();
		PolylineOptions options = new PolylineOptions().width(15).color(Color.argb(255, 79, 115, 200));
		for (LatLonPoint p : points) {
			options.add(toLatLng(p));
		}
		polyline = aMap.addPolyline(options);
		// 途经点
		for (int i = 1; i < points.size() - 1; i++) {
			markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(points.get(i)))
					.icon(getDriveBitmapDescriptor()).anchor(0.5f, 0.5f)));
		}
		markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(start)).icon(getStartBitmapDescriptor())));
		markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(end)).icon(getEndBitmapDescriptor())));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}

	/** 镜头移到路线范围的中心，缩放级别按范围大小估算 */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLonPoint p : drivePath.getPolyline()) {
			minLat = Math.min(minLat, p.getLatitude());
			maxLat = Math.max(maxLat, p.getLatitude());
			minLng = Math.min(minLng, p.getLongitude());
			maxLng = Math.max(maxLng, p.getLongitude());
		}
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 0.0001);
		// The zoom is floor(log2(360 / span)) clamped to 3..18, which ignores the view size,
		// whereas the real overlay fits the route bounds to the map view. A 0.1° span gives
		// log2(3600) ≈ 11.8, so zoom 11. A single point, clamped to 0.0001°, gives about 21.8 and
		// is capped at 18.
		float zoom = (float) Math.max(3, Math.min(18, Math.floor(Math.log(360 / span) / Math.log(2))));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
