// 高德地图 SDK 的替身：com.amap.api.maps.CameraUpdate（镜头移动，由 CameraUpdateFactory 生成）。
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;

	CameraUpdate(CameraPosition position, LatLng target, float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	/** 由当前镜头得到移动后的镜头 */
	CameraPosition toPosition(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(target, zoom, current.tilt, current.bearing);
	}
}
