/*
 * Shows plate province abbreviations as one text row each, reusing recycled rows through their
 * stored TextView tag.
 */
package com.lanvevik.mobile.ui.menu.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevik.mobile.R;

import java.util.List;

/**
 * 车牌省份简称列表
 */
public class ProvinceAdapter extends BaseAdapter {

	private List<String> mList;
	private LayoutInflater mLayoutInflater;

	public ProvinceAdapter(Context context, List<String> list) {
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		TextView name;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.fragment_province_choose_list_item, null);
			name = (TextView) convertView.findViewById(R.id.setting_province_list_item_name);
			// The TextView itself is stored as the tag, instead of a holder object, since the row
			// has only one field.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(mList.get(position));
		return convertView;
	}
}
