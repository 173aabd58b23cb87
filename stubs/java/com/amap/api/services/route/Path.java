// 高德搜索 SDK 的替身：路线搜索得到的一条路线（DrivePath、WalkPath 的共同部分）。
// 应用只把路线当作类型传给覆盖物；覆盖物读它的距离、时间和途经点。
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {

	private final float distance;
	private final long duration;
	private final List<LatLonPoint> polyline;

	Path(float distance, long duration, List<LatLonPoint> polyline) {
		this.distance = distance;
		this.duration = duration;
		this.polyline = polyline;
	}

	/** 全程距离，单位米 */
	public float getDistance() {
		return distance;
	}

	/** 估算时间，单位秒 */
	public long getDuration() {
		return duration;
	}

	/** 路线依次经过的点（起点、途经点、终点） */
	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
