/*
 * Gives the horizontal gallery an AdapterView-like surface: subclasses supply setAdapter, while
 * this base holds the item click and long-click listeners for them.
 */
package com.lanvevik.mobile.ui.menu.setting.feedback.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * 横向图片列表的基类，形同 AdapterView：持有适配器与点击、长按监听
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Protected so subclasses can invoke them directly; each may be null when unset.
	 */
	protected OnItemClickListener mOnItemClickListener;
	protected OnItemLongClickListener mOnItemLongClickListener;

	public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public abstract void setAdapter(T adapter);

}
