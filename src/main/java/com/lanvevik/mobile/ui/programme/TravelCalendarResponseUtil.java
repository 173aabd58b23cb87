/*
 * Helpers over TravelCalendarResponse day items: finding a day's item by date, reading its "1"/"0"
 * flags and mileage, and styling a calendar cell from them. Dates are matched as "yyyy-MM-dd"
 * strings against each item's day field. buildViewFromList fills a cell's message slots in a fixed
 * order, violation first and borrowed car second.
 */
package com.lanvevik.mobile.ui.programme;

import android.view.View;
import android.widget.TextView;

import com.lanvevik.mobile.R;
import com.lanvevik.service.response.TravelCalendarResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TravelCalendarResponseUtil {


	/**
	 * SimpleDateFormat keeps mutable state between calls, so one instance should not be shared
	 * across threads.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Flag values as carried in the item fields; only "1" reads as true, and any other value,
	 * including null, reads as false.
	 */
	public static final String HAS_BORROW_CAR = "1";
	public static final String NO_BORROW_CAR = "0";

	public static final String HAS_BREAK_RULES = "1";
	public static final String NO_BREAK_RULES = "0";

	public TravelCalendarResponse.List findTravelCalendarItemByDate(
			List<TravelCalendarResponse.List> source, Calendar c) {

		// Linear scan that returns the first item whose day equals the formatted date, so a
		// duplicate day yields the earlier entry; a null list or no match gives null.
		if (source != null) {
			String date = df.format(c.getTime());

			for (int i = 0; i < source.size(); i++) {
				if (equalsTravelCalendarList(source.get(i), date)) {
					return source.get(i);
				}
			}
		}
		return null;
	}

	public boolean equalsTravelCalendarList(
			TravelCalendarResponse.List item, String key) {
		// A null key never matches, and a null item.day also fails because the comparison is
		// key.equals.
		return key == null ? false : key.equals(item.day);
	}

	public boolean hasBorrowCar(TravelCalendarResponse.List list) {
		return list == null ? false : HAS_BORROW_CAR.equals(list.bycar);
	}

	public boolean hasBreakRules(TravelCalendarResponse.List list) {
		return list == null ? false : HAS_BREAK_RULES.equals(list.violation);
	}
	
	public boolean hasUseCar(TravelCalendarResponse.List list){
		// Any Mileage other than the empty string, including null, counts as car use; a null item
		// does not.
		return list == null ? false : !"".equals(list.Mileage);
	}

	public void buildViewFromList(TravelCalendarResponse.List list,
			View convertView) {

		View dayLayout = convertView.findViewById(R.id.day_layout);

		TextView more = (TextView) convertView.findViewById(R.id.message_1);
		TextView message2 = (TextView) convertView.findViewById(R.id.message_2);
		TextView message3 = (TextView) convertView.findViewById(R.id.message_3);

		if (hasUseCar(list)) {
			dayLayout.setBackgroundResource(R.drawable.date_background);
		} else {
			// Resource 0 clears the background, so a view reused for another day does not keep an
			// earlier car-use background.
			dayLayout.setBackgroundResource(0);
		}
		// count is the number of message slots filled. A violation takes message2, and a borrowed
		// car takes message2 if it is free, otherwise message3. For example, both flags "1" put
		// the violation in message2 and the borrowing in message3, giving count 2.
		int count = 0;

		if (hasBreakRules(list)) {
			message2.setText("违章");
			message2.setBackgroundResource(R.drawable.date_item_message_background_4);
			count++;
		}

		if (hasBorrowCar(list)) {
			switch (count) {
			case 0:
				message2.setText("借车");
				message2.setBackgroundResource(R.drawable.date_item_message_background_3);
				count++;
				break;
			case 1:
				message3.setText("借车");
				message3.setBackgroundResource(R.drawable.date_item_message_background_3);
				count++;
				break;
			}
		}

		// Visibility follows count; unfilled slots are hidden with INVISIBLE but keep any earlier
		// text.
		switch (count) {
		case 0:
			message3.setVisibility(View.INVISIBLE);
			message2.setVisibility(View.INVISIBLE);
			more.setVisibility(View.INVISIBLE);
			break;
		case 1:
			message2.setVisibility(View.VISIBLE);
			message3.setVisibility(View.INVISIBLE);
			more.setVisibility(View.INVISIBLE);
			break;
		case 2:
			message2.setVisibility(View.VISIBLE);
			message3.setVisibility(View.VISIBLE);
			more.setVisibility(View.INVISIBLE);
			break;
		case 3:
			message2.setVisibility(View.VISIBLE);
			message3.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			break;
		}
	}
}
