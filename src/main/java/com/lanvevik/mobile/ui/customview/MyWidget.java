/*
 * A bare View subclass that only passes its Context to View's constructor.
 */
package com.lanvevik.mobile.ui.customview;

import android.content.Context;
import android.view.View;

public class MyWidget extends View {

	public MyWidget(Context context) {
		super(context);
	}
}
