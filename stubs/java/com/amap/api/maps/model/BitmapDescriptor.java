// 高德地图 SDK 的替身：com.amap.api.maps.model.BitmapDescriptor（标记图标）。
// 只记下图标来源（资源 id 或默认标记的色相），不解码图片。
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	private final int resId;
	private final float hue;

	BitmapDescriptor(int resId, float hue) {
		this.resId = resId;
		this.hue = hue;
	}
}
