// 高德地图 SDK 的替身：com.amap.api.maps.AMap（地图控制器）。
// 按应用的调用写成：保存镜头、标记、圆、折线和监听器，不绘制；回调经主线程 Handler 送出。
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(30.456879, 114.423761), 10, 0, 0);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();

	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;
	/**
	 * These three are only stored and nothing in this stub calls them, whereas the real map calls
	 * them on taps and when it shows an info window.
	 */
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Returns every added marker whatever the camera shows, whereas the real method returns only
	 * the markers within the visible area.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.toPosition(camera);
		final CameraPosition position = camera;
		final OnCameraChangeListener l = cameraChangeListener;
		if (l != null) {
			// 和真实地图一样，镜头移动后通知监听器
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onCameraChange(position);
					l.onCameraChangeFinish(position);
				}
			});
		}
	}

	public void clear() {
		markers.clear();
		circles.clear();
		polylines.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
		if (listener != null) {
			// 替身地图没有要加载的瓦片：登记后即告加载完成
			final OnMapLoadedListener l = listener;
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onMapLoaded();
				}
			});
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** 截图：把地图视图画进一张 Bitmap，经监听器送回 */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Nothing is rendered, so the shot holds only the MapView's flat background and
				// any child views, not map tiles as with the real map.
				int w = Math.max(1, mapView.getWidth());
				int h = Math.max(1, mapView.getHeight());
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mapView.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
			}
		});
	}
}
