/*
 * Feeds an expandable list from a diagnosis Dtc, one group row per fault entry. A group row shows
 * the entry's title and extent, colored and iconed by Util from its numeric level. Entries at
 * level "0" have no child and hide the expand arrow; any other entry has one child with its
 * explain, suggest and result texts. setDtc must be called before the list first queries the
 * adapter.
 */
package com.lanvevik.mobile.ui.diagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.diagnose.util.Util;
import com.lanvevik.service.response.DiagnosisCarResponse;

public class FaultMessageAdapter extends BaseExpandableListAdapter {
	
	DiagnosisCarResponse.Dtc dtc;
	Context mContext;
	public void setDtc(DiagnosisCarResponse.Dtc dtc){
		this.dtc = dtc;
	}
	public FaultMessageAdapter(Context c) {
		mContext  = c;
	}
	@Override
	public int getGroupCount() {
		// dtc is null until setDtc is called.
		return dtc.data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		DiagnosisCarResponse.DtcData data = dtc.data.get(groupPosition);
		// "0" gives no children and any other level string gives exactly one.
		return data.levle.equals("0") ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position boxed as an Integer, whereas getChild returns the fault entry
		// itself.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dtc.data.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is its position and every child id is 0; hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fault_message_group, null);
		}
		ImageView levelImage = (ImageView)convertView.findViewById(R.id.level_image);
		ImageView focusIcon  = (ImageView)convertView.findViewById(R.id.focus_icon);
		TextView faultName  = (TextView)convertView.findViewById(R.id.fault_name);
		TextView levelText = (TextView)convertView.findViewById(R.id.level_text);
		
		DiagnosisCarResponse.DtcData data = dtc.data.get(groupPosition);
		
		
		// levle must parse as an integer; the color resource Util picks for it tints both texts.
		int color = mContext.getResources().getColor(Util.getLevelColor(new Integer(data.levle)));
		faultName.setTextColor(color);
		levelText.setTextColor(color);
		
		faultName.setText(data.title);
		levelText.setText(data.extent);
		
		levelImage.setImageResource(Util.getLevelImage(new Integer(data.levle)));
		if (isExpanded) {
			focusIcon.setImageResource(R.drawable.list_item_up);
		}else{
			focusIcon.setImageResource(R.drawable.list_item_down);
		}
		// Level "0" rows have no child, so the arrow is hidden; VISIBLE is reset for recycled
		// rows.
		if(data.levle.equals("0")){
			focusIcon.setVisibility(View.GONE);
		}
		else{
			focusIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if(convertView == null ){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fault_message_in_service_list_item, null);
		}
		// The single child reads its group's entry; childPosition is not used.
		DiagnosisCarResponse.DtcData data = dtc.data.get(groupPosition);
		
		TextView explainText = (TextView)convertView.findViewById(R.id.explain_text);
		TextView suggestText = (TextView)convertView.findViewById(R.id.suggest_text);
		TextView resultText = (TextView)convertView.findViewById(R.id.result_text);
		
		// The three texts come straight from the entry's explain, suggest and result fields.
		explainText.setText(data.explain);
		suggestText.setText(data.suggest);
		resultText.setText(data.result);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
