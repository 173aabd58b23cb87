/*
 * Builds a six-tile home grid and routes taps on it to feature screens. initData fills mList in a
 * fixed order, gives it to a CarItemAdapter on the grid and makes the fragment the item-click
 * listener. onItemClick maps the tapped position back to that order. Tiles 2 and 5 open their
 * screens directly. The other four go through checkUserState, which reads the logged-in user's
 * bindStatus and opens the target screen only when that status is "2".
 */
package com.lanvevik.mobile.ui.home;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pelsanex.toolkit.Lg;

import com.google.zxing.client.android.CaptureActivity;
import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.borrowcar.BorrowCarActivity;
import com.lanvevik.mobile.ui.diagnose.activity.DiagnoseActivity;
import com.lanvevik.mobile.ui.home.adapters.CarItemAdapter;
import com.lanvevik.mobile.ui.programme.ProgrammeActivity;
import com.lanvevik.mobile.ui.security.SecurityActivity;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackActivity;
import com.lanvevik.mobile.ui.violation.ViolationActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment2 extends LanvevikFragment implements AdapterView.OnItemClickListener {
	private GridView mGvMyCar;
	private CarItemAdapter mAdapter;
	/**
	 * Backing list for the grid. onItemClick treats its index order as the tile positions, so
	 * reordering the adds in initData changes which screen each tile opens.
	 */
	private List<CarItemAdapter.CarItem> mList = new ArrayList<CarItemAdapter.CarItem>();
	private	View bg;
	@Override
	protected int create() {
		return R.layout.home_screen2;
	}
	
	@Override
	protected void initComp() {
		mGvMyCar = (GridView) v.findViewById(R.id.gv_car);
		bg = v.findViewById(R.id.homefragment2_bg);
 	}
	
	@Override
	protected void initListener() {
 	}
	
	@Override
	protected void initData() {
		// Cleared first so that a repeated initData call rebuilds six items instead of appending
		// another six.
		mList.clear();
		
		CarItemAdapter.CarItem ci = new CarItemAdapter.CarItem();
		ci.name =getString(R.string.ODB);
		ci.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_screen2_odb);
		mList.add(ci);
		ci = new CarItemAdapter.CarItem();
		ci.name =getString(R.string.drive_route);
		ci.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_screen2_drive_route_bg);
		mList.add(ci);
		ci = new CarItemAdapter.CarItem();
		ci.name =getString(R.string.violation_record);
		ci.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_screen2_violation_record_bg);
		mList.add(ci);
		ci = new CarItemAdapter.CarItem();
		ci.name =getString(R.string.security_alarm);
		ci.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_screen2_security_alarm_bg);
		mList.add(ci);
		ci = new CarItemAdapter.CarItem();
		ci.name =getString(R.string.programme_calendar);
		ci.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.programme_calendar_icon);
		mList.add(ci);
		ci = new CarItemAdapter.CarItem();
		ci.name =getString(R.string.borrow_car);
		ci.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_screen2_borrow_car_bg);
		mList.add(ci);

		// The adapter gets this fragment's list instance, so the grid shows exactly what was just
		// added.
		mAdapter = new CarItemAdapter(getActivity(), mList);
		mGvMyCar.setAdapter(mAdapter);
		mGvMyCar.setOnItemClickListener(this);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
 		// Positions follow the add order in initData. Positions 0, 1, 3 and 4 need a bound device
 		// and go through checkUserState. Positions 2 and 5 skip that check.
 		switch (postion) {
 		case 0:
 			checkUserState(0);
 			break;
 		case 1:
 			checkUserState(1);
 			break;
 		case 2:
 			activity.pushActivity(ViolationActivity.class);
 			break;
 		case 3:
 			checkUserState(3);
 			break;
 		case 4:
 			checkUserState(4);
 			break;
 		case 5:
 			activity.pushActivity(BorrowCarActivity.class);
 			break;
 		default:
 			break;
		}
	}
	
	/**
	 * caseFlag is the grid position passed through unchanged, so the inner switch must use the
	 * same numbers as onItemClick. When bindStatus is "0", a dialog opens; its confirm button
	 * starts the zxing barcode CaptureActivity and its cancel button does nothing. A status of "1"
	 * only shows a waiting toast, and "2" opens the tile's screen. Any other value, including
	 * null, does nothing.
	 */
	private void checkUserState(final int caseFlag) {
 		if ("0".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {
 			Lg.print("未绑定OBD");
			showDialog("绑定状态", "未绑定设备，现在去绑定？", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pushActivity(CaptureActivity.class);					
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {					
				}
			}, false);
		} else if ("1".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {
 			Lg.print("绑定激活中");
			toast("设备绑定激活中，请耐心等待！");
		} else if ("2".equals(UserModule.getInstance().loginResponse.user.bindStatus)) {
 			Lg.print("绑定激活成功");
 			// Positions 2 and 5 are never passed in here, so they would fall through to default.
 			switch (caseFlag) {
			case 0:
				activity.pushActivity(DiagnoseActivity.class);
				break;
			case 1:
				activity.pushActivity(TravelingTrackActivity.class);
				break;
			case 3:
				activity.pushActivity(SecurityActivity.class);
				break;
			case 4:
				activity.pushActivity(ProgrammeActivity.class);
				break;
			default:
				break;
			}
		}
		
	}
}
