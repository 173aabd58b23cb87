/*
 * Callback fired whenever the calendar's shown or selected date changes.
 */
package com.lanvevik.mobile.ui.programme.widget;

import java.util.Calendar;

public interface OnDateChangeListener {
	void dateChange(Calendar date);
}
