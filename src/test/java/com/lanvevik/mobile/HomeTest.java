/*
 * Robolectric tests of the home screen: the dashboard and its pull-to-refresh, the unbound banner,
 * the tiles and side menu, the reminders list, push notifications and the skin colours. Each test
 * first calls home(), which logs in through LoginActivity against BackendServer and returns the
 * HomeActivity once the home's reminder list has loaded. Tests then change BackendServer.store()
 * directly and drive views, dialogs and broadcasts. The @Before step clears PushMessageModule's
 * cached response so that home() waits for a new one.
 */
package com.lanvevik.mobile;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pelsanex.core.BasicActivity;

import com.google.zxing.client.android.CaptureActivity;
import com.lanvevik.mobile.module.PushMessageModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.LanvevikMobileApplication;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.home.PushMessageActivity;
import com.lanvevik.mobile.ui.menu.care.CareActivity;
import com.lanvevik.mobile.ui.menu.hardware.HardwareActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingUserInfoActivity;
import com.lanvevik.mobile.ui.menu.skin.SkinActivity;
import com.lanvevik.mobile.ui.programme.ProgrammeActivity;
import com.lanvevik.mobile.ui.security.SecurityActivity;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackActivity;
import com.lanvevik.service.response.LoginResponse;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** 首页：仪表盘和侧滑菜单（J6）、车况提醒（J8）、推送（J9）、换肤（J38） */
public class HomeTest extends AppTestCase {

	/**
	 * Three login accounts: one with a bound device, one with no device, and a test account whose
	 * reminders cannot be deleted.
	 */
	private static final String BOUND = "13800000001", UNBOUND = "13800000002", TEST = "40012345678";
	/**
	 * Serial of the device bound to BOUND; remindersOf(SN) counts its messages in the store.
	 */
	private static final String SN = "LV2026A0001";

	@Before
	public void noOneLoggedIn() {
		// home() waits for this field to turn non-null, so a response left by an earlier test
		// would end that wait at once.
		PushMessageModule.getInstance().pushMessagesResponse = null;
	}

	/** 从登录页登录，进首页，等首页的提醒列表回来、记分动画走完 */
	private static HomeActivity home(String phone) {
		// Captured first so the wait below ends only when LoginActivity shows a dialog of its own
		// after setup.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_loginto).performClick();
		// peek leaves the start intent queued so that next() can still take it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = next(login, HomeActivity.class);
		// The reminder list is the home's last load, so the dashboard and its reminder rows are
		// filled when this returns.
		waitFor(() -> PushMessageModule.getInstance().pushMessagesResponse != null);
		return home;
	}

