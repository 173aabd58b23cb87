/*
 * Help page held in one ScrollView that jumps to one of six sections when it opens. Callers write
 * the static mNavigationIndex before launching it, and onWindowFocusChanged reads that value to
 * scroll the matching section to the top.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

public class SettingHelpActivity extends LanvevikActivity implements View.OnClickListener {

	private ScrollView mScrollViewSettingHelp;
	private LinearLayout mLinSettingHelp1;
	private LinearLayout mLinSettingHelp2;
	private LinearLayout mLinSettingHelp3;
	private LinearLayout mLinSettingHelp4;
	private LinearLayout mLinSettingHelp5;
	private LinearLayout mLinSettingHelp6;
	/**
	 * Shared across launches and never reset here, so a launch that does not set it reuses the
	 * last value. Values outside 1 to 6 leave the scroll position unchanged.
	 */
	public static int mNavigationIndex = 1;

	/* (non-Javadoc)
	 * @see com.lanvevik.mobile.LanvevikActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);
		setTitle(getString(R.string.usinghelp));
		navigationBar.leftBtn.setVisibility(View.VISIBLE);
		navigationBar.leftBtn.setText(getString(R.string.back));
	}
	
	@Override
	protected void initComp() {
		super.initComp();
		// The section views are looked up only so their getTop offsets can be read when scrolling.
		mScrollViewSettingHelp = (ScrollView) findViewById(R.id.sv_setting_help);
		
		mLinSettingHelp1 = (LinearLayout) findViewById(R.id.lin_setting_help_1);
		mLinSettingHelp2 = (LinearLayout) findViewById(R.id.lin_setting_help_2);
		mLinSettingHelp3 = (LinearLayout) findViewById(R.id.lin_setting_help_3);
		mLinSettingHelp4 = (LinearLayout) findViewById(R.id.lin_setting_help_4);
		mLinSettingHelp5 = (LinearLayout) findViewById(R.id.lin_setting_help_5);
		mLinSettingHelp6 = (LinearLayout) findViewById(R.id.lin_setting_help_6);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Scrolling waits for window focus because getTop gives real offsets only after layout.
		// Focus can come back several times, for example after a dialog closes, and each time the
		// page jumps back to the selected section.
		if(hasFocus)
		{
			switch (mNavigationIndex) {
			case 1:
				mScrollViewSettingHelp.scrollTo(0, mLinSettingHelp1.getTop());
				break;
			case 2:
				mScrollViewSettingHelp.scrollTo(0, mLinSettingHelp2.getTop());
				break;
			case 3:
				mScrollViewSettingHelp.scrollTo(0, mLinSettingHelp3.getTop());
				break;
			case 4:
				mScrollViewSettingHelp.scrollTo(0, mLinSettingHelp4.getTop());
				break;
			case 5:
				mScrollViewSettingHelp.scrollTo(0, mLinSettingHelp5.getTop());
				break;
			case 6:
				mScrollViewSettingHelp.scrollTo(0, mLinSettingHelp6.getTop());
				break;
			}
		}
	}
}
