/*
 * Draws an AMap driving route the way the superclass does, with the same path and endpoints, and
 * changes only the marker images. The start and end markers use track_start_point and
 * track_end_point, and the per-step drive markers use track_transparency.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.lanvevik.mobile.R;

public class MyDrivingRouteOverlay extends DrivingRouteOverlay{

	public MyDrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath,
			LatLonPoint start, LatLonPoint end) {
		super(context, aMap, drivePath, start, end);
	}


    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory
		.fromResource(R.drawable.track_end_point);
    }

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory
		.fromResource(R.drawable.track_start_point);
	}


	@Override
	protected BitmapDescriptor getDriveBitmapDescriptor() {
		// Step markers along the path use the track_transparency image instead of the superclass
		// default.
		return new BitmapDescriptorFactory().fromResource(R.drawable.track_transparency);
	}

}
