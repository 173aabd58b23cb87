/*
 * Shows a string array in a list, one row per string, using the api_item layout with the text
 * placed in api_name at size 24. Each row's id is its position.
 */
package com.lanvevik.mobile.ui.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevik.mobile.R;

public class RangeAdapter extends BaseAdapter {


	Context mContext;
	LayoutInflater mLayoutInflater = null;

	String[] ranges;

	public RangeAdapter(String[] ranges, Context context) {
		mContext = context;
		this.ranges = ranges;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return ranges.length;
	}

	@Override
	public Object getItem(int position) {
		return ranges[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; its size and text are set again on every call, so no old
		// content remains.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.api_item, null);
		}
		TextView name = ((TextView) convertView.findViewById(R.id.api_name));
		name.setTextSize(24);
		name.setText(ranges[position]);
		return convertView;
	}

}
