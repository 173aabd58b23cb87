// 后台服务的替身：账号（登录、注册、短信验证码、密码、版本）、个人资料、首页数据和 OBD 设备的绑定激活。
package com.lanvevik.stub.server;

import static com.lanvevik.stub.server.BackendServer.fail;
import static com.lanvevik.stub.server.BackendServer.o;
import static com.lanvevik.stub.server.BackendServer.ok;

import java.util.Map;
import java.util.UUID;

class AccountApi {

	/** 验证码有效期 10 分钟 */
	private static final long CODE_LIFE = 10 * 60 * 1000L;

	static Object login(Store s, Req r) {
		Store.User u = s.userByPhone(r.p("phone"));
		if (u == null) return fail("该手机号尚未注册");
		if (!u.password.equals(r.p("password"))) return fail("密码错误");
		// 新 token，旧的随之失效
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.loginTime = Store.now();
		Map<String, Object> m = ok("登录成功");
		m.put("token", u.token);
		m.putAll(userState(s, u));
		m.put("sys", o("version", s.version.version, "about", "", "versionExplain", s.version.versionExplain,
				"updateUrl", s.version.downPath));
		return m;
	}

	static Object getUserMessage(Store s, Req r) {
		Map<String, Object> m = ok("");
		m.putAll(userState(s, r.user));
		return m;
	}

	/** 登录和首页共用的 user、car、indexMessage、security */
	static Map<String, Object> userState(Store s, Store.User u) {
		Store.Car c = s.ownCar(u);
		Store.Fix fix = s.latestFix(s.deviceOf(u));
		Map<String, Object> car = c == null
				? o("carId", "", "cName", "", "categoryId", "", "carPic", "", "city", "", "cityCode", "", "plateNum", "",
						"vinCode", "", "engineNo", "", "latitude", "", "longitude", "")
				: o("carId", c.id, "cName", s.carName(c), "categoryId", c.categoryId, "carPic", s.carPic(c), "city", c.city,
						"cityCode", c.cityCode, "plateNum", c.plateNum, "vinCode", c.vinCode, "engineNo", c.engineCode,
						"latitude", fix == null ? "" : fix.lat, "longitude", fix == null ? "" : fix.lng);
		return o("user", o("userId", u.userId, "phone", u.phone, "areaCode", u.areaCode, "nickName", u.nickName,
				"headPic", u.headPic, "emergencyContact", u.emergencyContact, "emergencyContactPhone", u.emergencyContactPhone,
				"driverNum", u.driverNum, "driverEffectiveDate", u.driverEffectiveDate, "driverEffectiveYear", u.driverEffectiveYear,
				"userStatus", u.userStatus, "bindStatus", u.bindStatus, "level", u.level,
				"obdId", "2".equals(u.bindStatus) ? u.obdId : "", "activatDate", u.activatDate,
				"timeoutActivatDate", "1".equals(u.bindStatus) ? u.timeoutActivatDate : "", "achievement", u.achievement),
				"car", car,
				"indexMessage", DeviceApi.indexMessage(s, u),
				"security", o("fenceIsOpen", u.fenceIsOpen, "latitude", u.fenceLatitude, "longitude", u.fenceLongitude,
						"range", u.fenceRange.isEmpty() ? "1" : u.fenceRange));
	}

	// ---------- 注册和找回密码：短信验证码 ----------

	static Object sendMessage(Store s, Req r) {
		String phone = r.p("phone");
		if (phone.isEmpty()) return fail("请输入手机号");
		if (s.userByPhone(phone) != null) return fail("该手机号已注册");
		sms(s, phone).areaCode = r.p("areaCode").isEmpty() ? "86" : r.p("areaCode");
		return ok("验证码已发送");
	}

	static Object sendMessagePwd(Store s, Req r) {
		String phone = r.p("phone");
		if (s.userByPhone(phone) == null) return fail("该手机号尚未注册");
		// 验证码只发到手机，changePassword 时由用户输入的验证码送回
		sms(s, phone);
		return ok("验证码已发送");
	}

	/** 短信网关的替身：验证码（4到6位）写到日志 */
	private static Store.Code sms(Store s, String phone) {
		Store.Code c = new Store.Code();
		c.code = Store.random("0123456789", 4 + Store.randomInt(3));
		c.expires = System.currentTimeMillis() + CODE_LIFE;
		s.codes.put(phone, c);
		System.out.println("[SMS] " + phone + " code " + c.code);
		return c;
	}

	static Object validPhoneCode(Store s, Req r) {
		Store.Code c = s.codes.get(r.p("phone"));
		if (c == null || c.expires < System.currentTimeMillis()) return fail("验证码已失效，请重新获取");
		if (!c.code.equals(r.p("vCode"))) return fail("验证码错误");
		c.verified = true;
		return ok("验证成功");
	}

