/*
 * Drives the login, registration, password-reset and version-check screens through Robolectric
 * against BackendServer's in-memory store. Assertions cover started activities, toasts, dialogs
 * and the login reply kept in UserModule. Helpers open LoginActivity and wait for its
 * version-check dialog, fill fields by view id, and click. They then poll with waitFor until the
 * next activity starts or a new toast appears. Tests edit store records before opening a screen so
 * the app sees the changed data, and some point a UrlMgr field at an unserved path so that a
 * request gets no answer.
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.account.ForgetPasswordActivity;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.account.RegisterActivity;
import com.lanvevik.mobile.ui.customview.CustomViewPager;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.home.PushMessageActivity;
import com.lanvevik.mobile.ui.menu.hardware.CheckOBDIsActiveService;
import com.lanvevik.mobile.ui.menu.setting.UserAgreement;
import com.lanvevik.stub.server.BackendServer;
import com.lanvevik.stub.server.Store;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** 账号：登录、版本检查、注册和协议、找回密码、账号在别处登录（"010"） */
public class AccountTest extends AppTestCase {

	/**
	 * An account the store already holds with password 123456, as the first test proves by
	 * reaching HomeActivity with it.
	 */
	private static final String PHONE = "13800000001";

	@Before
	public void noOneLoggedIn() {
		UserModule.getInstance().loginResponse = null;
	}

	/** 打开登录页，等版本检查回来（updateApp 总会建一个对话框） */
	private static LoginActivity loginScreen() {
		// The dialog current before the build is captured so the wait below ends only once the
		// version check has produced a newer one. The check is by identity, so it works whether or
		// not that dialog is shown.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// If no new dialog appears within waitFor's limit this throws, so every test built on
		// loginScreen needs the version reply to arrive.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return login;
	}

	/**
	 * The view is cast to EditText, so id must name an edit field on that screen.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** 填手机号和密码，点登录，等到下一页或提示 */
	private static LoginActivity logIn(String phone, String password) {
		LoginActivity login = loginScreen();
		type(login, R.id.et_login_username, phone);
		type(login, R.id.et_login_password, password);
		// Counting toasts first lets the wait tell a new message from an old one. For example, the
		// second logIn after a refused password sees the count go from n to n+1 rather than
		// stopping on the stale toast.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.btn_loginto).performClick();
		// peek leaves the started intent queued for the caller's getNextStartedActivity. The wait
		// ends on either outcome, so callers must check which one happened.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return login;
	}

	/** 请求没有回答时点 button（回调拿到 null），等它又能点 */
	private static void clickOffline(View button, String urlField) {
		// unanswered swaps the UrlMgr field for a path BackendServer does not serve and restores
		// it in a finally, even when the wait throws.
		unanswered(urlField, () -> {
			button.performClick();
			// The button turning clickable again is taken as the sign that the failed request's
			// callback has run and re-enabled it.
			waitFor(button::isClickable);
		});
	}

