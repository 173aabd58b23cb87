// 高德搜索 SDK 的替身：com.amap.api.services.route.WalkPath（步行路线）。
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Lacks the SDK's getSteps.
 */
public class WalkPath extends Path {

	WalkPath(float distance, long duration, List<LatLonPoint> polyline) {
		super(distance, duration, polyline);
	}
}
