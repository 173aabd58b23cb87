/*
 * Shows one month as a grid of day cells and lets the user pick a day, collapsing the grid around
 * the picked row with an animation. The inner adapter derives the cell layout from currentDay each
 * time data changes. setDate, showNextMonth and showPreviousMonth replace currentDay, refresh the
 * adapter and notify the date listener. Tapping a day while expanded starts a collapse, and
 * requestCalendar can collapse or expand the grid from outside. A fresh AnimatorSet is built for
 * each transition with this view as its listener, so currentScrollStatus marks a running animation
 * and taps and requests are ignored meanwhile.
 */
package com.lanvevik.mobile.ui.programme.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.programme.TravelCalendarResponseUtil;
import com.lanvevik.service.response.TravelCalendarResponse;

import java.util.Calendar;

public class CalendarView extends GridView implements RequestCalendarStatus,Animator.AnimatorListener{

	/**
	 * BEGIN, SCROLLING and END track animation progress in currentScrollStatus; DEVELOP and CLOSE
	 * are the expanded and collapsed states kept in currentStatus.
	 */
	public static final int STATUS_BEGIN = 0;
	public static final int STATUS_SCROLLING = 1;
	public static final int STATUS_END = 2;
	public static final int STATUS_DEVELOP = 3;
	public static final int STATUS_CLOSE = 4;

	class Adapter extends BaseAdapter {
		Calendar beforeMonth; // 上一个月
		Calendar firstDayOfMonth; // 指定月的第一天
		int firstDayOfWeek; // 指定月的第一天为星期
		Calendar endDayOfMonth; // 指定月的最后一天

		public Adapter() {
			init();
		}

		/**
		 * Recomputes the month boundaries from currentDay, working on clones so currentDay is
		 * untouched. firstDayOfWeek uses Calendar's 1 (Sunday) to 7 (Saturday), so grid column 0
		 * is Sunday.
		 */
		void init() {
			firstDayOfMonth = cloneCalendar(currentDay);
			firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
			firstDayOfWeek = firstDayOfMonth.get(Calendar.DAY_OF_WEEK);
			endDayOfMonth = cloneCalendar(currentDay);
			endDayOfMonth.set(Calendar.DAY_OF_MONTH,
					currentDay.getActualMaximum(Calendar.DAY_OF_MONTH));
			beforeMonth = getBeforeMonth(currentDay);
		}

		@Override
		public void notifyDataSetChanged() {
			init();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count is the week number of the last day, each row seven cells wide; leading
			// and trailing cells are filled from the neighbouring months.
			return endDayOfMonth.get(Calendar.WEEK_OF_MONTH) * 7; // 每块控件画一周
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Clears the day background and hides the three message views, since a recycled cell may
		 * still show them.
		 */
		private void resetView(View convertView) {
			View dayLayout = convertView.findViewById(R.id.day_layout);
			TextView more = (TextView) convertView.findViewById(R.id.message_1);
			TextView message2 = (TextView) convertView
					.findViewById(R.id.message_2);
			TextView message3 = (TextView) convertView
					.findViewById(R.id.message_3);
			dayLayout.setBackgroundResource(0);
			more.setVisibility(INVISIBLE);
			message2.setVisibility(INVISIBLE);
			message3.setVisibility(INVISIBLE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.calendar_day_of_week, null);
			}
			TextView dayText = (TextView) convertView
					.findViewById(R.id.day_text);
			// Leading cells before the first weekday show the end of the previous month. With the
			// 1st on a Wednesday (4) and a 30-day previous month, positions 0 to 2 show 30-4+2+0 =
			// 28, then 29 and 30.
			if (position + 1 < firstDayOfWeek) {
				// 上个月日期
				dayText.setTextColor(Color.rgb(166, 166, 166));
				int date = beforeMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
				dayText.setText(date - firstDayOfWeek + 2 + position + "");
				// Neighbouring-month cells get no click handler and are reset, because a recycled
				// view may still carry a current-month listener, background or messages.
				convertView.setOnClickListener(null);
				convertView
						.setBackgroundResource(R.drawable.calendar_item_no_current_mouth);
				resetView(convertView);
			} else if (position - firstDayOfWeek + 1 < endDayOfMonth
					.get(Calendar.DAY_OF_MONTH)) {
				// 本月日期
				int day = firstDayOfMonth.get(Calendar.DAY_OF_MONTH)
						+ (position - firstDayOfWeek + 1);
				// The day number is position - firstDayOfWeek + 2, so with the 1st on a Wednesday,
				// position 3 is day 1; the branch condition keeps it between 1 and the last day.
				dayText.setText("" + day);
				// Columns 0 and 6 are Sunday and Saturday.
				if (position % 7 == 0 || position % 7 == 6) {
					dayText.setTextColor(Color.rgb(236, 105, 65));
				} else {
					dayText.setTextColor(Color.BLACK);
				}

				// Each current-month cell is tagged with a clone of firstDayOfMonth set to its
				// day. Because the clone shares currentDay's time of day, Calendar.equals below
				// matches the selected date.
				Calendar viewTag = cloneCalendar(firstDayOfMonth);
				viewTag.set(Calendar.DAY_OF_MONTH, day);
				convertView.setTag(viewTag);
				// Once a response is loaded, the cell's extra views are filled from the entry
				// matching its date.
				if (mTravelCalendarResponse != null) {
					TravelCalendarResponse.List item = responseUtil.findTravelCalendarItemByDate(
							mTravelCalendarResponse.list, viewTag);
					responseUtil.buildViewFromList(item, convertView);
				}

				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps are ignored while a collapse or expand animation is running.
						if (currentScrollStatus == STATUS_SCROLLING) {
							return;
						}

						switch (currentStatus) {
						case STATUS_DEVELOP:
							// In the expanded state, a tap first collapses the grid around the
							// tapped cell.
							requestCloseStatus(v);
							break;
						}

						v.setBackgroundResource(R.drawable.calendar_item_select_background);
						// These are identity checks. The old cell loses its highlight only when it
						// still carries the currentDay object itself, which holds because getView
						// swaps currentDay for the cell's tag.
						if (selectedView != v || v.getTag() != currentDay) {
							if (selectedView != null
									&& selectedView.getTag() == currentDay) {
								selectedView
										.setBackgroundResource(android.R.color.white);
							}
						}
						selectedView = v;
						// setDate rebuilds the grid, so getView then reapplies the highlight from
						// currentDay.
						setDate((Calendar) v.getTag());
						if (itemClickListener != null) {
							// currentDay is now the tapped cell's tag.
							itemClickListener.onItemClick(currentDay);
						}
					}

				});

