/*
 * Covers binding and unbinding a device. Tests log in through LoginActivity and reach
 * HardwareActivity or the home grid's bind dialog. They then scan or type a serial and follow
 * HardwareWaitActivity while CheckOBDIsActiveService polls the device's state. A scan is fed to
 * CaptureActivity by typing the code into the field beside its 确定 button. Tests check both the
 * user record in BackendServer.store() and UserModule's login response, whose bindStatus reads 0
 * for unbound, 1 for activation pending and 2 for bound.
 */
package com.lanvevik.mobile;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelsanex.core.BasicActivity;

import com.google.zxing.client.android.CaptureActivity;
import com.lanvevik.mobile.module.HardwareModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.menu.hardware.CheckOBDIsActiveService;
import com.lanvevik.mobile.ui.menu.hardware.HardwareActivity;
import com.lanvevik.mobile.ui.menu.hardware.HardwareFailActivity;
import com.lanvevik.mobile.ui.menu.hardware.HardwareSuccessActivity;
import com.lanvevik.mobile.ui.menu.hardware.HardwareWaitActivity;
import com.lanvevik.mobile.ui.menu.hardware.HardwareWriteOBDActivity;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class HardwareTest extends AppTestCase {

	/**
	 * UNBOUND is an account with no device, and FREE is a serial the tests bind successfully.
	 */
	private static final String UNBOUND = "13800000002", FREE = "LV2026B00025M8D";

	@Before
	public void noDeviceStateYet() {
		HardwareModule.instance = null; // kept in memory only: a new run of the app starts without it
	}

	/** Logs in through LoginActivity and lands on HomeActivity. */
	private static HomeActivity login(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_loginto).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, HomeActivity.class);
	}

	/** Home → left menu row "hardware" → HardwareActivity, once it shows the state. */
	private static HardwareActivity openHardware(HomeActivity home) {
		// Each idle runs one second of main-looper work, so the menu has opened before its row is
		// tapped.
		ShadowLooper.idleMainLooper(1, SECONDS);
		home.findViewById(R.id.lin_show_left).performClick();
		ShadowLooper.idleMainLooper(1, SECONDS);
		home.findViewById(R.id.rl_hardware).performClick();
		return shown(next(home, HardwareActivity.class));
	}

	/** Waits for the state that the screen asks on opening (its button is clickable before the answer). */
	private static HardwareActivity shown(HardwareActivity hw) {
		// Treats an empty private tasks list of BasicActivity as the opening request having
		// answered; the field is read by reflection on each check.
		waitFor(() -> {
			try {
				Field tasks = BasicActivity.class.getDeclaredField("tasks");
				tasks.setAccessible(true);
				return ((List<?>) tasks.get(hw)).isEmpty();
			} catch (ReflectiveOperationException e) {
				// A missing field fails the test at once.
				throw new RuntimeException(e);
			}
		});
		return hw;
	}

	/** HardwareActivity's button → the scanner stand-in. */
	private static CaptureActivity scanner(HardwareActivity hw) {
		hw.findViewById(R.id.hardware_button).performClick();
		return next(hw, CaptureActivity.class);
	}

	private static View button(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Throws IndexOutOfBoundsException when no view has the text; when several do, the first
		// match is used.
		return found.get(0);
	}

	/** The camera reads code: it is typed in the scanner and "确定" sends it. */
	private static HardwareWaitActivity scan(HardwareActivity hw, String code) {
		CaptureActivity cap = scanner(hw);
		View ok = button(cap, "确定");
		((EditText) ((android.view.ViewGroup) ok.getParent()).getChildAt(1)).setText(code);
		ok.performClick();
		// The wait screen is started from HardwareActivity once the bind request answers, so the
		// test waits on that recorded start.
		return waitNext(hw, HardwareWaitActivity.class);
	}

	private static <T extends Activity> T waitNext(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps "确定" on the dialog now showing and checks its message. */
	private static void confirm(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static Store.User user(String phone) {
		// get() throws NoSuchElementException if no user in the store has the phone.
		return BackendServer.store().users.stream().filter(u -> u.phone.equals(phone)).findFirst().get();
	}

	/** HardwareWaitActivity's button, enabled after the 30 s countdown. */
	private static Button waitButton(HardwareWaitActivity wait) {
		Button btn = (Button) wait.findViewById(R.id.hardware_wait_btn);
		// Advancing the clock 31 s passes the 30 s countdown, so the button has its final label.
		ShadowLooper.idleMainLooper(31, SECONDS);
		assertEquals("完成操作", btn.getText().toString());
		return btn;
	}

	private static CheckOBDIsActiveService startedPolling(HardwareWaitActivity wait) {
		Intent svc = shadowOf(wait).getNextStartedService();
		assertEquals(CheckOBDIsActiveService.class.getName(), svc.getComponent().getClassName());
		// Robolectric only records the started service, so it is built and created here to run its
		// polling.
		return Robolectric.buildService(CheckOBDIsActiveService.class, svc).create().get();
	}

	// ---------------------------------------------------------------- J10

	@Test
	public void typedSerialActivatesWhileThePollingRuns() {
		HomeActivity home = login(UNBOUND);
		HardwareActivity hw = openHardware(home);
		assertEquals("绑定设备", text(hw, R.id.hardware_label3));
		// 手动输入 on the scanner opens the typed-entry screen, which HardwareActivity starts.
		button(scanner(hw), "手动输入").performClick();
		HardwareWriteOBDActivity write = next(hw, HardwareWriteOBDActivity.class);
		write.navigationBar.rightBtn.performClick();
		// An empty entry is refused with a toast and leaves the user unbound.
		assertEquals("输入设备号为空", lastToast());
		assertEquals("0", user(UNBOUND).bindStatus);
		((EditText) write.findViewById(R.id.hardware_write_input_et)).setText(" " + FREE + " ");
		// The spaces around the serial are trimmed: the stored pendingCode equals FREE.
		write.navigationBar.rightBtn.performClick();
		HardwareWaitActivity wait = waitNext(write, HardwareWaitActivity.class);
		assertEquals(FREE, user(UNBOUND).pendingCode);

		// the device reports in: the first poll finds it bound, says so and refreshes the home data
		startedPolling(wait);
		waitFor(() -> "设备激活成功".equals(lastToast()));
		waitFor(() -> "2".equals(UserModule.getInstance().loginResponse.user.bindStatus));
		assertEquals(FREE, UserModule.getInstance().loginResponse.user.obdId);
		assertEquals(FREE, user(UNBOUND).obdId);
	}

	@Test
	public void bindNowDialogScansAndTheSuccessScreenUnbinds() {
		HomeActivity home = login(UNBOUND);
		GridView grid = (GridView) home.findViewById(R.id.gv_car);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// For an unbound account, tile 0 asks to bind instead of opening the check; confirm taps
		// yes.
		confirm("未绑定设备，现在去绑定？");

		// the dialog opens the scanner itself; the home screen hands its result to the binding
		CaptureActivity cap = next(home, CaptureActivity.class);
		View send = button(cap, "确定");
		((EditText) ((android.view.ViewGroup) send.getParent()).getChildAt(1)).setText(FREE);
		send.performClick();
		// The wait screen is started by the home screen, which received the scanner's result.
		HardwareWaitActivity wait = waitNext(home, HardwareWaitActivity.class);
		assertEquals("1", user(UNBOUND).bindStatus);
		// The finish button stays disabled during the countdown.
		assertFalse(wait.findViewById(R.id.hardware_wait_btn).isEnabled());
		startedPolling(wait);
		waitFor(() -> "2".equals(UserModule.getInstance().loginResponse.user.bindStatus));
		// home stays under the flow and no longer asks to bind
		assertFalse(home.isDestroyed());
		waitFor(() -> home.findViewById(R.id.bangding_tip).getVisibility() == View.GONE);

		// "完成操作" asks the state again: bound → the success screen shows the serial but its last 4
		waitButton(wait).performClick();
		HardwareSuccessActivity ok = waitNext(wait, HardwareSuccessActivity.class);
		assertEquals("您的设备号:LV2026B0002", text(ok, R.id.hardware_scuess_obdnum_tv));

		// J11 from the success screen: the home data follows
		button(ok, "解除绑定").performClick();
		confirm("确定解除绑定.");
		// Unbinding from the success screen opens a new HardwareActivity that offers binding
		// again.
		HardwareActivity again = shown(waitNext(ok, HardwareActivity.class));
		assertEquals("解绑成功", lastToast());
		assertEquals("绑定设备", text(again, R.id.hardware_label3));
		waitFor(() -> "0".equals(UserModule.getInstance().loginResponse.user.bindStatus));
	}

	// ---------------------------------------------------------------- J11

	@Test
	public void unbindFromTheHardwareScreen() {
		HomeActivity home = login("13800000001");
		HardwareActivity hw = openHardware(home);
		// The bound account's screen shows its serial and offers unbinding.
		assertEquals("解除绑定", text(hw, R.id.hardware_label3));
		assertEquals("LV2026A00017K3Q", text(hw, R.id.hardware_label1));
		hw.findViewById(R.id.hardware_button).performClick();
		confirm("确定解除绑定.");
		waitFor(() -> "解绑成功".equals(lastToast()));
		// The same screen updates in place after unbinding.
		assertEquals("尚未绑定设备", text(hw, R.id.hardware_label1));
		assertEquals("绑定设备", text(hw, R.id.hardware_label3));
		assertEquals("0", user("13800000001").bindStatus);
		waitFor(() -> "0".equals(UserModule.getInstance().loginResponse.user.bindStatus));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void unknownSerialFailsWhenThePollingLimitRunsOut() {
		CheckOBDIsActiveService.limitNum = 6; // the default; only a login with a pending activation changes it
		HomeActivity home = login(UNBOUND);
		HardwareWaitActivity wait = scan(openHardware(home), "LV2026Z99999X0X");
		// With AsyncTask work run on the calling thread, each poll's request completes before the
		// clock moves on.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each poll answers before the next
		startedPolling(wait);
		// Runs the first poll.
		ShadowLooper.idleMainLooper();
		// Advances the clock 60 s four times, for polls 2 to 5. Before each advance it checks that
		// no failure has been reported and the user is still pending (1).
		for (int poll = 2; poll < 6; poll++) {
			assertNotEquals("OBD激活失败", lastToast());
			assertEquals("1", user(UNBOUND).bindStatus);
			ShadowLooper.idleMainLooper(60, SECONDS);
		}
		// the fifth poll still finds it activating: the failure is reported
		assertEquals("OBD激活失败", lastToast());
		// The failure resets the user to unbound (0).
		assertEquals("0", user(UNBOUND).bindStatus);
		waitButton(wait).performClick();
		// After the countdown, 完成操作 opens the failure screen.
		waitNext(wait, HardwareFailActivity.class);
	}

	@Test
	public void testAccountCannotUnbind() {
		// The test account is bound, so its button offers unbinding.
		HardwareActivity hw = openHardware(login("40012345678"));
		assertEquals("解除绑定", text(hw, R.id.hardware_label3));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		hw.findViewById(R.id.hardware_button).performClick();
		assertEquals("测试账号不能操作", lastToast());
		// The latest dialog is compared by identity before and after the tap, which shows no
		// confirm dialog opened.
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
		// The store still holds the test account as bound.
		assertEquals("2", user("40012345678").bindStatus);
	}
}
