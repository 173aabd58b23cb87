/*
 * Binds ByCarDetailedResponse.List entries to detail rows showing travel date, mileage, fault text
 * and average speed. setLists only swaps the reference, so the owner has to call
 * notifyDataSetChanged before the list view shows new data. Until a list is set, getCount reports
 * zero rows.
 */
package com.lanvevik.mobile.ui.borrowcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.service.response.ByCarDetailedResponse;

import java.util.List;

public class BorrowCarDetailAdapter extends BaseAdapter {
	private List<ByCarDetailedResponse.List> mLists;
	private Context mContext;
	/**
	 * Fault text that counts as normal; rows with exactly this text are drawn gray.
	 */
	private String defaulMessage = "没有异常";

	public BorrowCarDetailAdapter(Context context) {
		mContext = context;
	}

	public void setLists(List<ByCarDetailedResponse.List> lists) {
		mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered; recycled rows are overwritten field
			// by field below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.borrow_car_detail_list_item, null);
		}
		ByCarDetailedResponse.List list = mLists.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView kilometresView = (TextView) convertView.findViewById(R.id.kilometres);
		TextView messageView = (TextView) convertView.findViewById(R.id.message);
		TextView messageDetail = (TextView) convertView.findViewById(R.id.message_detail);
		time.setText(list.travel_date);
		kilometresView.setText(list.mileage);

		// Any text other than an exact match, including null, turns the message red.
		if (defaulMessage.equals(list.faultVillation)) {
			messageView.setTextColor(Color.GRAY);
		} else {
			messageView.setTextColor(Color.RED);
		}
		messageView.setText(list.faultVillation);
		messageDetail.setText(list.avgspeed);
		return convertView;
	}

}
