// 高德地图 SDK 的替身：com.amap.api.maps.model.Marker（地图上的标记）。
// 记下参数和信息窗是否显示；remove() 供路线覆盖物从地图上撤下自己的标记。
package com.amap.api.maps.model;

import java.util.List;

/**
 * Lacks the SDK's getters and setters such as getPosition and isInfoWindowShown; the info-window
 * flag is only stored.
 */
public class Marker {

	private final List<Marker> owner;
	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public void remove() {
		owner.remove(this);
	}
}
