// 高德搜索 SDK 的替身：com.amap.api.services.route.DrivePath（驾车路线）。
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Lacks the SDK's getSteps and getStrategy.
 */
public class DrivePath extends Path {

	DrivePath(float distance, long duration, List<LatLonPoint> polyline) {
		super(distance, duration, polyline);
	}
}
