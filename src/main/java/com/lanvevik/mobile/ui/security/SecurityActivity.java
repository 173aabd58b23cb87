/*
 * Hosts three tab fragments (find car, electronic fence and collision settings) in a single
 * container, switched from a popup tab menu anchored under the title bar. currentTabID (0, 1 or 2)
 * records the shown tab; onClick compares it with the tapped tab, and changeFragment replaces the
 * container with a newly built fragment. The popup is shown from initData and toggled by the right
 * title button, and a handler keeps retrying until the container is laid out before showing it.
 * onDestroy removes pending handler callbacks and dismisses the popup.
 */
package com.lanvevik.mobile.ui.security;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

/**
 * 车辆位置
 */
public class SecurityActivity extends LanvevikActivity implements View.OnClickListener
{
	/**
	 * -1 means no tab has been chosen; only a fresh start sets it to 0.
	 */
	private int currentTabID = -1;
	public static final int toEditElec = 1000;
	private ElectRangeFragment	mElectRangeFragment;
	private FindCarFragment		mFindCarFragment;
	private VehicleCollisionFragment mVehicleCollisionFragment;
	private FragmentManager mFragmentManager;
	private PopupWindow mTabsPopupWindow;
	private Handler mHandler = new Handler();

	public ElectRangeFragment getmElectRangeFragment()
	{
		return mElectRangeFragment;
	}

	public FindCarFragment getmFindCarFragment()
	{
		return mFindCarFragment;
	}

	public PopupWindow getmTabsPopupWindow()
    {
    	return mTabsPopupWindow;
    }

	public int getCurrentTabID()
	{
		return currentTabID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security);

		setFirstTitle();

		mFragmentManager = getSupportFragmentManager();
		// On recreation the fragment manager restores the fragment it held, so nothing is added
		// again; mFindCarFragment then stays null and currentTabID stays -1, so tapping any tab
		// rebuilds it.
		if (savedInstanceState == null)
		{
			mFindCarFragment = new FindCarFragment();
			currentTabID = 0;
			mFragmentManager.beginTransaction().add(R.id.fragment_container, mFindCarFragment, null).commit();
		}
		displayHelpView(R.drawable.help_security);
	}

	@Override
	protected void initListener()
	{
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The right button toggles the menu: a showing popup is dismissed, otherwise a new
				// one is built and shown.
				if (mTabsPopupWindow != null && mTabsPopupWindow.isShowing())
					dismisTabs();
				else
					showTabs();
			}
		});
	}

	@Override
	protected void initData()
	{
		showTabs();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void setFirstTitle()
	{
		Drawable img_more = getResources().getDrawable(R.drawable.security_title_more_icon);
		// The "more" icon is sized to 28 by 5 through dip2px, and its bounds must be set because
		// setCompoundDrawables does not size drawables.
		img_more.setBounds(0, 0, dip2px(28), dip2px(5));
		navigationBar.setTextRightButton("");
		navigationBar.rightBtn.setCompoundDrawables(null, null, null, null);
		navigationBar.rightBtn.setCompoundDrawables(null, null, img_more, null);
		navigationBar.leftBtn.setText("返回");
		navigationBar.displayLeftButton();
		navigationBar.rightBtn.setText(null);
		navigationBar.displayRightButton();

		setTitle(getResources().getString(R.string.security_tad_findcar));
	}

	@Override
	protected void onDestroy()
	{
		// Runs before super.onDestroy so a still-pending show runnable cannot display the popup
		// after teardown.
		recyleResource();
		super.onDestroy();
	}

	private void recyleResource()
	{
		mHandler.removeCallbacksAndMessages(null);
		dismisTabs();
		mElectRangeFragment = null;
		mFindCarFragment = null;
		mVehicleCollisionFragment = null;
	}

	@Override
	public void onClick(View v)
	{
		// Any tab tap closes the menu before switching.
		dismisTabs();
		switch (v.getId())
		{
		case R.id.tab_find_car:
			// Tapping the tab already shown does nothing, so its fragment is not rebuilt.
			if (currentTabID != 0)
			{
				currentTabID = 0;
				changeFragment();
			}
			break;
		case R.id.tab_elecfence:
			if (currentTabID != 1)
			{
				currentTabID = 1;
				changeFragment();
			}
			break;
		case R.id.tab_collision_set:
			if (currentTabID != 2)
			{
				currentTabID = 2;
				changeFragment();
			}
			break;
		default:
			break;
		}
	}

	private void changeFragment()
	{
		switch (currentTabID)
		{
		case 0:
			setTitle(getResources().getString(R.string.security_tad_findcar));
			// Each switch builds a new instance and replace drops the old one, so returning to a
			// tab starts it fresh; for example, switching back to find car reloads the car's
			// location.
			if (mFindCarFragment != null)
				mFindCarFragment = null;
			mFindCarFragment = new FindCarFragment();
			mFragmentManager.beginTransaction().replace(R.id.fragment_container, mFindCarFragment, null).commit();
			break;
		case 1:
			setTitle(getResources().getString(R.string.security_tad_elecfence));
			if (mElectRangeFragment != null)
				mElectRangeFragment = null;
			mElectRangeFragment = new ElectRangeFragment();
			mFragmentManager.beginTransaction().replace(R.id.fragment_container, mElectRangeFragment, null).commit();
			break;
		case 2:
			setTitle(getResources().getString(R.string.security_tad_collision_set));
			if (mVehicleCollisionFragment != null)
				mVehicleCollisionFragment = null;
			mVehicleCollisionFragment = new VehicleCollisionFragment();
			mFragmentManager.beginTransaction().replace(R.id.fragment_container, mVehicleCollisionFragment, null).commit();
			break;
		default:
			break;
		}
	}

	private void dismisTabs()
	{
		if (mTabsPopupWindow != null && mTabsPopupWindow.isShowing())
		{
			mTabsPopupWindow.dismiss();
			// Clearing the reference means the next toggle goes through showTabs, which builds a
			// new popup.
			mTabsPopupWindow = null;
		}
	}

	private void showTabs()
	{
		// Each call inflates a new layout and popup, with this activity as the click listener for
		// all three tabs.
		LinearLayout tabsLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.security_tab_layout, null);
		tabsLayout.findViewById(R.id.tab_find_car).setOnClickListener(this);
		tabsLayout.findViewById(R.id.tab_elecfence).setOnClickListener(this);
		tabsLayout.findViewById(R.id.tab_collision_set).setOnClickListener(this);

		mTabsPopupWindow = new PopupWindow(tabsLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTabsPopupWindow.setOutsideTouchable(false);
		// Not focusable and not dismissed by outside touches, so the menu stays open until a tab
		// or the right button closes it.
		mTabsPopupWindow.setFocusable(false);

		// Wait until the container is laid out before anchoring the popup
		Runnable showPopWindowRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				View view = findViewById(R.id.fragment_container);
				// Retries every 10 ms until the container has a non-zero width and height, then
				// shows the popup once and removes any queued copy of this runnable.
				if (view != null && view.getWidth() > 0 && view.getHeight() > 0)
				{
					mTabsPopupWindow.showAsDropDown(navigationBar.titleLayout);
					mHandler.removeCallbacks(this);
				} else
				{
					mHandler.postDelayed(this, 10);
				}
			}
		};
		mHandler.post(showPopWindowRunnable);
	}

	@Override
	public void onBackPressed()
	{
		// Back navigation goes through the base class's popActivity instead of the default
		// handling.
		popActivity();
		Log.i("SecurityActivity","onBackPressed");
	}
}
