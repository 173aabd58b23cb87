// 高德地图 SDK 的替身：com.amap.api.maps.UiSettings（地图控件开关）。
// 按应用的调用写成：只记下各开关。
package com.amap.api.maps;

/**
 * Switches are only stored; the SDK's getters such as isCompassEnabled are absent and no control
 * is drawn.
 */
public class UiSettings {

	private boolean compassEnabled;
	private boolean rotateGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;
	private boolean scaleControlsEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}
}
