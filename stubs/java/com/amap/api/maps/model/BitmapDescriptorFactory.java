// 高德地图 SDK 的替身：com.amap.api.maps.model.BitmapDescriptorFactory（生成标记图标）。
// 应用既静态调用，也在实例上调用 fromResource，所以留有公开的无参构造。
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public BitmapDescriptorFactory() {
	}

	/**
	 * Keeps just the resource id, whereas the SDK decodes the resource into a bitmap at this call.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, -1);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}
}
