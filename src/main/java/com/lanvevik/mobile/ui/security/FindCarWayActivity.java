/*
 * Plans and draws a walking route from the phone's current location to the car. The car's
 * coordinates come from the cached login data in UserModule, which FindCarFragment refreshes, and
 * the current location comes from MapLocationHelper. drawTheLineOnMap sends an asynchronous
 * walk-route query, and onWalkRouteSearched, registered as the search listener, draws the first
 * path returned and shows its estimated duration and distance. Map view lifecycle calls are
 * forwarded from the activity callbacks.
 */
package com.lanvevik.mobile.ui.security;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.io.model.PositionPoint;
import com.lanvevik.mobile.manager.map.AMapUtil;
import com.lanvevik.mobile.manager.map.MapLocationHelper;
import com.lanvevik.mobile.manager.map.WalkRouteOverlay;
import com.lanvevik.mobile.module.UserModule;

public class FindCarWayActivity extends LanvevikActivity implements
        RouteSearch.OnRouteSearchListener {

    private MapView mapView;
    private AMap aMap;
    private PositionPoint carPoint;
    private LatLng myLatLng, carLatLng;
    private RouteSearch routeSearch;
    private WalkRouteResult walkRouteResult;
    private final static String TAG = "FindWayLineFament";
    private TextView time;
    private TextView distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find_way_line);
        mapView = (MapView) findViewById(R.id.line_map);
        // onCreate must reach the map view before initViews calls getMap on it.
        mapView.onCreate(savedInstanceState);
        setMyTitle();
        // initViews must run first, because initMyData may start a route query that needs
        // routeSearch and aMap.
        initViews();
        initMyData();
    }

    private void setMyTitle() {
        setTitle("寻车路线");
        navigationBar.rightBtn.setVisibility(View.GONE);
    }

    private void initViews() {

        time = (TextView) findViewById(R.id.the_time);
        distance = (TextView) findViewById(R.id.the_distanse);

        routeSearch = new RouteSearch(this);
        // The listener is registered before any query is sent, so every result reaches
        // onWalkRouteSearched.
        routeSearch.setRouteSearchListener(this);
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uISettings = aMap.getUiSettings();
            uISettings.setCompassEnabled(false);// 设置指南针是否可见
            uISettings.setRotateGesturesEnabled(false);// 设置地图的旋转角度手势是否可用
            uISettings.setZoomControlsEnabled(false);// 是否显示放大缩小按钮

            uISettings.setScaleControlsEnabled(true);// 是否显示比例尺

        }

    }

    public void initMyData() {
        carPoint = new PositionPoint();
        if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.lat)) {
            carPoint.setLatitude(Double.valueOf(UserModule.getInstance().loginResponse.indexMessage.lat));
        }
        if (!isEmpty(UserModule.getInstance().loginResponse.indexMessage.lng)) {
            carPoint.setLongitude(Double.valueOf(UserModule.getInstance().loginResponse.indexMessage.lng));
        }

        carLatLng = new LatLng(carPoint.getLatitude(), carPoint.getLongitude());

        LatLonPoint myPois = MapLocationHelper.getLocationInstance()
                .getCurrentLocation();
        // With no current location, no route is requested and only a toast is shown, so the
        // progress bar is never displayed.
        if (myPois != null) {
            myLatLng = new LatLng(myPois.getLatitude(), myPois.getLongitude());
            drawTheLineOnMap();
        } else {
            toast("没有获取到我的坐标");
        }
    }

    /**
     * 路线规划回调
     */

    @Override
    public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Hides the progress bar that drawTheLineOnMap showed, whatever the outcome.
        hiddenProgressBar();
        // The search is asynchronous, so its result may arrive after the activity has begun
        // finishing; the UI is then left alone.
        if (!isFinishing()) {
            // Only a result code of 0 is handled as success; any other code shows the no-location
            // error.
            if (rCode == 0) {
                // Centres on the user first; when a route is drawn, zoomToSpan below refits the
                // camera around it.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 18));
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    walkRouteResult = result;
                    // Only the first path is drawn, even when several are returned.
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    // Clears earlier overlays so a repeated search does not stack routes on the
                    // map.
                    aMap.clear();
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
                            aMap, walkPath, walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    // The labels give the duration in seconds and the distance in metres, as
                    // totalled by the overlay.
                    time.setText("估算时间  : " + walkRouteOverlay.getTotalDuration() + "秒");
                    distance.setText("距离  ：" + walkRouteOverlay.getTotalDistance() + "米 ");
                } else {
                    toast(R.string.amapmark_nolocation_error);
                }

            } else {
                toast(R.string.amapmark_nolocation_error);
            }
            Log.i(TAG, "arg1:" + rCode);
        }
    }

    @Override
    protected void initComp() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * 直接在地图上线路
     */
    private void drawTheLineOnMap() {
        // Centres on the user at zoom 18 with no tilt and no rotation while the route is being
        // calculated.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(myLatLng, 18, 0, 0)));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                AMapUtil.convertToLatLonPoint(myLatLng),
                AMapUtil.convertToLatLonPoint(carLatLng));
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
        // The progress bar stays up until onWalkRouteSearched hides it.
        displayProgressBar();
    }

}
