/*
 * Backs an expandable list with the entries of a GetCareInfoResponse.Dtc, one group per entry in
 * dtc.data. Each group row shows the entry's title and extent in the color Util picks for its
 * numeric levle, along with a level image and an arrow that follows the expanded state. An entry
 * whose levle is "0" has no child and hides its arrow; any other entry has one child row showing
 * its suggest text. setDtc must be called before the list asks for counts or views, because every
 * callback reads dtc.data.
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
import com.lanvevik.mobile.ui.diagnose.util.Util;
import com.lanvevik.service.response.GetCareInfoResponse;
import com.lanvevik.service.response.GetCareInfoResponse.Data;

public class DetailFaultAdapter extends BaseExpandableListAdapter {

	Context mContext;
	GetCareInfoResponse.Dtc dtc;

	public void setDtc(GetCareInfoResponse.Dtc dtc) {
		this.dtc = dtc;
	}

	public DetailFaultAdapter(Context ctx) {
		this.mContext = ctx;
	}

	@Override
	public int getGroupCount() {
		return dtc.data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Data data = dtc.data.get(groupPosition);
		// A levle of "0" gives no child, so the group cannot expand; "2" gives one child holding
		// the suggest text.
		return data.levle.equals("0")?0:1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself, not the Data entry; only getChild hands back the entry.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dtc.data.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A group has at most one child, so a constant child id is enough while hasStableIds is
		// false.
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
		
		Data data = dtc.data.get(groupPosition);
		
		// levle must parse as an integer, or Integer.valueOf throws NumberFormatException while
		// the row is drawn.
		int color = mContext.getResources().getColor(Util.getLevelColor(Integer.valueOf(data.levle)));
		fault_name.setTextColor(color);
		level_text.setTextColor(color);

		fault_name.setText(data.title);
		level_text.setText(data.extent);
		level_image.setImageResource(Util.getLevelImage(Integer
				.valueOf(data.levle)));
		if (isExpanded)
			focus_icon.setImageResource(R.drawable.list_item_up);
		else
			focus_icon.setImageResource(R.drawable.list_item_down);

		// Keeps the arrow in step with getChildrenCount, so a level-0 row shows no expand hint.
		if (data.levle.equals("0")) {
			focus_icon.setVisibility(View.GONE);
		} else {
			focus_icon.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.behaviour_in_service_list_item, null);
		}
		Data data = dtc.data.get(groupPosition);
		TextView behaviour_text = (TextView) convertView
				.findViewById(R.id.behaviour_text);
		behaviour_text.setText(data.suggest);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
