/*
 * Lists the check items of a car check, showing each item's name and a done or not-done icon.
 * updateDataChange swaps in a new list and redraws.
 */
package com.lanvevik.mobile.ui.diagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.diagnose.dao.DiagnodeCheckItem;

import java.util.List;

/**
 * 检测项目适配器
 * 
 */
public class DiagnodeCarAdapter extends BaseAdapter {

	Context mContext;
	List<DiagnodeCheckItem> mCheckItems;
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void updateDataChange(List<DiagnodeCheckItem> checkItems) {
		mCheckItems = checkItems;
		notifyDataSetChanged();
	}
	public DiagnodeCarAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		// Before the first update the list is null, which gives zero rows instead of failing.
		return mCheckItems == null ? 0 : mCheckItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mCheckItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.diagnode_car_list_item, null);
		}
		TextView checkItemName = (TextView) convertView.findViewById(R.id.diagnode_car_check_item_name);
		ImageView checkStatus = (ImageView) convertView.findViewById(R.id.diagnode_car_check_status);
		DiagnodeCheckItem checkItem = mCheckItems.get(position);
		// Strips a fixed marker text from the name before display; getName must not return null.
		checkItemName.setText(checkItem.getName().replace("（子错误）", ""));
		// Only an exact, case-sensitive "YES" counts as finished. With the constant first, a null
		// value shows the not-done icon.
		if ("YES".equals(checkItem.getFinished())) {
			checkStatus.setImageResource(R.drawable.check_item_over);
		} else {
			checkStatus.setImageResource(R.drawable.check_item_no);
		}
		return convertView;
	}
}