	static Object register(Store s, Req r) {
		String phone = r.p("phone"), password = r.p("password");
		if (s.userByPhone(phone) != null) return fail("该手机号已注册");
		Store.Code c = s.codes.get(phone);
		if (c == null || !c.verified || c.expires < System.currentTimeMillis()) return fail("请先验证手机号");
		if (password.length() < 6 || password.length() > 20) return fail("密码长度应该为6-20位");
		Store.User u = new Store.User();
		u.userId = s.newId();
		u.phone = phone;
		u.areaCode = c.areaCode.isEmpty() ? "86" : c.areaCode;
		u.password = password;
		u.createTime = Store.now();
		u.token = UUID.randomUUID().toString().replace("-", "");
		s.users.add(u);
		s.codes.remove(phone);
		Map<String, Object> m = ok("注册成功");
		m.put("userId", u.userId);
		m.put("token", u.token);
		return m;
	}

	static Object changePassword(Store s, Req r) {
		String phone = r.p("phone"), password = r.p("password");
		Store.User u = s.userByPhone(phone);
		Store.Code c = s.codes.get(phone);
		if (u == null || c == null || !c.verified || !c.code.equals(r.p("vCode"))
				|| c.expires < System.currentTimeMillis()) {
			return fail("验证码无效，请重新获取");
		}
		if (password.length() < 6 || password.length() > 20) return fail("密码长度应该为6-20位");
		u.password = password;
		s.codes.remove(phone);
		return ok("密码已重置");
	}

	static Object updatePassword(Store s, Req r) {
		String password = r.p("password");
		if (!r.user.password.equals(r.p("oldpass"))) return fail("原密码错误");
		if (password.length() < 6 || password.length() > 20) return fail("密码长度应该为6-20位");
		r.user.password = password;
		return ok("修改密码成功");
	}

	static Object checkVersion(Store s, Req r) {
		Map<String, Object> m = ok("");
		m.put("android", o("version", s.version.version, "isUpdate", s.version.isUpdate,
				"versionExplain", s.version.versionExplain, "downPath", s.version.downPath));
		return m;
	}

	// ---------- 个人资料 ----------

	static Object setUserInfo(Store s, Req r) {
		Store.User u = r.user;
		u.nickName = r.p("nickName");
		u.emergencyContact = r.p("emergencyContact");
		u.emergencyContactPhone = r.p("emergencyContactPhone");
		u.driverNum = r.p("driverNum");
		u.driverEffectiveDate = r.p("driverEffectiveDate");
		u.driverEffectiveYear = r.p("driverEffectiveYear");
		Req.Upload head = r.files.get("headPic");
		if (head != null) u.headPic = SocialApi.saveUpload(s, head);
		u.updateTime = Store.now();
		Map<String, Object> m = ok("保存成功");
		m.put("user", o("id", u.userId, "createTime", u.createTime, "updateTime", u.updateTime, "loginTime", u.loginTime,
				"achievement", u.achievement, "integration", "0", "mobileCategory", "android", "activatDate", u.activatDate,
				"authCode", "", "bindStatus", u.bindStatus, "userStatus", u.userStatus, "driverEffectiveYear", u.driverEffectiveYear,
				"driverEffectiveDate", u.driverEffectiveDate, "driverNum", u.driverNum, "emergencyContactPhone", u.emergencyContactPhone,
				"emergencyContact", u.emergencyContact, "headpic", u.headPic, "obdId", "2".equals(u.bindStatus) ? u.obdId : "",
				"phone", u.phone, "areaCode", u.areaCode, "password", "", "nickname", u.nickName));
		return m;
	}

	// ---------- OBD 设备：绑定、激活、解绑 ----------

	static Object activatObd(Store s, Req r) {
		Store.User u = r.user;
		String code = r.p("OBDCode");
		if (code.isEmpty()) return fail("设备号不能为空");
		if ("2".equals(u.bindStatus)) return fail("已绑定设备，请先解绑");
		Store.Device d = s.device(code);
		if (d != null && s.ownerOf(d) != null) return fail("该设备已被其他账号绑定");
		// 等设备上报后才算激活；不认识的设备号永远等不到
		u.bindStatus = "1";
		u.pendingCode = code;
		u.obdId = "";
		u.timeoutActivatDate = Store.now();
		return ok("激活申请已提交");
	}

	static Object userAuthState(Store s, Req r) {
		Store.User u = r.user;
		if ("1".equals(u.bindStatus)) {
			Store.Device d = s.device(u.pendingCode);
			if (d != null && s.ownerOf(d) == null) {
				// 设备已上报：激活完成
				u.bindStatus = "2";
				u.obdId = d.code();
				u.activatDate = Store.now();
				u.pendingCode = "";
				u.timeoutActivatDate = "";
			}
		}
		Map<String, Object> m = ok("");
		m.put("userStatus", u.userStatus);
		m.put("bindStatus", u.bindStatus);
		return m;
	}

	static Object activatFail(Store s, Req r) {
		Store.User u = r.user;
		if (!"1".equals(u.bindStatus)) return fail("没有正在激活的设备");
		u.bindStatus = "0";
		u.pendingCode = "";
		u.timeoutActivatDate = "";
		return ok("已取消激活");
	}

	static Object delUserObd(Store s, Req r) {
		Store.User u = r.user;
		if ("0".equals(u.bindStatus)) return fail("未绑定设备");
		u.bindStatus = "0";
		u.obdId = "";
		u.pendingCode = "";
		u.timeoutActivatDate = "";
		u.activatDate = "";
		return ok("解绑成功");
	}
}
