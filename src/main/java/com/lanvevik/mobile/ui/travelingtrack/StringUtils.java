/*
 * Static helpers that format and shift yyyy-MM-dd dates, take HH:mm out of full timestamps, and
 * build a static map request with A and B markers. Each call creates its own SimpleDateFormat. On
 * a parse error, compareDate falls back to comparing the strings, while addDay and getTime return
 * their input unchanged.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 轨迹页用到的日期和地址工具
 */
public class StringUtils {

	private static final String DATE_SHORT = "yyyy-MM-dd";

	private static final String DATE_LONG = "yyyy-MM-dd HH:mm:ss";

	/** 静态地图服务，可由系统属性 lanvevik.staticmap 另指 */
	private static final String STATIC_MAP_URL = System.getProperty("lanvevik.staticmap", "http://restapi.amap.com/v3/staticmap");

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String getStringDateShort() {
		return new SimpleDateFormat(DATE_SHORT, Locale.CHINA).format(new Date());
	}

	/**
	 * 比较两个日期：相同为0，a晚于b大于0，a早于b小于0
	 */
	public static int compareDate(String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_SHORT, Locale.CHINA);
		try {
			// Both strings are parsed first, so dates are compared by time value rather than text.
			return format.parse(a).compareTo(format.parse(b));
		} catch (ParseException e) {
			// Fallback uses string order, which matches date order only for zero-padded values of
			// the same format.
			return a.compareTo(b);
		}
	}

	/**
	 * 前一天
	 */
	public static String getYesterday(String date) {
		return addDay(date, -1);
	}

	/**
	 * 后一天
	 */
	public static String getTomorrow(String date) {
		return addDay(date, 1);
	}

	private static String addDay(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_SHORT, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			// An unparseable input comes back as it was, so callers stepping days see no change.
			return date;
		}
		// Calendar rolls over month and year ends, so stepping from the last day of a month gives
		// the first of the next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

	/**
	 * 年月日转成 yyyy-MM-dd，月份从0开始（DatePickerDialog）
	 */
	public static String getStringTimeShort(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day and any leftover fields before the date is set.
		calendar.clear();
		calendar.set(year, month, day);
		return new SimpleDateFormat(DATE_SHORT, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 开始时间的时分，HH:mm
	 */
	public static String getTime(String startTime) {
		try {
			Date date = new SimpleDateFormat(DATE_LONG, Locale.CHINA).parse(startTime);
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			// When parsing fails, the whole input string is returned as the display text.
			return startTime;
		}
	}

	/**
	 * 标出行程起点(A)和终点(B)的静态地图地址，宽为屏幕宽度
	 */
	public static String getURL(String startLng, String startLat, String endLng, String endLat, float screenWidth) {
		// The width is capped at 1024; a 1080px screen gives 1024 by 341, and 720px gives 720 by
		// 240.
		int width = Math.min((int) screenWidth, 1024);
		int height = width / 3;
		return STATIC_MAP_URL + "?size=" + width + "*" + height
				+ "&markers=mid,,A:" + startLng + "," + startLat
				+ "|mid,,B:" + endLng + "," + endLat;
	}
}
