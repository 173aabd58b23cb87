// 高德地图 SDK 的替身：com.amap.api.maps.model.Polyline（地图上的折线，AMap.addPolyline 的结果）。
// remove() 供路线覆盖物从地图上撤下自己的折线。
package com.amap.api.maps.model;

import java.util.List;

/**
 * Has no getters or setters; the SDK's setPoints, setVisible and the like are absent.
 */
public class Polyline {

	private final List<Polyline> owner;
	private final PolylineOptions options;

	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public void remove() {
		owner.remove(this);
	}
}
