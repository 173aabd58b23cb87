/*
 * Shows one recorded driving track: the track model passed in the launching intent fills labelled
 * views with its mileage, duration, speeds, acceleration counts and score, and its point list is
 * sent to the map service's driving-route search, whose asynchronous result is drawn as a route
 * overlay. initComp must have assigned trackDetail before onCreate calls inits, because inits
 * reads it without null checks and fills linePoints for drawLine. A bottom sliding drawer holds
 * the score panel, and opening it starts a background thread that animates the score wheel. Both
 * share controls take a map screenshot and pass it, with the model's share data, to the share
 * view.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.pelsanex.toolkit.Lg;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for route-search results, share-panel clicks, drawer open and close
 * events and map screenshots, so every callback below runs against this activity's fields.
 */
public class TravelingTrackDetailsActivity extends LanvevikActivity 
	implements RouteSearch.OnRouteSearchListener, View.OnClickListener
			   , SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener, AMap.OnMapScreenShotListener  {
	
	private ImageView mToggleView;
	private TextView mMileageView, mDurationView, mAvgSpeedView, viewFuel, mScoreView,
					 mSpeedUpValueView, mSpeedUpNameView, mSpeedDownValueView, mSpeedDownNameView,
					 mScoreValueView, mScoreUnitView;
	private View view5Root;
	
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private DriveRouteResult driveRouteResult;
	
	private SlidingDrawer slidingDrawer;
	private ImageView handleView;
	private RelativeLayout shareLayout, scoreLayout;
	private ProgressWheel circleWheel;
	
	private TravelingTrackDetailModel trackDetail;
	/**
	 * Track points in the model's order; drawLine uses the first as the route start, the last as
	 * the end and the rest as waypoints.
	 */
	private ArrayList<LatLng> linePoints = new ArrayList<LatLng>();

/**
*********************************************************************************************************
*                                       onCreate
*Description: onCreate
*Arguments  : savedInstanceState
*Returns    : void
*Notes      : NONE
*********************************************************************************************************
*/	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set view
		setContentView(R.layout.activity_traveling_track_detail);
		
		// initialize the title bar
		setTitle("轨迹详情");
		navigationBar.displayButtons();
		navigationBar.hiddenRightButton();
		// set back button
		navigationBar.leftBtn.setText("返回");
		
		navigationBar.rightBtn.setText("分享");
		navigationBar.displayButtons();
		navigationBar.setRightIcon(getResources().getDrawable(R.drawable.track_share_icon), null, null, null);
		
		// initialize the map
		mapView = (MapView) findViewById(R.id.traveling_map);
		// The MapView must receive the saved state in onCreate before getMap is used below.
		mapView.onCreate(savedInstanceState);
		// initialize components
		inits();
		// set the sliding drawer's top offset
		setTopOffset();
		// aMap is assigned only here, so it is null on this first pass; drawLine runs after inits
		// so that linePoints is already filled.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			drawLine();
		}
	}
	
	private void inits() {
		// bottom panel 
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		handleView = (ImageView) findViewById(R.id.myHandle);
		
		// progress 
		circleWheel = (ProgressWheel) findViewById(R.id.grade_circle_iv);
		
		// share view 
		shareLayout = (RelativeLayout) findViewById(R.id.share_panel);
		scoreLayout = (RelativeLayout) findViewById(R.id.score_panel);
		
		// date view 
		TextView dateView = (TextView) findViewById(R.id.track_detail_date_tv);
		
		// mileage's view
		TextView mileageView = (TextView) findViewById(R.id.mileage_tv);
		TextView mileageValueView = (TextView) findViewById(R.id.mileage_value_tv);
		TextView mileageUnitView = (TextView) findViewById(R.id.mileage_value_unit_tv);
		
		// mileage time's view
		TextView mileageTimeView = (TextView) findViewById(R.id.mileage_time_tv);
		TextView mileageTimeValueView = (TextView) findViewById(R.id.mileage_time_value_tv);
		
		// max speed's view
		TextView maxSpeedView = (TextView) findViewById(R.id.maxspeed_tv);
		TextView maxSpeedValueView = (TextView) findViewById(R.id.maxspeed_value_tv);
		TextView maxSpeedUnitView = (TextView) findViewById(R.id.maxspeed_value_unit_tv);
		
		// avg speed's view
		TextView avgSpeedView = (TextView) findViewById(R.id.avgspeed_tv);
		TextView avgSpeedValueView = (TextView) findViewById(R.id.avgspeed_value_tv);
		TextView avgSpeedUnitView = (TextView) findViewById(R.id.avgspeed_value_unit_tv);
		
		// speed up's view
		TextView speedUpView = (TextView) findViewById(R.id.speed_up_tv);
		TextView speedUpValueView = (TextView) findViewById(R.id.speed_up_value_tv);
		TextView speedUpUnitView = (TextView) findViewById(R.id.speed_up_value_unit_tv);
		
		// speed down's view
		TextView speedDownView = (TextView) findViewById(R.id.speed_down_tv);
		TextView speedDownValueView = (TextView) findViewById(R.id.speed_down_value_tv);
		TextView speedDownUnitView = (TextView) findViewById(R.id.speed_down_value_unit_tv);
		
		// score title
		TextView scoreTitleView = (TextView) findViewById(R.id.drive_score_title_tv);
		TextView scoreTitleValueView = (TextView) findViewById(R.id.drive_score_title_value_tv);
		
		// set event
		slidingDrawer.setOnDrawerCloseListener(this);
		slidingDrawer.setOnDrawerOpenListener(this);
		shareLayout.setOnClickListener(this);
		
		Lg.printJson(trackDetail);
		// Takes the text before the first space and turns its first two dashes into the year and
		// month characters, then appends the day character, so a value shaped "Y-M-D hh:mm"
		// becomes "Y年M月D日" and replaces the title set in onCreate.
		String _date = trackDetail.getUpdatetime().getValue().split(" ")[0];
		_date = _date.replaceFirst("-", "年");
		_date = _date.replaceFirst("-", "月");
		_date += "日";
		setTitle(_date);
		// The date label keeps the raw date part, dashes included, unlike the title.
		dateView.setText(trackDetail.getUpdatetime().getValue().split(" ")[0]);
		// set data - mileage 
		mileageView.setText(trackDetail.getMileage().getName() + "：");
		mileageValueView.setText(trackDetail.getMileage().getValue());
		mileageUnitView.setText(trackDetail.getMileage().getUnit());
		
		// set data - mileage time 
		mileageTimeView.setText(trackDetail.getLocus_alltime().getName() + "：");
		mileageTimeValueView.setText(trackDetail.getLocus_alltime().getValue());
		
		// set data - max speed
		maxSpeedView.setText(trackDetail.getMaxspeed().getName() + "：");
		maxSpeedValueView.setText(trackDetail.getMaxspeed().getValue());
		maxSpeedUnitView.setText(trackDetail.getMaxspeed().getUnit());
		
		// set data - avg speed
		avgSpeedView.setText(trackDetail.getAvgspeed().getName() + "：");
		avgSpeedValueView.setText(trackDetail.getAvgspeed().getValue());
		avgSpeedUnitView.setText(trackDetail.getAvgspeed().getUnit());
		
		// set data - speed up
		speedUpView.setText(trackDetail.getSpeed_up().getName() + "：");
		speedUpValueView.setText(trackDetail.getSpeed_up().getValue());
		speedUpUnitView.setText(trackDetail.getSpeed_up().getUnit());
		
		// set data - speed down
		speedDownView.setText(trackDetail.getSpeed_down().getName() + "：");
		speedDownValueView.setText(trackDetail.getSpeed_down().getValue());
		speedDownUnitView.setText(trackDetail.getSpeed_down().getUnit());
		
		// set data - score title 
		scoreTitleView.setText(trackDetail.getScoremsg().getName());
		scoreTitleValueView.setText(trackDetail.getScoremsg().getValue());
		
		// Coordinates arrive as strings; Double.parseDouble throws NumberFormatException for a
		// non-numeric latitude or longitude, which stops inits.
		List<TravelingTrackDetailModel.Poi> pointsList = trackDetail.getPoi();
		TravelingTrackDetailModel.Poi poi;
		for (int i=0; i<pointsList.size(); i++) {
			poi = pointsList.get(i);
			linePoints.add(new LatLng(Double.parseDouble(poi.getLatitude()),
									  Double.parseDouble(poi.getLongitude())));
		}
	}
	
	private void drawLine() {
		// With no points, no search is sent and the map stays without a route.
		if (linePoints == null || linePoints.size() <= 0) return;
		LatLonPoint mStartPoint = new LatLonPoint(linePoints.get(0).latitude, linePoints.get(0).longitude);//起点
		LatLonPoint mEndPoint = new LatLonPoint(linePoints.get(linePoints.size()-1).latitude, linePoints.get(linePoints.size()-1).longitude);//终点
		List<LatLonPoint> list = new ArrayList<LatLonPoint>();
		// Only interior indices become waypoints: with 5 points, indices 1 to 3 are passed; with 1
		// or 2 points the list stays empty, and a single point gives the same start and end.
		for (int i=0; i<linePoints.size(); i++) {
			if (i != 0 && i != linePoints.size() - 1) {
				LatLonPoint latLonPoint = new LatLonPoint(linePoints.get(i).latitude, linePoints.get(i).longitude);
				list.add(latLonPoint);
			}
		}
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
		// Route mode 0, the interior points as pass-through points, no avoid areas and an empty
		// avoid-road string.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, list, null, "");
		// The search runs asynchronously; its result arrives in onDriveRouteSearched, so nothing
		// is drawn when drawLine returns.
		routeSearch.calculateDriveRouteAsyn(query);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView needs the activity lifecycle forwarded to it; each override here calls super
		// first, then the map.
		mapView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
/**
*********************************************************************************************************
*                                       onDrawerOpened
*Description: If the pull panel is open, set the right resource for handle drawable
*Arguments  : none
*Returns    : void
*Notes      : NONE
*********************************************************************************************************
*/	
	@Override
	public void onDrawerOpened() {
		handleView.setImageResource(R.drawable.track_detail_bottom_arrow);
		
		// wheelRunning keeps a second animation thread from starting if the drawer is reopened
		// while the wheel is still filling; otherwise progress and the wheel's count go back to
		// zero so each opening replays the fill.
		if (!wheelRunning) {
			wheelProgress = 0;
			circleWheel.resetCount();
			new Thread(wheelRunnable).start();
		}
	}
	
/**
*********************************************************************************************************
*                                       onDrawerClosed
*Description: If the pull panel is close, set the right resource for handle drawable
*Arguments  : none
*Returns    : void
*Notes      : NONE
*********************************************************************************************************
*/		
	@Override
	public void onDrawerClosed() {
		handleView.setImageResource(R.drawable.track_detail_top_arrow);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_panel:
			// The screenshot is delivered later to onMapScreenShot, which opens the share view.
			aMap.getMapScreenShot(this);
			break;

		default:
			break;
		}
	}
	
