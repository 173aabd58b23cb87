/*
 * Draws a walking route on an AMap. addToMap adds a blue polyline through the path's points plus
 * start and end markers, and keeps handles to them so removeFromMap removes exactly those.
 * zoomToSpan centres the camera on the route's bounding box and picks a zoom level from the box's
 * size and the screen width. Start and end are converted once in the constructor. Route points are
 * rebuilt from the WalkPath on each call, and when the path has none a straight start-to-end line
 * is used instead.
 */
package com.lanvevik.mobile.manager.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.lanvevik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线覆盖物：起点、终点标记和步行折线
 */
public class WalkRouteOverlay {

	private Context mContext;
	private AMap mAMap;
	private WalkPath walkPath;
	private LatLng startPoint;
	private LatLng endPoint;

	private List<Marker> markers = new ArrayList<Marker>();
	private Polyline polyline;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
			LatLonPoint start, LatLonPoint end) {
		this.mContext = context;
		this.mAMap = amap;
		this.walkPath = path;
		this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
		this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
	}

	/**
	 * 路线依次经过的点，没有时只连起点和终点
	 */
	private List<LatLng> getRoutePoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (walkPath != null && walkPath.getPolyline() != null) {
			for (LatLonPoint p : walkPath.getPolyline()) {
				points.add(new LatLng(p.getLatitude(), p.getLongitude()));
			}
		}
		if (points.isEmpty()) {
			points.add(startPoint);
			points.add(endPoint);
		}
		return points;
	}

	/**
	 * 画到地图上
	 */
	public void addToMap() {
		List<LatLng> points = getRoutePoints();
		PolylineOptions options = new PolylineOptions();
		options.width(15);
		options.color(Color.argb(255, 0, 162, 255));
		options.add(points.toArray(new LatLng[points.size()]));
		polyline = mAMap.addPolyline(options);

		markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.track_start_point))));
		markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.track_end_point))));
	}

	/**
	 * 从地图上撤下本覆盖物画的标记和折线
	 */
	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		// Emptying the list and nulling the polyline lets addToMap and removeFromMap be called
		// again without touching old overlays.
		markers.clear();
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}

	/**
	 * 移动镜头，让整条路线都在屏幕内
	 */
	public void zoomToSpan() {
		List<LatLng> points = getRoutePoints();
		// The extremes start inverted, so the first point sets all four bounds.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double centerLat = (minLat + maxLat) / 2;
		double centerLng = (minLng + maxLng) / 2;
		// A degree of longitude shrinks with cos(latitude), so the east-west span is scaled by it.
		double cos = Math.cos(Math.toRadians(centerLat));
		// 路线跨度（米），留出边距
		double spanMeters = Math.max((maxLat - minLat) * 111320,
				(maxLng - minLng) * 111320 * cos) * 1.5;
		// Zoom 18 covers a zero-span route, such as identical start and end, where the log below
		// would divide by zero.
		float zoom = 18;
		if (spanMeters > 0) {
			int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
			// 每级缩放比例尺减半，0级时每像素约 156543 米
			double level = Math.log(156543.03 * cos * widthPixels / spanMeters) / Math.log(2);
			// Example: a 1000 m span at the equator becomes 1500 m with padding; on a 1080px
			// screen, level = log2(156543.03*1080/1500) ≈ log2(112711) ≈ 16.8, which floors to 16.
			// The result is then clamped to 3..18.
			zoom = (float) Math.max(3, Math.min(18, Math.floor(level)));
		}
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLat, centerLng), zoom));
	}

	/**
	 * 预计步行时间（秒）
	 */
	public int getTotalDuration() {
		// Unlike drawing, these two getters need a non-null WalkPath; the values are cast to int.
		return (int) walkPath.getDuration();
	}

	/**
	 * 步行距离（米）
	 */
	public int getTotalDistance() {
		return (int) walkPath.getDistance();
	}
}
