/*
 * Drives the car-care screens end to end with Robolectric. Each test logs in through
 * LoginActivity, opens CareActivity from the home menu, and reads the list rows, the details
 * screen or the share setting screen. It then checks BackendServer.store() for what the requests
 * changed. openCare keeps the activity's controller in careCtl so a test can later pause, stop,
 * restart or destroy the list, and idle treats a hidden progress frame as the end of a request.
 * Screens the list starts are built by hand from the intent it recorded, and their results go back
 * through receiveResult.
 */
package com.lanvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.menu.care.CareActivity;
import com.lanvevik.mobile.ui.menu.care.CareDetailsActivity;
import com.lanvevik.mobile.ui.menu.care.CareShareSettingActivity;
import com.lanvevik.service.response.ListShareInfoResponse;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The phone number passed to openCare picks the account. 13800000001 owns the shared car,
 * 13800000002 receives the share and has no bound device, and 40012345678 is the test account.
 */
public class CareTest extends AppTestCase {

	/** The phone book as the host's contacts provider answers CareActivity's two queries. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; j29 registers it with
			// setupContentProvider under the real contacts authority.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A path under /contacts/ is the lookup of the picked contact's own URI and answers
			// one row with id 7 and a display name. Every other URI is treated as the phone
			// lookup.
			if (uri.getPath().startsWith("/contacts/")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name" });
				c.addRow(new Object[] { "7", "王芳" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "data1" });
			// Only the selection contact_id=7 gets a number; any other selection gets an empty
			// cursor with the same two columns. j29 expects this spaced, +86-prefixed number to be
			// stored and texted as 13900000009.
			if ("contact_id=7".equals(selection))
				c.addRow(new Object[] { "7", "+86 139 0000 0009" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining overrides only fill ContentProvider's abstract members and answer null
			// or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Controller of the CareActivity last opened by openCare; a later openCare replaces it. Tests
	 * drive the list's lifecycle through it because the activity is built by hand from the home
	 * screen's intent.
	 */
	private ActivityController<CareActivity> careCtl;

	/** Login → home → title bar's left button → menu row "爱车" → CareActivity with its first list loaded. */
	private CareActivity openCare(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_loginto).performClick();
		// Login answers asynchronously, so the test waits until LoginActivity has recorded a
		// started activity before next takes it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = next(login, HomeActivity.class);
		// The left button opens the side menu holding the rl_love row. The row's click is only
		// recorded as an intent, read back with getNextStartedActivity.
		home.navigationBar.leftBtn.performClick();
		home.findViewById(R.id.rl_love).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(CareActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the first list request goes out here.
		careCtl = Robolectric.buildActivity(CareActivity.class, intent).setup();
		CareActivity care = careCtl.get();
		waitFor(() -> idle(care));
		return care;
	}

	/** No request of the screen is running (its progress frame is hidden). */
	private static boolean idle(Activity a) {
		// Any visibility other than VISIBLE counts, so both GONE and INVISIBLE mean idle.
		return a.findViewById(R.id.frame_progress).getVisibility() != View.VISIBLE;
	}

	private static ListView list(Activity a) {
		// Both tabs' rows are read from this one ListView.
		return (ListView) a.findViewById(R.id.care_date_listview);
	}