	@Test
	public void logInOpensHomeWithTheReplyAndFillsTheFormNextTime() {
		// Besides the HomeActivity start, this checks the reply stored in UserModule. A fresh
		// login screen is then opened to show the phone and password typed before, prefilled.
		LoginActivity login = logIn(PHONE, "123456");
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(PHONE, UserModule.getInstance().loginResponse.user.phone);
		assertEquals("LV2026A00017K3Q", UserModule.getInstance().loginResponse.user.obdId);
		assertFalse(UserModule.getInstance().loginResponse.token.isEmpty());

		LoginActivity again = loginScreen();
		assertEquals(PHONE, ((EditText) again.findViewById(R.id.et_login_username)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_login_password)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndAnEmptyFieldTheTag() {
		// The toast text comes from the server's reply, and loginResponse stays null because the
		// refused login stores nothing.
		LoginActivity login = logIn(PHONE, "654321");
		assertEquals("密码错误", lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(UserModule.getInstance().loginResponse);

		type(login, R.id.et_login_password, "");
		// No waitFor here: the empty password is refused by the app before any request, so the tag
		// toast is already shown after the click.
		login.findViewById(R.id.btn_loginto).performClick();
		assertEquals(login.getString(R.string.login_error_tag), lastToast());
	}

	@Test
	public void pendingActivationWithADateOfAnotherFormStillLogsIn() {
		// The second seeded account is put into pending activation, with a timeout written as a
		// date alone, with no time part, before it logs in.
		for (Store.User u : BackendServer.store().users)
			if (u.phone.equals("13800000002")) {
				u.bindStatus = "1";
				u.pendingCode = "LV2026B0009ZZZZ";
				u.timeoutActivatDate = "2026-12-18";
			}
		LoginActivity login = logIn("13800000002", "123456");
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the activation check still starts, counted from now
		assertEquals(CheckOBDIsActiveService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		// limitNum is static, so this reads the value the login path set while handling the
		// pending-activation reply.
		assertEquals(6, CheckOBDIsActiveService.limitNum);
	}

	@Test
	public void versionCheckIsSilentWhenCurrentAndOffersTheUpdateOtherwise() {
		// The seeded version matches the app, so the first screen's dialog is built but not shown.
		// Raising the store's version makes the next screen show a cancelable offer. Setting
		// isUpdate to "true" as well removes the negative button and cancelling.
		assertFalse(loginScreen().isFinishing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		BackendServer.store().version.version = "1.1";
		loginScreen();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).isCancelable());
		assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		// 强制更新：只有“升级”，不能取消
		BackendServer.store().version.isUpdate = "true";
		LoginActivity login = loginScreen();
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(forced.isShowing());
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// The positive button starts an activity whose data string is the store's downPath, so the
		// update is opened by an intent carrying that path.
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(BackendServer.store().version.downPath, shadowOf(login).getNextStartedActivity().getDataString());
	}

	/** 标题栏的“下一步” */
	private static void forward(RegisterActivity reg, int page) {
		// The wait ends on either the wanted page or a new toast, so a refused step returns
		// promptly. Callers check lastToast or the page to see which happened.
		CustomViewPager pager = (CustomViewPager) reg.findViewById(R.id.vp_register);
		int toasts = ShadowToast.shownToastCount();
		reg.navigationBar.rightBtn.performClick();
		waitFor(() -> pager.getCurrentItem() == page || ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void registerWithTheSmsCodeThenTheLastPageLogsIn() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);

		// 协议
		reg.findViewById(R.id.tv_protocol).performClick();
		UserAgreement agreement = next(reg, UserAgreement.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		// The WebView's last URL is an asset URL. Stripping its asset prefix gives the path that
		// AssetManager.open expects, and the page text must contain 协议.
		try (InputStream page = agreement.getAssets().open(url.replace("file:///android_asset/", ""))) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("协议"));
		}

		String phone = "13800000009";
		type(reg, R.id.et_ra_area_code, "86");
		type(reg, R.id.et_ra_phone_num, phone);
		forward(reg, 1);
		// 错的验证码被拒
		type(reg, R.id.tv_area_code, "0");
		forward(reg, 2);
		assertEquals("验证码错误", lastToast());
		type(reg, R.id.tv_area_code, BackendServer.store().codes.get(phone).code);
		// 网络断了：“下一步”还能再点
		clickOffline(reg.navigationBar.rightBtn, "URL_ValidPhoneCode");
		forward(reg, 2);
		type(reg, R.id.et_password1, "abc123");
		type(reg, R.id.et_password2, "abc123");
		clickOffline(reg.navigationBar.rightBtn, "URL_Register");
		forward(reg, 3);

		// The last page's button starts LoginActivity, which logs in by itself with the new
		// account and opens HomeActivity, while the register screen finishes.
		reg.findViewById(R.id.btn_login_app).performClick();
		LoginActivity auto = next(reg, LoginActivity.class);
		waitFor(() -> shadowOf(auto).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, UserModule.getInstance().loginResponse.user.phone);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerChecksThePhoneAndTheAgreementBeforeSendingACode() {
		// Built on its own, without LoginActivity, since only the checks made before sending a
		// code are exercised.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_ra_area_code, "");
		forward(reg, 1);
		assertEquals(reg.getString(R.string.reg_input_your_phone_num), lastToast());
		type(reg, R.id.et_ra_area_code, "86");
		type(reg, R.id.et_ra_phone_num, "1380000");
		forward(reg, 1);
		assertEquals("手机号码格式不正确", lastToast());
		type(reg, R.id.et_ra_phone_num, "13800000009");
		// the box opens ticked, as the screen starts agreed; a tap unticks it
		ImageView box = (ImageView) reg.findViewById(R.id.iv_ra_argee);
		// getCreatedFromResId tells which drawable resource the box shows.
		assertEquals(R.drawable.reg_cb_1_checked, shadowOf(box.getDrawable()).getCreatedFromResId());
		box.performClick();
		assertEquals(R.drawable.reg_cb_1_default, shadowOf(box.getDrawable()).getCreatedFromResId());
		forward(reg, 1);
		assertEquals(reg.getString(R.string.reg_agree_protocol), lastToast());
		// An empty codes map shows that none of the three refused attempts reached BackendServer's
		// send-code handler.
		assertTrue(BackendServer.store().codes.isEmpty());
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		// The reset screen swaps in each step's fields, so each wait looks for the next step's
		// edit field in the view tree. The confirm is sent once with no answer and then for real;
		// afterwards only the new password logs in.
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btn_forget_password).performClick();
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.reset_password_edittext, PHONE);
		forget.navigationBar.rightBtn.performClick();
		waitFor(() -> forget.findViewById(R.id.reset_password2_edittext) != null);
		type(forget, R.id.reset_password2_edittext, BackendServer.store().codes.get(PHONE).code);
		forget.navigationBar.rightBtn.performClick();
		waitFor(() -> forget.findViewById(R.id.reset_password3_edittext1) != null);
		type(forget, R.id.reset_password3_edittext1, "654321");
		type(forget, R.id.reset_password3_edittext2, "654321");
		// 网络断了：“确认”还能再点
		clickOffline(forget.navigationBar.rightBtn, "URL_ChangePassword");
		forget.navigationBar.rightBtn.performClick();
		waitFor(forget::isFinishing);

		logIn(PHONE, "123456");
		assertEquals("密码错误", lastToast());
		LoginActivity ok = logIn(PHONE, "654321");
		assertEquals(HomeActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}

	/** 同一账号在另一台手机上登录 */
	private static void logInElsewhere() throws Exception {
		// Posts the same credentials straight to the server's login path, from the lanvevik.server
		// property, without the app. The server then issues another token for the account. The
		// body is read to the end so the request completes before returning.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lanvevik.server") + "userapi/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("phone=" + PHONE + "&password=123456").getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void aReplacedTokenClosesEveryScreenAndOpensLogin() throws Exception {
		// The app keeps the token from its own login. The next request made with it, from the
		// message screen opened on HomeActivity, gets the reply the app treats as a login
		// elsewhere. That reply finishes every tracked screen and starts LoginActivity.
		LoginActivity login = logIn(PHONE, "123456");
		HomeActivity home = next(login, HomeActivity.class);
		logInElsewhere();

		home.findViewById(R.id.more_msg_btn_btn).performClick();
		PushMessageActivity messages = next(home, PushMessageActivity.class);
		waitFor(messages::isFinishing);
		assertEquals("您的账号已在别处登录", lastToast());
		assertTrue(login.isFinishing() && home.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
	}
}
