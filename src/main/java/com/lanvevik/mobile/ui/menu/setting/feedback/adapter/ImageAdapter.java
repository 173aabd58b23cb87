/*
 * Supplies the picture strip from the list passed in, which stays the caller's list, so the caller
 * changes it and then calls notifyDataSetChanged. Each entry is an image URI string that
 * ImageLoader loads into a reused row view.
 */
package com.lanvevik.mobile.ui.menu.setting.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvevik.mobile.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Context context;
	ArrayList<String> galleryDataList;
	public ImageAdapter(Context c, ArrayList<String> galleryDataList) {
		context = c;
		this.galleryDataList = galleryDataList ;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return galleryDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return  galleryDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_image_item,  null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item);
		// The URI string, such as a file URI built by the activity, is handed straight to
		// ImageLoader.
		ImageLoader.getInstance().displayImage(galleryDataList.get(position), image);
		return convertView;
	}
	
}
