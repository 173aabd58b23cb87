/*
 * Lists the people in LoveListResponse entries with name and phone text and a round avatar. Rows
 * are recycled through a ViewHolder tag, and avatars are loaded asynchronously by ImageLoader,
 * then cropped to a circle when loading succeeds.
 */
package com.lanvevik.mobile.ui.menu.care.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.mobile.util.Utility;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.response.LoveListResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 关注我的车（共享车况给我的人）列表
 */
public class ListCareAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<LoveListResponse.List> careList;

	LayoutInflater inflater;

	public ListCareAdapter(Context context,
			ArrayList<LoveListResponse.List> list) {
		this.mContext = context;
		this.careList = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the adapter can be created before data arrives.
		return careList == null ? 0 : careList.size();
	}

	@Override
	public Object getItem(int position) {
		return careList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.care_list_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LoveListResponse.List item = careList.get(position);
		holder.name.setText(item.name);
		holder.phone.setText(item.phone);
		// The avatar is set on every bind, including the empty case, so a recycled row never shows
		// the previous person's picture.
		showHeadImg(holder.headImg, item.headImg);

		return convertView;
	}

	/**
	 * 加载头像并剪切成圆形
	 */
	private void showHeadImg(final ImageView headView, String headImg) {
		if (!TextUtils.isEmpty(headImg)) {
			ImageLoader.getInstance().displayImage(
					UrlMgr.Server + headImg.substring(1), headView,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								int w = loadedImage.getWidth();
								int h = loadedImage.getHeight();
								// The crop size is the shorter side; a 200 by 150 image gives 150.
								headView.setImageBitmap(Utility
										.getCroppedBitmap(loadedImage,
												w > h ? h : w));
							}
						}
					});
		} else {
			// The pending load for this recycled view is cancelled first, so a late result cannot
			// overwrite the default image.
			ImageLoader.getInstance().cancelDisplayTask(headView);
			headView.setImageResource(R.drawable.home_nav_carbg);
		}
	}

	class ViewHolder {
		ImageView headImg;
		TextView name;
		TextView phone;
	}
}
