/*
 * Exercises the car-loan screens: starting and stopping a loan, the calendar's marks, the history
 * list with delete and clear, and one loan's detail report with sharing. Each test logs in through
 * LoginActivity, opens the home grid's tile at position 5, and builds BorrowCarActivity by hand so
 * @After can destroy it. Later screens come from AppTestCase.next. Loans are added straight into
 * BackendServer's store with loan(), and loansOf counts a user's loans afterwards to check what
 * the app's requests changed. Dialogs are read from Robolectric's latest dialog, checked by
 * message, and confirmed with their positive button.
 */
package com.lanvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.borrowcar.BorrowCarActivity;
import com.lanvevik.mobile.ui.borrowcar.BorrowCarCalendarActivity;
import com.lanvevik.mobile.ui.borrowcar.BorrowCarDetailActivity;
import com.lanvevik.mobile.ui.borrowcar.BorrowCarHistoryActivity;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class BorrowCarTest extends AppTestCase {

	/**
	 * Each openBorrow overwrites this field. It is held here because a screen built directly is
	 * not in AppTestCase's maps, so closeScreens would not destroy it.
	 */
	private ActivityController<BorrowCarActivity> borrowCtl;

	@After
	public void stopClock() {
		// onDestroy stops the screen's clock thread
		if (borrowCtl != null)
			borrowCtl.pause().stop().destroy();
	}

	/** Logs in through LoginActivity and opens the home grid's tile 5 ("借车"). */
	private BorrowCarActivity openBorrow(String phone) {
		// Only the next started activity matters here, so this does not wait for the version-check
		// dialog the way AccountTest's helper does.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_loginto).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = next(login, HomeActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gv_car);
		// performItemClick hands the child view, position and id to the grid's listener, which
		// starts the borrow screen.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(BorrowCarActivity.class.getName(), intent.getComponent().getClassName());
		// Built here with the home screen's intent, rather than through next(), so borrowCtl keeps
		// the controller.
		borrowCtl = Robolectric.buildActivity(BorrowCarActivity.class, intent).setup();
		return borrowCtl.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog(String message) {
		// The message is asserted before the dialog is returned, so a confirm aimed at the wrong
		// dialog fails on its text.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	private static void confirm(String message) {
		dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button's listener posted before the test reads the
		// screen again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Store.Loan loan(String uid, String byUser, String start, String end) {
		Store.Loan l = new Store.Loan();
		// The bid is 900 plus the current list size; for example, a store holding 3 loans gives
		// "903". An empty end marks the loan as still running, as the running-loan test relies on.
		l.bid = String.valueOf(900 + BackendServer.store().loans.size());
		l.uid = uid;
		l.byUser = byUser;
		l.start = start;
		l.end = end;
		BackendServer.store().loans.add(l);
		return l;
	}

	private static int loansOf(String uid) {
		int n = 0;
		for (Store.Loan l : BackendServer.store().loans)
			if (l.uid.equals(uid))
				n++;
		return n;
	}

	// ---------------------------------------------------------------- J25

	@Test
	public void j25_bindGateThenStartAndStopALoan() {
		// unbound: "bind now?" → the scanner, and the screen closes
		BorrowCarActivity unbound = openBorrow("13800000002");
		// With no bound device a dialog asks to bind. Confirming opens the zxing CaptureActivity
		// scanner and finishes the borrow screen.
		confirm("未绑定设备，现在去绑定？");
		assertEquals(CaptureActivity.class.getName(), shadowOf(unbound).getNextStartedActivity().getComponent().getClassName());
		assertTrue(unbound.isFinishing());

		// activating: a toast and back
		for (Store.User u : BackendServer.store().users)
			if (u.phone.equals("13800000002")) {
				// The same record in pending activation gives a waiting toast instead of a dialog,
				// and the screen finishes at once.
				u.bindStatus = "1";
				u.pendingCode = "LV2026B0009ZZZZ";
				u.timeoutActivatDate = "2026-12-18 08:00:00";
			}
		BorrowCarActivity activating = openBorrow("13800000002");
		assertEquals("设备绑定激活中，请耐心等待！", lastToast());
		assertTrue(activating.isFinishing());

		// bound: two loans so far, none running
		BorrowCarActivity borrow = openBorrow("13800000001");
		// The count text is set when the loan list reply arrives, hence the wait. The bound
		// account starts with two seeded loans for its user.
		waitFor(() -> text(borrow, R.id.borrow_car_item).equals("借车记录（共2次）"));
		assertEquals("开始借车", text(borrow, R.id.record_button));

		borrow.findViewById(R.id.record_button).performClick();
		// With no borrower name the start is refused by the app before any request, so the toast
		// is already shown.
		assertEquals("请填写借车人姓名", lastToast());

		((EditText) borrow.findViewById(R.id.user_name)).setText("李雷");
		borrow.findViewById(R.id.record_button).performClick();
		// A successful start adds a loan to the store, so the count rises from 2 to 3. The button
		// switches to stop and the name field locks.
		waitFor(() -> text(borrow, R.id.borrow_car_item).equals("借车记录（共3次）"));
		assertEquals("结束借车", text(borrow, R.id.record_button));
		assertFalse(borrow.findViewById(R.id.user_name).isEnabled());
		// the timer runs from the start
		waitFor(() -> text(borrow, R.id.clock).matches("00:00:0[1-9]"));

		borrow.findViewById(R.id.record_button).performClick();
		// Stopping asks for confirmation. The message embeds the elapsed text that date_string
		// shows, and the title is checked separately before OK is pressed.
		assertEquals("确认结束记录吗？", shadowOf(dialog("本次借车历时" + text(borrow, R.id.date_string))).getTitle().toString());
		confirm("本次借车历时" + text(borrow, R.id.date_string));
		waitFor(() -> text(borrow, R.id.record_button).equals("开始借车"));
		assertTrue(borrow.findViewById(R.id.user_name).isEnabled());
		assertEquals("", text(borrow, R.id.user_name));
		// The new loan is the store's last entry, and its filled end shows that the stop request
		// reached the server.
		Store.Loan lei = BackendServer.store().loans.get(BackendServer.store().loans.size() - 1);
		assertEquals("李雷", lei.byUser);
		assertFalse(lei.end.isEmpty());
	}

	@Test
	public void aRunningLoanShowsItsBorrowerAndTheElapsedTime() {
		// Backdating by 1 day 2 h 5 min 3 s gives 26 whole hours. The clock therefore reads
		// 26:05:xx, while date_string drops the seconds and reads 1天2小时5分钟.
		String start = LocalDateTime.now().minusDays(1).minusHours(2).minusMinutes(5).minusSeconds(3)
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		loan("1", "韩梅梅", start, "");
		BorrowCarActivity borrow = openBorrow("13800000001");
		waitFor(() -> text(borrow, R.id.date_string).equals("1天2小时5分钟"));
		assertEquals("韩梅梅", text(borrow, R.id.user_name));
		assertFalse(borrow.findViewById(R.id.user_name).isEnabled());
		assertEquals("结束借车", text(borrow, R.id.record_button));
		assertTrue(text(borrow, R.id.clock), text(borrow, R.id.clock).startsWith("26:05:"));
		// the clock runs on
		String shown = text(borrow, R.id.clock);
		// Capturing the shown text and waiting for any change proves that the clock thread keeps
		// ticking.
		waitFor(() -> !text(borrow, R.id.clock).equals(shown));
	}

	@Test
	public void stoppingALoanWhoseRecordDidNotComeBackAsksForItFirst() {
		BorrowCarActivity borrow = openBorrow("13800000001");
		waitFor(() -> text(borrow, R.id.borrow_car_item).equals("借车记录（共2次）"));
		((EditText) borrow.findViewById(R.id.user_name)).setText("李雷");
		// the loan starts, but the refresh after it gets no answer
		unanswered("URL_InitByCar", () -> {
			borrow.findViewById(R.id.record_button).performClick();
			waitFor(() -> text(borrow, R.id.record_button).equals("结束借车")
					&& borrow.findViewById(R.id.frame_progress).getVisibility() != View.VISIBLE);
		});
		assertEquals(3, loansOf("1"));
		Store.Loan lei = BackendServer.store().loans.get(BackendServer.store().loans.size() - 1);

		// "结束借车" first brings the running loan, its clock and count
		borrow.findViewById(R.id.record_button).performClick();
		confirm("本次借车历时" + text(borrow, R.id.date_string));
		waitFor(() -> text(borrow, R.id.borrow_car_item).equals("借车记录（共3次）"));
		assertEquals("结束借车", text(borrow, R.id.record_button));
		assertEquals("李雷", text(borrow, R.id.user_name));
		assertTrue(lei.end.isEmpty());
		// then ends it
		borrow.findViewById(R.id.record_button).performClick();
		confirm("本次借车历时" + text(borrow, R.id.date_string));
		waitFor(() -> text(borrow, R.id.record_button).equals("开始借车"));
		assertFalse(lei.end.isEmpty());
	}

	// ---------------------------------------------------------------- J26

	private ActivityController<BorrowCarCalendarActivity> openCalendar() {
		// Returns the controller so a test can drive the calendar's lifecycle, as the
		// month-spanning test does to reload the marks.
		BorrowCarActivity borrow = openBorrow("13800000001");
		waitFor(() -> text(borrow, R.id.borrow_car_item).length() > 0);
		assertEquals("历史", borrow.navigationBar.rightBtn.getText().toString());
		borrow.navigationBar.rightBtn.performClick();
		Intent intent = shadowOf(borrow).getNextStartedActivity();
		assertEquals(BorrowCarCalendarActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BorrowCarCalendarActivity.class, intent).setup();
	}

	/** Turns the calendar to the month titled e.g. "2026年12月" and lists its marked days: 11<, 12=, 13> or 16o. */
	private static String marks(Activity cal, String month) {
		ViewGroup view = (ViewGroup) cal.findViewById(R.id.calendar_view);
		ViewGroup header = (ViewGroup) view.getChildAt(0);
		TextView title = (TextView) header.getChildAt(1);
		// Titles are compared as strings to pick header child 0 (back) or 2 (forward), for at most
		// 24 steps. The assertion after the loop fails if the target month was never reached.
		for (int i = 0; i < 24 && !title.getText().toString().equals(month); i++)
			header.getChildAt(title.getText().toString().compareTo(month) > 0 ? 0 : 2).performClick();
		assertEquals(month, title.getText().toString());
		GridView grid = (GridView) view.getChildAt(1);
		Adapter adapter = grid.getAdapter();
		StringBuilder sb = new StringBuilder();
		// Adapter cells before index 7 are skipped, so only the cells from there on are inspected.
		for (int i = 7; i < adapter.getCount(); i++) {
			View day = adapter.getView(i, null, grid);
			ImageView iv = (ImageView) day.findViewById(R.id.selected_item);
			// The ImageView's background is compared with the left, centre and right pieces,
			// giving <, = and >, and its image drawable with the single-day mark o. A cell gets
			// one entry for each match.
			String m = mark(cal, iv.getBackground(), "<", R.drawable.left_selected_background)
					+ mark(cal, iv.getBackground(), "=", R.drawable.centre_select_backgroud)
					+ mark(cal, iv.getBackground(), ">", R.drawable.right_selected_background)
					+ mark(cal, iv.getDrawable(), "o", R.drawable.selected_backound);
			if (m.length() > 0)
				sb.append(((TextView) day.findViewById(R.id.textView1)).getText()).append(m).append(' ');
		}
		return sb.toString().trim();
	}

	private static String mark(Activity a, Drawable d, String sign, int res) {
		// Drawables loaded from the same resource share a ConstantState, so equal states identify
		// the resource; a null drawable adds no sign.
		return d != null && d.getConstantState() == a.getResources().getDrawable(res, null).getConstantState() ? sign : "";
	}

	@Test
	public void j26_calendarMarksLoansAndTheListDeletesAndClears() {
		// The added single-day loan joins the two seeded ones. A loan over two days shows as a
		// start piece and an end piece, and single-day loans show as o.
		loan("1", "李雷", "2026-12-17 10:00:00", "2026-12-17 11:00:00");
		BorrowCarCalendarActivity cal = openCalendar().get();
		waitFor(() -> marks(cal, "2026年12月").length() > 0);
		assertEquals("11< 12> 16o 17o", marks(cal, "2026年12月"));

		assertEquals("列表", cal.navigationBar.rightBtn.getText().toString());
		cal.navigationBar.rightBtn.performClick();
		BorrowCarHistoryActivity history = next(cal, BorrowCarHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.history_list_view);
		// Three rows: the added loan and the two seeded ones. The rows at positions 1 and 2 show
		// borrower, duration and day range.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("借给 赵敏(6小时30分钟)\n2026-12-16  -  2026-12-16\n", texts(list.getAdapter().getView(1, null, list)));
		assertEquals("借给 王强(1天11小时)\n2026-12-11  -  2026-12-12\n", texts(list.getAdapter().getView(2, null, list)));

		// long press: delete one after the confirmation
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm("确定删除借车记录？");
		waitFor(() -> "删除成功".equals(lastToast()));
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, loansOf("1"));

		// "清空": all of them
		assertEquals("清空", history.navigationBar.rightBtn.getText().toString());
		// Clear removes every loan of this user from the store, which loansOf confirms at 0.
		history.navigationBar.rightBtn.performClick();
		confirm("确定清空借车记录?");
		waitFor(() -> "清空成功".equals(lastToast()));
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, loansOf("1"));
	}

	@Test
	public void clearingAListThatCameBackAsAnErrorSendsNothing() throws Exception {
		BorrowCarCalendarActivity cal = openCalendar().get();
		BorrowCarHistoryActivity[] history = new BorrowCarHistoryActivity[1];
		// the list's request is answered with an error and a null list
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			byte[] b = "{\"returnCode\":\"001\",\"msg\":\"系统繁忙\",\"listByCar\":null}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		busy.start();
		try {
			redirected("URL_ListByCar", "http://127.0.0.1:" + busy.getAddress().getPort() + "/", () -> {
				cal.navigationBar.rightBtn.performClick();
				history[0] = next(cal, BorrowCarHistoryActivity.class);
				// The wait ends once the right button shows, after the error reply has been
				// handled.
				waitFor(() -> history[0].navigationBar.rightBtn.getVisibility() == View.VISIBLE);
			});
		} finally {
			// Stopping in finally frees the port even when the wait fails.
			busy.stop(0);
		}
		// After the error reply, confirming clear shows no progress frame, and both seeded loans
		// remain in the store.
		history[0].navigationBar.rightBtn.performClick();
		confirm("确定清空借车记录?");
		assertFalse(history[0].findViewById(R.id.frame_progress).getVisibility() == View.VISIBLE);
		assertEquals(2, loansOf("1"));
	}

	@Test
	public void aTestAccountCanNeitherDeleteNorClear() {
		// The loan for uid 3 shows up in this account's list. The clear button is hidden, though,
		// and no long-press listener is set.
		loan("3", "孙丽", "2026-12-15 09:00:00", "2026-12-15 18:00:00");
		BorrowCarActivity borrow = openBorrow("40012345678");
		waitFor(() -> text(borrow, R.id.borrow_car_item).length() > 0);
		borrow.navigationBar.rightBtn.performClick();
		BorrowCarCalendarActivity cal = next(borrow, BorrowCarCalendarActivity.class);
		cal.navigationBar.rightBtn.performClick();
		BorrowCarHistoryActivity history = next(cal, BorrowCarHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.history_list_view);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("借给 孙丽"));
		assertTrue(history.navigationBar.rightBtn.getVisibility() != View.VISIBLE);
		assertNull(list.getOnItemLongClickListener());
	}

	@Test
	public void aLoanOverTwoMonthsIsMarkedInBothAndDeletingTheLastClearsTheMarks() {
		// Removing the seeded loans leaves one loan that crosses a month end, so each month's
		// marks come from it alone.
		BackendServer.store().loans.clear();
		loan("1", "周杰", "2026-11-28 10:00:00", "2026-12-02 18:00:00");
		ActivityController<BorrowCarCalendarActivity> calCtl = openCalendar();
		BorrowCarCalendarActivity cal = calCtl.get();
		waitFor(() -> marks(cal, "2026年12月").length() > 0);
		assertEquals("1= 2>", marks(cal, "2026年12月"));
		assertEquals("28< 29= 30=", marks(cal, "2026年11月"));

		cal.navigationBar.rightBtn.performClick();
		BorrowCarHistoryActivity history = next(cal, BorrowCarHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.history_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm("确定删除借车记录？");
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, loansOf("1"));

		// back on the calendar the marks are gone
		calCtl.pause().stop().restart().resume();
		waitFor(() -> marks(cal, "2026年11月").isEmpty());
		assertEquals("", marks(cal, "2026年12月"));
	}

	// ---------------------------------------------------------------- J27

	@Test
	public void j27_aLoansReportListsItsTripsAndShares() throws Exception {
		BorrowCarCalendarActivity cal = openCalendar().get();
		cal.navigationBar.rightBtn.performClick();
		BorrowCarHistoryActivity history = next(cal, BorrowCarHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.history_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 1 is the seeded loan with bid 601, passed to the detail screen under KEY_BID.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		BorrowCarDetailActivity detail = next(history, BorrowCarDetailActivity.class);
		assertEquals("601", detail.getIntent().getStringExtra(BorrowCarDetailActivity.KEY_BID));

		waitFor(() -> text(detail, R.id.user_name).equals("王强"));
		assertEquals("1天11小时0分", text(detail, R.id.time));
		assertEquals("43.2", text(detail, R.id.mileage));
		ListView trips = (ListView) detail.findViewById(R.id.list_view);
		// a header row and the three trips between 12-11 09:00 and 12-12 20:00
		assertEquals(4, trips.getAdapter().getCount());
		String first = texts(trips.getAdapter().getView(1, null, trips));
		assertTrue(first, first.startsWith("2026-12-11 18:11\n13.2\n"));

		assertEquals("分享", detail.navigationBar.rightBtn.getText().toString());
		detail.navigationBar.rightBtn.performClick();
		assertEquals("已分享", lastToast());
		// Sharing is checked through reflection on BasicActivity's private umController and its
		// sharedContent field. The text must begin with the borrower, duration and distance shown
		// on the screen.
		java.lang.reflect.Field f = cn.pelsanex.core.BasicActivity.class.getDeclaredField("umController");
		f.setAccessible(true);
		Object um = f.get(detail);
		java.lang.reflect.Field c = um.getClass().getDeclaredField("sharedContent");
		c.setAccessible(true);
		assertTrue((String) c.get(um), ((String) c.get(um)).startsWith("王强借用我的爱车1天11小时0分，行驶43.2公里"));
	}

}
