/*
 * Lays out every adapter item side by side in a horizontal LinearLayout inside a scroll view, all
 * created at once. A DataSetObserver rebuilds the whole row on every change or invalidation. Each
 * item gets its own click and long-click handlers that forward its position and adapter id to the
 * listeners held by the base class.
 */
package com.lanvevik.mobile.ui.menu.setting.feedback.widgit;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

/**
 * 横向图片列表：按适配器的数据依次排列子项，数据变化时重建
 */
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

	private LinearLayout mContainer;
	private SpinnerAdapter mAdapter;

	/**
	 * Both change and invalidation rebuild the full row, since no item view is reused.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public EcoGallery(Context context) {
		this(context, null);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// Unregistering from the old adapter stops it from rebuilding this view after a switch.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillItems();
	}

	private void fillItems() {
		// Existing items are cleared first, so a null adapter leaves an empty row.
		mContainer.removeAllViews();
		if (mAdapter == null)
			return;
		int spacing = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Captured per item so each handler reports its own position rather than the loop's
			// final value.
			final int position = i;
			// A null convertView means each item view is newly created by the adapter.
			View item = mAdapter.getView(i, null, mContainer);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(EcoGallery.this, v, position, mAdapter.getItemId(position));
					}
				}
			});
			item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return mOnItemLongClickListener != null
							&& mOnItemLongClickListener.onItemLongClick(EcoGallery.this, v, position, mAdapter.getItemId(position));
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every item, including the last, gets an 8dp right margin; at density 2 this is 16px.
			lp.rightMargin = spacing;
			mContainer.addView(item, lp);
		}
	}

}
