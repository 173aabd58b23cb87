/*
 * Runs the car check end to end. Each test logs in the bound account 13800000001, opens
 * DiagnoseActivity from the home grid, taps the circle to start the check, and reads the result
 * screen it opens. The check steps through the bundled items one after another, so tests wait for
 * the recorded start of the result screen rather than a fixed time. The score shown follows from
 * the device's latest report in BackendServer.store(). Other tests cancel through the confirm
 * dialog and leave a request unanswered; in both cases the circle must start a full run again
 * afterwards.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.diagnose.activity.DiagnoseActivity;
import com.lanvevik.mobile.ui.diagnose.activity.DiagnoseResultActivity;
import com.lanvevik.mobile.ui.diagnose.fragment.DiagnoseBeforeStartFragment;
import com.lanvevik.mobile.ui.diagnose.fragment.DiagnoseCarFragment;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// a phone's screen: on Robolectric's default 470 px the check list is one row high and its smooth scroll never settles
@Config(qualifiers = "w360dp-h640dp")
public class DiagnoseTest extends AppTestCase {

	/** Logs in the bound account through LoginActivity and opens the home grid's tile 0 ("OBD"). */
	private DiagnoseActivity openDiagnose() {
		// Uses the bound account so that tile 0 opens the check instead of a bind dialog.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_loginto).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = next(login, HomeActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gv_car);
		// Passes the tile's child view and position 0, so the grid's item listener runs as for a
		// tap.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return next(home, DiagnoseActivity.class);
	}

	/** Taps the circle and waits for the check to finish and open the result screen. */
	private DiagnoseResultActivity runDiagnosis(DiagnoseActivity diag) {
		// The circle is the load view itself; a tap sends the request and starts the item-by-item
		// check.
		diag.findViewById(R.id.diagnose_load_view).performClick();
		// The result screen is started only after the last item, so the wait is on that recorded
		// start.
		waitFor(() -> shadowOf(diag).peekNextStartedActivity() != null);
		return next(diag, DiagnoseResultActivity.class);
	}

	@Test
	public void diagnosisStepsThroughTheCheckItemsAndShowsTheDevicesReport() throws Exception {
		DiagnoseActivity diag = openDiagnose();
		DiagnoseResultActivity result = runDiagnosis(diag);
		// it stepped through the bundled database's items up to the last one (34)
		assertEquals("正在检测：车身控制模块", ((TextView) diag.findViewById(R.id.check_item_name)).getText());

		// the latest report of LV2026A0001: status 2+1+0, dtc 3+1+0 → 100 - 2*3 - 4*4 = 78
		assertEquals("78", ((TextView) result.findViewById(R.id.grade_text)).getText());
		// A score of 78 gets this middle message, while 94 in the next test gets the good one.
		assertEquals("车况一般，建议留意故障提示", ((TextView) result.findViewById(R.id.vehicle_condition_message)).getText());
		String shown = texts(result.getWindow().getDecorView());
		assertTrue(shown, shown.contains("故障信息") && shown.contains("P0420 催化转化器效率低于阈值") && shown.contains("严重"));
		assertTrue(shown, shown.contains("驾驶行为") && shown.contains("急刹车") && shown.contains("疲劳驾驶"));

		// a fault opens to its explanation
		ExpandableListView faults = (ExpandableListView) result.findViewById(R.id.fault_message_list);
		// Groups start collapsed; after expanding, populateItems lays out the child rows so their
		// text can be read.
		faults.expandGroup(0);
		shadowOf(faults).populateItems();
		assertTrue(texts(faults).contains("下游氧传感器信号显示催化器储氧能力下降"));

		result.findViewById(R.id.share_layout).performClick();
		assertEquals("已分享", lastToast());
		// The shared text is built from the score and the condition message.
		assertEquals("我的爱车体检得分78分，车况一般，建议留意故障提示。", sharedText(result));
	}

	@Test
	public void aReplyWithNoFaultsScoresHighAndEachRowShowsItsLevel() {
		// the device's latest report (502) without fault codes: status levels 2, 1, 0 → 100 - 2*3 = 94
		for (Store.Report r : BackendServer.store().diagnosis)
			if ("502".equals(r.id))
				r.dtc.clear();
		DiagnoseResultActivity result = runDiagnosis(openDiagnose());
		assertEquals("94", ((TextView) result.findViewById(R.id.grade_text)).getText());
		assertEquals("车况良好，请继续保持", ((TextView) result.findViewById(R.id.vehicle_condition_message)).getText());

		ExpandableListView faults = (ExpandableListView) result.findViewById(R.id.fault_message_list);
		assertEquals(0, faults.getExpandableListAdapter().getGroupCount());
		// An empty fault list still draws its section header.
		assertTrue(texts(faults).contains("故障信息"));

		// a row's level sets its colour; a normal row (level 0) does not open
		ExpandableListView behaviour = (ExpandableListView) result.findViewById(R.id.behaviour_in_service);
		// Lays out the rows so row() can find them among the list's children by title.
		shadowOf(behaviour).populateItems();
		View hard = row(behaviour, "急刹车"), tired = row(behaviour, "疲劳驾驶");
		assertEquals(result.getResources().getColor(R.color.level_2), ((TextView) hard.findViewById(R.id.level_text)).getCurrentTextColor());
		assertEquals(View.VISIBLE, hard.findViewById(R.id.focus_icon).getVisibility());
		assertEquals(View.GONE, tired.findViewById(R.id.focus_icon).getVisibility());
		// Group 2 is the level-0 row and has no children, while group 0 has one child, its
		// explanation.
		assertEquals(0, behaviour.getExpandableListAdapter().getChildrenCount(2));
		assertEquals(1, behaviour.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void cancellingMidRunAsksAndStopsAndTheCircleStartsAgain() throws Exception {
		DiagnoseActivity diag = openDiagnose();
		diag.findViewById(R.id.diagnose_load_view).performClick();
		// Waits until the first item's name shows, so the check is under way when cancel is
		// tapped.
		waitFor(() -> diag.findViewById(R.id.check_item_name) != null
				&& ((TextView) diag.findViewById(R.id.check_item_name)).getText().length() > 0);

		// "取消" (no) goes on with the check
		diag.findViewById(R.id.cancle).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定取消诊断？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Holds the item name at this moment; the wait below ends once a later item replaces it.
		String before = checking(diag);
		waitFor(() -> !checking(diag).equals(before));

		// "确定" (yes) stops it: the circle is back and no result opens
		diag.findViewById(R.id.cancle).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The bottom fragment turning back into DiagnoseBeforeStartFragment marks the stop.
		waitFor(() -> diag.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment) instanceof DiagnoseBeforeStartFragment);
		Thread.sleep(4000); // longer than the whole check (34 items, 100 ms each)
		// Gives any step still queued from the stopped run a turn before the checks below.
		waitFor(() -> true);
		// No leftover step of the cancelled run started the result screen.
		assertNull(shadowOf(diag).getNextStartedActivity());
		assertTrue(texts(diag.findViewById(R.id.diagnose_load_view)).contains("开始诊断"));
		assertFalse(diag.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment) instanceof DiagnoseCarFragment);

		// a new tap runs the whole check again
		runDiagnosis(diag);
	}

	@Test
	public void aRequestWithNoAnswerLetsTheCircleStartAgain() {
		DiagnoseActivity diag = openDiagnose();
		// Inside this block the URL_DiagnosisCar request gets no answer. The wait ends once the
		// screen gives up and hides its progress frame.
		unanswered("URL_DiagnosisCar", () -> {
			diag.findViewById(R.id.diagnose_load_view).performClick();
			waitFor(() -> diag.findViewById(R.id.frame_progress).getVisibility() != View.VISIBLE);
		});
		assertTrue(texts(diag.findViewById(R.id.diagnose_load_view)).contains("开始诊断"));
		// a new tap runs the whole check
		runDiagnosis(diag);
	}

	private static String checking(DiagnoseActivity diag) {
		return ((TextView) diag.findViewById(R.id.check_item_name)).getText().toString();
	}

	private static View row(ExpandableListView list, String title) {
		// Only laid-out children are searched, so populateItems must run first. Children without
		// fault_name, such as the section header, are passed over.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.fault_name);
			if (name != null && title.equals(name.getText().toString()))
				return list.getChildAt(i);
		}
		// The message names the missing title, so a failure shows which row was absent.
		throw new AssertionError(title + " not shown");
	}

	private static String sharedText(Activity a) throws Exception {
		// The text to share sits in the sharedContent field of BasicActivity's private
		// umController, and both fields are read by reflection.
		java.lang.reflect.Field f = cn.pelsanex.core.BasicActivity.class.getDeclaredField("umController");
		f.setAccessible(true);
		Object um = f.get(a);
		java.lang.reflect.Field c = um.getClass().getDeclaredField("sharedContent");
		c.setAccessible(true);
		return (String) c.get(um);
	}
}
