// 高德搜索 SDK 的替身：com.amap.api.services.route.RouteSearch（步行、驾车路线搜索）。
// 真做简单的事：路线是起点经途经点到终点的直线段，距离是各段的大圆距离（haversine）之和，
// 时间按固定速度估算（步行约 1.2 米/秒，驾车约 40 公里/小时）。不认路网，也不做公交。
// 和真实服务一样，步行路线最长 100 公里，起终点更远时搜索失败（rCode 3003，没有结果）。
// 结果经主线程 Handler 交给应用登记的监听器，成功时 rCode 为 0。
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

	private static final double WALK_SPEED = 1.2; // 米/秒
	private static final double DRIVE_SPEED = 40 * 1000 / 3600.0; // 米/秒
	private static final double MAX_WALK = 100 * 1000; // 米

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;
		final List<LatLonPoint> passedByPoints;
		final List<List<LatLonPoint>> avoidpolygons;
		final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
			this.avoidpolygons = avoidpolygons;
			this.avoidRoad = avoidRoad;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final OnRouteSearchListener l = listener;
		if (l == null) {
			return;
		}
		// The walk mode is ignored. For example, a 1.2 km straight line gives 1200 / 1.2 = 1000 s.
		List<LatLonPoint> points = route(query.fromAndTo, null);
		float distance = length(points);
		List<WalkPath> paths = new ArrayList<WalkPath>();
		paths.add(new WalkPath(distance, Math.round(distance / WALK_SPEED), points));
		final int rCode = distance > MAX_WALK ? 3003 : 0;
		final WalkRouteResult result = rCode != 0 ? null : new WalkRouteResult(paths, query.fromAndTo.from, query.fromAndTo.to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onWalkRouteSearched(result, rCode);
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final OnRouteSearchListener l = listener;
		if (l == null) {
			return;
		}
		// mode, avoidpolygons and avoidRoad are ignored, and the drive search never fails, whereas
		// the real service uses them to choose and constrain a road route. For example, a 10 km
		// straight line gives 10000 / 11.11 ≈ 900 s.
		List<LatLonPoint> points = route(query.fromAndTo, query.passedByPoints);
		float distance = length(points);
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath(distance, Math.round(distance / DRIVE_SPEED), points));
		final DriveRouteResult result = new DriveRouteResult(paths, query.fromAndTo.from, query.fromAndTo.to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onDriveRouteSearched(result, 0);
			}
		});
	}

	/** 起点、途经点、终点依次连成直线段 */
	private static List<LatLonPoint> route(FromAndTo fromAndTo, List<LatLonPoint> passedBy) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(fromAndTo.from);
		if (passedBy != null) {
			points.addAll(passedBy);
		}
		points.add(fromAndTo.to);
		return points;
	}

	private static float length(List<LatLonPoint> points) {
		double sum = 0;
		for (int i = 1; i < points.size(); i++) {
			LatLonPoint a = points.get(i - 1);
			LatLonPoint b = points.get(i);
			sum += distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
		}
		return (float) sum;
	}

	/** 两点间的大圆距离（haversine），单位米 */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
