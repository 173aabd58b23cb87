/*
 * Shows violation records in an expandable list, one group per ViolationData in the list handed to
 * setViolation. Each group row shows the record's act, prefixed by its 1-based position, and hides
 * the level image. Every group has exactly one child row, which holds the area and the date on
 * separate lines. setViolation must run before the list queries the adapter, because each callback
 * reads violationList.
 */
package com.lanvevik.mobile.ui.menu.care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.service.response.GetCareInfoResponse;
import com.lanvevik.service.response.GetCareInfoResponse.ViolationData;

import java.util.ArrayList;

public class DetailViolationAdapter extends BaseExpandableListAdapter {

	Context mContext;
	ArrayList<GetCareInfoResponse.ViolationData> violationList;

	public void setViolation(ArrayList<GetCareInfoResponse.ViolationData> vioList) {
		this.violationList = vioList;
	}

	public DetailViolationAdapter(Context ctx) {
		this.mContext = ctx;
	}

	@Override
	public int getGroupCount() {
		return violationList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		GetCareInfoResponse.ViolationData data = violationList.get(groupPosition);
		// Every record expands to exactly one child, whatever its content.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Hands back the position, not the record; getChild returns the ViolationData.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return violationList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group, a constant child id is enough while ids are not stable.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fault_message_group, null);
		}

		ImageView level_image = (ImageView) convertView
				.findViewById(R.id.level_image);
		ImageView focus_icon = (ImageView) convertView
				.findViewById(R.id.focus_icon);
		TextView fault_name = (TextView) convertView
				.findViewById(R.id.fault_name);
		TextView level_text = ((TextView) convertView
				.findViewById(R.id.level_text));
		
		ViolationData data = violationList.get(groupPosition);

		// Numbering starts at one: position 0 with act "X" shows "1.X".
		fault_name.setText((groupPosition+1) + "." + data.act);
		
		if (isExpanded)
			focus_icon.setImageResource(R.drawable.list_item_up);
		else
			focus_icon.setImageResource(R.drawable.list_item_down);
		
		// Violation rows carry no level, so the level image in the shared group layout is hidden.
		level_image.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.behaviour_in_service_list_item, null);
		}
		ViolationData data = violationList.get(groupPosition);
		TextView behaviour_text = (TextView) convertView.findViewById(R.id.behaviour_text);
		// Area and date share one text view, split by a newline.
		behaviour_text.setText(data.area + "\n" + data.date);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
