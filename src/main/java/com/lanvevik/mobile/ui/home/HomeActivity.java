/*
 * Home screen that places three fragments into left, centre and right frames inside a sliding
 * menu. While it exists, a background thread runs a car-position runnable, and it asks for phone
 * location updates. Side sliding is enabled only when the centre pager sits on its first or last
 * page. Scan events are handled here whenever the hardware screen is not on top, and onDestroy
 * stops the position thread.
 */
package com.lanvevik.mobile.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.pelsanex.core.BasicApplication;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.RefershCarGPSRunnable;
import com.lanvevik.mobile.manager.map.MapLocationHelper;
import com.lanvevik.mobile.ui.LanvevikMobileApplication;
import com.lanvevik.mobile.ui.menu.hardware.HardwareActivity;
import com.lanvevik.mobile.ui.menu.hardware.HardwareWaitActivity;
import com.lanvevik.mobile.ui.menu.hardware.HardwareWriteOBDActivity;
import com.lanvevik.mobile.ui.menu.hardware.ScannerResultListener;
import com.lanvevik.mobile.ui.widget.SlidingMenu;

/**
 * 首页：中间为 ViewPageFragment，左侧菜单 LeftFragment，右侧 RightFragment
 */
public class HomeActivity extends LanvevikActivity {

	/** 侧滑容器 */
	public SlidingMenu mSlidingMenu;
	private ViewPageFragment mViewPageFragment;
	private RefershCarGPSRunnable mRefershCarGPSRunnable;
	private Thread mRefershCarGPSThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// 记录首页所在任务，PushReceiver 据此判断应用是否在前台
		LanvevikMobileApplication.mPref.edit().putInt("currntTaskId", getTaskId()).commit();
		// 定时刷新车辆位置
		mRefershCarGPSRunnable = new RefershCarGPSRunnable(this);
		// The runnable is kept alongside the thread so onDestroy can both cancel it and interrupt
		// the thread.
		mRefershCarGPSThread = new Thread(mRefershCarGPSRunnable);
		mRefershCarGPSThread.start();
		// 定位手机所在位置（寻车路线的起点）
		MapLocationHelper.getLocationInstance().requestLocationUpdates();
	}

	@Override
	protected void initComp() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.home_slidingMenu);
		// initListener uses this fragment, so initComp must run before initListener.
		mViewPageFragment = new ViewPageFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.left_frame, new LeftFragment());
		t.replace(R.id.center_frame, mViewPageFragment);
		t.replace(R.id.right_frame, new RightFragment());
		t.commit();
		super.initComp();
	}

	@Override
	protected void initListener() {
		// 第一页可右滑出左侧菜单，最后一页可左滑出右侧页
		mViewPageFragment.setMyPageChangeListener(new ViewPageFragment.MyPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each page change recomputes both side permissions, so a middle page disables
				// both directions.
				mSlidingMenu.setCanSliding(mViewPageFragment.isFirst(), mViewPageFragment.isEnd());
			}
		});
		// “现在去绑定？”对话框打开的扫描：设备界面不在最上层时，扫描结果和手动输入在这里交给绑定
		addBasicEventListener(BasicEvent.ZXING_RESULT, new BasicEventDispatcher.IBasicListener() {
			@Override
			public void handleEvent(BasicEvent event) {
				// When the hardware screen is on top, these events are left to it, so the same
				// scan result is not handled twice.
				if (!(BasicApplication.activityStack.peek() instanceof HardwareActivity)) {
					new ScannerResultListener(HomeActivity.this).mediaScannerResult(event.getData().toString());
				}
			}
		});
		addBasicEventListener(BasicEvent.ZXING_WRITE, new BasicEventDispatcher.IBasicListener() {
			@Override
			public void handleEvent(BasicEvent event) {
				if (!(BasicApplication.activityStack.peek() instanceof HardwareActivity)) {
					pushActivity(HardwareWriteOBDActivity.class);
				}
			}
		});
		super.initListener();
	}

	/** 首页交给 ScannerResultListener 的绑定：等待激活的界面开在首页之上，首页留着，绑定后刷新 */
	@Override
	public void pushActivity(Class<?> cls, boolean finishSelf) {
		// finishSelf is forced false for the waiting screen, so home stays in the stack beneath
		// it; any other class keeps the caller's choice.
		super.pushActivity(cls, finishSelf && cls != HardwareWaitActivity.class);
	}

	/**
	 * 打开或收起左侧菜单
	 */
	public void showLeft() {
		mSlidingMenu.showLeftView();
	}

	@Override
	protected void onDestroy() {
		if (mRefershCarGPSRunnable != null) {
			// Cancel comes before interrupt, so the runnable is already told to stop when a sleep
			// or wait is broken off.
			mRefershCarGPSRunnable.cancel();
			mRefershCarGPSThread.interrupt();
		}
		super.onDestroy();
	}

}
