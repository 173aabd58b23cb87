// 高德搜索 SDK 的替身：com.amap.api.services.geocoder.GeocodeSearch（逆地理编码）。
// 真做简单的事：在下面一张小地点表里找离查询点最近的一处，答它的地址和相距多远（大圆距离）。
// 结果经主线程 Handler 交给应用登记的监听器，成功时 rCode 为 0。
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	/** 地点表：纬度、经度、地址（各城区中心附近的一条路） */
	private static final Object[][] PLACES = {
		{ 30.5057, 114.3979, "湖北省武汉市洪山区光谷广场" },
		{ 30.4700, 114.4200, "湖北省武汉市东湖新技术开发区光谷大道" },
		{ 30.5190, 114.3530, "湖北省武汉市洪山区珞喻路" },
		{ 30.5367, 114.3327, "湖北省武汉市武昌区中南路" },
		{ 30.5880, 114.2700, "湖北省武汉市江汉区解放大道" },
		{ 30.3540, 114.3210, "湖北省武汉市江夏区纸坊大街" },
		{ 39.9140, 116.4100, "北京市东城区王府井大街" },
		{ 31.2380, 121.4800, "上海市黄浦区南京东路" },
		{ 23.1330, 113.3250, "广东省广州市天河区天河路" },
		{ 22.5400, 113.9300, "广东省深圳市南山区深南大道" },
		{ 30.2780, 120.1300, "浙江省杭州市西湖区文三路" },
		{ 30.6550, 104.0800, "四川省成都市锦江区春熙路" },
		{ 32.0480, 118.7900, "江苏省南京市玄武区中山路" },
		{ 34.2230, 108.9400, "陕西省西安市雁塔区小寨东路" },
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		if (l == null) {
			return;
		}
		// Only the point is read, and radius and latLonType are ignored. The answer comes from the
		// fixed table with rCode always 0, whereas the real service looks the point up over the
		// network within the radius.
		LatLonPoint p = query.point;
		String nearest = null;
		double best = Double.MAX_VALUE;
		for (Object[] place : PLACES) {
			double d = distance(p.getLatitude(), p.getLongitude(), (Double) place[0], (Double) place[1]);
			if (d < best) {
				best = d;
				nearest = (String) place[2];
			}
		}
		String text;
		if (best < 1000) {
			text = nearest + "附近（约" + Math.round(best) + "米）";
		} else {
			text = nearest + "附近（约" + String.format("%.1f", best / 1000) + "公里）";
		}
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(text));
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onRegeocodeSearched(result, 0);
			}
		});
	}

	/** 两点间的大圆距离（haversine），单位米 */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
