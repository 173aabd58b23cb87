/*
 * Shows the people a vehicle's condition has been shared with, one row per
 * ListShareInfoResponse.List entry. The last two entries are not drawn as people: the final one
 * gets a bottom layout and the one before it an empty spacer layout, and only the earlier entries
 * show a name and a phone. getView inflates a layout and tags it with a holder when no recycled
 * view is passed, and otherwise reads the holder back from the tag. The constructor keeps the
 * given list as is, and the fields of those last two entries are not shown.
 */
package com.lanvevik.mobile.ui.menu.care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.service.response.ListShareInfoResponse;

import java.util.ArrayList;

public class ListShareAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<ListShareInfoResponse.List> shareList;

	LayoutInflater inflater;

	final int TYPE_BOTTOM = 0; // 最后一条记录
	final int TYPE_EMPTY = 1; // 界面上预留的一个空白行
	final int TYPE_NORMAL = 2; // 普通的选项Item行

	public ListShareAdapter(Context context,
			ArrayList<ListShareInfoResponse.List> list) {
		this.mContext = context;
		this.shareList = list;
		inflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return shareList.size();
	}

	@Override
	public Object getItem(int position) {
		return shareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With 5 entries, position 4 is bottom, position 3 is empty and positions 0 to 2 are
		// normal; with one entry, position 0 is bottom.
		if (position == getCount() - 1)
			return TYPE_BOTTOM;
		if (position == getCount() - 2)
			return TYPE_EMPTY;
		else
			return TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the type values 0 to 2, since the framework requires every view type to be
		// below this count.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderNormal holderNormal = null;
		ViewHolderBottom holderBottom = null;
		ViewHolderEmpty holderEmpty = null;

		// The framework only passes back a recycled view of the same view type, so the cast in the
		// else branch gets the holder created here.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_BOTTOM:
				convertView = inflater.inflate(
						R.layout.care_share_list_item_botm, null);
				holderBottom = new ViewHolderBottom();
				convertView.setTag(holderBottom);
				break;
			case TYPE_EMPTY:
				convertView = inflater.inflate(
						R.layout.care_share_list_item_empty, null);
				holderEmpty = new ViewHolderEmpty();
				convertView.setTag(holderEmpty);
				break;
			case TYPE_NORMAL:
				convertView = inflater.inflate(R.layout.care_share_list_item,
						null);
				holderNormal = new ViewHolderNormal();
				holderNormal.txtNmae = (TextView) convertView
						.findViewById(R.id.name);
				holderNormal.phone = (TextView) convertView
						.findViewById(R.id.phone);
				convertView.setTag(holderNormal);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case TYPE_BOTTOM:
				holderBottom = (ViewHolderBottom) convertView.getTag();
				break;
			case TYPE_EMPTY:
				holderEmpty = (ViewHolderEmpty) convertView.getTag();
				break;
			case TYPE_NORMAL:
				holderNormal = (ViewHolderNormal) convertView.getTag();
				break;
			default:
				break;
			}
		}

		// Bottom and empty rows show only their layout, so nothing is bound to them.
		switch (getItemViewType(position)) {
		case TYPE_BOTTOM:
			break;
		case TYPE_EMPTY:
			break;
		case TYPE_NORMAL:
			// The name is quoted after a fixed label, and the phone is shown as given.
			holderNormal.txtNmae.setText("已共享车况给  “" + shareList.get(position).name
					+ "”");
			holderNormal.phone.setText(shareList.get(position).phone);
			break;
		default:
			break;
		}

		return convertView;
	}

	class ViewHolderNormal {
		TextView txtNmae;
		TextView phone;
	}

	class ViewHolderBottom {
		TextView txtNmae;
		TextView phone;
	}

	class ViewHolderEmpty {
		TextView txtNmae;
		TextView phone;
	}

}
