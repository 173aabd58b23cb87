/*
 * Shows the result of a car diagnosis that the DiagnoseModule singleton holds in its res field.
 * onCreate reads that response once, finds the views and builds both adapters. Each onResume
 * redraws everything from the same response: the score header, the fault-code list and the
 * in-service status list. Each list gets one title row and its adapter only the first time. A
 * skin-update event recolors the header, and the share row opens a share view filled from the
 * response.
 */
package com.lanvevik.mobile.ui.diagnose.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.DiagnoseModule;
import com.lanvevik.mobile.ui.diagnose.adapter.BehaviourInServiceAdapter;
import com.lanvevik.mobile.ui.diagnose.adapter.FaultMessageAdapter;
import com.lanvevik.service.response.DiagnosisCarResponse;

public class DiagnoseResultActivity extends LanvevikActivity implements android.view.View.OnClickListener {

	ExpandableListView behaviourInServiceListView;
	ExpandableListView faultMessageList;
	BehaviourInServiceAdapter behaviourInServiceAdapter;
	FaultMessageAdapter faultMessageAdapter;
	View shareView;
	DiagnosisCarResponse mDiagnosisCarResponse;
	TextView gradeText;
	TextView vehicleConditionMessage;
	View headerView;
	View shareLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnose_result_activity);
		setTitle("诊断结果");
		// The response is read only here, so later redraws reuse this object. It must be non-null
		// with a non-null body, or updateView fails on the first onResume.
		mDiagnosisCarResponse =  DiagnoseModule.getInstance().res;
		initView();
	}
	private void initView() {
		gradeText = (TextView)findViewById(R.id.grade_text);
		vehicleConditionMessage = (TextView)findViewById(R.id.vehicle_condition_message);
		faultMessageList = (ExpandableListView)findViewById(R.id.fault_message_list);
		behaviourInServiceListView = (ExpandableListView)findViewById(R.id.behaviour_in_service);
		shareView = findViewById(R.id.share_view);
		headerView = findViewById(R.id.header_view);
		
		// A skinColor of -1 leaves the layout's own header background in place.
		if (this.skinColor != -1) {
			headerView.setBackgroundColor(this.skinColor);
		}
		shareLayout = findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);
		faultMessageAdapter = new FaultMessageAdapter(this);
		behaviourInServiceAdapter = new BehaviourInServiceAdapter(this);
		
		// Keeps the header in step with skin changes made after this screen opened. The event data
		// is cast to Integer, so it must carry one.
		addBasicEventListener(BasicEvent.UPDATE_SKIN, new BasicEventDispatcher.IBasicListener() {
			
			@Override
			public void handleEvent(BasicEvent event) {
				int skinColor = (Integer) event.getData();
				headerView.setBackgroundColor(skinColor);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateView();
	}
	/**
	 * Runs on every resume, so the screen always reflects mDiagnosisCarResponse as it stands. The
	 * header is skipped when total is null, but dtc and status must both be present.
	 */
	void updateView() {
		updateHanderView(mDiagnosisCarResponse.body.total);
		updateFaultListView();
		updateBehaviourInServiceListView();
	}
	
	void  buildHeaderView(ExpandableListView lv , String headerVewTitleStr){
		TextView headerVew  = (TextView) getLayoutInflater().inflate(R.layout.listview_headerview, null);
		headerVew.setText(headerVewTitleStr);
		lv.addHeaderView(headerVew);
	}
	void updateFaultListView() {
		if (faultMessageList != null) {
			faultMessageAdapter.setDtc(mDiagnosisCarResponse.body.dtc);
			// A null adapter means this is the first pass. The title row is added before
			// setAdapter, and only once, because onResume repeats; without the check, each resume
			// would stack another title row.
			if (faultMessageList.getAdapter() == null) {
				buildHeaderView(faultMessageList,mDiagnosisCarResponse.body.dtc.title.name);
				faultMessageList.setAdapter(faultMessageAdapter);
			}
			// Runs on every pass so the list redraws with the dtc just handed to the adapter.
			faultMessageAdapter.notifyDataSetChanged();
		}
	}
	void updateBehaviourInServiceListView() {
		if (behaviourInServiceListView != null) {
			behaviourInServiceAdapter.setStatus(mDiagnosisCarResponse.body.status);
			if (behaviourInServiceListView.getAdapter() == null) {
				// Same first-pass rule as the fault list: one title row, taken from
				// status.title.name.
				buildHeaderView(behaviourInServiceListView,mDiagnosisCarResponse.body.status.title.name);
				behaviourInServiceListView.setAdapter(behaviourInServiceAdapter);
			}
			behaviourInServiceAdapter.notifyDataSetChanged();
		}
	}
	void updateHanderView(DiagnosisCarResponse.Total total) {
		// A null total leaves the score and message views as the layout defines them.
		if (total != null) {
			gradeText.setText(total.score);
			vehicleConditionMessage.setText(total.scoremsg);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The share row configures the share platform with total.wxshare and then shows shareView
		// filled from total.share.
		case R.id.share_layout:
			umController.getConfig().supportWXPlatform(getActivity(), "YOUR_WECHAT_APP_ID",
					mDiagnosisCarResponse.body.total.wxshare);
			displayShareView(mDiagnosisCarResponse.body.total.share,this.shareView);
			break;
		}
		
	}
}
