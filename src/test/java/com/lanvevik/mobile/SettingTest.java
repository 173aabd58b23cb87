/*
 * Robolectric tests that drive the settings screens end to end against the stub backend and check
 * the toasts, dialogs, started intents and the server's Store. Each test logs in through
 * LoginActivity and reaches HomeActivity, then opens the side menu and a settings row, fills views
 * and clicks. The helpers share Robolectric's process-wide shadows: the toast count, the latest
 * dialog and the next started activity. So each helper records the current count or dialog before
 * it acts, then polls with waitFor until that changes. The @Before step clears the user and
 * push-message singletons so that no login carries over from one test to the next.
 */
package com.lanvevik.mobile;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelsanex.toolkit.CacheUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvevik.mobile.module.PushMessageModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingAboutActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingHelpActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingModifyPsdActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingShareActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingUserInfoActivity;
import com.lanvevik.mobile.ui.menu.setting.UserAgreement;
import com.lanvevik.mobile.ui.menu.setting.feedback.InformationFeedbackActivity;
import com.lanvevik.service.response.CommentListResponse;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 设置：个人资料（J31）、分享平台（J33）、改密码（J34）、意见反馈（J35）、帮助（J36）、关于、协议和版本检查（J37、J5、J7）、退出（J39） */
public class SettingTest extends AppTestCase {

	/**
	 * PHONE is a normal account that can edit its profile; TEST is the account whose profile
	 * screen hides the submit button, as theTestAccountHasNoSubmitButton checks.
	 */
	private static final String PHONE = "13800000001", TEST = "40012345678";

	@Before
	public void noOneLoggedIn() {
		// The modules are singletons that outlive each test. Without this reset, home()'s wait for
		// pushMessagesResponse could pass on an earlier test's response before this login has
		// fetched anything.
		UserModule.getInstance().loginResponse = null;
		PushMessageModule.getInstance().pushMessagesResponse = null;
	}

	/** 在登录页登录，返回登录页（下一页或提示已出现） */
	private static LoginActivity logIn(String phone, String password) {
		// Captured before the screen is built so that the wait on the next lines ends only when
		// the login screen has put up a new alert dialog, not on one left by an earlier step.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		type(login, R.id.et_login_username, phone);
		type(login, R.id.et_login_password, password);
		// The count is taken before the click, so the wait ends either on navigation or on a fresh
		// toast such as a rejected password. That is what lets a failed login return with no
		// started activity.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.btn_loginto).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return login;
	}

	private static HomeActivity home(String phone) {
		// Every test account logs in with the same password. The wait cannot pass early because
		// noOneLoggedIn nulled the push response, so it ends only after this login's fetch.
		HomeActivity home = next(logIn(phone, "123456"), HomeActivity.class);
		waitFor(() -> PushMessageModule.getInstance().pushMessagesResponse != null);
		return home;
	}

	/** 标题栏左键打开侧滑菜单 */
	private static View menu(HomeActivity home) {
		// The looper is idled for a simulated second before and after the click, so the work the
		// home screen and the menu post has run before left_frame is searched.
		ShadowLooper.idleMainLooper(1, SECONDS);
		home.navigationBar.leftBtn.performClick();
		ShadowLooper.idleMainLooper(1, SECONDS);
		return home.findViewById(R.id.left_frame);
	}

