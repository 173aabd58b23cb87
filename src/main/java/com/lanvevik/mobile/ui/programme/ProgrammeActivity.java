/*
 * Shows a month calendar of travel records with a detail panel below it, fetching one month of
 * data at a time from TravelCalendarService. initView places a ProgrammeDetailFragment under the
 * CalendarView and passes status changes from the calendar through CalendarBottom to the fragment.
 * This activity listens for item clicks and date changes. Each fetch records its month in
 * currentCalendar and its result in response. Clicks look the day up in that cached response, and
 * a date change refetches only when the month differs. The title shows the selected year and month
 * and opens a date picker.
 */
package com.lanvevik.mobile.ui.programme;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.programme.widget.CalendarBottom;
import com.lanvevik.mobile.ui.programme.widget.CalendarView;
import com.lanvevik.mobile.ui.programme.widget.OnCalenderItemClickListener;
import com.lanvevik.mobile.ui.programme.widget.OnDateChangeListener;
import com.lanvevik.mobile.ui.programme.widget.ProgrammeDatePickerDialog;
import com.lanvevik.service.request.TravelCalendarRequest;
import com.lanvevik.service.response.TravelCalendarResponse;
import com.lanvevik.service.service.TravelCalendarService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProgrammeActivity extends LanvevikActivity implements
		DatePickerDialog.OnDateSetListener, OnCalenderItemClickListener, OnDateChangeListener {
	CalendarView calendarView;
	private ProgrammeDetailFragment detailFragment;
	TravelCalendarResponse response;
	TravelCalendarResponseUtil util = new TravelCalendarResponseUtil();

	/**
	 * Month key in "yyyy-MM" form, used both as the request parameter and to detect month changes.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
	/**
	 * Set when a request starts, before its result arrives, so further changes within the same
	 * month do not refetch.
	 */
	private String currentCalendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programme_activity);
		initView();
		Calendar c = Calendar.getInstance();

		requestDate(c);

		buildTitle(c);

	}

	void buildTitle(final Calendar calendar) {
		final int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based: the title adds one, while the picker receives the raw
		// value.
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);

		navigationBar.titleText.setText(new StringBuilder().append(year)
				.append("年").append(month + 1).append("月  ").toString());
		

		Drawable bottom = getResources().getDrawable(
				R.drawable.date_choose_icon);
		bottom.setBounds(0, 0, bottom.getMinimumWidth(),
				bottom.getMinimumHeight());

		navigationBar.titleText.setCompoundDrawables(null, null, bottom, null);

		// The listener captures this call's year, month and day, so the picker opens on the date
		// last shown in the title.
		navigationBar.titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expands the calendar before the picker opens.
				calendarView.requestCalendar(CalendarView.STATUS_DEVELOP, null);
				new ProgrammeDatePickerDialog(ProgrammeActivity.this,
						ProgrammeActivity.this, year, month, day).show();
			}
		});

	}

	void initView() {

		calendarView = (CalendarView) findViewById(R.id.calendar_view);

		detailFragment = new ProgrammeDetailFragment();
		
		detailFragment.setRequestCaller(calendarView);
		
		pushFragment(R.id.calendar_bottom, detailFragment);

		CalendarBottom bottomView = (CalendarBottom) findViewById(R.id.calendar_bottom);
		bottomView.setStatusChangeListener(detailFragment);

		calendarView.setCalendarStatusChangeListener(bottomView);

		calendarView.setItemClickListener(this);
		calendarView.setDateChangeListener(this);
	}

	/**
	 * Refetches only when a month has already been requested and the new date falls in another
	 * month; moving within the month reuses response.
	 */
	private void requestDateIfChangeMonth(Calendar calendar){
		if(currentCalendar!=null&&!currentCalendar.equals(df.format(calendar.getTime()))){
			requestDate(calendar);
		}
	}
	
	private void requestDate(Calendar calendar){
		requestDate(df.format(calendar.getTime()));
	}
	
	/**
	 * 请求指定月份的数据
	 * 
	 * @param date
	 *            格式yyyy-MM
	 */
	private void requestDate(String date) {
		TravelCalendarRequest req = new TravelCalendarRequest();
		// Requires a logged-in session, because the token is read from UserModule's loginResponse.
		req.token = UserModule.getInstance().loginResponse.token;
		req.month = date;
		currentCalendar = date;
		Log.e("hl_debug", "req.month :" + req.month);
		displayProgressBar();
		// A null result keeps the previous response, and the progress bar is hidden either way.
		// The cache choice compares month keys as strings, which orders them correctly because
		// both are zero-padded "yyyy-MM", so a "-03" key sorts before a "-11" key of the same
		// year.
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {

				hiddenProgressBar();
				if (result != null) {
					response = (TravelCalendarResponse) result;
					calendarView.setmTravelCalendarResponse(response);

					// Once the month's data arrives, the panel is refreshed for the day the
					// calendar currently shows.
					detailFragment.setItemDetail(util
							.findTravelCalendarItemByDate(response.list,
									calendarView.getCurrentDay()));

				}
			}
		}, req, new TravelCalendarService(), // 本月的行程还会增加，只有过去的月份读缓存
				date.compareTo(df.format(Calendar.getInstance().getTime())) < 0 ? CacheType.DEFAULT_CACHE_NET : CacheType.DEFAULT_NET);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		Calendar c = Calendar.getInstance();
		// set() keeps the current time of day; only the year, month and day come from the picker.
		c.set(year, monthOfYear, dayOfMonth);

		calendarView.setDate(c);

		buildTitle(c);

	}

	/**
	 * CalendarView 点击事件回调
	 */
	@Override
	public void onItemClick(Calendar clickCalendar) {
		buildTitle(clickCalendar);

		// Until the first result arrives, response is null and the detail panel is left unchanged.
		if (response != null)
			detailFragment.setItemDetail((util
					.findTravelCalendarItemByDate(response.list, clickCalendar)));
	}

	@Override
	public void dateChange(Calendar calendar) {
		// The title follows every date change, but data is refetched only on a month change.
		buildTitle(calendar);
		requestDateIfChangeMonth(calendar);
	}

}
