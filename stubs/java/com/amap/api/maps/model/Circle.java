// 高德地图 SDK 的替身：com.amap.api.maps.model.Circle（地图上的圆）。
package com.amap.api.maps.model;

/**
 * Unlike the SDK's Circle, it has no remove, getters or setters.
 */
public class Circle {

	private final CircleOptions options;

	public Circle(CircleOptions options) {
		this.options = options;
	}
}
