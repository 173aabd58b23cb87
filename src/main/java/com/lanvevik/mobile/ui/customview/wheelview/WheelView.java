/*
 * A bare View subclass with only a context constructor and no drawing or state of its own.
 */
package com.lanvevik.mobile.ui.customview.wheelview;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择控件（监听接口所指的类型）
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

}