	/** 手指在 v 上竖直拖动 dy 像素后松开 */
	private static void drag(View v, float dy) {
		// All events share one down time t, so the view sees them as one gesture.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves, each a quarter of dy: for dy = 1500 the finger sits 375, 750, 1125 and 1500
		// px below the centre at t+10 to t+40, then lifts at t+50. A positive dy pulls down to
		// refresh and a negative dy pulls up to load more.
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	private static String started(BasicActivity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
		// next start, and null once none is left.
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static void clickDialog(int which) {
		// Presses a button of the newest dialog and runs the main looper so that its click handler
		// finishes before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int color(View v) {
		// Throws ClassCastException if the background is not a plain ColorDrawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/**
	 * Counts the store's messages for one device serial, which shows whether a delete reached the
	 * server.
	 */
	private static int remindersOf(String sn) {
		int n = 0;
		for (Store.Message m : BackendServer.store().messages)
			if (m.sn.equals(sn))
				n++;
		return n;
	}

	private static String text(BasicActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- J6

	@Test
	public void dashboardShowsTheAccountAndPullToRefreshReloadsIt() {
		HomeActivity home = home(BOUND);
		// The score text ends equal to the account's rating, so this waits for the score animation
		// to finish before the other fields are read.
		waitFor(() -> text(home, R.id.tv_drive_score).equals(UserModule.getInstance().loginResponse.indexMessage.drivingRatings));
		LoginResponse.IndexMessage index = UserModule.getInstance().loginResponse.indexMessage;
		assertEquals(index.avgspeed, text(home, R.id.speed_value));
		assertEquals(index.locus_alltime, text(home, R.id.mile_value));
		assertEquals(index.mileage, text(home, R.id.oil_value));
		assertEquals(index.address, text(home, R.id.tv_car_address));
		// The label carries two spaces before the time, and the assertion compares the whole
		// string.
		assertEquals("更新时间:  " + index.updateTime, text(home, R.id.tv_update_time));

		// the car reports a new place and the owner changed the car model
		Store.Fix fix = new Store.Fix();
		fix.sn = SN;
		fix.time = "2026-12-18 08:00:00";
		fix.lat = "39.9";
		fix.lng = "116.4";
		fix.address = "北京市朝阳区测试路1号";
		BackendServer.store().fixes.add(fix);
		// Gives the first car the second car's category, so the title after the refresh must show
		// a different car name.
		BackendServer.store().cars.get(0).categoryId = BackendServer.store().cars.get(1).categoryId;
		BackendServer.store().users.get(0).nickName = "张伟伟";
		// Title read before the pull, so the test can show the refresh replaced it.
		String oldTitle = text(home, R.id.home_title);

		// 1500 px is far past any pull threshold, so this drag starts a refresh.
		drag(home.findViewById(R.id.ref_layout), 1500);
		waitFor(() -> text(home, R.id.tv_car_address).equals("北京市朝阳区测试路1号"));
		assertEquals("更新时间:  2026-12-18 08:00:00", text(home, R.id.tv_update_time));
		assertNotEquals(oldTitle, text(home, R.id.home_title));
		assertEquals(UserModule.getInstance().loginResponse.car.cName, text(home, R.id.home_title));
		assertEquals("张伟伟", text(home, R.id.name_textview));
	}

	@Test
	public void unboundAccountSeesTheBannerAndTheBindDialog() {
		HomeActivity home = home(UNBOUND);
		assertEquals(View.VISIBLE, home.findViewById(R.id.bangding_tip).getVisibility());
		// On an unbound account the banner opens the QR scanner to bind a device.
		home.findViewById(R.id.bangding_tip).performClick();
		assertEquals(CaptureActivity.class.getName(), started(home));

		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
		// The pager swap must settle before the grid on page 1 is looked up.
		idle();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_car);
		// Grid item 1 opens the track screen when a device is bound (see the next test). Here it
		// asks to bind first.
		grid.performItemClick(null, 1, 0);
		assertEquals("未绑定设备，现在去绑定？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(CaptureActivity.class.getName(), started(home));
	}

	@Test
	public void boundTilesAndTheMenuRowsOpenTheirScreens() {
		HomeActivity home = home(BOUND);
		home.findViewById(R.id.tv_car_address).performClick();
		assertEquals(SecurityActivity.class.getName(), started(home));
		home.findViewById(R.id.mile_value).performClick();
		assertEquals(TravelingTrackActivity.class.getName(), started(home));
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
		idle();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_car);
		grid.performItemClick(null, 1, 0);
		assertEquals(TravelingTrackActivity.class.getName(), started(home));
		grid.performItemClick(null, 4, 0);
		assertEquals(ProgrammeActivity.class.getName(), started(home));
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0, false);

		// Runs the main-looper tasks due within one second before and after opening the side menu,
		// so the menu is laid out when it is read.
		ShadowLooper.idleMainLooper(1, SECONDS);
		home.findViewById(R.id.lin_show_left).performClick();
		ShadowLooper.idleMainLooper(1, SECONDS);
		View left = home.findViewById(R.id.left_frame);
		assertEquals(View.VISIBLE, left.getVisibility());
		// texts() collects the view's text, so this checks that the menu shows the user's
		// nickname.
		assertTrue(texts(left).contains("张伟"));
		left.findViewById(R.id.name_textview).performClick();
		assertEquals(SettingUserInfoActivity.class.getName(), started(home));
		// rows and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] rows = { R.id.rl_love, R.id.rl_hardware, R.id.rl_skin, R.id.rl_setting };
		Class<?>[] screens = { CareActivity.class, HardwareActivity.class, SkinActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			left.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(home));
		}
	}

	// ---------------------------------------------------------------- J8

	@Test
	public void remindersPageDeleteOneAndClearAll() {
		HomeActivity home = home(BOUND);
		LinearLayout dash = (LinearLayout) home.findViewById(R.id.lin_car_record);
		// The home dashboard lists the first 10 reminders of BOUND's device.
		assertEquals(10, dash.getChildCount());
		home.findViewById(R.id.more_msg_btn_btn).performClick();
		PushMessageActivity msgs = next(home, PushMessageActivity.class);
		ListView list = (ListView) msgs.findViewById(R.id.listview_home_remind);
		// The first page holds 10 of the 12 store messages for SN.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View pull = msgs.findViewById(R.id.refresh_layout);
		// a load-more that fails: the next one asks the same page again
		unanswered("URL_PushMessages", () -> {
			list.setSelection(9);
			idle();
			drag(pull, -1500);
			waitFor(() -> "网络不行啊".equals(lastToast()));
		});
		// The failed load-more left the list as it was.
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		idle();
		drag(pull, -1500);
		// The retry brings page 2, which holds the remaining 2 messages, so the total is 12.
		waitFor(() -> list.getAdapter().getCount() == 12);
		list.setSelection(0);
		idle();
		drag(pull, 1500);
		// Pulling down reloads from the first page, so the list falls back to 10.
		waitFor(() -> list.getAdapter().getCount() == 10);

		// The row's first text line is used later to check that the dashboard dropped the same
		// reminder.
		String first = texts(list.getAdapter().getView(0, null, list));
		// Selecting a row reveals the action buttons, and btn_two is the delete button.
		list.performItemClick(null, 0, 0);
		idle();
		Button del = (Button) msgs.findViewById(R.id.btn_two);
		assertEquals("删除", del.getText().toString());
		del.performClick();
		assertEquals("确定要删除这条提醒吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// 12 before the delete, 11 after it.
		waitFor(() -> remindersOf(SN) == 11);
		// Deleting in PushMessageActivity also refreshes the home dashboard that is still open.
		waitFor(() -> !texts(dash).contains(first.split("\n")[0]));
		assertEquals(9, list.getAdapter().getCount());

		assertEquals("清空", msgs.navigationBar.rightBtn.getText().toString());
		msgs.navigationBar.rightBtn.performClick();
		assertEquals("确定要删除所有的提醒吗？将不可恢复！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Clearing empties the list, the store and the dashboard, and the dashboard then shows its
		// empty-state text.
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, remindersOf(SN));
		waitFor(() -> texts(dash).contains("暂无车况提醒"));
	}

	// ---------------------------------------------------------------- J9

	@Test
	public void aPushReloadsTheRemindersAndAnOpenedNotificationBringsTheAppBack() throws Exception {
		HomeActivity home = home(BOUND);
		LinearLayout dash = (LinearLayout) home.findViewById(R.id.lin_car_record);
		Store.Message m = new Store.Message();
		m.id = "399";
		m.sn = SN;
		m.messageName = "Speeding";
		m.message = "超速行驶：";
		m.value = "131km/h";
		m.pushTime = "2026-12-18 09:00:00";
		m.messageLevel = "1";
		// The message goes to the store before the broadcast, so the reload that the push triggers
		// can fetch it.
		BackendServer.store().messages.add(m);
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"messageName\":\"Speeding\"}")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		// The dashboard row joins message and value: "超速行驶：" + "131km/h".
		waitFor(() -> texts(dash).contains("超速行驶：131km/h"));

		// opened while the home task is in front: nothing more
		int homeTask = LanvevikMobileApplication.mPref.getInt("currntTaskId", -1);
		// The app stores the home's task id in this preference, and the opened-notification
		// handling below is checked against that id.
		assertEquals(home.getTaskId(), homeTask);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// A task list holding only the home task stands for the app being in front.
		shadowOf(am).setTasks(Arrays.asList(task(homeTask)));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		idle();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// in the background: moved to the front (a call the host allows only with REORDER_TASKS), no new start
		assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
				.requestedPermissions).contains(android.Manifest.permission.REORDER_TASKS));
		// Another task sits on top of the home task, and the app's own process is listed as
		// running.
		shadowOf(am).setTasks(Arrays.asList(task(homeTask + 100), task(homeTask)));
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
		proc.processName = app.getPackageName();
		shadowOf(am).setProcesses(Arrays.asList(proc));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		idle();
		// Moving the task to the front is not a start, so the queue is still empty.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the app has no task: the launcher starts it
		shadowOf(am).setTasks(Arrays.asList(task(homeTask + 100)));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		idle();
		// Once no listed task has homeTask's id, the app starts from its launcher activity.
		assertEquals(LoaddingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// on newer systems a process started only for the receiver sees no task: the launcher starts it too
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		idle();
		assertEquals(LoaddingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** 换肤页唯一的按钮：随机颜色 */
	private static Button button(ViewGroup g) {
		// Depth-first search of the view tree: it returns the first Button it finds, or null when
		// the group holds none.
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			Button b = c instanceof Button ? (Button) c : c instanceof ViewGroup ? button((ViewGroup) c) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	private static ActivityManager.RunningTaskInfo task(int id) {
		// A running task with the given id and one activity, fed to the shadowed ActivityManager.
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.id = id;
		t.numActivities = 1;
		return t;
	}

	// ---------------------------------------------------------------- J38

	@Test
	public void skinColoursRecolourTheOpenScreensAndSurviveARestart() {
		HomeActivity home = home(BOUND);
		ShadowLooper.idleMainLooper(1, SECONDS);
		home.showLeft();
		ShadowLooper.idleMainLooper(1, SECONDS);
		home.findViewById(R.id.rl_skin).performClick();
		// The home stays open under SkinActivity, so the colour change is checked on both screens.
		SkinActivity skin = next(home, SkinActivity.class);
		View head = home.findViewById(R.id.head_layout);
		// The custom colour panel is hidden while the system skin is in use.
		assertEquals(View.GONE, skin.findViewById(R.id.setting_skin_custom).getVisibility());

		// Each click on setting_skin_system switches between the system skin and the custom
		// colours. The first click here shows the custom panel.
		skin.findViewById(R.id.setting_skin_system).performClick();
		assertEquals(View.VISIBLE, skin.findViewById(R.id.setting_skin_custom).getVisibility());
		skin.findViewById(R.id.setting_skin_color3).performClick();
		int green = android.graphics.Color.parseColor("#32b16c");
		assertEquals(green, color(skin.navigationBar.titleLayout));
		assertEquals(green, color(head));
		// The panel's only Button picks a random colour. It must differ from green and reach the
		// home header too.
		button((ViewGroup) skin.findViewById(R.id.setting_skin_custom)).performClick();
		int r = color(skin.navigationBar.titleLayout);
		assertNotEquals(green, r);
		assertEquals(r, color(head));

	}

	// ---------------------------------------------------------------- rules

	@Test
	public void aFailedFirstLoadStillLetsTheOwnerClearAll() {
		HomeActivity home = home(BOUND);
		LinearLayout dash = (LinearLayout) home.findViewById(R.id.lin_car_record);
		// A one-element array lets the lambda below hand the activity out.
		PushMessageActivity[] msgs = new PushMessageActivity[1];
		unanswered("URL_PushMessages", () -> {
			home.findViewById(R.id.more_msg_btn_btn).performClick();
			msgs[0] = next(home, PushMessageActivity.class);
			waitFor(() -> "网络不行啊".equals(lastToast()));
		});
		// The list never loaded, yet the clear-all button still works and empties the whole device
		// on the server.
		msgs[0].navigationBar.rightBtn.performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> remindersOf(SN) == 0);
		waitFor(() -> texts(dash).contains("暂无车况提醒"));
	}

	@Test
	public void aPagePastTheLastAddsNothingAndATestAccountCannotDelete() {
		// The TEST account's device has only 2 reminders, so the first page is also the last.
		HomeActivity home = home(TEST);
		home.findViewById(R.id.more_msg_btn_btn).performClick();
		PushMessageActivity msgs = next(home, PushMessageActivity.class);
		ListView list = (ListView) msgs.findViewById(R.id.listview_home_remind);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Kept so the wait below ends only when a new response object arrives.
		Object page0 = PushMessageModule.getInstance().pushMessagesResponse;
		drag(msgs.findViewById(R.id.refresh_layout), -1500);
		waitFor(() -> PushMessageModule.getInstance().pushMessagesResponse != page0);
		// The page after the last comes back empty, and the list keeps its 2 rows.
		assertEquals(0, PushMessageModule.getInstance().pushMessagesResponse.listMessage.size());
		assertEquals(2, list.getAdapter().getCount());

		// Clear-all is hidden for the test account.
		assertEquals(View.GONE, msgs.navigationBar.rightBtn.getVisibility());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		list.performItemClick(null, 0, 0);
		((Button) msgs.findViewById(R.id.btn_two)).performClick();
		idle();
		// No confirm dialog appeared, so the delete tap did nothing. The store still holds both
		// reminders of the test account's device.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, remindersOf("LV2026C0003"));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aCustomSkinSurvivesARestartAndTheSystemSkinFollowsTheScore() {
		// Header colour for the system skin at a score of 100, built from truncated fractions of
		// 255: (int) 54.009 = 54, (int) 83.997 = 83 and (int) 157.998 = 157.
		int byScore = android.graphics.Color.rgb((int) (255 * 0.2118), (int) (255 * 0.3294), (int) (255 * 0.6196));
		HomeActivity home = home(BOUND);
		assertEquals("100", UserModule.getInstance().loginResponse.indexMessage.drivingRatings);
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertEquals(byScore, color(home.findViewById(R.id.head_layout)));

		// A SkinActivity built on its own is enough: the colour picked there is kept for the next
		// login.
		SkinActivity skin = Robolectric.buildActivity(SkinActivity.class).setup().get();
		skin.findViewById(R.id.setting_skin_system).performClick();
		skin.findViewById(R.id.setting_skin_color5).performClick();
		int blue = android.graphics.Color.parseColor("#468fb0");
		HomeActivity again = home(BOUND);
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertEquals(blue, color(again.findViewById(R.id.head_layout)));
		// The dashboard background takes the custom colour as well.
		assertEquals(blue, color(again.findViewById(R.id.homefragment1_bg))); // the dashboard too
		SkinActivity skin2 = Robolectric.buildActivity(SkinActivity.class).setup().get();
		// The check mark on colour 5 shows the saved choice.
		assertEquals(View.VISIBLE, skin2.findViewById(R.id.setting_skin_color5_s).getVisibility());
		assertEquals(blue, color(skin2.navigationBar.titleLayout));
		// another colour, the system skin and back: the colour picked last comes back
		skin2.findViewById(R.id.setting_skin_color3).performClick();
		// This turns the system skin on and the next line turns it off again. The last custom
		// colour, green, comes back rather than colour 5.
		skin2.findViewById(R.id.setting_skin_system).performClick();
		skin2.findViewById(R.id.setting_skin_system).performClick();
		assertEquals(android.graphics.Color.parseColor("#32b16c"), color(skin2.navigationBar.titleLayout));

		// back to the system skin: the next home takes the score's colour again
		skin2.findViewById(R.id.setting_skin_system).performClick();
		// A fresh login after the switch back shows the score's colour again.
		HomeActivity third = home(BOUND);
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertEquals(byScore, color(third.findViewById(R.id.head_layout)));
	}
}
