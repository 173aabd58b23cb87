/*
 * Bottom panel of the travel calendar that shows one day's mileage, fuel, violation flag, status
 * and weather, and opens the track, violation or diagnosis screens. ProgrammeActivity feeds it the
 * selected day through setItemDetail. It also gives the panel the CalendarView as requestCaller,
 * which the panel uses to expand or collapse the calendar or jump it to today. As a
 * CalendarStatusChange listener, it keeps the title's arrow drawable in step with the calendar's
 * status and adds no animation of its own.
 */
package com.lanvevik.mobile.ui.programme;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelsanex.core.base.BaseFragment;

import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.diagnose.activity.DiagnoseActivity;
import com.lanvevik.mobile.ui.programme.widget.CalendarStatusChange;
import com.lanvevik.mobile.ui.programme.widget.CalendarView;
import com.lanvevik.mobile.ui.programme.widget.RequestCalendarStatus;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackActivity;
import com.lanvevik.mobile.ui.violation.ViolationActivity;
import com.lanvevik.service.response.TravelCalendarResponse;

import java.util.Calendar;

public class ProgrammeDetailFragment extends BaseFragment implements
		View.OnClickListener, CalendarStatusChange {
	TextView mileageView;
	TextView consumptionView;
	TextView violationView;
	TextView carStatusView;
	TextView weatherStringTextView;
	TextView washCarStringTextView;
	ImageView weatherIcon;

	View todayMileageLayout;

	View todayText;

	View title;

	View breakRulesLayout;
	View carDiagnoseLayout;
	TravelCalendarResponseUtil util = new TravelCalendarResponseUtil();
	TravelCalendarResponse.List itemDetail;//当前选中的某天的详情

	/** 请求接口，展开或关闭日历 */
	RequestCalendarStatus requestCaller;

	/**
	 * The item is stored even when updateView returns early, but in this class it is drawn only by
	 * a later call to this method.
	 */
	public void setItemDetail(TravelCalendarResponse.List itemDetail) {
		this.itemDetail = itemDetail;
		updateView();
	}

	@Override
	protected int create() {

		return R.layout.programme_detail_layout;
	}

	@Override
	protected void initComp() {
		todayText = findViewById(R.id.today_text);
		title = findViewById(R.id.bottom_title);
		mileageView = (TextView) findViewById(R.id.today_mileage);
		consumptionView = (TextView) findViewById(R.id.today_fuel_consumption);
		violationView = (TextView) findViewById(R.id.violation);
		carStatusView = (TextView) findViewById(R.id.car_status);

		todayMileageLayout = findViewById(R.id.today_mileage_layout);

		weatherIcon = (ImageView) findViewById(R.id.weather_icon);
		weatherStringTextView = (TextView) findViewById(R.id.weather_string_text_view);
		washCarStringTextView = (TextView) findViewById(R.id.wash_car_string_text_view); 

		breakRulesLayout = findViewById(R.id.break_rules_layout);
		carDiagnoseLayout = findViewById(R.id.car_diagnose_layout);

		breakRulesLayout.setOnClickListener(this);
		carDiagnoseLayout.setOnClickListener(this);

		title.setOnClickListener(this);
		todayText.setOnClickListener(this);
		todayMileageLayout.setOnClickListener(this);
	}

	void updateView() {

		// Skips drawing while the fragment is not added; itemDetail is still kept.
		if (!isAdded())
			return;

		if (itemDetail != null) {
			// Values are shown as sent with units appended, so a Mileage of "12" becomes "12 KM"
			// and a fuel of "3.5" becomes "3.5L".
			mileageView.setText(new StringBuilder()
					.append(itemDetail.Mileage).append(" KM").toString());
			consumptionView.setText(new StringBuilder()
					.append(itemDetail.fuel).append("L").toString());
			// Only a violation flag of "1" shows the violation-found text.
			if (util.hasBreakRules(itemDetail)) {
				violationView.setText("发现违章");
			} else {
				violationView.setText("没有违章");
			}
			// Whenever the day has data the status text is fixed; it is not read from the item.
			carStatusView.setText("健康");
			
			Weather weather = new Weather(itemDetail.weather);
			weather.setWeatherStringToTextView(weatherStringTextView);
			weather.setwashCarStringToTextView(washCarStringTextView);
			
			// A weatherCode of -1 hides the icon with INVISIBLE, which keeps its space in the
			// layout.
			if(weather.weatherCode != -1){
				weatherIcon.setImageResource(weather.getWeatherIcon(weather.weatherCode));
				weatherIcon.setVisibility(View.VISIBLE);
			}else{
				weatherIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			// 这天没有数据：不留前一天的
			mileageView.setText("");
			consumptionView.setText("");
			violationView.setText("");
			carStatusView.setText("");
			// The weather texts collapse with GONE, while the icon stays INVISIBLE as in the
			// no-weather case above.
			weatherStringTextView.setVisibility(View.GONE);
			washCarStringTextView.setVisibility(View.GONE);
			weatherIcon.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_text:
			// Expands the calendar and asks it to show today's date.
			requestCaller.requestCalendar(CalendarView.STATUS_DEVELOP,
					Calendar.getInstance());
			break;
		case R.id.bottom_title:
			if (requestCaller != null) {
				// Toggles based on the caller's current status and flips the arrow at once; any
				// other status does nothing.
				switch (requestCaller.getStatus()) {
				case CalendarView.STATUS_DEVELOP:
					requestCaller.requestCalendar(CalendarView.STATUS_CLOSE, null);

					title.setBackgroundResource(R.drawable.date_item_down);

					break;
				case CalendarView.STATUS_CLOSE:
					requestCaller.requestCalendar(CalendarView.STATUS_DEVELOP, null);

					title.setBackgroundResource(R.drawable.date_item_up);
					break;
				}
			}
			break;
		case R.id.today_mileage_layout:
			// Only days with a non-empty Mileage open the track screen, and a null itemDetail
			// fails this check too. The item's day string, which matched the "yyyy-MM-dd" key used
			// by TravelCalendarResponseUtil, is passed as "date".
			if (util.hasUseCar(itemDetail)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TravelingTrackActivity.class);
				intent.putExtra("date", itemDetail.day);
				super.pushActivity(intent);
			}
			break;
		case R.id.break_rules_layout:
			super.pushActivity(ViolationActivity.class);
			break;
		case R.id.car_diagnose_layout:
			super.pushActivity(DiagnoseActivity.class);
			break;
		}
	}

	public void setRequestCaller(RequestCalendarStatus requestCaller) {
		this.requestCaller = requestCaller;
	}

	@Override
	public void onStatusChange(int status) {
		// Reads the status from requestCaller rather than from the argument; expanded shows the up
		// arrow and closed the down arrow, the same pairs used in onClick.
		switch (requestCaller.getStatus()) {
		case CalendarView.STATUS_DEVELOP:
			title.setBackgroundResource(R.drawable.date_item_up);
			break;
		case CalendarView.STATUS_CLOSE:
			title.setBackgroundResource(R.drawable.date_item_down);
			break;
		}
	}

	/**
	 * Empty, so the panel adds no animator when the calendar expands or closes.
	 */
	@Override
	public void getAnimatorOnCalendarDevelop(AnimatorSet.Builder builder, float offsetY, int duration) {

	}

	@Override
	public void getAnimatorOnCalendarClose(AnimatorSet.Builder builder, float distance, int duration) {

	}

}
