/*
 * Shows three tappable rows and highlights whichever one was tapped last. initComp finds each row
 * and its label through the fragment's view. initListener makes the fragment their click handler,
 * and onClick passes the matching label to setTextState.
 */
package com.lanvevik.mobile.ui.home;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;

public class HomeFragment3 extends LanvevikFragment implements View.OnClickListener {
	private RelativeLayout mRlDriveTips;
	private TextView mTvDriveTips;
	private RelativeLayout mRlMaintenanceSkill;
	private TextView mTvMaintenanceSkill;
	private RelativeLayout mRlHotEvents;
	private TextView mTvHotEvents;
	
	@Override
	protected int create() {
		return R.layout.home_screen3;
	}
	
	@Override
	protected void initComp() {
		// Looks views up through getView() rather than the v field, so these lookups depend on the
		// fragment's root view already being set.
		mRlDriveTips = (RelativeLayout) getView().findViewById(R.id.rl_drive_tips);
		mTvDriveTips = (TextView) getView().findViewById(R.id.tv_drive_tips);
		mRlMaintenanceSkill = (RelativeLayout) getView().findViewById(R.id.rl_maintenance_skill);
		mTvMaintenanceSkill = (TextView) getView().findViewById(R.id.tv_maintenance_skill);
		mRlHotEvents = (RelativeLayout) getView().findViewById(R.id.rl_hot_events);
		mTvHotEvents = (TextView) getView().findViewById(R.id.tv_hot_events);		
	}
	
	@Override
	protected void initListener() {
		mRlDriveTips.setOnClickListener(this);
		mRlHotEvents.setOnClickListener(this);
		mRlMaintenanceSkill.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
 	}

	@Override
	public void onClick(View v) {
		// Each row id is paired with its own label, so adding a row means adding a field, a
		// listener registration and a case here.
		switch (v.getId()) {
		case R.id.rl_drive_tips:
			setTextState(mTvDriveTips);
			break;
		case R.id.rl_maintenance_skill:
			setTextState(mTvMaintenanceSkill);
			break;
		case R.id.rl_hot_events:
			setTextState(mTvHotEvents);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets all three labels to black before colouring the chosen one with app_default_bg, so
	 * only one label is highlighted after any tap.
	 */
	private void setTextState(TextView view) {
		mTvDriveTips.setTextColor(Color.BLACK);
		mTvMaintenanceSkill.setTextColor(Color.BLACK);
		mTvHotEvents.setTextColor(Color.BLACK);
		view.setTextColor(getResources().getColor(R.color.app_default_bg));
	}

	private void driveTipsClick() {
	}
}