	/** 首页 → 菜单“设置” → 设置页的一行 */
	private static <T extends Activity> T setting(HomeActivity home, int row, Class<T> cls) {
		// row must be the id of a row in SettingActivity, and cls must be the activity that row
		// starts.
		menu(home).findViewById(R.id.rl_setting).performClick();
		SettingActivity setting = next(home, SettingActivity.class);
		setting.findViewById(row).performClick();
		return next(setting, cls);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点 v，等到出现一条新提示，返回它 */
	private static String toastAfter(View v) {
		// The test counts toasts instead of comparing their text, so a toast that repeats the
		// previous message still ends the wait.
		int n = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return lastToast();
	}

	/**
	 * which is a DialogInterface.BUTTON_* constant. Idling afterwards runs whatever the button's
	 * handler posted before the caller asserts.
	 */
	private static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Linear scan of the stub store's users. It returns null for an unknown phone, so callers that
	 * read fields directly would throw.
	 */
	private static Store.User user(String phone) {
		for (Store.User u : BackendServer.store().users)
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB image of w by h pixels. The test can then compare the uploaded bytes exactly
		// and check the decoded width on screen.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static int width(ImageView v) {
		Drawable d = v.getDrawable();
		// It returns -1 while there is no bitmap drawable, so a waitFor on a width keeps polling
		// until the image has loaded.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	// ---------------------------------------------------------------- J31

	@Test
	public void profileGoesToTheServerWithThePictureAndTheMenuShowsIt() throws Exception {
		HomeActivity home = home(PHONE);
		View left = menu(home);
		left.findViewById(R.id.head_view).performClick();
		SettingUserInfoActivity info = next(home, SettingUserInfoActivity.class);
		ImageView head = (ImageView) info.findViewById(R.id.iv_setting_user_head_pic);
		// Waiting for the server's avatar first keeps that first load from landing after the new
		// picture and spoiling the width check below.
		waitFor(() -> width(head) == 64); // 服务器上原来的头像
		assertEquals("张伟", text(info, R.id.et_setting_user_nickname));

		type(info, R.id.et_setting_user_nickname, "老张");
		type(info, R.id.et_setting_user_emergency_contact, "李娜");
		type(info, R.id.et_setting_user_emergency_contact_phone, "13900000002");
		type(info, R.id.et_setting_user_driver_num, "11010519880303123X");
		info.findViewById(R.id.tv_setting_user_effective_year).performClick();
		// The chosen option's text is read back instead of being hard-coded, so the server check
		// below uses whatever option 2 displays.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_year_option_2).performClick();
		String years = text(info, R.id.tv_setting_user_effective_year);
		info.findViewById(R.id.tv_setting_user_effective).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based: month index 5 appears as 6 in the field text checked
		// below.
		date.updateDate(2015, 5, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2015-6-1", text(info, R.id.tv_setting_user_effective));

		// 头像从相册选：系统相册交回一个 content Uri
		head.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_setting_user_gotophoto).performClick();
		// The gallery request is captured so that receiveResult answers exactly that request.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		byte[] picture = png(40, 40);
		Uri uri = Uri.parse("content://media/external/images/media/41");
		// The shadow content resolver returns these PNG bytes when the activity opens the Uri.
		shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// Worked number: the 40-pixel source decoded at a quarter of its size gives 40 / 4 = 10.
		assertEquals(10, width(head)); // 读盘时缩到 1/4

		assertEquals("设置成功", toastAfter(info.navigationBar.rightBtn));
		Store.User u = user(PHONE);
		assertEquals("老张 李娜 13900000002 11010519880303123X 2015-6-1 " + years, u.nickName + " " + u.emergencyContact + " "
				+ u.emergencyContactPhone + " " + u.driverNum + " " + u.driverEffectiveDate + " " + u.driverEffectiveYear);
		// The server keeps the original bytes: the upload stored under the user's headPic equals
		// the full 40×40 PNG, not the downscaled preview.
		assertArrayEquals(picture, BackendServer.store().uploads.get(u.headPic));

		// 菜单换上新的昵称和头像
		TextView name = (TextView) left.findViewById(R.id.name_textview);
		// left is the menu view found before the edit; it must refresh in place to the new name
		// and to the 40-wide picture.
		waitFor(() -> name.getText().toString().equals("老张") && width((ImageView) left.findViewById(R.id.head_view)) == 40);
	}

	@Test
	public void profileChecksLengthsLicenceAndDate() {
		SettingUserInfoActivity info = setting(home(PHONE), R.id.lin_setting_user_info, SettingUserInfoActivity.class);
		View submit = info.navigationBar.rightBtn;
		waitFor(() -> width((ImageView) info.findViewById(R.id.iv_setting_user_head_pic)) == 64);
		// Each pair is a field id and the string resource of the toast its overlong value must
		// raise.
		int[][] cases = { { R.id.et_setting_user_nickname, R.string.toast_nickname_error_tip },
				{ R.id.et_setting_user_emergency_contact, R.string.toast_emergency_contact_error_tip },
				{ R.id.et_setting_user_emergency_contact_phone, R.string.toast_emergency_contact_phone_error_tip } };
		String driverError = info.getString(R.string.toast_driver_error_tip);
		for (int[] c : cases) {
			// Both values are one character over the limit for their field: 13 characters for the
			// name fields and 12 digits for the phone. substring(1) then brings each down to what
			// is accepted.
			String was = text(info, c[0]), tooLong = c[0] == R.id.et_setting_user_emergency_contact_phone ? "139000000021" : "一二三四五六七八九十一二三";
			type(info, c[0], tooLong);
			assertEquals(info.getString(c[1]), toastAfter(submit));
			type(info, c[0], tooLong.substring(1)); // 12 / 11 位可以，轮到驾照号
			// A one-character licence number is invalid, so the next toast shows that the field
			// under test now passes and validation reached the licence.
			type(info, R.id.et_setting_user_driver_num, "1");
			assertEquals(driverError, toastAfter(submit));
			// The field is restored so that the next case fails only on its own field.
			type(info, c[0], was);
		}
		// 驾照号：15 位、18 位数字，或 17 位数字加 X
		for (String bad : new String[] { "", "1234567890123456", "12345678901234567", "1234567890123456Y", "1234567890123456789" }) {
			type(info, R.id.et_setting_user_driver_num, bad);
			assertEquals(bad, driverError, toastAfter(submit));
		}
		// A lowercase x is accepted as well, and each valid value must reach the server unchanged.
		for (String good : new String[] { "123456789012345", "123456789012345678", "12345678901234567x" }) {
			type(info, R.id.et_setting_user_driver_num, good);
			assertEquals(good, "设置成功", toastAfter(submit));
			assertEquals(good, user(PHONE).driverNum);
		}
		// 领证日期不能晚于今天
		String was = text(info, R.id.tv_setting_user_effective);
		info.findViewById(R.id.tv_setting_user_effective).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Tomorrow is computed from the device clock, so the check holds whatever day the test
		// runs.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("所选起始日期不能大于今天", lastToast());
		// A rejected date leaves the field's previous text untouched.
		assertEquals(was, text(info, R.id.tv_setting_user_effective));
	}

	@Test
	public void theTestAccountHasNoSubmitButton() {
		SettingUserInfoActivity test = setting(home(TEST), R.id.lin_setting_user_info, SettingUserInfoActivity.class);
		assertEquals(View.GONE, test.navigationBar.rightBtn.getVisibility());
	}

	// ---------------------------------------------------------------- J33

	@Test
	public void shareAccountsLinkAndUnlink() {
		SettingShareActivity share = setting(home(PHONE), R.id.lin_setting_share, SettingShareActivity.class);
		// Idling lets the screen draw each platform's initial bound state before the loop reads
		// it.
		ShadowLooper.idleMainLooper();
		String linked = share.getString(R.string.share_bind_scuess), unlinked = share.getString(R.string.share_bind_fail);
		int[] rows = { R.id.setting_share_sina, R.id.setting_share_tencent_weibo, R.id.setting_share_renren };
		int[] texts = { R.id.setting_share_sina_text, R.id.setting_share_tencent_weibo_text, R.id.setting_share_renren_text };
		String[] names = { "新浪微博", "腾讯微博", "人人网" };
		// The first pass binds each platform from the unbound state; the second pass unbinds them
		// in the same order.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(unlinked, text(share, texts[i]));
			share.findViewById(rows[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(lastToast(), lastToast().startsWith(names[i]) && lastToast().contains("授权成功"));
			assertEquals(linked, text(share, texts[i]));
		}
		for (int i = 0; i < rows.length; i++) {
			// Clicking a bound row asks for confirmation instead of unbinding at once.
			share.findViewById(rows[i]).performClick();
			assertEquals("确定取消绑定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertEquals(names[i] + "解绑成功.", lastToast());
			assertEquals(unlinked, text(share, texts[i]));
		}
	}

	// ---------------------------------------------------------------- J34

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		SettingModifyPsdActivity psd = setting(home(PHONE), R.id.lin_setting_change_psd, SettingModifyPsdActivity.class);
		type(psd, R.id.et_old_password1, "123456");
		type(psd, R.id.change_et_password1, "654321");
		type(psd, R.id.change_et_password2, "654320");
		assertEquals("新密码两次输入不一样", toastAfter(psd.navigationBar.rightBtn));
		// Concatenation gives an empty string only if both new-password fields were cleared after
		// the mismatch.
		assertEquals("", text(psd, R.id.change_et_password1) + text(psd, R.id.change_et_password2));

		type(psd, R.id.change_et_password1, "654321");
		type(psd, R.id.change_et_password2, "654321");
		assertEquals("修改密码成功", toastAfter(psd.navigationBar.rightBtn));
		// A successful change closes the screen.
		assertTrue(psd.isFinishing());

		// The old password now fails: logIn returns on the failure toast, with no activity
		// started.
		assertEquals(null, shadowOf(logIn(PHONE, "123456")).getNextStartedActivity());
		assertEquals(HomeActivity.class.getName(), shadowOf(logIn(PHONE, "654321")).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- J35

	@Test
	public void feedbackWithAPhotoFromTheCameraJoinsTheListWithTheReplies() {
		InformationFeedbackActivity feedback = setting(home(PHONE), R.id.lin_setting_feedback, InformationFeedbackActivity.class);
		ListView list = ((PullToRefreshListView) feedback.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Two comments already exist in the store for this user: a question and its reply.
		waitFor(() -> list.getAdapter().getCount() == 2);
		String shown = texts(list);
		assertTrue(shown, shown.contains("行程日历能不能显示每天的油费？") && shown.contains("感谢您的建议，我们会在后续版本中考虑。"));

		// Sending with an empty text box is rejected before anything is posted.
		assertEquals(feedback.getString(R.string.toast_setting_feedback_isnull), toastAfter(feedback.findViewById(R.id.send_button)));

		// 拍一张照片附上
		takePhoto(feedback);
		View gallery = feedback.findViewById(R.id.gallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());

		type(feedback, R.id.edit_text, "违章查询能加上江苏吗");
		assertEquals(feedback.getString(R.string.toast_feedback_ok), toastAfter(feedback.findViewById(R.id.send_button)));
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The comment just posted is the last one appended to the store.
		Store.Comment c = BackendServer.store().comments.get(BackendServer.store().comments.size() - 1);
		assertEquals("违章查询能加上江苏吗", c.content);
		assertTrue(BackendServer.store().uploads.containsKey(c.file));
		// The newest question is listed at the top, in row 0, with its picture marker visible.
		assertEquals("违章查询能加上江苏吗", ((TextView) list.getChildAt(0).findViewById(R.id.question)).getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ask_img).getVisibility());

		// 照片随它发出，不再挂着；可以再拍一张
		assertEquals(View.GONE, gallery.getVisibility());
		takePhoto(feedback);
		assertEquals(View.VISIBLE, gallery.getVisibility());

		// 长按照片删掉后，下一条不再带它
		ViewGroup items = (ViewGroup) ((ViewGroup) gallery).getChildAt(0);
		items.getChildAt(0).performLongClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, gallery.getVisibility());
		type(feedback, R.id.edit_text, "没有照片");
		assertEquals(feedback.getString(R.string.toast_feedback_ok), toastAfter(feedback.findViewById(R.id.send_button)));
		c = BackendServer.store().comments.get(BackendServer.store().comments.size() - 1);
		// Joining with ":" checks that file is an empty string: a null file would render as
		// "null".
		assertEquals("没有照片:", c.content + ":" + c.file);
	}

	private static void takePhoto(InformationFeedbackActivity feedback) {
		feedback.findViewById(R.id.choose_pic_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_setting_user_take_picture).performClick();
		Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
		// The camera result carries its thumbnail as a 30×20 Bitmap in the "data" extra, as the
		// platform's capture intent does.
		shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Drags from the view's centre in four equal steps 10 ms apart, then lifts at the full offset.
	 * For dy = -600 the pointer moves up to -150, -300, -450 and -600 pixels; a negative dy pulls
	 * up from the list's end.
	 */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void feedbackPagesByTenWithPullUpUntilNothingIsLeft() {
		// Twelve extra comments with ids "800" to "8011", a day apart, so with the two seeded ones
		// the list holds 14.
		for (int i = 0; i < 12; i++) {
			Store.Comment c = new Store.Comment();
			c.id = "80" + i;
			c.uid = "1";
			c.date = String.format("2026-11-%02d 10:00:00", i + 1);
			c.content = "反馈" + i;
			BackendServer.store().comments.add(c);
		}

		InformationFeedbackActivity feedback = setting(home(PHONE), R.id.lin_setting_feedback, InformationFeedbackActivity.class);
		View pull = feedback.findViewById(R.id.pull_refresh_list);
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		// The first page holds 10; the list is then scrolled to its last row so that the drag
		// counts as a pull-up at the bottom.
		waitFor(() -> list.getAdapter().getCount() == 10);
		list.setSelection(9);
		ShadowLooper.idleMainLooper();
		drag(pull, -600);
		// The second page adds the remaining 4, so a third pull finds nothing left.
		waitFor(() -> list.getAdapter().getCount() == 14);
		list.setSelection(13);
		ShadowLooper.idleMainLooper();
		int toasts = ShadowToast.shownToastCount();
		drag(pull, -600);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("没有数据了！", lastToast());

		// 网络不通：转圈收起并提示，之后还能再拉
		unanswered("URL_CommentList", () -> {
			int before = ShadowToast.shownToastCount();
			drag(pull, -600);
			waitFor(() -> ShadowToast.shownToastCount() > before);
		});
		assertEquals("网络不可用，请检查您的网络", lastToast());
		assertEquals(View.GONE, feedback.findViewById(R.id.frame_progress).getVisibility());
		// After the failure a further pull works again and still reports that nothing is left.
		int again = ShadowToast.shownToastCount();
		drag(pull, -600);
		waitFor(() -> ShadowToast.shownToastCount() > again);
		assertEquals("没有数据了！", lastToast());
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			all.append(((CommentListResponse.Comments) list.getAdapter().getItem(i)).content).append(',');
		// The expected list is the two seeded comments, then the added ones from newest to oldest.
		// It also shows that the failed and empty pulls added no duplicates.
		assertEquals("首页地址偶尔不刷新,行程日历能不能显示每天的油费？,反馈11,反馈10,反馈9,反馈8,反馈7,反馈6,反馈5,反馈4,反馈3,反馈2,反馈1,反馈0,", all.toString());
	}

	// ---------------------------------------------------------------- J36

	@Test
	public void helpOpensAtTheSectionItWasOpenedFor() {
		HomeActivity home = home(PHONE);
		SettingHelpActivity help = setting(home, R.id.lin_setting_help, SettingHelpActivity.class);
		ScrollView sv = (ScrollView) help.findViewById(R.id.sv_setting_help);
		// When opened from the settings row, the help page starts at its top.
		assertEquals(0, sv.getScrollY());

		menu(home).findViewById(R.id.head_view).performClick();
		SettingUserInfoActivity info = next(home, SettingUserInfoActivity.class);
		info.findViewById(R.id.lin_setting_user_help3).performClick();
		Intent i = shadowOf(info).getNextStartedActivity();
		assertEquals(SettingHelpActivity.class.getName(), i.getComponent().getClassName());
		// The activity is rebuilt from the captured intent and given window focus before its
		// scroll position is read.
		help = Robolectric.buildActivity(SettingHelpActivity.class, i).setup().windowFocusChanged(true).get();
		sv = (ScrollView) help.findViewById(R.id.sv_setting_help);
		int top = help.findViewById(R.id.lin_setting_help_3).getTop();
		// A positive top keeps the scroll check below from passing trivially at 0.
		assertTrue(top > 0);
		assertEquals(top, sv.getScrollY());
	}

	// ---------------------------------------------------------------- J37, J5, J7

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndOpensTheSiteAndTheAgreement() throws Exception {
		SettingAboutActivity about = setting(home(PHONE), R.id.lin_setting_about, SettingAboutActivity.class);
		assertEquals("DemoBox 1.0版", text(about, R.id.setting_tv_cur_ver));
		// The stub server's version matches the app's, so the check only toasts.
		assertEquals("当前已是最新版本", toastAfter(about.findViewById(R.id.update_version)));

		// A newer version on the server makes the same check show the update dialog.
		BackendServer.store().version.version = "1.1";
		about.findViewById(R.id.update_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("当前版本1.0\n"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming opens the server's download path in a browser view intent.
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(BackendServer.store().version.downPath, browser.getDataString());

		about.findViewById(R.id.website).performClick();
		assertEquals(SettingAboutActivity.WEBSITE_URL, shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.pingjia).performClick(); // 给我们评价: the app's page in the app store
		assertEquals("market://details?id=com.lanvevik.mobile", shadowOf(about).getNextStartedActivity().getDataString());

		about.findViewById(R.id.yonghuxieyi).performClick();
		UserAgreement agreement = next(about, UserAgreement.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		// The asset prefix is stripped so the same page the WebView loaded can be read through
		// AssetManager.
		try (InputStream page = agreement.getAssets().open(url.replace("file:///android_asset/", ""))) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("软件许可及服务协议"));
		}
	}

	// ---------------------------------------------------------------- J39

	@Test
	public void logOutClosesEveryScreenForgetsThePasswordAndOpensLogin() {
		HomeActivity home = home(PHONE);
		// Logging in cached the password.
		assertEquals("123456", CacheUtil.getObject("user_pwd"));
		menu(home).findViewById(R.id.rl_setting).performClick();
		SettingActivity setting = next(home, SettingActivity.class);
		setting.findViewById(R.id.setting_logout).performClick();
		assertEquals("确定退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		// Logging out finishes every screen opened so far, not just the settings screen.
		assertTrue(home.isFinishing() && setting.isFinishing());
		// The cached phone and password are overwritten with empty strings rather than removed.
		assertEquals("", CacheUtil.getObject("phone_num"));
		assertEquals("", CacheUtil.getObject("user_pwd"));
		LoginActivity login = next(setting, LoginActivity.class);
		assertEquals("", text(login, R.id.et_login_password));
	}
}
