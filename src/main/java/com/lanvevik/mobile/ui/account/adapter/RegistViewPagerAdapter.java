/*
 * Supplies the registration pager's pages: the page count and each page view come from the
 * activity's mViewList, a view is added to the pager container when the pager asks for its page
 * and removed when it is dropped.
 */
package com.lanvevik.mobile.ui.account.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevik.mobile.ui.account.RegisterActivity;

/**
 * 注册的四个步骤页，页面来自 RegisterActivity.mViewList
 */
public class RegistViewPagerAdapter extends PagerAdapter {

	private RegisterActivity activity;

	public RegistViewPagerAdapter(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so a plain identity check is
		// enough to match a view to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.mViewList.get(position);
		// The view is the same list object each time, so it must be removed in destroyItem before
		// it can be added to the container again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