/**
*********************************************************************************************************
*                                       setTopOffset
*Description: set the offset for panel view
*Arguments  : none
*Returns    : void
*Notes      : NONE
*********************************************************************************************************
*/		
	private void setTopOffset() {
		// Status bar height is read from the system dimension resource, in pixels.
		int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
		int statusHeight =  Resources.getSystem().getDimensionPixelSize(resourceId);
		// get score panel layout's top margin
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scoreLayout.getLayoutParams();
		// get sliding drawer layout param
		RelativeLayout.LayoutParams sLayoutParams = (RelativeLayout.LayoutParams) slidingDrawer.getLayoutParams();
		
		float handleHeight = getResources().getDimension(R.dimen.track_detail_handle_height);
		float topLayoutHeight = getResources().getDimension(R.dimen.track_detail_top_height);
		float scoreLayoutHeight = getResources().getDimension(R.dimen.track_detail_score_height);
		float shareLayoutHeight = getResources().getDimension(R.dimen.track_detail_share_height);
		
		// All heights are pixels from getDimension; for example handle 40, top 100, score 200,
		// share 60 and score top margin 20 give 420.
		int slidingHeight = (int) (handleHeight + topLayoutHeight + 
								   scoreLayoutHeight + shareLayoutHeight + 
								   params.topMargin);
		
		// Places the drawer so its panels fit below the status and navigation bars: with a 1920
		// screen, 420 sliding height, 75 status bar and 150 navigation bar, the top margin is
		// 1275.
		sLayoutParams.topMargin = (int) (SCREEN_HEIGHT - slidingHeight - statusHeight - navigationBar.getHeight());
	}
	
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

	}
	
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// A code of 0 with at least one path draws only the first path; a null or empty result
		// gets a no-data toast.
		if (rCode==0) {
            if (result != null && result.getPaths()!=null && result.getPaths().size() >0) {
                driveRouteResult = result;
                DrivePath mDrivePath = driveRouteResult.getPaths().get(0);
                
                // Clearing first removes overlays and markers left by an earlier result, so
                // results never stack.
                aMap.clear();
                MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(TravelingTrackDetailsActivity.this, aMap, mDrivePath,
                		driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                // Moves the camera so the whole route and its end points are in view.
                drivingRouteOverlay.zoomToSpan();
            } else {
                toast("对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 27) {
            toast("搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            toast("key验证无效！");
        } else {
            toast("未知错误，请稍后重试!错误码为" + rCode);
        }
	}
	
	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
		
	}
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// Configures the WeChat platform with the model's WeChat share data, then shows the share
		// view with the model's share content and the map screenshot.
		umController.getConfig().supportWXPlatform(getActivity(), "YOUR_WECHAT_APP_ID", trackDetail.getWxshare());
		displayShareView(trackDetail.getShare(), bitmap);
	}

/**
*********************************************************************************************************
*                                       wheelRunnable
*Description: Animates the score wheel up to the driving score
*Arguments  : NONE
*Returns    : void
*Notes      : NONE
*********************************************************************************************************
*/	
	private int wheelProgress = 0;
	private boolean wheelRunning;
	Runnable wheelRunnable = new Runnable() {
		
		@Override
		public void run() {
			wheelRunning = true;
			// get progress	
			int progress = (int) (Integer.parseInt(trackDetail.getScore().getValue().split("分")[0]) * 3.6);
			while (wheelProgress < progress) {
				circleWheel.incrementProgress();
				wheelProgress++;
				// wait for 2ms
				try {
					// A 2 ms pause per step makes a 306-step fill last at least about 0.6 seconds.
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}			
			// Cleared at the end so the next drawer opening can start a new animation.
			wheelRunning = false;
		}
	};
	/**
	 * Starts true, matching the visible panel that initComp sets and the close icon that
	 * initListener sets.
	 */
	private boolean isview5RootDisplay = true;
	
	@Override
	protected void initComp() {
		
		// The model comes from the intent extra "data"; if it is absent, trackDetail is null and
		// the fields below stay unset, and each field is checked for null before use.
		trackDetail = (TravelingTrackDetailModel) getIntent().getSerializableExtra("data");
		
		mToggleView = (ImageView) findViewById(R.id.track_detail_view1);
		mMileageView = (TextView) findViewById(R.id.track_detail_view2);
		mDurationView = (TextView) findViewById(R.id.track_detail_view3);
		mAvgSpeedView = (TextView) findViewById(R.id.track_detail_view4);
		viewFuel = (TextView) findViewById(R.id.track_detail_view_fuel);
		mScoreView = (TextView) findViewById(R.id.track_detail_view5);
		view5Root = findViewById(R.id.track_detail_view5_root);
		mSpeedUpValueView = (TextView) findViewById(R.id.track_detail_view7);
		mSpeedUpNameView = (TextView) findViewById(R.id.track_detail_view8);
		mSpeedDownValueView = (TextView) findViewById(R.id.track_detail_view9);
		mSpeedDownNameView = (TextView) findViewById(R.id.track_detail_view10);
		mScoreValueView = (TextView) findViewById(R.id.track_detail_view11);
		mScoreUnitView = (TextView) findViewById(R.id.track_detail_view12);
		
		if (isview5RootDisplay) {
			view5Root.setVisibility(View.VISIBLE);
		} else {
			view5Root.setVisibility(View.GONE);
		}

		if (trackDetail != null) {
			if (trackDetail.getMileage() != null) {
				mMileageView.setText(trackDetail.getMileage().getValue());
			}
			if (trackDetail.getLocus_alltime() != null) {
				mDurationView.setText(trackDetail.getLocus_alltime().getValue());
			}
			if (trackDetail.getAvgspeed() != null) {
				mAvgSpeedView.setText(trackDetail.getAvgspeed().getValue());
			}
			if (trackDetail.getFuel() != null) {
				viewFuel.setText(trackDetail.getFuel().getValue());
			}
			if (trackDetail.getScoremsg() != null) {
				mScoreView.setText(trackDetail.getScoremsg().getValue());
			}
			if (trackDetail.getScore() != null) {
				mScoreValueView.setText(trackDetail.getScore().getValue());
				mScoreUnitView.setText(trackDetail.getScore().getUnit());
			}
			if (trackDetail.getSpeed_up() != null) {
				mSpeedUpValueView.setText(trackDetail.getSpeed_up().getValue());
				mSpeedUpNameView.setText(trackDetail.getSpeed_up().getName());
			}
			if (trackDetail.getSpeed_down() != null) {
				mSpeedDownValueView.setText(trackDetail.getSpeed_down().getValue());
				mSpeedDownNameView.setText(trackDetail.getSpeed_down().getName());
			}
		}
	}

	@Override
	protected void initListener() {
		// The navigation bar's right button takes the same screenshot-and-share path as the share
		// panel.
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aMap.getMapScreenShot(TravelingTrackDetailsActivity.this);
			}
		});
		
		mToggleView.setImageResource(R.drawable.track_info_close);
		mToggleView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Each tap flips the panel's visibility, the flag and the icon together, so the
				// icon always offers the opposite of the current state.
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
