/*
 * Serializable holder for a latitude and longitude stored as nullable Doubles.
 */
package com.lanvevik.mobile.io.model;

import java.io.Serializable;

/**
 * 地图上的一个坐标点（车辆位置、围栏中心）
 */
public class PositionPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private Double latitude;
	private Double longitude;

	public PositionPoint() {
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/** 经纬度任一未设置时为空 */
	public boolean isEmpty() {
		// A point stays empty until both coordinates have been set to non-null values.
		return latitude == null || longitude == null;
	}
}
