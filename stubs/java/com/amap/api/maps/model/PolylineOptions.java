// 高德地图 SDK 的替身：com.amap.api.maps.model.PolylineOptions（折线的参数）。
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private float width = 10;
	private boolean dottedLine;
	private boolean geodesic;
	private int color;

	public PolylineOptions() {
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions setDottedLine(boolean dottedLine) {
		this.dottedLine = dottedLine;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/**
	 * Only this varargs add exists; the SDK's addAll taking an Iterable is absent.
	 */
	public PolylineOptions add(LatLng... latLngs) {
		points.addAll(Arrays.asList(latLngs));
		return this;
	}
}
