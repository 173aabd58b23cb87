/*
 * Binds each push message in the caller's list to a row with an icon, a content line and a time.
 * Recycled rows are reused through a ViewHolder kept in the row's tag. The adapter reads the
 * caller's list directly, so getCount and getItem follow that list's current size and order.
 */
package com.lanvevik.mobile.ui.home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.PushMessageModule;
import com.lanvevik.service.response.PushMessagesResponse;

import java.util.List;

public class PushMessageListAdapter extends BaseAdapter {

	private List<PushMessagesResponse.ListMessage> mListPushRemind = null;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private PushMessagesResponse.ListMessage msgItem;

	public PushMessageListAdapter(List<PushMessagesResponse.ListMessage> resultsRemind, Context ctx) {
		this.mContext = ctx;
		this.mListPushRemind = resultsRemind;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		return mListPushRemind.size();
	}

	public Object getItem(int position) {
		return mListPushRemind.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is passed in. Its three child views are
		// looked up once and cached in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.car_record_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.tv_exception_record);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_point_icon);
			viewHolder.txttime = (TextView) convertView
					.findViewById(R.id.tv_occur_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		msgItem = mListPushRemind.get(position);

		// The gray is set on every bind, not only at inflation, so a reused row always ends up
		// with the same colors.
		viewHolder.txtContent.setTextColor(Color.rgb(102,104, 106));// 颜色
		viewHolder.txttime.setTextColor(Color.rgb(102,104, 106));// 颜色

		viewHolder.icon.setImageResource(PushMessageModule.getInstance()
				.getPushMessageIcon(msgItem));

		// The message and value are joined with no separator, so "Speed " and "120" show as "Speed
		// 120".
		viewHolder.txtContent.setText(msgItem.message + msgItem.value);
		viewHolder.txttime.setText(msgItem.pushTime);

		return convertView;
	}

	class ViewHolder {
		TextView txtContent;
		TextView txttime;
		ImageView icon;
	}
}
