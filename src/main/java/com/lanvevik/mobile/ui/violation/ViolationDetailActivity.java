/*
 * Shows one violation's place, behavior, date, fine and points, with a button to open its location
 * on a map. The violation comes from the "violation" intent extra, which initComp reads before
 * filling the views. initComp hides the address button when either coordinate is empty or "0". A
 * click passes the same violation on to ViolationAddressActivity.
 */
package com.lanvevik.mobile.ui.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.response.ListViolationResponse;

public class ViolationDetailActivity extends LanvevikActivity implements View.OnClickListener {

	private ListViolationResponse.Violation mViolation;
	
	private TextView mTvVlDetailPlace; // 出事地点
	private TextView mTvVlDetailVl;  // 违规行为
	private TextView mTvVlDetailDate;  // 违规时间
	private TextView mTvVlDetailMoney;  // 罚款金额
	private TextView mTvVlDetailDeduction;  // 扣分
	private Button mBtnVlDetailAddress; // 回溯地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violations_query_list_item_detail);
		// The title is the logged-in user's car name, not a field of the violation.
		setTitle(UserModule.getInstance().loginResponse.car.cName);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vl_detail_address:
			// This check runs again at click time: with a blank coordinate, a toast is shown and
			// no screen opens.
			if (mViolation.latitude.equals("") || mViolation.longidedu.equals("")) {
				toast(getString(R.string.toast_error_location));
				return;
			}
			Intent intent = new Intent(this, ViolationAddressActivity.class);
			Bundle bundle = new Bundle();
			// The key "violation" is the one ViolationAddressActivity reads.
			bundle.putSerializable("violation", mViolation);
			intent.putExtras(bundle);
			pushActivity(intent);
			break;

		default:
			break;
		}

	}


	/**
	 * 加载违章详情内容
	 */
	private void setViolationDetailInfo() {
		// A null violation leaves the views as the layout defines them.
		if (mViolation != null) {
			mTvVlDetailPlace.setText(mViolation.area); // 出事地点
			mTvVlDetailVl.setText(mViolation.act); // 违规行为
			mTvVlDetailDate.setText(mViolation.date); // 违规时间
			// The fine is shown with a minus sign, e.g. money "200" appears as "-200".
			mTvVlDetailMoney.setText("-" + mViolation.money); // 罚款金额
			mTvVlDetailDeduction.setText(mViolation.fen); // 扣分
		}
	}
	
	@Override
	protected void initComp() {
		super.initComp();
		
		mTvVlDetailPlace = (TextView) findViewById(R.id.tv_vl_detail_place);
		mTvVlDetailVl = (TextView) findViewById(R.id.tv_vl_detail_vl);
		mTvVlDetailDate = (TextView) findViewById(R.id.tv_vl_detail_date);
		mTvVlDetailMoney = (TextView) findViewById(R.id.tv_vl_detail_money);
		mTvVlDetailDeduction = (TextView) findViewById(R.id.tv_vl_detail_deduction);
		mBtnVlDetailAddress = (Button) findViewById(R.id.btn_vl_detail_address);
		mBtnVlDetailAddress.setOnClickListener(this);
		
		// The extra must be present, because the next check dereferences mViolation.
		mViolation = (ListViolationResponse.Violation) getIntent().getSerializableExtra("violation");
		// A coordinate of "0" is treated like a missing one, so latitude "0" hides the button.
		if (isEmpty(mViolation.latitude) || isEmpty(mViolation.longidedu) 
				|| mViolation.latitude.equals("0") || mViolation.longidedu.equals("0")) {
			mBtnVlDetailAddress.setVisibility(View.GONE);
		} else {
			mBtnVlDetailAddress.setVisibility(View.VISIBLE);
		}
		
		setViolationDetailInfo();
	}
}
