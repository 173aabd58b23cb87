/*
 * Robolectric tests of the trip screens against the stub backend: the day-by-day track list, its
 * day summary, the single-trip and stop maps, and the driving calendar. Most tests log in through
 * openTile and tap a home grid tile, then use arrows, date pickers and list rows. Before reading
 * text they wait for frame_progress to hide. Reflection helpers read private fields of the map,
 * markers, score wheel and share controller to check what was drawn and shared. Several checks
 * depend on the device clock through LocalDate.now and on the store's seeded trips; tripToday adds
 * one dated today.
 */
package com.lanvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.diagnose.activity.DiagnoseActivity;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.programme.ProgrammeActivity;
import com.lanvevik.mobile.ui.programme.Weather;
import com.lanvevik.mobile.ui.travelingtrack.ProgressWheel;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackActivity;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackDetailsActivity;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackDetailsForMapActivity;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackDetailsForTitleActivity;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackItemStop;
import com.lanvevik.mobile.ui.violation.ViolationActivity;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TripTest extends AppTestCase {

	/** Logs in the bound account through LoginActivity and taps the home grid's tile. */
	private static <T extends Activity> T openTile(int position, Class<T> cls) {
		// Always the same bound account. Only navigation ends the wait, so a rejected login would
		// leave waitFor polling until it gives up.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_loginto).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = next(login, HomeActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gv_car);
		// The tile's view, position and id are all taken from the grid position: 1 opens the track
		// list and 4 opens the calendar.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return next(home, cls);
	}

	private static TextView date(Activity a) {
		return (TextView) a.findViewById(R.id.track_select_date_tv);
	}

	/** Waits for the track list to show the day's rows (or its empty state). */
	private static String rows(TravelingTrackActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.track_lv);
		// Idling first lets the posted request start before the wait checks whether the progress
		// frame has hidden.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		waitFor(() -> !visible(a, R.id.frame_progress));
		// populateItems makes the ListView lay out its rows so that texts can read them.
		shadowOf(lv).populateItems();
		return texts(lv);
	}

	private static Object field(Object o, String name) {
		try {
			// Only fields declared on the runtime class itself are found, not inherited ones. Any
			// reflection failure becomes an AssertionError that fails the test.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static AMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.traveling_map)).getMap();
	}

	private static String shared(Activity a) throws Exception {
		// umController is declared on the base activity class, which field() would not search, so
		// it is looked up on that class directly.
		java.lang.reflect.Field f = cn.pelsanex.core.BasicActivity.class.getDeclaredField("umController");
		f.setAccessible(true);
		return (String) field(f.get(a), "sharedContent");
	}

	/** The list rows' views whose id is id (the list laid out). */
	private static java.util.List<View> inRows(TravelingTrackActivity a, int id) {
		ListView lv = (ListView) a.findViewById(R.id.track_lv);
		shadowOf(lv).populateItems();
		java.util.List<View> found = new java.util.ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Rows without a view of that id are skipped, so list indices count only the rows that
			// have one.
			View v = lv.getChildAt(i).findViewById(id);
			if (v != null)
				found.add(v);
		}
		return found;
	}

	/** The track list of 2026-12-16 (four trips), reached from the latest day by the previous-day arrow. */
	private static TravelingTrackActivity dec16() {
		TravelingTrackActivity track = openTile(1, TravelingTrackActivity.class);
		// The title date is filled once the latest day is known; the previous-day arrow is only
		// pressed after that.
		waitFor(() -> date(track).getText().length() > 0);
		track.findViewById(R.id.track_select_date_left_iv).performClick();
		rows(track);
		return track;
	}

	/** The track list opened for a date, as ProgrammeDetailFragment does (after a login). */
	private static TravelingTrackActivity trackOf(String date) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelingTrackActivity.class).putExtra("date", date);
		// No login happens here, so callers must have logged in first.
		TravelingTrackActivity track = Robolectric.buildActivity(TravelingTrackActivity.class, intent).setup().get();
		rows(track);
		return track;
	}

	/** Picks a date in the dialog the click opened; returns whether the screen then asked the server. */
	private static boolean pick(Activity a, View opener, int year, int month0, int day) {
		opener.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month0, day);
		// The dialog's own click handler is called directly, and nothing is idled before the
		// progress frame is read. So the result tells whether the pick started a request at once.
		d.onClick(d, DialogInterface.BUTTON_POSITIVE); // what its OK button does
		return a.findViewById(R.id.frame_progress).getVisibility() == View.VISIBLE;
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int count(String text, String part) {
		// Quoting makes part literal, and limit -1 keeps trailing empty pieces, so a match at the
		// very end still counts. For example, "a•b•" splits on "•" into three pieces, giving 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** The bound device reports a drive today: its first one, driven again. */
	private static void tripToday() {
		java.util.List<Store.Trip> trips = BackendServer.store().trips;
		Store.Trip first = trips.get(0), t = new Store.Trip();
		String today = LocalDate.now().toString();
		t.id = "9001";
		t.sn = first.sn;
		// substring(10) keeps everything after the ten-character year-month-day part, so the copy
		// keeps the first trip's time of day on today's date.
		t.start = today + first.start.substring(10);
		t.end = today + first.end.substring(10);
		t.mileage = "13.2";
		// The points list is shared with the first trip, not copied.
		t.points = first.points;
		trips.add(t);
	}

	@Test
	public void dayTripsListStopsAndDrivesPagesByDayAndShowsAnEmptyDay() {
		TravelingTrackActivity track = openTile(1, TravelingTrackActivity.class);
		waitFor(() -> date(track).getText().length() > 0);
		// no date asked: the latest day with trips
		String shown = rows(track);
		assertEquals("2026-12-17", date(track).getText().toString());
		// The latest day has two drive rows with that mileage, and one stop between them.
		assertEquals(shown, 2, count(shown, "车辆行驶 • 13.2km"));
		assertTrue(shown, shown.contains("停在这里\n耗时：9小时42分0秒\n中关村软件园"));
		// the drive's map thumbnail comes from the app's server, never from an outside host
		String thumb = ImageLoader.getInstance().getLoadingUriForView((ImageView) inRows(track, R.id.track_item_map).get(0));
		// The thumbnail's URI must start with the static-map base URL given by the system
		// property.
		assertTrue(thumb, thumb.startsWith(System.getProperty("lanvevik.staticmap") + "?"));

		track.findViewById(R.id.track_select_date_left_iv).performClick();
		shown = rows(track);
		assertEquals("2026-12-16", date(track).getText().toString());
		assertEquals(shown, 4, count(shown, "车辆行驶"));
		assertEquals(shown, 3, count(shown, "停在这里"));
		track.findViewById(R.id.track_select_date_right_iv).performClick();
		rows(track);
		assertEquals("2026-12-17", date(track).getText().toString());

		// Month index 11 is December; this day has no trips, so the list shows only its empty
		// state.
		assertTrue(pick(track, date(track), 2026, 11, 13));
		shown = rows(track);
		assertEquals("2026-12-13", date(track).getText().toString());
		assertEquals("当日行程\n当天没有行车记录\n", shown);
		// The day-summary button, which dec16's tests click, is hidden when the day has no trips.
		assertFalse(visible(track, R.id.activity_frame_title_btn_right));
	}

	@Test
	public void daySummaryShowsItsFiguresScoreAndRouteAndShares() throws Exception {
		TravelingTrackActivity track = dec16();
		track.findViewById(R.id.activity_frame_title_btn_right).performClick();
		TravelingTrackDetailsActivity day = next(track, TravelingTrackDetailsActivity.class);
		assertEquals("2026年12月16日", day.navigationBar.titleText.getText().toString());
		String shown = texts(day.findViewById(R.id.track_detail_view5_root).getRootView());
		assertTrue(shown, shown.contains("里程\n72.2\nkm\n时长\n2小时38分0秒\n均速\n27\nkm/h\n油耗\n5.6\nL\n急加速\n1\n次\n急刹车\n1\n次\n"));
		assertTrue(shown, shown.contains("驾驶平稳，继续保持\n97\n分"));
		// the route through the day's eight start and end points: a line, start, end and six passed-by markers
		waitFor(() -> map(day).getMapScreenMarkers().size() == 8);
		assertEquals(1, ((java.util.List<?>) field(map(day), "polylines")).size());
		// the score wheel turns to 97 of 100
		((SlidingDrawer) day.findViewById(R.id.slidingDrawer1)).open();
		ProgressWheel wheel = (ProgressWheel) day.findViewById(R.id.grade_circle_iv);
		waitFor(() -> (Integer) field(wheel, "count") == 349);

		day.navigationBar.rightBtn.performClick();
		waitFor(() -> "已分享".equals(lastToast()));
		assertEquals("2026-12-16我驾驶了72.2公里，用时2小时38分0秒，驾驶得分97分。", shared(day));
	}

	@Test
	public void oneTripDrawsItsLineBySpeedWithEndsAndHardSpeedChanges() throws Exception {
		TravelingTrackActivity track = dec16();
		// The second row that has a map thumbnail is opened.
		inRows(track, R.id.track_item_map).get(1).performClick();
		TravelingTrackDetailsForMapActivity trip = next(track, TravelingTrackDetailsForMapActivity.class);
		String shown = texts(trip.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("返回\n轨迹详情\n分享\n中关村软件园 - 国贸商城\n里程\n22.9\nkm\n时长\n36分0秒\n"));
		assertTrue(shown, shown.contains("急加速\n1\n次\n急刹车\n1\n次\n驾驶平稳，继续保持\n90\n分"));
		// start, end, one hard braking and one hard acceleration; six segments between seven fixes
		waitFor(() -> map(trip).getMapScreenMarkers().size() == 4);
		java.util.List<?> lines = (java.util.List<?>) field(map(trip), "polylines");
		// Six segments join the seven fixes, and each segment is drawn as its own polyline.
		assertEquals(6, lines.size());
		TravelingTrackItemStop item = (TravelingTrackItemStop) trip.getIntent().getSerializableExtra("track_data");
		// One colour for each speed level from 1 to 5; a segment's colour is indexed by its
		// starting point's level minus 1.
		int[] colours = { Color.argb(255, 255, 0, 0), Color.argb(255, 255, 255, 0), Color.argb(255, 144, 238, 144),
				Color.argb(255, 34, 255, 14), Color.argb(255, 255, 215, 0) };
		for (int i = 0; i < 6; i++)
			assertEquals(colours[Integer.parseInt(item.getPoi().get(i).getSpeed_level()) - 1],
					(int) (Integer) field(field(lines.get(i), "options"), "color"));

		trip.navigationBar.rightBtn.performClick();
		waitFor(() -> "已分享".equals(lastToast()));
		assertEquals("从中关村软件园到国贸商城，行驶22.9公里，驾驶得分90分。", shared(trip));
	}

	@Test
	public void aStopShowsItsPlaceOnTheMap() {
		TravelingTrackActivity track = dec16();
		View title = null;
		// Only the stop rows' titles have click listeners; the last such title found is the one
		// used.
		for (View v : inRows(track, R.id.track_item_title_tv))
			if (v.hasOnClickListeners())
				title = v;
		title.performClick();
		TravelingTrackDetailsForTitleActivity stop = next(track, TravelingTrackDetailsForTitleActivity.class);
		assertEquals("中关村软件园", ((TextView) stop.findViewById(R.id.map_title_tv)).getText().toString());
		java.util.List<Marker> markers = map(stop).getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals("中关村软件园", field(field(markers.get(0), "options"), "title"));
	}

	/** The calendar cell of the shown month's day. */
	private static View cell(ProgrammeActivity cal, int day) {
		GridView grid = (GridView) cal.findViewById(R.id.calendar_view);
		shadowOf(grid).populateItems();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View c = grid.getChildAt(i);
			// Cells without a tag are skipped, so only tagged cells of the shown month can match
			// the day number.
			if (c.getTag() != null && ((TextView) c.findViewById(R.id.day_text)).getText().toString().equals("" + day))
				return c;
		}
		// A missing day fails the test instead of returning null.
		throw new AssertionError("no day " + day);
	}

	private static void tap(ProgrammeActivity cal, int day) {
		cell(cal, day).performClick();
		// A simulated second is idled so that delayed posts from the tap have run before the
		// detail is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void calendarShowsADaysDrivingAndItsShortcuts() {
		ProgrammeActivity cal = openTile(4, ProgrammeActivity.class);
		pick(cal, cal.navigationBar.titleText, 2026, 11, 16);
		waitFor(() -> !visible(cal, R.id.frame_progress));
		// The title keeps its two trailing spaces.
		assertEquals("2026年12月  ", cal.navigationBar.titleText.getText().toString());
		tap(cal, 16);
		View detail = cal.findViewById(R.id.calendar_bottom);
		assertEquals("今天\n霾 -5~4 ℃ 南风1级\n北京 空指 [重度污染]\n较适宜\n未来两天无雨\n行驶里程\n72.2 KM\n油耗\n5.6L\n违章查询\n没有违章\n车辆状况\n健康\n",
				texts(detail));
		assertTrue(visible(cal, R.id.weather_icon));

		cal.findViewById(R.id.today_mileage_layout).performClick();
		Intent intent = shadowOf(cal).getNextStartedActivity();
		assertEquals(TravelingTrackActivity.class.getName(), intent.getComponent().getClassName());
		TravelingTrackActivity track = Robolectric.buildActivity(TravelingTrackActivity.class, intent).setup().get();
		// The mileage shortcut passes the tapped day to the track list, which shows the four trips
		// of that day.
		assertEquals(4, count(rows(track), "车辆行驶"));
		assertEquals("2026-12-16", date(track).getText().toString());

		// a day without driving: the mileage does nothing
		tap(cal, 13);
		// On a day with no trips the mileage value is empty and the shortcut starts nothing.
		assertTrue(texts(detail).contains("行驶里程\n KM\n"));
		cal.findViewById(R.id.today_mileage_layout).performClick();
		assertNull(shadowOf(cal).getNextStartedActivity());

		cal.findViewById(R.id.break_rules_layout).performClick();
		assertEquals(ViolationActivity.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
		cal.findViewById(R.id.car_diagnose_layout).performClick();
		assertEquals(DiagnoseActivity.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDayWithoutDataKeepsNothingOfTheDayShownBefore() {
		ProgrammeActivity cal = openTile(4, ProgrammeActivity.class);
		pick(cal, cal.navigationBar.titleText, 2026, 11, 16);
		waitFor(() -> !visible(cal, R.id.frame_progress));
		tap(cal, 16);
		View detail = cal.findViewById(R.id.calendar_bottom);
		assertTrue(texts(detail).contains("72.2 KM"));
		// November's days do not come: the server does not answer
		unanswered("URL_TravelCalendar", () -> {
			assertTrue(pick(cal, cal.navigationBar.titleText, 2026, 10, 20));
			waitFor(() -> !visible(cal, R.id.frame_progress));
		});
		tap(cal, 3);
		// Only the labels remain: none of the earlier day's figures or weather carry over.
		assertEquals("今天\n行驶里程\n油耗\n违章查询\n车辆状况\n", texts(detail));
		assertFalse(visible(cal, R.id.weather_icon));
	}

	@Test
	public void previousAndNextDayCrossMonthsAndYearsAndTheNextArrowStopsAtToday() {
		// This login exists only so that trackOf's screens have a session; the opened activity is
		// not used.
		openTile(1, TravelingTrackActivity.class);
		// Stepping back across the end of a leap-year February, then forward again.
		TravelingTrackActivity track = trackOf("2024-03-01");
		track.findViewById(R.id.track_select_date_left_iv).performClick();
		assertEquals("2024-02-29", date(track).getText().toString());
		rows(track);
		track.findViewById(R.id.track_select_date_right_iv).performClick();
		assertEquals("2024-03-01", date(track).getText().toString());
		rows(track);

		// The next-day arrow crosses into the next year.
		track = trackOf("2025-12-31");
		track.findViewById(R.id.track_select_date_right_iv).performClick();
		assertEquals("2026-01-01", date(track).getText().toString());
		rows(track);

		// today (the device's clock) shows no next-day arrow; the day before does
		LocalDate today = LocalDate.now();
		track = trackOf(today.toString());
		assertFalse(visible(track, R.id.track_select_date_right_iv));
		track.findViewById(R.id.track_select_date_left_iv).performClick();
		rows(track);
		assertEquals(today.minusDays(1).toString(), date(track).getText().toString());
		assertTrue(visible(track, R.id.track_select_date_right_iv));
	}

	@Test
	public void thePickerAsksForPastDaysAndTodayButNotForTheFuture() {
		TravelingTrackActivity track = openTile(1, TravelingTrackActivity.class);
		rows(track);
		LocalDate today = LocalDate.now();
		LocalDate tomorrow = today.plusDays(1);
		// Tomorrow is rejected without a request, and the shown date stays on the latest day.
		assertFalse(pick(track, date(track), tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth()));
		assertEquals("2026-12-17", date(track).getText().toString());
		// the same day again is not asked for either
		assertFalse(pick(track, date(track), 2026, 11, 17));
		// Today is accepted and fetched, and it has no trips yet.
		assertTrue(pick(track, date(track), today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth()));
		assertEquals(today.toString(), date(track).getText().toString());
		assertEquals("当日行程\n当天没有行车记录\n", rows(track));
		// today is asked again when the arrows come back to it: the drive reported since shows
		tripToday();
		// Moving away and back re-fetches today, so the trip added since then now appears.
		track.findViewById(R.id.track_select_date_left_iv).performClick();
		rows(track);
		track.findViewById(R.id.track_select_date_right_iv).performClick();
		assertEquals(1, count(rows(track), "车辆行驶 • 13.2km"));
	}

	@Test
	public void calendarAsksForAnotherMonthOnlyWhenTheMonthChanges() {
		ProgrammeActivity cal = openTile(4, ProgrammeActivity.class);
		waitFor(() -> !visible(cal, R.id.frame_progress));
		// the current month is asked again when the calendar opens again: the drive reported today shows
		int today = LocalDate.now().getDayOfMonth();
		tap(cal, today);
		assertTrue(texts(cal.findViewById(R.id.calendar_bottom)).contains("行驶里程\n KM\n"));
		tripToday();
		// A fresh calendar instance re-fetches the current month and shows today's added trip.
		ProgrammeActivity again = Robolectric.buildActivity(ProgrammeActivity.class).setup().get();
		waitFor(() -> !visible(again, R.id.frame_progress));
		tap(again, today);
		assertTrue(texts(again.findViewById(R.id.calendar_bottom)).contains("行驶里程\n13.2 KM\n"));
		// Month index 10 is November, which the stub reports with a violation but no mileage on
		// the shown day.
		assertTrue(pick(cal, cal.navigationBar.titleText, 2026, 10, 20));
		waitFor(() -> !visible(cal, R.id.frame_progress));
		assertEquals("2026年11月  ", cal.navigationBar.titleText.getText().toString());
		String detail = texts(cal.findViewById(R.id.calendar_bottom));
		assertTrue(detail, detail.contains("行驶里程\n KM\n") && detail.contains("发现违章"));
		// a day of the same month is not asked for again
		tap(cal, 3);
		assertFalse(visible(cal, R.id.frame_progress));
		assertEquals("2026年11月  ", cal.navigationBar.titleText.getText().toString());
		// over the year's end
		assertTrue(pick(cal, cal.navigationBar.titleText, 2027, 0, 5));
		waitFor(() -> !visible(cal, R.id.frame_progress));
		assertEquals("2027年1月  ", cal.navigationBar.titleText.getText().toString());
		assertTrue(pick(cal, cal.navigationBar.titleText, 2026, 11, 11));
		waitFor(() -> !visible(cal, R.id.frame_progress));
		tap(cal, 11);
		detail = texts(cal.findViewById(R.id.calendar_bottom));
		assertTrue(detail, detail.contains("多云 -5~5 ℃ 西北风2级\n北京 空指 [良]\n适宜\n未来两天无雨\n") && detail.contains("发现违章"));
	}

	@Test
	public void weatherStringIsSplitOnUnderscoresAndABadCodeHidesOnlyTheIcon() {
		// Fields split on underscores, in this order: wash-car advice, future note, weather, wind,
		// temperature, city, air quality, then a numeric weather code.
		Weather w = new Weather("不宜_今日有阵雨_阵雨_东南风2级_0~7_北京_良_3");
		TextView tv = new TextView(RuntimeEnvironment.getApplication());
		w.setWeatherStringToTextView(tv);
		assertEquals("阵雨 0~7 ℃ 东南风2级\n北京 空指 [良]", tv.getText().toString());
		w.setwashCarStringToTextView(tv);
		assertEquals("不宜\n今日有阵雨", tv.getText().toString());
		assertEquals(R.drawable.showery_rain, w.getWeatherIcon(w.weatherCode));

		// An empty last field gives weatherCode -1, while the earlier fields still parse.
		w = new Weather("不宜_今日有阵雨_阵雨_东南风2级_0~7_北京_良_");
		assertEquals(-1, w.weatherCode);
		assertEquals("良", w.airQuality);
		// With only two fields the later ones stay null, and setting the weather text hides the
		// view.
		w = new Weather("不宜_今日有阵雨");
		assertEquals(-1, w.weatherCode);
		assertEquals("今日有阵雨", w.futureString);
		assertNull(w.statusString);
		w.setWeatherStringToTextView(tv);
		assertEquals(View.GONE, tv.getVisibility());
		// An empty input leaves even the first field null.
		assertNull(new Weather("").washCarString);
	}
}
