/*
 * A ViewPager that never intercepts or handles touches, so dragging on it does nothing.
 */
package com.lanvevik.mobile.ui.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手势滑动的 ViewPager，只通过 setCurrentItem 翻页
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here and in onTouchEvent leaves every touch to the child pages and never
		// starts a drag.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
