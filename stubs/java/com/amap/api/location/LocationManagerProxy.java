// 高德定位 SDK 的替身：com.amap.api.location.LocationManagerProxy（定位服务）。
// 没有定位设备：定位结果来自系统属性 lanvevik.location.lat / lanvevik.location.lng（十进制度数），
// 按请求的间隔经主线程 Handler 报给监听器；没有设置（或不是数字）时不给定位，
// 只以 onStatusChanged(TEMPORARILY_UNAVAILABLE) 告知暂时无法定位。
package com.amap.api.location;

import android.content.Context;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();
	private boolean gpsEnable;

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	/**
	 * Only stored and never read: the fix comes from the system properties whether GPS is enabled
	 * or not.
	 */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * minDistance is ignored here, whereas the real service uses it to limit updates by the
	 * distance moved.
	 */
	public void requestLocationUpdates(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				AMapLocation location = readFix();
				if (location != null) {
					listener.onLocationChanged(location);
				} else {
					listener.onStatusChanged(provider, LocationProvider.TEMPORARILY_UNAVAILABLE, new Bundle());
				}
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				}
			}
		};
		requests.put(listener, report);
		handler.post(report);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = requests.remove(listener);
		if (report != null) {
			handler.removeCallbacks(report);
		}
	}

	public void destroy() {
		for (Runnable report : requests.values()) {
			handler.removeCallbacks(report);
		}
		requests.clear();
		instance = null;
	}

	/** 读设置给出的定位，没有时为 null */
	private static AMapLocation readFix() {
		String lat = System.getProperty("lanvevik.location.lat");
		String lng = System.getProperty("lanvevik.location.lng");
		if (lat == null || lng == null) {
			return null;
		}
		try {
			return new AMapLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