				if (currentDay != null
						&& currentDay.equals(convertView.getTag())) {
					convertView
							.setBackgroundResource(R.drawable.calendar_item_select_background);
					selectedView = convertView;
					// Taking the tag object keeps the identity checks in the click handler true
					// for this cell.
					currentDay = (Calendar) convertView.getTag(); // 只换成本格的日期对象，不再刷新和回调
				} else {
					convertView
							.setBackgroundResource(R.drawable.calendar_item_no_select_background);
				}
			} else {
				// 下一月日期
				dayText.setText(position + 2 - firstDayOfWeek
						- endDayOfMonth.get(Calendar.DAY_OF_MONTH) + "");
				// The number set just above continues into the next month: for a 30-day month
				// starting on a Wednesday, position 33 shows 33+2-4-30 = 1.
				dayText.setTextColor(Color.rgb(166, 166, 166));
				convertView.setOnClickListener(null);
				resetView(convertView);
				convertView
						.setBackgroundResource(R.drawable.calendar_item_no_current_mouth);
			}
			return convertView;

		}
	}

	public void setmTravelCalendarResponse(
			TravelCalendarResponse mTravelCalendarResponse) {
		this.mTravelCalendarResponse = mTravelCalendarResponse;
		// The refresh re-runs init and redraws the cells against the new response.
		adapter.notifyDataSetChanged();
	}

	public Calendar getCurrentDay() {
		return currentDay;
	}

	/**
	 * Replaces the selection, rebuilds the grid for that date's month, then reports the change.
	 */
	public void setDate(Calendar calendar) {
		currentDay = calendar;
		adapter.notifyDataSetChanged();
		if (dateChangeListener != null) {
			dateChangeListener.dateChange(calendar);
		}
	}

	/**
	 * Moves to the 1st of the following month, so the day of the month is not carried over.
	 */
	public void showNextMonth() {
		currentDay = getNextMonth(currentDay);
		adapter.notifyDataSetChanged();
		if (dateChangeListener != null) {
			dateChangeListener.dateChange(currentDay);
		}
	}

	public void showPreviousMonth() {
		currentDay = getBeforeMonth(currentDay);
		adapter.notifyDataSetChanged();
		if (dateChangeListener != null) {
			dateChangeListener.dateChange(currentDay);
		}
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * Runs after the field initializers, so currentDay and mCalendarAnimatorSet already exist when
	 * the adapter and listener are set up.
	 */
	void init() {
		adapter = new Adapter();
		setAdapter(adapter);
		mCalendarAnimatorSet.addListener(this);
	}

	private Context mContext;
	/**
	 * Drives which month is shown and which cell is highlighted; getView replaces it with the
	 * matching cell's tag object.
	 */
	private Calendar currentDay = Calendar.getInstance();
	private View selectedView;

	private int currentStatus = STATUS_DEVELOP;
	private int currentScrollStatus = STATUS_BEGIN;

	Adapter adapter;

	OnDateChangeListener dateChangeListener;
	OnCalenderItemClickListener itemClickListener;

	/**
	 * December rolls into 1 January of the next year; any other month moves to day 1 of the next
	 * month.
	 */
	private Calendar getNextMonth(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH);
		Calendar reCal = cloneCalendar(calendar);
		if (month == Calendar.DECEMBER) {
			reCal.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		} else {
			reCal.set(Calendar.MONTH, month + 1);
			reCal.set(Calendar.DAY_OF_MONTH, 1);
		}

		return reCal;
	}

	/**
	 * Calendar months are zero-based, hence the +1 before the month unit.
	 */
	private String calendarToString(Calendar calendar) {
		StringBuffer sb = new StringBuffer();

		sb.append(calendar.get(Calendar.YEAR) + "年");
		sb.append(calendar.get(Calendar.MONTH) + 1 + "月");
		sb.append(calendar.get(Calendar.DAY_OF_MONTH) + "日");
		return sb.toString();
	}

	/**
	 * January goes to the last day of December of the prior year, and any other month to day 1 of
	 * the previous month. The adapter reads only that month's length, while showPreviousMonth uses
	 * the result as the new currentDay.
	 */
	private Calendar getBeforeMonth(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH);
		Calendar reCal = cloneCalendar(calendar);
		if (month == Calendar.JANUARY) {
			reCal.set(calendar.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 1);
			reCal.set(Calendar.DAY_OF_MONTH,
					reCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else {
			reCal.set(Calendar.MONTH, month - 1);
			reCal.set(Calendar.DAY_OF_MONTH, 1);
		}
		return reCal;
	}

	private Calendar cloneCalendar(Calendar calendar) {
		return (Calendar) calendar.clone();
	}

	TravelCalendarResponse mTravelCalendarResponse;
	TravelCalendarResponseUtil responseUtil = new TravelCalendarResponseUtil();


	/**
	 * Milliseconds for both the grid animator and the animators the listener adds.
	 */
	private int duration = 300;

    private CalendarStatusChange calendarStatusChangeListener;
    AnimatorSet mCalendarAnimatorSet = new AnimatorSet();

	public void setCalendarStatusChangeListener(CalendarStatusChange calendarStatusChangeListener) {
		this.calendarStatusChangeListener = calendarStatusChangeListener;
	}

	/**
	 * Shifts the grid up by the tapped cell's y offset minus 2 so its row lands near the top. It
	 * asks the listener to move the bottom panel up by the grid height less one cell, for example
	 * 600 - 100 = 500. currentStatus is set before start so that onAnimationStart reports CLOSE.
	 */
	private void requestCloseStatus(View v) {
        currentStatus = STATUS_CLOSE;
        mCalendarAnimatorSet = new AnimatorSet(); // 每次一组新动画，不带上次的
        mCalendarAnimatorSet.addListener(this);
		// 动画，包括日历自身得动画和日历底部得动画
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{0, -v.getY()+2});
        topAnimator.setDuration(duration);
		if(calendarStatusChangeListener != null){
			calendarStatusChangeListener.getAnimatorOnCalendarClose(mCalendarAnimatorSet.play(topAnimator),getMeasuredHeight() - v.getHeight(),duration);
		} else {
			mCalendarAnimatorSet.play(topAnimator);
		}
		mCalendarAnimatorSet.start();
	}

	/**
	 * Reverses the collapse: the grid returns to translationY 0 from wherever it is, and the
	 * listener is given offset 0.
	 */
	private void requestDevelopStatus() {
		 currentStatus = STATUS_DEVELOP;
		mCalendarAnimatorSet = new AnimatorSet();
		mCalendarAnimatorSet.addListener(this);
		// 动画，包括日历自身得动画和日历底部得动画
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{getTranslationY(), 0});
        topAnimator.setDuration(duration);
		if(calendarStatusChangeListener != null){
			calendarStatusChangeListener.getAnimatorOnCalendarDevelop(mCalendarAnimatorSet.play(topAnimator),0,duration);
		} else {
			mCalendarAnimatorSet.play(topAnimator);
		}
		mCalendarAnimatorSet.start();
	}

	@Override
	public void requestCalendar(int status,Calendar showCalendar) {
		// Requests that arrive during an animation are dropped; any other status value is ignored
		// below.
		switch (currentScrollStatus) {
		case STATUS_SCROLLING:
			return;
		}
		switch (status) {
		case STATUS_CLOSE:
			// The collapse is centred on the most recently selected cell.
			requestCloseStatus(selectedView);
			return;
		case STATUS_DEVELOP:
			requestDevelopStatus();
			// The date is applied after the expand animation has been started.
			if (showCalendar != null){
                setDate(showCalendar);
            }
			return;
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		currentScrollStatus = STATUS_SCROLLING;
		if(calendarStatusChangeListener != null){
			calendarStatusChangeListener.onStatusChange(currentStatus);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		currentScrollStatus = STATUS_END;
		if(calendarStatusChangeListener != null) {
			calendarStatusChangeListener.onStatusChange(currentStatus);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		currentScrollStatus = STATUS_END;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	public void setItemClickListener(
			OnCalenderItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getStatus() {
		return currentStatus;
	}

	public void setDateChangeListener(OnDateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}
}
