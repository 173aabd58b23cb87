/*
 * Shows CarItem entries, each a name and bitmap, in rows built from the car_item layout, reusing
 * recycled rows through a ViewHolder stored as the row's tag.
 */
package com.lanvevik.mobile.ui.home.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mobile.R;

import java.util.List;

/**
 * 首页第二屏的功能图标
 */
public class CarItemAdapter extends BaseAdapter {

	private List<CarItem> mList;
	private LayoutInflater mLayoutInflater;

	public CarItemAdapter(Context context, List<CarItem> list) {
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must not be null and later changes to it show only
		// after a notify.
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
			// The holder is built only for newly inflated rows; recycled rows get theirs back from
			// the tag.
			convertView = mLayoutInflater.inflate(R.layout.car_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CarItem item = mList.get(position);
		// Every bind sets both fields, so a recycled row never keeps the previous item's icon or
		// name.
		viewHolder.icon.setImageBitmap(item.bitmap);
		viewHolder.name.setText(item.name);

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}

	/**
	 * 一个功能：名称和图标
	 */
	public static class CarItem {
		public String name;
		public Bitmap bitmap;
	}
}
