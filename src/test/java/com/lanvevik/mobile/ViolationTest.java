/*
 * Drives the violation screens, the car data screens and their pickers under Robolectric: each
 * test logs in by phone number, moves between screens by tapping views and calling next, and
 * asserts on view texts, toasts and the car kept in UserModule's login response. The model and
 * city pickers are separate activities, and back() hands their results to the calling screen,
 * since Robolectric does not deliver them by itself; the plate province picker is a modal on the
 * same screen. Loads and saves finish later, so checks on them wait through waitFor. Account
 * 13800000001 has a bound car with violations, 13800000002 starts without a car, and 40012345678
 * is a test account whose car has no violations and who gets no submit button.
 */
package com.lanvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelsanex.core.ui.pinyin.SortModel;

import com.amap.api.maps.MapView;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.account.LoginActivity;
import com.lanvevik.mobile.ui.home.HomeActivity;
import com.lanvevik.mobile.ui.menu.setting.CarTypeActivityNew;
import com.lanvevik.mobile.ui.menu.setting.SettingActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingCarInfoActivity;
import com.lanvevik.mobile.ui.violation.CarCityListSelectActivity;
import com.lanvevik.mobile.ui.violation.EditViolationActivity;
import com.lanvevik.mobile.ui.violation.QueryViolationListActivity;
import com.lanvevik.mobile.ui.violation.ViolationActivity;
import com.lanvevik.mobile.ui.violation.ViolationAddressActivity;
import com.lanvevik.mobile.ui.violation.ViolationDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J22-J24, J32: the violation screens, the car data screens and their pickers. */
public class ViolationTest extends AppTestCase {

	/**
	 * ROOT is the container of the first level in both pickers; MODAL is the library's modal
	 * frame, which holds the city level and the plate province list.
	 */
	private static final int ROOT = R.id.cartype_fragment_root, MODAL = cn.pelsanex.core.R.id.frame_modal_view_root;

