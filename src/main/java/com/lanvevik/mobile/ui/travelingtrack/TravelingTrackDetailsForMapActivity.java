/*
 * Shows one recorded drive on an AMap map beside a sliding drawer of trip statistics, all read
 * from the TravelingTrackItemStop passed in the intent under "track_data". onCreate fills the
 * drawer text and turns the point list into coordinates in inits, then sizes the drawer in
 * setTopOffset. It then calls init, which registers the map listeners and posts drawLine and
 * drawIcon to add colored route segments, start and end markers and speed-event markers. A
 * background runnable animates the score wheel, while the initComp and initListener overrides fill
 * a second set of summary views and wire the toggle. Tapping the share panel or the right
 * navigation button requests a map screenshot, and onMapScreenShot passes that bitmap to the share
 * view.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.pelsanex.toolkit.Lg;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹详情
 */
public class TravelingTrackDetailsForMapActivity extends LanvevikActivity
				implements View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
				AMap.OnMapClickListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener,
				AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapScreenShotListener {
	/**
	 * Receives each lifecycle call forwarded from the activity overrides below, after the
	 * superclass call.
	 */
	private MapView mapView;
	private AMap aMap;
	private RelativeLayout shareLayout;

	private ImageView handleView;
	/**
	 * 用于显示地图样式的几种variables
	 */
	private UiSettings mUiSettings;
	/**
	 * Track record from the intent. inits, initComp, drawIcon, the wheel runnable and
	 * onMapScreenShot all read its travel data.
	 */
	private TravelingTrackItemStop trackDetail;
	/**
	 * Ordered track points. drawLine pairs neighbouring entries, and drawLine and onMapLoaded both
	 * use its first entry.
	 */
	private List<TravelingTrackItemStop.DriveItem> pointsList;

	private SlidingDrawer slidingDrawer;
	private ProgressWheel circleWheel;
	/**
	 * Counts how many increments the wheel has received so far; the runnable stops once this
	 * reaches the scaled score.
	 */
	private int wheelProgress = 0;
	/**
	 * True while the runnable is stepping the wheel; inits starts a new animation thread only when
	 * it is false.
	 */
	private boolean wheelRunning;

	/**
	 * Holds one coordinate per entry of pointsList, in the same order, filled at the end of inits.
	 */
	private ArrayList<LatLng> linePoints = new ArrayList<LatLng>();

	/**
	 * Waits half a second, then advances the progress wheel one step every 2 ms until
	 * wheelProgress reaches the scaled score.
	 */
	Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			wheelRunning = true;
			// Keeps the score text before the first "分", parses it as an integer and scales it by
			// 3.6 with the fraction cut off, so "85分" gives 85 * 3.6 = 306 steps; text without a
			// leading integer makes parseInt throw NumberFormatException.
			int score = (int) (Integer.parseInt(trackDetail.getTravel().getScore().getValue().split("分")[0]) * 3.6);
			while (wheelProgress < score) {
				circleWheel.incrementProgress();
				wheelProgress++;
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Cleared once the target is reached, so the guard in inits would allow a fresh
			// animation.
			wheelRunning = false;

		}
	};

	/**
	 * The views from here down are looked up and filled in initComp; mToggleView and view5Root are
	 * also changed by the toggle listener set in initListener.
	 */
	private TextView mRouteView;
	private ImageView mToggleView;
	private TextView mMileageView;
	private TextView mDurationView;
	private TextView mAvgSpeedView;
	private TextView mScoreView;
	private View view5Root;
	private TextView mSpeedUpValueView;
	private TextView mSpeedUpNameView;
	private TextView mSpeedDownValueView;
	private TextView mSpeedDownNameView;
	private TextView mScoreValueView;
	private TextView mScoreUnitView;
	private TextView viewFuel;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traveling_track_detail_formap);
		setTitle("轨迹详情");
		setTitleColor(Color.WHITE);
		// Must be read before inits, which dereferences the track data on almost every line.
		trackDetail = (TravelingTrackItemStop) getIntent().getSerializableExtra("track_data");
		navigationBar.displayButtons();
		navigationBar.leftBtn.setText("返回");
		navigationBar.rightBtn.setText("分享");
		navigationBar.displayButtons();
		// show header right btn
		navigationBar.setRightIcon(getResources().getDrawable(R.drawable.track_share_icon), null, null, null);
		navigationBar.leftBtn.setTextColor(Color.WHITE);
		mapView = (MapView) findViewById(R.id.traveling_map);
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		// Order matters: inits fills trackDetail-based views and pointsList, setTopOffset needs
		// the slidingDrawer and shareLayout found in inits, and init posts drawing code that reads
		// pointsList.
		inits();
		setTopOffset();
		init();
	}

	/**
	 * Looks up the drawer views and registers the drawer and share listeners. It copies name,
	 * value and unit strings from the travel data into the text views, starts the score animation
	 * and converts every track point into a LatLng.
	 */
	private void inits () {
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		handleView = (ImageView) findViewById(R.id.myHandle);
		circleWheel = (ProgressWheel) findViewById(R.id.grade_circle_iv);
		shareLayout = (RelativeLayout) findViewById(R.id.share_panel);
		TextView mileageTitleView = (TextView) findViewById(R.id.mileage_title_tv);

		TextView mileageTitleValueView = (TextView) findViewById(R.id.mileage_value_tv);
		TextView maxSpeedView = (TextView) findViewById(R.id.maxspeed_tv);
		TextView maxSpeedValueView = (TextView) findViewById(R.id.maxspeed_value_tv);
		TextView maxSpeedUnitView = (TextView) findViewById(R.id.maxspeed_value_unit_tv);
		TextView avgSpeedView = (TextView) findViewById(R.id.avgspeed_tv);
		TextView avgSpeedValueView = (TextView) findViewById(R.id.avgspeed_value_tv);
		TextView avgSpeedUnitView = (TextView) findViewById(R.id.avgspeed_value_unit_tv);

		TextView speedUpView = (TextView) findViewById(R.id.speed_up_tv);
		TextView speedUpValueView = (TextView) findViewById(R.id.speed_up_value_tv);
		TextView speedUpUnitView = (TextView) findViewById(R.id.speed_up_value_unit_tv);
		TextView speedDownView = (TextView) findViewById(R.id.speed_down_tv);
		TextView speedDownValueView = (TextView) findViewById(R.id.speed_down_value_tv);
		TextView speedDownUnitView = (TextView) findViewById(R.id.speed_down_value_unit_tv);
		TextView scoreTitleView = (TextView) findViewById(R.id.drive_score_title_tv);
		TextView scoreTitleValueView = (TextView) findViewById(R.id.drive_score_title_value_tv);
		slidingDrawer.setOnDrawerCloseListener(this);
		slidingDrawer.setOnDrawerOpenListener(this);
		shareLayout.setOnClickListener(this);
		mileageTitleView.setText(trackDetail.getTravel().getStart_name() + " - "
						+ trackDetail.getTravel().getEnd_name());
		// Builds the subtitle from the travel duration, a bullet separator, then the mileage value
		// with its unit appended directly after it.
		mileageTitleValueView.setText(trackDetail.getTravel().getTravel_time_len()
						+ " • " + trackDetail.getTravel().getMileage().getValue()
						+ trackDetail.getTravel().getMileage().getUnit());
		maxSpeedView.setText(trackDetail.getTravel().getMaxspeed().getName() + "：");
		maxSpeedValueView.setText(trackDetail.getTravel().getMaxspeed().getValue());
		maxSpeedUnitView.setText(trackDetail.getTravel().getMaxspeed().getUnit());
		avgSpeedView.setText(trackDetail.getTravel().getAvgspeed().getName() + "：");
		avgSpeedValueView.setText(trackDetail.getTravel().getAvgspeed().getValue());
		avgSpeedUnitView.setText(trackDetail.getTravel().getAvgspeed().getUnit());

		speedUpView.setText(trackDetail.getTravel().getSpeed_up().getName() + "：");
		speedUpValueView.setText(trackDetail.getTravel().getSpeed_up().getValue());
		speedUpUnitView.setText(trackDetail.getTravel().getSpeed_up().getUnit());
		speedDownView.setText(trackDetail.getTravel().getSpeed_down().getName() + "：");
		speedDownValueView.setText(trackDetail.getTravel().getSpeed_down().getValue());
		speedDownUnitView.setText(trackDetail.getTravel().getSpeed_down().getUnit());

		scoreTitleView.setText(trackDetail.getTravel().getScoremsg().getName());
		scoreTitleValueView.setText(trackDetail.getTravel().getScoremsg().getValue());

		// Resets both the counter and the wheel before starting the thread, so the animation
		// always runs from zero.
		if (!wheelRunning) {
			wheelProgress = 0;
			circleWheel.resetCount();
			new Thread(wheelRunnable).start();
		}

		pointsList = trackDetail.getPoi();
		for (int i = 0; i < pointsList.size(); i++) {
			TravelingTrackItemStop.DriveItem poi = pointsList.get(i);
			// Latitude and longitude arrive as strings; parseDouble throws NumberFormatException
			// on any text that is not a number.
			linePoints.add(new LatLng(Double.parseDouble(poi.getLatitude()), Double.parseDouble(poi.getLongitude())));
		}
	}

	/**
	 * Sets the drawer's top margin so that only the handle, top block and share panel remain
	 * visible at the bottom. The margin is the screen height minus those three heights and the
	 * share panel's top margin, minus the status bar and navigation bar heights. For example, 1920
	 * − 500 − 72 − 144 = 1204 pixels.
	 */
	private void setTopOffset () { // 减去 手机状态栏
		// Reads the system dimension resource "status_bar_height" to get the status bar height in
		// pixels.
		int statusBarHeight = Resources.getSystem().getDimensionPixelSize(
						Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareLayout.getLayoutParams();
		RelativeLayout.LayoutParams sLayoutParams = (RelativeLayout.LayoutParams) slidingDrawer
						.getLayoutParams();
		float handleHeight = getResources().getDimension(R.dimen.track_detail_handle_map_height);
		float topLayoutHeight = getResources().getDimension(R.dimen.track_detail_top_height);
		float shareLayoutHeight = getResources().getDimension(R.dimen.track_detail_share_height);
		// The float sum is truncated to int before the subtraction below.
		int slidingHeight = (int) (handleHeight + topLayoutHeight + shareLayoutHeight + params.topMargin);
		sLayoutParams.topMargin = (int) (SCREEN_HEIGHT - slidingHeight - statusBarHeight - navigationBar.getHeight());
	}

	/**
	 * Runs its setup only while aMap is still null. It takes the map from the view, hides the zoom
	 * buttons and registers this activity as load, marker-click, map-click and info-window adapter
	 * listener.
	 */
	private void init () {
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);

			aMap.setInfoWindowAdapter(this);
			// Posting to handler h defers drawing until the current message finishes, so the lines
			// and icons are added after onCreate returns.
			h.post(new Runnable() {

				@Override
				public void run () {
					drawLine();
					drawIcon();
				}
			});
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume () {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause () {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy () {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 绘制异常信息 图标(急加速，急减速信息提示 图标)
	 */
	private void drawIcon () {
		// Adds one centred marker per abnormal-speed entry; a null or empty list adds nothing.
		ArrayList<TravelingTrackItemStop.AbnormaSpeed> AbnormaSpeedList = trackDetail.getTravel().abnormaSpeed;
		if ((AbnormaSpeedList != null) && (AbnormaSpeedList.size() > 0)) {
			int size = AbnormaSpeedList.size();
			for (int i = 0; i < size; i++) {
				Integer iconId = -1;
				// Type "01" picks the down-speed icon and "02" the up-speed icon; any other type
				// leaves iconId at -1.
				if ("01".equals(AbnormaSpeedList.get(i).SpeedType)) {
					iconId = R.drawable.track_map_downspeed;
				} else if ("02".equals(AbnormaSpeedList.get(i).SpeedType)) {
					iconId = R.drawable.track_map_up_speed;
				}
				LatLng point_latLng = new LatLng(Double.parseDouble(AbnormaSpeedList.get(i).latitude),
								Double.parseDouble(AbnormaSpeedList.get(i).longitude));
				aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(point_latLng)
								.icon(BitmapDescriptorFactory.fromResource(iconId)));
			}
		}
	}

	/**
	 * 绘制线条，
	 */
	private void drawLine () {
		// Draws one polyline per pair of neighbouring points, then adds markers on the first and
		// last points.
		int size = pointsList.size();
		ArrayList<ArrayList<TravelingTrackItemStop.DriveItem>> list = new ArrayList<ArrayList<TravelingTrackItemStop.DriveItem>>();
		// Builds size − 1 pairs (i, i+1). At i == size − 1 the inner loop adds nothing and the
		// outer loop breaks, so 4 points give pairs (0,1), (1,2) and (2,3).
		for (int i = 0; i < size; i++) {
			ArrayList<TravelingTrackItemStop.DriveItem> subList = new ArrayList<TravelingTrackItemStop.DriveItem>();
			for (int j = 0; (j < 2) && (i != (size - 1)); j++) {
				subList.add(pointsList.get(i + j));
			}
			if (i == (size - 1)) {
				break;
			} else {
				list.add(subList);
			}
		}
		int drawSize = list.size();
		for (int i = 0; i < drawSize; i++) {
			ArrayList<TravelingTrackItemStop.DriveItem> itemLngs = list.get(i);
			LatLng startLatLng = new LatLng(Double.parseDouble(itemLngs.get(0).getLatitude()), Double.parseDouble(itemLngs
							.get(0).getLongitude()));
			LatLng endLatLng = new LatLng(Double.parseDouble(itemLngs.get(1).getLatitude()), Double.parseDouble(itemLngs
							.get(1).getLongitude()));
			// Skips segments whose two ends are the same coordinate, since they would draw
			// nothing.
			if (startLatLng.equals(endLatLng)) {
				continue;
			}
			// Each segment gets its own polyline so it can carry its own color.
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.width(15);
			polylineOptions.setDottedLine(false);
			polylineOptions.geodesic(true);
			int itemColor = Color.argb(255, 79, 115, 200);
			// The color comes from the start point's speed_level string "1" to "5"; any other
			// value keeps the default of argb 255, 79, 115, 200.
			TravelingTrackItemStop.DriveItem driveItem = itemLngs.get(0);
			if ("5".equals(driveItem.getSpeed_level())) {
				itemColor = Color.argb(255, 255, 215, 0);
			} else if ("4".equals(driveItem.getSpeed_level())) {
				itemColor = Color.argb(255, 34, 255, 14);
			} else if ("3".equals(driveItem.getSpeed_level())) {
				itemColor = Color.argb(255, 144, 238, 144);
			} else if ("2".equals(driveItem.getSpeed_level())) {
				itemColor = Color.argb(255, 255, 255, 0);
			} else if ("1".equals(driveItem.getSpeed_level())) {
				itemColor = Color.argb(255, 255, 0, 0);
			} else {
				itemColor = Color.argb(255, 79, 115, 200);
			}
			polylineOptions.color(itemColor);
			polylineOptions.add(startLatLng, endLatLng);
			aMap.addPolyline(polylineOptions);
		}

		// 绘制头标
		LatLng start_latLng = new LatLng(Double.parseDouble(pointsList.get(0).getLatitude()), Double.parseDouble(pointsList
						.get(0).getLongitude()));
		// Start marker on the first point and end marker on the last; with a single point, both
		// markers sit on the same spot.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(start_latLng).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.track_start_point)));
		// 绘制结尾
		LatLng end_latLng = new LatLng(Double.parseDouble(pointsList.get(size - 1).getLatitude()), Double
						.parseDouble(pointsList.get(size - 1).getLongitude()));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(end_latLng).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.track_end_point)));
	}

	/**
	 * Returning null here and from getInfoWindow leaves the map's default info window in use.
	 */
	@Override
	public View getInfoContents (Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow (Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick (Marker marker) {
	}

	@Override
	public void onDrawerOpened () {
		// While the drawer is open the handle shows the bottom arrow; onDrawerClosed swaps in the
		// top arrow.
		handleView.setImageResource(R.drawable.track_detail_bottom_arrow);
	}

	@Override
	public void onDrawerClosed () {
		handleView.setImageResource(R.drawable.track_detail_top_arrow);
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
		case R.id.share_panel:
			// Screenshot capture is asynchronous; the result arrives in onMapScreenShot on this
			// activity.
			aMap.getMapScreenShot(TravelingTrackDetailsForMapActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapClick (LatLng point) {
	}

	@Override
	public boolean onMarkerClick (Marker marker) {
		// Returning false leaves the map's default marker-click behaviour in place.
		return false;
	}

	@Override
	public void onMapLoaded () {
		// Once the map has loaded, the camera jumps to the first track point at zoom level 12.
		LatLng latLng = new LatLng(Double.parseDouble(pointsList.get(0).getLatitude()), Double.parseDouble(pointsList.get(0)
						.getLongitude()));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
	}

	@Override
	public void onMapScreenShot (Bitmap bitmap) {
		// Configures WeChat sharing with the travel's wxshare content, then opens the share view
		// with the share text and the captured bitmap.
		umController.getConfig().supportWXPlatform(getActivity(), "YOUR_WX_APP_ID", trackDetail.getTravel().getWxshare());
		displayShareView(trackDetail.getTravel().getShare(), bitmap);
		Lg.print("wx::" + trackDetail.getTravel().getWxshare());

	}

	/**
	 * Records whether view5Root is visible. initComp applies it, and the toggle flips it together
	 * with the view and the icon.
	 */
	private boolean isview5RootDisplay = true;

	@Override
	protected void initComp () {
		// initComp reads the intent extra itself, so it does not rely on onCreate having set
		// trackDetail.
		trackDetail = (TravelingTrackItemStop) getIntent().getSerializableExtra("track_data");
		Lg.printJson(trackDetail);
		mToggleView = (ImageView) findViewById(R.id.track_detail_map_view1);
		mRouteView = (TextView) findViewById(R.id.track_detail_map_view0);
		mMileageView = (TextView) findViewById(R.id.track_detail_map_view2);
		mDurationView = (TextView) findViewById(R.id.track_detail_map_view3);
		mAvgSpeedView = (TextView) findViewById(R.id.track_detail_map_view4);
		viewFuel = (TextView) findViewById(R.id.track_detail_map_view_fuel);
		mScoreView = (TextView) findViewById(R.id.track_detail_map_view5);
		view5Root = findViewById(R.id.track_detail_map_view5_root);
		mSpeedUpValueView = (TextView) findViewById(R.id.track_detail_map_view7);
		mSpeedUpNameView = (TextView) findViewById(R.id.track_detail_map_view8);
		mSpeedDownValueView = (TextView) findViewById(R.id.track_detail_map_view9);
		mSpeedDownNameView = (TextView) findViewById(R.id.track_detail_map_view10);
		mScoreValueView = (TextView) findViewById(R.id.track_detail_map_view11);
		mScoreUnitView = (TextView) findViewById(R.id.track_detail_map_view12);

		if (isview5RootDisplay) {
			view5Root.setVisibility(View.VISIBLE);
		} else {
			view5Root.setVisibility(View.GONE);
		}
		mRouteView.setText(trackDetail.getTravel().getStart_name() + " - "
						+ trackDetail.getTravel().getEnd_name());
		mMileageView.setText(trackDetail.getTravel().getMileage().getValue());
		mDurationView.setText(trackDetail.getTravel().getTravel_time_len());
		mAvgSpeedView.setText(trackDetail.getTravel().getAvgspeed().getValue());
		// Fuel is optional; when it is null the view keeps whatever text the layout gives it.
		if (trackDetail.getTravel().getFuel() != null) {
			viewFuel.setText(trackDetail.getTravel().getFuel().getValue());
		}
		mScoreView.setText(trackDetail.getTravel().getScoremsg().getValue());
		mScoreValueView.setText(trackDetail.getTravel().getScore().getValue());
		mScoreUnitView.setText(trackDetail.getTravel().getScore().getUnit());
		mSpeedUpValueView.setText(trackDetail.getTravel().getSpeed_up().getValue());
		mSpeedUpNameView.setText(trackDetail.getTravel().getSpeed_up().getName());
		mSpeedDownValueView.setText(trackDetail.getTravel().getSpeed_down().getValue());
		mSpeedDownNameView.setText(trackDetail.getTravel().getSpeed_down().getName());
	}

	@Override
	protected void initListener () {

		// The right navigation button takes the same screenshot-and-share path as the share panel.
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View view) {
				aMap.getMapScreenShot(TravelingTrackDetailsForMapActivity.this);
			}
		});
		// The starting "close" icon matches isview5RootDisplay being true at field initialization.
		mToggleView.setImageResource(R.drawable.track_info_close);

		mToggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view) {
				// Visibility, flag and icon change together in both branches so they never
				// disagree.
				if (isview5RootDisplay) {
					view5Root.setVisibility(View.GONE);
					isview5RootDisplay = false;
					mToggleView.setImageResource(R.drawable.track_info_open);
				} else {
					view5Root.setVisibility(View.VISIBLE);
					isview5RootDisplay = true;
					mToggleView.setImageResource(R.drawable.track_info_close);
				}
			}
		});
	}

}
