// 高德地图 SDK 的替身：com.amap.api.maps.model.CircleOptions（圆的参数，链式设置）。
package com.amap.api.maps.model;

/**
 * Setters only store values; the SDK's getters such as getCenter and getRadius are absent.
 */
public class CircleOptions {

	private LatLng center;
	private double radius;
	private int strokeColor;
	private int fillColor;
	private float strokeWidth;

	public CircleOptions() {
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** 半径，单位米 */
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
