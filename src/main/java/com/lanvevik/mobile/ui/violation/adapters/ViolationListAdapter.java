/*
 * Shows violation records, one row each with date, place, offence, fine and points, reusing
 * recycled rows through a ViewHolder tag.
 */
package com.lanvevik.mobile.ui.violation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.service.response.ListViolationResponse;

import java.util.List;

/**
 * 违章记录列表
 */
public class ViolationListAdapter extends BaseAdapter {

	private List<ListViolationResponse.Violation> mList;
	private LayoutInflater mLayoutInflater;

	public ViolationListAdapter(Context context, List<ListViolationResponse.Violation> list) {
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list shows no rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.activity_violations_record_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_vl_rec_list_date);
			viewHolder.place = (TextView) convertView.findViewById(R.id.tv_vl_rec_list_place);
			viewHolder.vl = (TextView) convertView.findViewById(R.id.tv_vl_rec_list_vl);
			viewHolder.money = (TextView) convertView.findViewById(R.id.tv_vl_rec_list_money);
			viewHolder.deduction = (TextView) convertView.findViewById(R.id.tv_vl_rec_list_deduction);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ListViolationResponse.Violation violation = mList.get(position);
		viewHolder.date.setText(violation.date); // 违规时间
		viewHolder.place.setText(violation.area); // 违章地点
		viewHolder.vl.setText(violation.act); // 违规行为
		// Fine and points are wrapped in Chinese labels and a unit, so the raw values must be
		// plain numbers to read correctly.
		viewHolder.money.setText("罚款：" + violation.money + "元");
		viewHolder.deduction.setText("扣分：" + violation.fen);

		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView place;
		TextView vl;
		TextView money;
		TextView deduction;
	}
}
