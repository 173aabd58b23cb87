/*
 * Plain value holder for one calendar cell: day, year and month are fixed at construction, while
 * an adapter and a start-day value are attached afterwards through setters.
 */
package com.lanvevik.mobile.ui.borrowcar.widget;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 日历中的一天；day 为 0 表示空白格，month 从 0 开始
 */
public class Day {

	Context context;
	int day;
	int year;
	int month;
	int startDay;
	/**
	 * Held for this cell but never read by the methods here.
	 */
	BaseAdapter adapter;

	public Day(Context context, int day, int year, int month) {
		this.context = context;
		this.day = day;
		this.year = year;
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/** 该天的儒略日 */
	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}

}
