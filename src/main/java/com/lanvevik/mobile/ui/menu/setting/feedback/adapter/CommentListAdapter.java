/*
 * Feeds the feedback history list, keeping comments in the order they were added. The activity
 * either appends a page or replaces all rows, then calls notifyDataSetChanged. Each row shows the
 * date and question, a server image when the comment has a file, and the reply with a divider when
 * the comment has one. Tapping an image copies what the view has drawn and passes it to the
 * activity to open in a viewer.
 */
package com.lanvevik.mobile.ui.menu.setting.feedback.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelsanex.toolkit.Lg;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.menu.setting.feedback.InformationFeedbackActivity;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.response.CommentListResponse;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter implements
		View.OnClickListener {

	Context mContext;
	/**
	 * Owned by the adapter; addComments and resetComments copy the given elements into it.
	 */
	List<CommentListResponse.Comments> mComments = new ArrayList<CommentListResponse.Comments>();

	public CommentListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	public void addComments(List<CommentListResponse.Comments> comments) {
		mComments.addAll(comments);
	}
	
	public void resetComments(List<CommentListResponse.Comments> comments) {
		mComments.clear();
		mComments.addAll(comments);
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every optional view's visibility and click listener is set in both
		// branches to drop what the previous row left.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.comment_list_item, null);
		}
		Lg.print("position=" + position);
		TextView sendTime = (TextView) convertView.findViewById(R.id.send_time);
		TextView question = (TextView) convertView.findViewById(R.id.question);
		TextView answer = (TextView) convertView.findViewById(R.id.answer);
		ImageView askImage = (ImageView) convertView.findViewById(R.id.ask_img);
		View line = convertView.findViewById(R.id.line);
		CommentListResponse.Comments cm = mComments.get(position);
		sendTime.setText(cm.date);
		question.setText(cm.content);
		if (!TextUtils.isEmpty(cm.file)) {
			askImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					UrlMgr.Server+cm.file.substring(1), askImage);
			askImage.setOnClickListener(this);
		} else {
			askImage.setVisibility(View.GONE);
			askImage.setOnClickListener(null);
		}
		// An empty remark means no reply, and both the answer and its divider are hidden.
		if (!"".equals(cm.remark)) {
			answer.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			answer.setText(cm.remark);
		} else {
			answer.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The drawing cache is copied into a new bitmap before the cache is turned off, so the
		// bitmap handed on stays usable.
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap (v.getDrawingCache());
		v.setDrawingCacheEnabled(false); 
	    ((InformationFeedbackActivity)this.mContext).viewPicture(bitmap);
	}
}
