/*
 * Fills a seven-column calendar grid for one month: a weekday header row, leading blank cells,
 * then one cell per day, with selection backgrounds chosen from the flags of the supplied
 * SelectDate list. The constructor moves the passed Calendar to day 1 of its month and calls
 * refreshDays, which rebuilds days (used for counts) and dayList (used for cell content) from that
 * Calendar. getView chooses each cell's kind by comparing its position with days.length, and
 * getCount pads the grid to full weeks. getPrevMonth changes the shared Calendar's year when the
 * month is January.
 */
package com.lanvevik.mobile.ui.borrowcar.widget;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarAdapter extends BaseAdapter {

	/**
	 * Its length sets the layout: positions below it are header or day cells, and getCount rounds
	 * it up to whole weeks.
	 */
	public String[] days;
	Context context;
	Calendar cal;
	/**
	 * Cell data indexed by grid position, with the header row and leading blanks included.
	 */
	ArrayList<Day> dayList = new ArrayList<Day>();
	List<SelectDate> mSelectDates;

	static final int FIRST_DAY_OF_WEEK = 0;

	public CalendarAdapter(Context c, Calendar monthCalendar, List<SelectDate> selectDates) {

		cal = monthCalendar;
		context = c;
		mSelectDates = selectDates;
		// This changes the caller's Calendar itself; refreshDays reads the weekday of day 1 from
		// it.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		refreshDays();
	}

	/**
	 * Only replaces the list; the grid is redrawn with the new flags only after
	 * notifyDataSetChanged.
	 */
	public void setSelectDates(List<SelectDate> selectDates) {
		mSelectDates = selectDates;
	}

	private void obtainDateFlag(MonthDay date) {
		if (mSelectDates != null) {
			// The flags of all non-null SelectDates are ORed, so a day selected by several keeps
			// every bit; with no list the flag is 0.
			int flag = 0;
			SelectDate selectDate;
			for (int i = 0; i < mSelectDates.size(); i++) {
				selectDate = mSelectDates.get(i);
				if (selectDate != null) {
					flag = flag | selectDate.getFlag(date);
				}
			}
			date.flag = flag;
		} else {
			date.flag = 0;
		}
	}

	@Override
	public int getCount() {
		// Pads to whole rows, e.g. a length of 40 gives 42 cells, while 35 stays 35.
		return days.length % 7 == 0 ? days.length : days.length + (7 - days.length % 7);
	}

	@Override
	public Object getItem(int position) {

		return dayList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getPrevMonth() {
		// 判断当前月是否是1 月
		if (cal.get(Calendar.MONTH) == cal.getActualMinimum(Calendar.MONTH)) {
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
		}

		int month = cal.get(Calendar.MONTH);
		if (month == 0) {
			month = 11;
		} else {
			month--;
		}

		return month;
	}

	public int getMonth() {
		return cal.get(Calendar.MONTH);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		// A new view is inflated on every call, and convertView is never reused.
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (position >= 0 && position < 7) { // 周
			v = vi.inflate(R.layout.day_of_week, null);

			TextView dayView = (TextView) v.findViewById(R.id.textView1);
			if (position == 0)
				dayView.setText(R.string.sunday);
			else if (position == 1)
				dayView.setText(R.string.monday);
			else if (position == 2)
				dayView.setText(R.string.tuesday);
			else if (position == 3)
				dayView.setText(R.string.wednesday);
			else if (position == 4)
				dayView.setText(R.string.thursday);
			else if (position == 5)
				dayView.setText(R.string.friday);
			else if (position == 6)
				dayView.setText(R.string.saturday);
		} else if (position < days.length) { // 天
			v = vi.inflate(R.layout.day_view, null);

			ImageView imageView = (ImageView) v.findViewById(R.id.selected_item);
			TextView dayView = (TextView) v.findViewById(R.id.textView1);
			dayView.setVisibility(View.VISIBLE);

			Day day = dayList.get(position);
			// Leading blank cells hold a Day numbered 0, so their text is hidden.
			if (day.getDay() == 0) {
				dayView.setVisibility(View.GONE);
			} else {
				dayView.setVisibility(View.VISIBLE);
			}
			dayView.setText(String.valueOf(day.getDay()));

			// Calendar months run 0 to 11, so the month is passed to MonthDay one-based.
			MonthDay date = new MonthDay(day.year, day.month + 1, day.day);
			obtainDateFlag(date);
			// Branches are tested in order and only the first match applies; the isSameOneDay-only
			// case sets the image, while every other case sets the background.
			if (date.flag != 0) {
				if (date.isCenterDay()) {
					imageView.setBackgroundResource(R.drawable.centre_select_backgroud);
				} else if (date.isBeginDay() && !date.isEndDay()) {
					imageView.setBackgroundResource(R.drawable.left_selected_background);
				} else if (!date.isBeginDay() && date.isEndDay()) {
					imageView.setBackgroundResource(R.drawable.right_selected_background);
				} else if (date.isSameOneDay() && date.isBeginDay() && !date.isEndDay()) {
					imageView.setBackgroundResource(R.drawable.left_selected_background);
				} else if (date.isSameOneDay() && date.isEndDay() && !date.isBeginDay()) {
					imageView.setBackgroundResource(R.drawable.right_selected_background);
				} else if (date.isSameOneDay() && date.isEndDay() && date.isBeginDay()) {
					imageView.setBackgroundResource(R.drawable.centre_select_backgroud);
				} else if (date.isSameOneDay()) {
					imageView.setImageResource(R.drawable.selected_backound);
				} else if (date.isBeginDay() && date.isEndDay()) {
					imageView.setBackgroundResource(R.drawable.centre_select_backgroud);
				}
			}
		} else { // 空白部分
			v = vi.inflate(R.layout.day_view, null);
		}
		return v;
	}

	public void refreshDays() {
		dayList.clear();
		// Example: a 30-day month starting on Wednesday has firstDay 4, lastDay becomes 37, and
		// days gets 37 + 4 - 1 = 40 slots.
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		int firstDay = cal.get(Calendar.DAY_OF_WEEK);
		lastDay += 7;
		TimeZone tz = TimeZone.getDefault();
		if (firstDay == 1) {

			days = new String[lastDay + (FIRST_DAY_OF_WEEK * 0)];

		} else {

			days = new String[lastDay + firstDay - 1];

		}

		int j;
		if (firstDay > 1) {

			// For firstDay 4 this adds 11 blanks and leaves j at 11; removing index 10 below
			// leaves 7 header cells plus 3 leading blanks, so day 1 lands at position 10.
			for (j = 0; j < firstDay + (FIRST_DAY_OF_WEEK * 0) + 7 - FIRST_DAY_OF_WEEK; j++) {
				days[j] = "";
				Day d = new Day(context, 0, 0, 0);
				dayList.add(d);
			}
		} else {
			// With a Sunday start only the seven header placeholders are added and j is set to 1,
			// so nothing is removed and day 1 lands at position 7 of dayList.
			for (j = 0; j < 7; j++) {
				days[j] = "";
				Day d = new Day(context, 0, 0, 0);
				dayList.add(d);
			}
			j = 1;
		}

		int dayNumber = 1;

		if (j > 0 && dayList.size() > 0 && !(j == 1)) {
			dayList.remove(j - 1);
		}
		// Each pass adds the next day number, starting from 1, and gives its Day the Julian day of
		// that date.
		for (int i = j - 1; i < days.length; i++) {

			Day d = new Day(context, dayNumber, year, month);

			Calendar cTemp = Calendar.getInstance();
			cTemp.set(year, month, dayNumber);

			// Time.getJulianDay takes the UTC milliseconds plus the default zone's offset, in
			// seconds, for that same instant.
			int startDay = Time.getJulianDay(cTemp.getTimeInMillis(),
					TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(cTemp.getTimeInMillis())));
			d.setAdapter(this);
			d.setStartDay(startDay);

			days[i] = "" + dayNumber;
			dayNumber++;
			dayList.add(d);

		}

	}

}
