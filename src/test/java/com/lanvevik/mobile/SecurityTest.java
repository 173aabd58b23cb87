/*
 * Robolectric tests of the security screens: find-car, the walking route, the electronic fence and
 * the collision alert. openSecurity() logs in the first store user, can change the store between
 * the login reply and the home's creation, waits for the home's car-position load, and opens
 * SecurityActivity from grid tile 3. Tests then drive the views and check the store's user record
 * (owner) and the visible text. The @Before step resets the shared GPS response and the map
 * helper, and sets the phone's position through system properties.
 */
package com.lanvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.lanvevik.mobile.manager.map.MapLocationHelper;
import com.lanvevik.mobile.module.HomeModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingHelpActivity;
import com.lanvevik.mobile.ui.security.ElecRangeEditActivity;
import com.lanvevik.mobile.ui.security.FindCarWayActivity;
import com.lanvevik.mobile.ui.security.SecurityActivity;
import com.lanvevik.service.response.GetCarGpsResponse;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** 安防：寻车（J12）、寻车路线（J13）、电子围栏（J14）、碰撞提醒（J15） */
public class SecurityTest extends AppTestCase {

	/**
	 * The first store user, the account openSecurity logs in; tests read its fence and collision
	 * fields after each server call.
	 */
	private Store.User owner;

