/*
 * Builds a month calendar entirely in code: a header row with previous and next arrows around a
 * year-month title, and a seven-column grid driven by a CalendarAdapter constructed with this
 * view's Calendar. An arrow tap moves the Calendar by one month, asks the adapter to rebuild its
 * days, notifies the grid and then redraws the title. refreshCalendar follows the same
 * refresh-then-notify order after handing the adapter the dates to mark. The title reads the
 * adapter's month, so it is updated only after the adapter has refreshed.
 */
package com.lanvevik.mobile.ui.borrowcar.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * 借车日历：月份标题（可前后翻月）和按周排列的日期表，借车期间的日期做标记
 */
public class ExtendedCalendarView extends LinearLayout {

	private Calendar cal = Calendar.getInstance();
	private CalendarAdapter mAdapter;
	private TextView mMonthText;

	public ExtendedCalendarView(Context context) {
		this(context, null);
	}

	public ExtendedCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Converts 12dp to pixels; at density 2 this is 24px, and the arrow buttons use twice that
		// on their left and right sides.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = createMonthButton(context, "<", pad);
		mMonthText = new TextView(context);
		mMonthText.setGravity(Gravity.CENTER);
		mMonthText.setTextColor(Color.parseColor("#333333"));
		mMonthText.setTextSize(18);
		TextView next = createMonthButton(context, ">", pad);
		header.addView(prev);
		// Width 0 with weight 1 makes the title take all space left between the two arrows,
		// keeping it centred.
		header.addView(mMonthText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(next);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		// A transparent selector stops tapped day cells from showing the default highlight.
		grid.setSelector(android.R.color.transparent);
		// The selected dates start as null and are supplied later through refreshCalendar.
		mAdapter = new CalendarAdapter(context, cal, null);
		grid.setAdapter(mAdapter);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(1);
			}
		});
		updateTitle();
	}

	private TextView createMonthButton(Context context, String text, int pad) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(20);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		return tv;
	}

	/**
	 * Month arithmetic rolls over the year, so moving back from the first month lands on the last
	 * month of the previous year.
	 */
	private void changeMonth(int amount) {
		cal.add(Calendar.MONTH, amount);
		mAdapter.refreshDays();
		mAdapter.notifyDataSetChanged();
		updateTitle();
	}

	private void updateTitle() {
		// The year comes from the Calendar while the month comes from the adapter and is treated
		// as zero-based, so 0 is shown as 1.
		mMonthText.setText(cal.get(Calendar.YEAR) + "年" + (mAdapter.getMonth() + 1) + "月");
	}

	/**
	 * 标记借车期间并刷新
	 */
	public void refreshCalendar(List<SelectDate> selectDates) {
		mAdapter.setSelectDates(selectDates);
		mAdapter.refreshDays();
		mAdapter.notifyDataSetChanged();
	}

}
