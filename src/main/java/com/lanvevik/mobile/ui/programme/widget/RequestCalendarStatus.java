/*
 * Lets another view ask the calendar to collapse or expand, and read its current state.
 */
package com.lanvevik.mobile.ui.programme.widget;

import java.util.Calendar;

public interface RequestCalendarStatus {
	void requestCalendar(int status,Calendar showCalendar);
	int getStatus();
}
