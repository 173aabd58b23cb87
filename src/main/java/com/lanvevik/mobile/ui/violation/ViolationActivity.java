/*
 * Shows the signed-in user's own car for violation lookups and reloads the car list every time the
 * screen resumes. getListCar fetches the list asynchronously and stores the response in
 * ViolationModule. initDataForViews then splits the list into the own car (carType "0") and other
 * cars (carType "1"), and sets the car row, icons and Edit button from the result. Tapping the row
 * opens the violation list when the own car has a plate number, otherwise the edit screen. The
 * navigation bar's right button opens the edit screen with myCar.
 */
package com.lanvevik.mobile.ui.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.module.ViolationModule;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.request.ListCarRequest;
import com.lanvevik.service.response.ListCarResponse;
import com.lanvevik.service.service.ListCarService;

import java.util.ArrayList;

public class ViolationActivity extends LanvevikActivity {

	public static String CAR_MODEL_NUM = "car_model_num";

	private ImageView leftView, rightView;

	private LinearLayout leftIconLay;

	private LinearLayout mycarLayout;

	/**
	 * The own car from the latest refresh, or null when there is none; the click listeners read
	 * it.
	 */
	private ListCarResponse.CarList myCar;

	private ArrayList<ListCarResponse.CarList> carlist;

	/**
	 * Cars with carType "1"; this list is rebuilt from scratch on each refresh.
	 */
	private ArrayList<ListCarResponse.CarList> otherCarlist;

	private TextView carName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation);
		setTitle();
		isDisplayProgressByHttpRequest(false);
	}

	private void setTitle() {
		setTitle(getResources().getString(R.string.vl_query));
		navigationBar.leftBtn.setText(getString(R.string.back));
		navigationBar.leftBtn.setVisibility(View.VISIBLE);
		// The right button stays hidden until a loaded list contains an own car with a plate
		// number.
		navigationBar.rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initComp() {
		leftIconLay = (LinearLayout) findViewById(R.id.left_icon_lay);
		mycarLayout = (LinearLayout) findViewById(R.id.mycar_layout);
		leftView = (ImageView) findViewById(R.id.left_icon);
		rightView = (ImageView) findViewById(R.id.right_icon);
		carName = (TextView) findViewById(R.id.car_name);
		// The car row stays hidden until the first list response arrives; the callback then shows
		// it whether the request succeeded or failed.
		mycarLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		// 返回按钮
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popActivity();
			}
		});

		// 编辑
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toEdit = new Intent(ViolationActivity.this, EditViolationActivity.class);
				toEdit.putExtra("car", myCar);
				pushActivity(toEdit);
			}
		});

		mycarLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check uses myCar as set by the most recent refresh, so a car with a blank
				// plate goes to the edit screen.
				if (myCar != null && !isEmpty(myCar.plateNum)) {
					pushActivity(QueryViolationListActivity.class);
				} else {
					pushActivity(EditViolationActivity.class);
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void onResume() {
		// Because the list is fetched on every resume, returning from the edit screen shows the
		// updated car.
		getListCar();
		super.onResume();
	}

	private void getListCar() {
		ListCarRequest req = new ListCarRequest();
		// The token comes from the login response, so a user must be logged in before this screen
		// opens.
		req.token = UserModule.getInstance().loginResponse.token;
		ListCarService lcService = new ListCarService();
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				mycarLayout.setVisibility(View.VISIBLE);
				// A null result is treated as a network failure.
				if (result == null) {
					toast("网络不行啊");
				} else {
					ListCarResponse response = (ListCarResponse) result;
					// The code is compared with "000" only after validationUser accepts it; a
					// rejected code stops here without a toast.
					if (validationUser(response.returnCode)) {
						if (response.returnCode.equals("000")) {
							ViolationModule.getInstance().mListCarResponse = response;
							carlist = response.carList;
							initDataForViews();
						} else {
							toast(response.errorMsg);
						}
					}
				}
			}
		}, req, lcService, CacheType.DEFAULT_NET);
	}

	protected void initDataForViews() {
		otherCarlist = new ArrayList<ListCarResponse.CarList>();
		// myCar is reset here so that an own car absent from the new list does not stay displayed.
		myCar = null;
		if (carlist.size() > 0) {
			for (int i = 0; i < carlist.size(); i++) {
				// Other carType values are ignored. If several entries have "0", the last one
				// wins, e.g. types ["0","1","0"] leave myCar as the third entry and otherCarlist
				// with one car.
				if ("0".equals(carlist.get(i).carType)) {
					myCar = carlist.get(i);
					ViolationModule.getInstance().myCar = myCar;
				} else if ("1".equals(carlist.get(i).carType)) {
					otherCarlist.add(carlist.get(i));
				}
			}
		}
		// With no own car or a blank plate, the row becomes an "add my car" prompt with an add
		// icon, and the photo area is hidden.
		if (myCar == null || isEmpty(myCar.plateNum)) {
			carName.setText(getResources().getString(R.string.vl_add_my_car));
			leftIconLay.setVisibility(View.GONE);
			rightView.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));
			navigationBar.rightBtn.setVisibility(View.GONE);
		} else {
			if (isEmpty(myCar.remark)) {
				carName.setText(myCar.cName);
			} else {
				// For example, cName "Sedan" with remark "work" is shown as "Sedan(work)".
				carName.setText(myCar.cName + "(" + myCar.remark + ")");
			}
			leftIconLay.setVisibility(View.VISIBLE);
			if (!isEmpty(myCar.carPic)) {
				// 获取绝对路径名
				ImageLoader.getInstance().displayImage(UrlMgr.Server + myCar.carPic.substring(1), leftView);
			}
			rightView.setImageDrawable(getResources().getDrawable(R.drawable.setting_gray_icon));

			// 如果是测试账号，则不显示编辑按钮
			if (isTestUser(UserModule.getInstance().loginResponse.user.phone)) {
				navigationBar.rightBtn.setVisibility(View.GONE);
			} else {
				navigationBar.rightBtn.setVisibility(View.VISIBLE);
				navigationBar.rightBtn.setText("编辑");
			}
		}
		if (otherCarlist != null) {
			otherCarlist.size();
		}
	}

}
