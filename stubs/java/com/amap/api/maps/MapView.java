// 高德地图 SDK 的替身：com.amap.api.maps.MapView（地图视图）。
// 按应用的调用写成：只保存地图状态（见 AMap），不画地图，只显示一块浅色底。
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private AMap map;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(232, 228, 216));
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(232, 228, 216));
	}

	/**
	 * Empty in this stub, whereas the real view needs these lifecycle calls to create, pause and
	 * release its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}
}