	/**
	 * Every account uses the password 123456, so the phone number alone picks the account.
	 */
	private HomeActivity login(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_loginto).performClick();
		// Waits until the login screen has started an activity before handing over to next.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, HomeActivity.class);
	}

	/** home → page 2 → tile "违章记录" → ViolationActivity, once its car list is in */
	private ViolationActivity violations(HomeActivity home) {
		waitFor(() -> home.findViewById(R.id.gv_car) != null);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_car);
		// Taps the third tile, passing 2 as both position and id; the view is null, so the click
		// handler must not need it.
		grid.performItemClick(null, 2, 2);
		ViolationActivity v = next(home, ViolationActivity.class);
		// A visible car row shows the car list has loaded; before that, taps on it would hit an
		// empty screen.
		waitFor(() -> v.findViewById(R.id.mycar_layout).getVisibility() == View.VISIBLE);
		return v;
	}

	/**
	 * Depth-first search in child order; the view itself may be the ListView, and the result is
	 * null when none is found.
	 */
	private static ListView list(View in) {
		if (in instanceof ListView)
			return (ListView) in;
		if (in instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) in).getChildCount(); i++) {
				ListView l = list(((ViewGroup) in).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** the names a picker level shows, in order, each group's letter first ("A:奥迪") */
	private static List<String> shown(Activity a, int container) {
		ListView l = list(a.findViewById(container));
		List<String> out = new ArrayList<String>();
		// A container with no ListView yields an empty list rather than failing.
		for (int i = 0; l != null && i < l.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view, so the letter's visibility reflects
			// only this row's position in its group.
			View row = l.getAdapter().getView(i, null, l);
			TextView letter = (TextView) row.findViewById(cn.pelsanex.core.R.id.basic_type_sort_item_catalog);
			String name = ((SortModel) l.getAdapter().getItem(i)).name;
			// A hidden letter marks a row that is not first in its group, as in "[#:2026款 1.5L
			// 自动舒适版, 2026款 1.5L 自动豪华版]", where only the first row carries "#".
			out.add(letter.getVisibility() == View.VISIBLE ? letter.getText() + ":" + name : name);
		}
		return out;
	}

	/** waits for the row named name in the list under container and taps it */
	private static void pick(Activity a, int container, String name) {
		// Levels fill in after an earlier pick, so the row is awaited before the list is searched
		// again to find its index.
		waitFor(() -> {
			ListView l = list(a.findViewById(container));
			for (int i = 0; l != null && i < l.getAdapter().getCount(); i++)
				if (name.equals(((SortModel) l.getAdapter().getItem(i)).name))
					return true;
			return false;
		});
		ListView l = list(a.findViewById(container));
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (name.equals(((SortModel) l.getAdapter().getItem(i)).name)) {
				// Clicks only the first row with that name.
				l.performItemClick(null, i, i);
				return;
			}
	}

	/** hands the result of picker back to from, as the system does when it finishes */
	private static void back(Activity from, Activity picker) {
		// The picker must already have called finish after the last pick; otherwise it has no
		// result to hand back.
		assertTrue(picker.isFinishing());
		// Robolectric matches the picker's starting intent to the request it was started with, so
		// the screen's onActivityResult sees the right request code.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Brand, series and model are picked in turn inside the same picker activity, which finishes
	 * only after the third level.
	 */
	private static void chooseModel(Activity screen, int field, String brand, String series, String model) {
		screen.findViewById(field).performClick();
		CarTypeActivityNew types = next(screen, CarTypeActivityNew.class);
		pick(types, ROOT, brand);
		pick(types, R.id.cartype_fragment_second, series);
		pick(types, R.id.cartype_fragment_three, model);
		back(screen, types);
	}

	/**
	 * The province is picked in the first list, then the city in the modal that opens over it.
	 */
	private static void chooseCity(Activity screen, int field, String province, String city) {
		screen.findViewById(field).performClick();
		CarCityListSelectActivity cities = next(screen, CarCityListSelectActivity.class);
		pick(cities, ROOT, province);
		pick(cities, MODAL, city);
		back(screen, cities);
	}

	private static void chooseProvince(Activity screen, int field, String province) {
		screen.findViewById(field).performClick();
		// The province list is a modal on the screen itself, not a separate activity.
		assertTrue(screen.findViewById(MODAL).isShown());
		ListView l = (ListView) screen.findViewById(R.id.setting_province_list);
		// There is no break, so every item equal to the province is tapped.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (province.equals(l.getAdapter().getItem(i)))
				l.performItemClick(null, i, i);
		// Runs the main looper's pending work so the chosen province shows before the caller
		// asserts on it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void j22_userWithoutACarRegistersItThroughThePickersAndHomeRefreshes() {
		HomeActivity home = login("13800000002");
		ViolationActivity vio = violations(home);
		// This text on the car row means the account has no car yet.
		assertEquals("添加我的车辆", text(vio, R.id.car_name));
		vio.findViewById(R.id.mycar_layout).performClick();
		EditViolationActivity edit = next(vio, EditViolationActivity.class);

		chooseModel(edit, R.id.tv_car_model_num, "丰田", "卡罗拉", "2026款 1.2T 先锋版");
		// The model field shows only the brand, although three levels were picked.
		assertEquals("丰田", text(edit, R.id.tv_car_model_num));
		chooseCity(edit, R.id.tv_city, "广东", "深圳");
		assertEquals("深圳", text(edit, R.id.tv_city));
		chooseProvince(edit, R.id.plant_city_value, "粤");
		assertEquals("粤", text(edit, R.id.plant_city_value));
		// Typed in lower case; the saved plate is upper case behind the chosen province, giving
		// "粤B12345".
		type(edit, R.id.et_car_num, "b12345");
		type(edit, R.id.chejia_num, "LFMARE2C0E0300009");
		type(edit, R.id.et_engine_num, "C0300009");
		type(edit, R.id.et_mark, "上班");
		edit.navigationBar.rightBtn.performClick();

		waitFor(() -> "设置成功".equals(lastToast()));
		// The save completes later, so the stored plate is awaited, not read at once.
		waitFor(() -> "粤B12345".equals(UserModule.getInstance().loginResponse.car.plateNum));
		// The stored name joins brand and series; the model picked at the third level is not part
		// of it.
		assertEquals("丰田 卡罗拉", UserModule.getInstance().loginResponse.car.cName);
		// The code stored for the chosen city of 深圳.
		assertEquals("440300", UserModule.getInstance().loginResponse.car.cityCode);
	}

	@Test
	public void j23_j24_boundCarListsItsViolationsWhoseDetailShowsThePlaceOnTheMap() {
		ViolationActivity vio = violations(login("13800000001"));
		// The car row shows brand and series followed by the remark in parentheses.
		assertEquals("大众 朗逸(家用)", text(vio, R.id.car_name));
		vio.findViewById(R.id.mycar_layout).performClick();
		QueryViolationListActivity query = next(vio, QueryViolationListActivity.class);
		waitFor(() -> "共有 3 条违章记录".equals(text(query, R.id.tv_vl_count)));
		ListView rows = (ListView) query.findViewById(R.id.lv_vl_list);
		// Row 1 carries cause, fine and points on separate lines.
		assertTrue(texts(rows.getAdapter().getView(1, null, rows)).contains("违反禁止标线指示\n罚款：200元\n扣分：3"));

		// the newest has no position: no address button
		rows.performItemClick(null, 0, 0);
		// Each tap starts its own detail screen, so next is called again for row 1.
		ViolationDetailActivity noPlace = next(query, ViolationDetailActivity.class);
		assertEquals(View.GONE, noPlace.findViewById(R.id.btn_vl_detail_address).getVisibility());

		rows.performItemClick(null, 1, 1);
		ViolationDetailActivity detail = next(query, ViolationDetailActivity.class);
		String shown = texts(detail.getWindow().getDecorView());
		// The detail gives the fine as "-200", while the list row shows "罚款：200元".
		for (String s : new String[] { "北京市海淀区中关村大街", "违反禁止标线指示", "2026-12-11 18:40:00", "-200", "3" })
			assertTrue(s, shown.contains(s));
		detail.findViewById(R.id.btn_vl_detail_address).performClick();
		ViolationAddressActivity address = next(detail, ViolationAddressActivity.class);
		MapView map = (MapView) address.findViewById(R.id.findcar_map);
		// The map camera is centred on the violation's coordinates, with exactly one marker
		// placed.
		assertEquals(39.9830, map.getMap().getCameraPosition().target.latitude, 1e-6);
		assertEquals(116.3160, map.getMap().getCameraPosition().target.longitude, 1e-6);
		assertEquals(1, map.getMap().getMapScreenMarkers().size());
		// and the address of the place, from the reverse geocode
		waitFor(() -> text(address, R.id.car_address).length() > 0);
		// The address line also carries a distance in parentheses after the reverse geocoded
		// place.
		assertEquals("北京市东城区王府井大街附近（约11.1公里）", text(address, R.id.car_address));
	}

	/** the violation list of the car of whoever is logged in; its round car picture, once loaded (64 px, the placeholder 48) */
	private Bitmap carPicture(HomeActivity home) {
		ViolationActivity vio = violations(home);
		vio.findViewById(R.id.mycar_layout).performClick();
		ImageView pic = (ImageView) next(vio, QueryViolationListActivity.class).findViewById(R.id.iv_vl_car_icon);
		// Waiting for width 64 tells the loaded picture apart from the placeholder.
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 64);
		return ((BitmapDrawable) pic.getDrawable()).getBitmap();
	}

	/**
	 * Native graphics gives bitmaps real pixel data, which sameAs needs to compare the two
	 * pictures.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theViolationListShowsTheCarPictureOfWhoeverIsLoggedIn() {
		Bitmap first = carPicture(login("13800000001"));
		// A second login in the same test must replace the picture, not keep the first user's one.
		assertFalse(first.sameAs(carPicture(login("40012345678"))));
	}

	@Test
	public void j32_carPictureOpensCarDataWhichSavesANewModelAndPlate() {
		HomeActivity home = login("13800000001");
		waitFor(() -> home.findViewById(R.id.iv_head_pic) != null);
		home.findViewById(R.id.iv_head_pic).performClick();
		SettingCarInfoActivity info = next(home, SettingCarInfoActivity.class);
		// The car data screen shows brand and series without the remark.
		assertEquals("大众 朗逸", text(info, R.id.tv_setting_car_model_num));
		// The plate field holds the plate without its province, which is shown separately.
		assertEquals("A12345", text(info, R.id.et_setting_car_plate_num));
		assertEquals("北京", text(info, R.id.choose_city_text));

		chooseModel(info, R.id.tv_setting_car_model_num, "奥迪", "A4L", "2026款 40 TFSI 时尚动感型");
		chooseCity(info, R.id.choose_city, "湖北", "武汉");
		type(info, R.id.et_setting_car_plate_num, "a54321");
		info.navigationBar.rightBtn.performClick();

		waitFor(() -> "设置成功".equals(lastToast()));
		// No province was picked, so the plate keeps "京" while the city changes to 武汉.
		waitFor(() -> "京A54321".equals(UserModule.getInstance().loginResponse.car.plateNum));
		assertEquals("奥迪 A4L", UserModule.getInstance().loginResponse.car.cName);
		assertEquals("420100", UserModule.getInstance().loginResponse.car.cityCode);
		// the car data screen has no remark field: the remark stays
		assertEquals("奥迪 A4L(家用)", text(violations(home), R.id.car_name));
	}

	/** taps submit and returns the toast it gives */
	private static String submit(Runnable tap) {
		// Without the reset, a toast left from an earlier submit would satisfy the wait at once
		// and be returned again.
		ShadowToast.reset();
		tap.run();
		waitFor(() -> lastToast() != null);
		return lastToast();
	}

	@Test
	public void editViolationChecksPlateVinAndEngineBeforeSending() {
		ViolationActivity vio = violations(login("13800000001"));
		// The right button, shown to this ordinary account, opens the editor for the bound car.
		assertTrue(vio.navigationBar.rightBtn.isShown());
		vio.navigationBar.rightBtn.performClick(); // 编辑
		EditViolationActivity edit = next(vio, EditViolationActivity.class);
		assertEquals("编辑车辆", edit.navigationBar.titleText.getText().toString());
		assertEquals("A12345", text(edit, R.id.et_car_num));
		Runnable send = () -> edit.navigationBar.rightBtn.performClick();

		type(edit, R.id.chejia_num, "");
		// An empty field gives the general message before any format check runs.
		assertEquals("除了备注，请输入完整其他的字段", submit(send));
		type(edit, R.id.chejia_num, "LSVNV2182E2100001");
		// Each loop first restores the fields checked earlier, so only the field under test can
		// fail: five characters, seven, a leading digit and a hyphen are each rejected.
		for (String plate : new String[] { "A1234", "A123456", "1A2345", "A1234-" }) {
			type(edit, R.id.et_car_num, plate);
			assertEquals(plate, "请输入正确的车牌号码", submit(send));
		}
		// A lower-case plate passes the check.
		type(edit, R.id.et_car_num, "a12345");
		// Eighteen characters and a hyphen are rejected; the seventeen-character VIN is accepted.
		for (String vin : new String[] { "LSVNV2182E21000012", "LSV-NV2182E210000" }) {
			type(edit, R.id.chejia_num, vin);
			assertEquals(vin, "请输入正确的车架号", submit(send));
		}
		type(edit, R.id.chejia_num, "LSVNV2182E2100001");
		type(edit, R.id.et_engine_num, "E210 0001");
		// A space in the engine number is rejected.
		assertEquals("请输入正确的发动机号", submit(send));
		type(edit, R.id.et_engine_num, "E2100001");
		type(edit, R.id.et_mark, "");
		assertEquals("设置成功", submit(send)); // the remark may be empty
	}

	@Test
	public void carDataChecksModelPlateVinEngineAndCityAndATestAccountCannotSubmit() {
		// This account starts without a car, so every field is empty and the checks fire in turn.
		HomeActivity home = login("13800000002");
		waitFor(() -> home.findViewById(R.id.lin_show_left) != null);
		home.findViewById(R.id.lin_show_left).performClick();
		home.findViewById(R.id.rl_setting).performClick();
		Activity settings = next(home, SettingActivity.class);
		settings.findViewById(R.id.lin_setting_car_info).performClick();
		SettingCarInfoActivity info = next(settings, SettingCarInfoActivity.class);
		assertTrue(info.navigationBar.rightBtn.isShown());
		Runnable send = () -> info.navigationBar.rightBtn.performClick();

		// Messages come in order: model, plate, VIN, engine number, city; each step fills one
		// field to reach the next message.
		assertEquals("请选择车型", submit(send));
		chooseModel(info, R.id.tv_setting_car_model_num, "本田", "雅阁", "2026款 260TURBO 精英版");
		assertEquals("本田", text(info, R.id.tv_setting_car_model_num));
		// With no province picked, the plate check fails even before a plate is typed.
		assertEquals("请输入正确的车牌号码", submit(send));
		chooseProvince(info, R.id.lin_setting_car_provinces, "沪");
		type(info, R.id.et_setting_car_plate_num, "c88888");
		assertEquals("请输入正确的车架号", submit(send));
		type(info, R.id.et_setting_car_vn_num, "LHGCV1658J8000001");
		type(info, R.id.et_setting_car_engine_num, "K24-001");
		// A hyphen in the engine number is rejected here too.
		assertEquals("请输入正确的发动机号", submit(send));
		type(info, R.id.et_setting_car_engine_num, "K24001");
		assertEquals("请选择城市", submit(send));
		chooseCity(info, R.id.choose_city, "上海", "上海");
		assertEquals("设置成功", submit(send));
		waitFor(() -> "沪C88888".equals(UserModule.getInstance().loginResponse.car.plateNum));

		// the test account gets no submit button, here or on the violation screen
		HomeActivity test = login("40012345678");
		waitFor(() -> test.findViewById(R.id.iv_head_pic) != null);
		test.findViewById(R.id.iv_head_pic).performClick();
		// The test account's car data screen hides its submit button.
		assertFalse(next(test, SettingCarInfoActivity.class).navigationBar.rightBtn.isShown());
		assertFalse(violations(test).navigationBar.rightBtn.isShown());
	}

	@Test
	public void pickersGroupAToZByPinyinInitialWithOthersLast() {
		ViolationActivity vio = violations(login("13800000002"));
		vio.findViewById(R.id.mycar_layout).performClick();
		EditViolationActivity edit = next(vio, EditViolationActivity.class);
		edit.findViewById(R.id.tv_car_model_num).performClick();
		CarTypeActivityNew types = next(edit, CarTypeActivityNew.class);
		// After a pick the level stays readable, so its order is checked afterwards.
		pick(types, ROOT, "大众");
		// Brands are grouped by the pinyin initial of their name: A, B, D, F.
		assertEquals("[A:奥迪, B:本田, D:大众, F:丰田]", shown(types, ROOT).toString()); // by pname
		pick(types, R.id.cartype_fragment_second, "朗逸");
		assertEquals("[L:朗逸, P:帕萨特]", shown(types, R.id.cartype_fragment_second).toString());
		pick(types, R.id.cartype_fragment_three, "2026款 1.5L 自动豪华版");
		// Names starting with a digit fall in the "#" group, and both models share it, so only the
		// first row shows the letter.
		assertEquals("[#:2026款 1.5L 自动舒适版, 2026款 1.5L 自动豪华版]", shown(types, R.id.cartype_fragment_three).toString());

		edit.findViewById(R.id.tv_city).performClick();
		CarCityListSelectActivity cities = next(edit, CarCityListSelectActivity.class);
		pick(cities, ROOT, "广东");
		// Provinces are grouped by pinyin initial, the same way as brands.
		assertEquals("[B:北京, G:广东, H:湖北, S:上海]", shown(cities, ROOT).toString());
		pick(cities, MODAL, "广州");
		assertEquals("[G:广州, S:深圳]", shown(cities, MODAL).toString());
	}

	@Test
	public void carWithoutViolationsShowsTheEmptyPanel() {
		ViolationActivity vio = violations(login("40012345678"));
		vio.findViewById(R.id.mycar_layout).performClick();
		QueryViolationListActivity query = next(vio, QueryViolationListActivity.class);
		// The empty panel appearing is the sign the list has loaded with no records.
		waitFor(() -> query.findViewById(R.id.rl_vl_not).isShown());
		// With no records the count line is hidden.
		assertFalse(query.findViewById(R.id.tv_vl_count).isShown());
		assertTrue(texts(query.getWindow().getDecorView()).contains("恭喜，暂无违章记录"));
	}
}