	@Before
	public void freshSession() throws Exception {
		// A new empty object, so the identity check in openSecurity waits for a reply that arrives
		// in this test.
		HomeModule.getInstance().getCarGpsResponse = new GetCarGpsResponse();
		// mAMapHelper is a static field; setting it to null through reflection keeps a helper from
		// an earlier test from being reused.
		Field helper = MapLocationHelper.class.getDeclaredField("mAMapHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		// the phone stands about 600 m from the car's last fix (北苑家园 39.9935, 116.4105)
		System.setProperty("lanvevik.location.lat", "39.9900");
		System.setProperty("lanvevik.location.lng", "116.4050");
		// Tests may change this record before logging in, as in
		// aFenceNeverSetForACarWithoutAFixIsEditedWhereThePhoneIs.
		owner = BackendServer.store().users.get(0);
	}

	private SecurityActivity openSecurity() {
		return openSecurity(() -> {});
	}

	/** Logs in 13800000001, runs afterLogin, waits for the home's car position refresh, taps the grid tile "安防". */
	private SecurityActivity openSecurity(Runnable afterLogin) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_loginto).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Runs after the login reply is in but before HomeActivity is built, so its store changes
		// reach only later requests.
		afterLogin.run();
		// Captured before the home is built, because the home's load replaces this object.
		GetCarGpsResponse before = HomeModule.getInstance().getCarGpsResponse;
		HomeActivity home = next(login, HomeActivity.class);
		waitFor(() -> HomeModule.getInstance().getCarGpsResponse != before);
		GridView grid = (GridView) home.findViewById(R.id.gv_car);
		// Grid position 3 is the security tile.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		return next(home, SecurityActivity.class);
	}

	private static void tab(SecurityActivity security, int id) {
		// The tabs live in a popup window, not in the activity's own layout.
		security.getmTabsPopupWindow().getContentView().findViewById(id).performClick();
		waitFor(() -> true);
	}

	private static AMap map(Activity screen, int id) {
		return ((MapView) screen.findViewById(id)).getMap();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void assertAt(double lat, double lng, float zoom, CameraPosition camera) {
		// Coordinates must match within 1e-6 degrees; the zoom must match exactly.
		assertEquals(lat, camera.target.latitude, 1e-6);
		assertEquals(lng, camera.target.longitude, 1e-6);
		assertEquals(zoom, camera.zoom, 0);
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	@Test
	public void findCarShowsTheDevicesLastFixAndRecentres() {
		Store.Fix fix = new Store.Fix();
		fix.sn = "LV2026A0001";
		fix.time = "2026-12-18 08:05:00";
		fix.lat = "39.9842";
		fix.lng = "116.3162";
		fix.address = "北京市海淀区海淀大街(停车场)";
		// the device reports it after the login reply: only carapi/getCarGps can bring it
		SecurityActivity security = openSecurity(() -> BackendServer.store().fixes.add(fix));
		// The help overlay is shown when the screen opens.
		assertEquals(View.VISIBLE, security.findViewById(R.id.frame_help_relativelayout).getVisibility());
		assertEquals("北京市海淀区海淀大街(停车场)", text(security, R.id.car_address));
		assertEquals("更新时间：2026-12-18 08:05:00", text(security, R.id.car_address_updatetime));
		AMap map = map(security, R.id.findcar_map);
		assertEquals(1, map.getMapScreenMarkers().size());
		assertAt(39.9842, 116.3162, 15, map.getCameraPosition());
		// The fetched fix is also copied into the login response's index data.
		assertEquals("39.9842", UserModule.getInstance().loginResponse.indexMessage.lat);

		// The camera is moved away first, so the tap below must move it back, this time at zoom
		// 18.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9, 116.4), 10));
		security.findViewById(R.id.findcar_icon).performClick();
		assertAt(39.9842, 116.3162, 18, map.getCameraPosition());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9, 116.4), 10));
		security.findViewById(R.id.findcar_refersh_icon).performClick();
		assertAt(39.9842, 116.3162, 18, map.getCameraPosition());
		assertEquals("北京市海淀区海淀大街(停车场)", text(security, R.id.car_address));
		// The refresh found the fix again, so it showed no not-found toast.
		assertFalse("找不到车辆的位置".equals(lastToast()));
	}

	@Test
	public void walkToTheCarDrawsTheRouteFromThePhonesFix() {
		SecurityActivity security = openSecurity();
		security.findViewById(R.id.to_find_way).performClick();
		FindCarWayActivity way = next(security, FindCarWayActivity.class);
		// Waits until the route result has filled the distance text.
		waitFor(() -> text(way, R.id.the_distanse).length() > 0);
		// 609 m on foot from 39.9900, 116.4050 (the location stand-in's fix), at 1.2 m/s
		assertEquals("距离  ：609米 ", text(way, R.id.the_distanse));
		// 609 / 1.2 = 507.5, shown as 508 seconds.
		assertEquals("估算时间  : 508秒", text(way, R.id.the_time));
		assertEquals(2, map(way, R.id.line_map).getMapScreenMarkers().size());
	}

	@Test
	public void fenceSwitchRangeAndNewCentre() {
		SecurityActivity security = openSecurity();
		tab(security, R.id.tab_elecfence);
		// The fence range is loaded from the owner's record.
		assertEquals("10km", text(security, R.id.elect_range_current_range));

		security.findViewById(R.id.elect_range_switch1).performClick();
		// elect_range_switch1 toggles the fence; this first tap turns it off.
		waitForToast("电子围栏设置成功");
		assertEquals("0", owner.fenceIsOpen);

		security.findViewById(R.id.elect_range_switch).performClick();
		// Cleared so the same success text can be waited for again without matching the old toast.
		ShadowToast.reset();
		// Item 2 of the range list stands for 20 km.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitForToast("电子围栏设置成功");
		assertEquals("20", owner.fenceRange);
		assertEquals("20km", text(security, R.id.elect_range_current_range));

		// the fence is off: the editor opens at once; dragging the map moves the centre
		security.findViewById(R.id.edit_button).performClick();
		// Peeked before next() takes it, so the same request can be answered through receiveResult
		// below.
		Intent request = shadowOf(security).peekNextStartedActivity();
		ElecRangeEditActivity editor = next(security, ElecRangeEditActivity.class);
		map(editor, R.id.map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9801, 116.4202), 15));
		// Waits for reverse geocoding to replace the loading text, so the save uses the new
		// centre.
		waitFor(() -> !text(editor, R.id.edit_map_location).equals(editor.getString(R.string.security_edit_add_loading)));
		ShadowToast.reset();
		editor.findViewById(R.id.save_btn).performClick();
		waitForToast("电子围栏设置成功");
		assertEquals("39.9801", owner.fenceLatitude);
		assertEquals("116.4202", owner.fenceLongitude);
		assertEquals("20", owner.fenceRange);
		// A successful save closes the editor.
		assertTrue(editor.isFinishing());

		shadowOf(security).receiveResult(request, Activity.RESULT_OK, null);
		// An OK result centres the security map on the new fence at zoom 12.
		assertAt(39.9801, 116.4202, 12, map(security, R.id.map).getCameraPosition());

		ShadowToast.reset();
		security.findViewById(R.id.elect_range_switch1).performClick();
		waitForToast("电子围栏设置成功");
		// The second tap on the same switch turns the fence back on.
		assertEquals("1", owner.fenceIsOpen);
	}

	@Test
	public void collisionAlertLoadsTogglesAndSetsTheLevel() {
		SecurityActivity security = openSecurity();
		tab(security, R.id.tab_collision_set);
		// The collision sensitivity loads separately, so the tab shows it only after the reply.
		waitFor(() -> "60".equals(text(security, R.id.lingmindu)));
		SeekBar seek = (SeekBar) security.findViewById(R.id.seekBar);
		assertEquals(60, seek.getProgress());

		View toggle = security.findViewById(R.id.setting_lay);
		toggle.performClick();
		// Waits both for the toggle to be clickable again and for the store to record the switch
		// as off.
		waitFor(() -> toggle.isClickable() && "0".equals(owner.collisionIsOpen));

		drag(seek, 30);
		waitFor(() -> "30".equals(owner.collisionValue));
		// Changing the level does not switch the alert back on.
		assertEquals("0", owner.collisionIsOpen);
		assertEquals("当前灵敏度为 30，数值越大，越轻微的碰撞也会提醒", text(security, R.id.dongtaitishi));

		security.findViewById(R.id.why).performClick();
		next(security, SettingHelpActivity.class);
		// The why link opens the help screen on its entry 6.
		assertEquals(6, SettingHelpActivity.mNavigationIndex);
	}

	private static void drag(SeekBar seek, int to) {
		// setProgress alone is not taken as a user change, so the listener is then called directly
		// with fromUser true and a stop-tracking event.
		seek.setProgress(to);
		SeekBar.OnSeekBarChangeListener l = shadowOf(seek).getOnSeekBarChangeListener();
		// Passes the bar's own progress rather than to, so any clamping the bar does is kept.
		l.onProgressChanged(seek, seek.getProgress(), true);
		l.onStopTrackingTouch(seek);
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void aCarWithoutAPositionIsNotFound() {
		// With no fix for the device, getCarGps has no position to return.
		BackendServer.store().fixes.removeIf(f -> f.sn.equals("LV2026A0001"));
		SecurityActivity security = openSecurity();
		assertEquals("找不到车辆的位置", lastToast());
		// Without a position there is no marker and the address stays empty.
		assertEquals(0, map(security, R.id.findcar_map).getMapScreenMarkers().size());
		assertEquals("", text(security, R.id.car_address));
	}

	@Test
	public void aWalkTooFarFailsWithTheNoLocationMessage() {
		// A phone position far from the car's fix: the walking route fails.
		System.setProperty("lanvevik.location.lat", "31.2304");
		System.setProperty("lanvevik.location.lng", "121.4737");
		SecurityActivity security = openSecurity();
		security.findViewById(R.id.to_find_way).performClick();
		FindCarWayActivity way = next(security, FindCarWayActivity.class);
		waitFor(() -> lastToast() != null);
		assertEquals(way.getString(R.string.amapmark_nolocation_error), lastToast());
		// The distance is never filled.
		assertEquals("", text(way, R.id.the_distanse));
	}

	@Test
	public void editingWhileTheFenceIsOnAsksAndSwitchesItOffFirst() {
		SecurityActivity security = openSecurity();
		tab(security, R.id.tab_elecfence);
		security.findViewById(R.id.edit_button).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With the fence on, the edit button asks first and opens nothing yet.
		assertEquals(security.getString(R.string.security_edit_elecr_alert), shadowOf(ask).getMessage());
		assertEquals(null, shadowOf(security).peekNextStartedActivity());
		assertEquals("1", owner.fenceIsOpen);

		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(security).peekNextStartedActivity() != null);
		assertEquals("0", owner.fenceIsOpen);
		// Confirming switches the fence off on the server and in the cached login response, and
		// only then opens the editor.
		assertEquals("0", UserModule.getInstance().loginResponse.security.fenceIsOpen);
		next(security, ElecRangeEditActivity.class);
	}

	@Test
	public void aFenceNeverSetForACarWithoutAFixIsEditedWhereThePhoneIs() {
		// the stand-in's fence of a user who never set one; the device has sent no fix yet
		owner.fenceIsOpen = "0";
		// An empty centre and range 1: the range shows as 1km.
		owner.fenceLatitude = "";
		owner.fenceLongitude = "";
		owner.fenceRange = "1";
		BackendServer.store().fixes.removeIf(f -> f.sn.equals("LV2026A0001"));
		SecurityActivity security = openSecurity();
		tab(security, R.id.tab_elecfence);
		assertEquals("1km", text(security, R.id.elect_range_current_range));

		security.findViewById(R.id.edit_button).performClick();
		ElecRangeEditActivity editor = next(security, ElecRangeEditActivity.class);
		editor.findViewById(R.id.mycar_pos_btn).performClick();
		// With no car fix and no fence centre, the car button centres the editor on the phone's
		// fix.
		assertAt(39.9900, 116.4050, 15, map(editor, R.id.map).getCameraPosition());
		ShadowToast.reset();
		editor.findViewById(R.id.save_btn).performClick();
		waitForToast("电子围栏设置成功");
		// The saved centre drops trailing zeros: 39.9900 is stored as "39.99" and 116.4050 as
		// "116.405".
		assertEquals("39.99", owner.fenceLatitude);
		assertEquals("116.405", owner.fenceLongitude);
	}

	@Test
	public void aLevelPastNinetyNineIsSentAsNinetyNine() {
		SecurityActivity security = openSecurity();
		tab(security, R.id.tab_collision_set);
		waitFor(() -> "60".equals(text(security, R.id.lingmindu)));
		// A drag to 150 ends with 99 both sent to the server and shown on screen.
		drag((SeekBar) security.findViewById(R.id.seekBar), 150);
		waitFor(() -> "99".equals(owner.collisionValue));
		assertEquals("99", text(security, R.id.lingmindu));
		// Changing the level leaves the alert switched on.
		assertEquals("1", owner.collisionIsOpen);
	}
}