	/** The texts of the list's rows as its adapter draws them. */
	private static String rows(CareActivity care) {
		ListView l = list(care);
		// A hidden list, or one with no adapter yet, reads as the empty string; the tests use ""
		// to check that nothing is listed.
		if (l.getVisibility() != View.VISIBLE || l.getAdapter() == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			sb.append(texts(l.getAdapter().getView(i, null, l)));
		return sb.toString();
	}

	private static void click(ListView l, int pos) {
		// Passes no view and uses the position as the id too, so the list's item listener runs as
		// for a tap without any row being laid out.
		l.performItemClick(null, pos, pos);
	}

	/** The share tab, once its list (or its dialog) came. */
	private static void shareTab(CareActivity care) {
		// The tabs sit inside the title bar's custom title view, so the tab is found there rather
		// than in the content view.
		care.navigationBar.titleView.findViewById(R.id.right_tab).performClick();
		// When the device is unbound or can't share, a dialog comes instead of rows; the wait ends
		// either way once the request is over.
		waitFor(() -> idle(care));
	}

	private CareDetailsActivity openDetails(CareActivity care) {
		// Row 0 is the car shared with the recipient in the tests that open details.
		click(list(care), 0);
		CareDetailsActivity d = next(care, CareDetailsActivity.class);
		// Waits for the details screen's own request to answer before its parts are read.
		waitFor(() -> idle(d));
		return d;
	}

	private static ExpandableListAdapter part(Activity a, int id) {
		// Returns null when the part's ExpandableListView has no adapter. The tests read that as a
		// part that was not shared.
		return ((ExpandableListView) a.findViewById(id)).getExpandableListAdapter();
	}

	private static Store.Share seeded() {
		// The first share in the store, from the owner 13800000001 to 13800000002. Tests change
		// its fields in place to steer what the screens show, and read them back after saves.
		return BackendServer.store().shares.get(0);
	}

	@Test
	public void j28CarSharedWithMeShowsWhatTheOwnerAllowsAndCallsTheOwner() {
		// Signed in as the recipient, the first tab lists cars shared with this account, one row
		// per owner with the owner's name and phone.
		CareActivity care = openCare("13800000002");
		assertEquals("张伟\n13800000001\n", rows(care));

		CareDetailsActivity d = openDetails(care);
		assertTrue(texts(d.getWindow().getDecorView()).contains("张伟\n13800000001\n"));
		// the car's position, faults and violations; usage not shared
		AMap map = ((MapView) d.findViewById(R.id.map)).getMap();
		// The only marker is the car, with the camera centred on its seeded position.
		assertEquals(1, map.getMapScreenMarkers().size());
		assertEquals(39.9935, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(116.4105, map.getCameraPosition().target.longitude, 1e-6);
		String shown = texts(d.getWindow().getDecorView());
		// The seeded flags read 1101 in the order position, failure, use state, violation, so only
		// usage is hidden.
		assertTrue(shown.contains("故障信息") && shown.contains("违章信息") && !shown.contains("使用状况"));
		assertEquals(3, part(d, R.id.vehicle_fault_list).getGroupCount());
		assertTrue(texts(part(d, R.id.vehicle_fault_list).getGroupView(0, false, null, null)).contains("P0420"));
		// An unshared part gets no adapter at all, not just an empty one.
		assertNull(part(d, R.id.vehicle_usage_list));
		assertEquals(View.GONE, d.findViewById(R.id.vehicle_usage_list).getVisibility()); // not shared: takes no room
		assertEquals(View.VISIBLE, d.findViewById(R.id.vehicle_fault_list).getVisibility());
		assertEquals(3, part(d, R.id.vehicle_violation_list).getGroupCount());
		// While at least one part is shared, the empty-data view stays gone.
		assertEquals(View.GONE, d.findViewById(R.id.nodata).getVisibility());

		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		d.findViewById(R.id.tel_num).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void j29ShareMyCarWithAPickedContactThenTextThem() {
		// Registers Contacts under ContactsContract.AUTHORITY so the app's lookups of the picked
		// contact reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		CareActivity care = openCare("13800000001");
		shareTab(care);
		// On the owner's share tab each row names who the car is shared with and gives their
		// phone.
		assertTrue(rows(care).startsWith("已共享车况给  “李娜”\n13800000002\n"));
		// The add entry is the last row, after the share rows.
		int add = list(care).getAdapter().getCount() - 1;
		click(list(care), add);
		Intent pick = shadowOf(care).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// Hands back the contact URI ending in 7, the id that Contacts answers with a name and a
		// number. The app then starts the share setting screen, taken on the next line.
		shadowOf(care).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

		Intent settingIntent = shadowOf(care).getNextStartedActivity();
		// The list is paused while the setting screen is in front; the resume further down makes
		// it load the list again.
		careCtl.pause();
		CareShareSettingActivity setting = Robolectric.buildActivity(CareShareSettingActivity.class, settingIntent).setup().get();
		setting.findViewById(R.id.setting_car_location).performClick();
		// Only location and violation are tapped, and the saved flags read 1001, so each flag
		// starts off for a new share.
		setting.findViewById(R.id.setting_car_weizhang).performClick();
		setting.findViewById(R.id.ok_btn).performClick();
		// The setting screen finishes itself once the share request has answered.
		waitFor(() -> setting.isFinishing());
		assertEquals("共享成功", lastToast());
		// The new share is appended after the seeded one, and its number is stored without the +86
		// prefix and spaces.
		Store.Share s = BackendServer.store().shares.get(1);
		assertEquals("王芳 13900000009 1001", s.name + " " + s.phone + " " + s.sharePosition + s.shareFailure + s.shareUseState
				+ s.shareViolationInfo);
		// The result intent carries the auth code the server stored, under authCode.
		assertEquals(s.authCode, shadowOf(setting).getResultIntent().getStringExtra("authCode"));

		// Passing the setting's result back to CareActivity makes it start the SMS composer to the
		// new recipient, with love_sms_msg as the body.
		shadowOf(care).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
		Intent sms = shadowOf(care).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000009", sms.getDataString());
		assertEquals(care.getString(R.string.love_sms_msg), sms.getStringExtra("sms_body"));
		// back on the list, the new share is there
		careCtl.resume();
		waitFor(() -> rows(care).contains("王芳"));
		// leaving the list ends its watch on the SMS store
		careCtl.pause().stop().destroy();
		assertTrue(shadowOf(care.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
	}

	@Test
	public void j30TheRowSheetEditsTheTogglesOrStopsTheShare() {
		// A second share of the same owner, so removing the seeded one still leaves a row; it
		// carries only id, uid and name.
		Store.Share second = new Store.Share();
		second.id = "202";
		second.uid = seeded().uid;
		second.name = "王芳";
		BackendServer.store().shares.add(second);
		CareActivity care = openCare("13800000001");
		shareTab(care);
		// Tapping a share row opens a sheet whose first button edits the share and whose second
		// stops it.
		click(list(care), 0);
		care.findViewById(R.id.btn_one).performClick(); // 编辑共享数据
		Intent edit = shadowOf(care).getNextStartedActivity();
		// The type extra marks this start of the setting screen as an edit of the tapped share.
		assertEquals("edit", edit.getStringExtra("type"));
		// The list is stopped while the setting screen runs; restart and then resume bring it back
		// and reload it.
		careCtl.pause().stop();
		CareShareSettingActivity setting = Robolectric.buildActivity(CareShareSettingActivity.class, edit).setup().get();
		setting.findViewById(R.id.setting_car_use).performClick();
		setting.findViewById(R.id.setting_car_guzhang).performClick();
		setting.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> setting.isFinishing());
		careCtl.restart().resume();
		waitFor(() -> idle(care));
		assertEquals("设置成功", lastToast());
		// Flags in the order position, failure, use state, violation: tapping usage and failure
		// flips the seeded 1101 to 1011.
		assertEquals("1011", seeded().sharePosition + seeded().shareFailure + seeded().shareUseState + seeded().shareViolationInfo);

		click(list(care), 0);
		care.findViewById(R.id.btn_two).performClick(); // 取消共享
		waitFor(() -> idle(care));
		assertEquals("删除成功", lastToast());
		// The store's list now holds just the second share.
		assertEquals(java.util.List.of(second), BackendServer.store().shares);
		assertTrue(!rows(care).contains("李娜"));
		// the row now first opens its own share
		click(list(care), 0);
		care.findViewById(R.id.btn_one).performClick();
		// The sheet passes the row's share as the Serializable extra shareItem, so its id shows
		// which share is being edited.
		assertEquals(second.id, ((ListShareInfoResponse.List) shadowOf(care).getNextStartedActivity().getSerializableExtra("shareItem")).id);
	}

	@Test
	public void eachToggleOffHidesItsPartAndNoneShowsTheEmptyView() {
		// Failure off and usage on: the fault part loses its adapter and the usage part gets
		// groups.
		seeded().shareFailure = "0";
		seeded().shareUseState = "1";
		CareActivity care = openCare("13800000002");
		CareDetailsActivity d = openDetails(care);
		assertNull(part(d, R.id.vehicle_fault_list));
		assertTrue(part(d, R.id.vehicle_usage_list).getGroupCount() > 0);

		// With failure already off, turning position, usage and violation off leaves nothing
		// shared.
		seeded().sharePosition = "0";
		seeded().shareUseState = "0";
		seeded().shareViolationInfo = "0";
		// A second details screen from the same list reads the changed flags.
		d = openDetails(care);
		// With all four flags off, the map and the scroll view are gone and the nodata view shows
		// in their place.
		assertEquals(View.GONE, d.findViewById(R.id.map).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.scrollview).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void aRevokedShareLeavesTheRecipientsList() {
		// The recipient first sees the owner's row.
		assertEquals("张伟\n13800000001\n", rows(openCare("13800000002")));
		CareActivity owner = openCare("13800000001");
		shareTab(owner);
		click(list(owner), 0);
		owner.findViewById(R.id.btn_two).performClick();
		// The test waits on the store rather than the owner's list, which is not read again.
		waitFor(() -> BackendServer.store().shares.isEmpty());
		CareActivity recipient = openCare("13800000002");
		// Signing in again as the recipient gives an empty list with its no_data_tip shown.
		assertEquals("", rows(recipient));
		assertEquals(View.VISIBLE, recipient.findViewById(R.id.no_data_tip).getVisibility());
	}

	@Test
	public void theShareTabGatesUnboundAndCantShareDevicesAndTheTestAccountGetsNoSheet() {
		// 13800000002 has no bound device, so the share tab asks to bind instead of listing.
		shareTab(openCare("13800000002"));
		assertEquals("未绑定设备，现在去绑定？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The test account's device can't share, so its dialog comes and the list stays empty.
		CareActivity care = openCare("40012345678");
		shareTab(care);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("对不起，您的设备不支持共享车况"));
		assertEquals("", rows(care));

		// a device that can share, with one share: its row still gives the test account no sheet
		Store s = BackendServer.store();
		// Marks device 2 able to share and gives the seeded share uid 3. Together these make the
		// share list under the test account, as the row checked below shows.
		s.devices.get(2).isShare = "true";
		seeded().uid = "3";
		dialog.dismiss();
		// Going to the left tab and back to the share tab makes the screen ask for the share list
		// again against the changed store.
		care.navigationBar.titleView.findViewById(R.id.left_tab).performClick();
		shareTab(care);
		assertTrue(rows(care).contains("李娜"));
		click(list(care), 0);
		// The test account gets no sheet, so the sheet's edit button is never in the window.
		assertNull(care.findViewById(R.id.btn_one));
	}
}
