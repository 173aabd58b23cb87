// 后台服务的替身：车况提醒（来自设备事件，删除改动内存数据）、车况共享（按手机号找到对方）、意见反馈和上传的图片。
package com.lanvevik.stub.server;

import static com.lanvevik.stub.server.BackendServer.fail;
import static com.lanvevik.stub.server.BackendServer.o;
import static com.lanvevik.stub.server.BackendServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SocialApi {

	private static final int PAGE_SIZE = 10;

	// ---------- 车况提醒 ----------

	/** 用户已绑定设备的提醒，新的在前 */
	private static List<Store.Message> messages(Store s, Store.User u) {
		List<Store.Message> list = new ArrayList<Store.Message>();
		Store.Device d = s.deviceOf(u);
		if (d == null) return list;
		for (Store.Message m : s.messages) if (m.sn.equals(d.sn)) list.add(m);
		list.sort((a, b) -> b.pushTime.compareTo(a.pushTime));
		return list;
	}

	static Object pushMessages(Store s, Req r) {
		List<Store.Message> all = messages(s, r.user);
		List<Object> list = new ArrayList<Object>();
		String obdId = r.user.obdId;
		for (Store.Message x : page(all, r.p("page"))) {
			list.add(o("id", x.id, "createTime", x.pushTime, "updateTime", x.pushTime, "badge", "1", "messageName", x.messageName,
					"pushTime", x.pushTime, "alert", x.message + x.value, "value", x.value, "title", "车况提醒", "obdId", obdId,
					"messageLevel", x.messageLevel, "message", x.message, "messageType", "1", "messageId", x.id, "userId", r.user.userId));
		}
		Map<String, Object> m = ok("");
		m.put("total", String.valueOf(all.size()));
		m.put("listMessage", list);
		return m;
	}

	static Object delMessages(Store s, Req r) {
		for (Store.Message x : messages(s, r.user)) {
			if (x.id.equals(r.p("id"))) {
				s.messages.remove(x);
				return ok("删除成功");
			}
		}
		return fail("提醒不存在");
	}

	static Object delAllMessagesByPerson(Store s, Req r) {
		s.messages.removeAll(messages(s, r.user));
		return ok("清空成功");
	}

	/** 第 page 页（从0开始） */
	private static <T> List<T> page(List<T> all, String page) {
		int p;
		try {
			p = Math.max(0, Integer.parseInt(page));
		} catch (NumberFormatException e) {
			p = 0;
		}
		int from = Math.min(all.size(), p * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	// ---------- 车况共享 ----------

	private static Store.Share share(Store s, Store.User owner, String id) {
		for (Store.Share x : s.shares) if (x.uid.equals(owner.userId) && x.id.equals(id)) return x;
		return null;
	}

	private static String flag(Req r, String key) {
		return "1".equals(r.p(key)) ? "1" : "0";
	}

	/** 我共享出去的 */
	static Object listShareInfo(Store s, Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Store.Share x : s.shares) {
			if (!x.uid.equals(r.user.userId)) continue;
			list.add(o("id", x.id, "createTime", x.createTime, "shareViolationInfo", x.shareViolationInfo, "shareUseState", x.shareUseState,
					"shareFailure", x.shareFailure, "sharePosition", x.sharePosition, "uid", x.uid, "vincode", x.vincode,
					"obdId", x.obdId, "phone", x.phone, "name", x.name));
		}
		Store.Device d = s.deviceOf(r.user);
		Map<String, Object> m = ok("");
		m.put("isShare", d != null && "true".equals(d.isShare) ? "true" : "false");
		m.put("list", list);
		return m;
	}

	static Object addShareInfo(Store s, Req r) {
		String phone = r.p("phone").replace(" ", "");
		if (phone.isEmpty()) return fail("请选择有手机号的联系人");
		if (phone.equals(r.user.phone)) return fail("不能共享给自己");
		Store.Device d = s.deviceOf(r.user);
		if (d == null) return fail("未绑定设备");
		if (!"true".equals(d.isShare)) return fail("您的设备不支持共享车况");
		for (Store.Share x : s.shares) if (x.uid.equals(r.user.userId) && x.phone.equals(phone)) return fail("已经共享给该号码");
		Store.Share x = new Store.Share();
		x.id = s.newId();
		x.uid = r.user.userId;
		x.name = r.p("name");
		x.phone = phone;
		x.obdId = d.code();
		Store.Car car = s.ownCar(r.user);
		x.vincode = r.p("vincode").isEmpty() && car != null ? car.vinCode : r.p("vincode");
		x.sharePosition = flag(r, "sharePosition");
		x.shareFailure = flag(r, "shareFailure");
		x.shareUseState = flag(r, "shareUseState");
		x.shareViolationInfo = flag(r, "shareViolationInfo");
		x.authCode = Store.random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
		x.createTime = Store.now();
		s.shares.add(x);
		Map<String, Object> m = ok("共享成功");
		m.put("authCode", x.authCode);
		return m;
	}

	static Object editShareInfo(Store s, Req r) {
		Store.Share x = share(s, r.user, r.p("id"));
		if (x == null) return fail("共享不存在");
		x.sharePosition = flag(r, "sharePosition");
		x.shareFailure = flag(r, "shareFailure");
		x.shareUseState = flag(r, "shareUseState");
		x.shareViolationInfo = flag(r, "shareViolationInfo");
		return ok("保存成功");
	}

	static Object delShareInfo(Store s, Req r) {
		Store.Share x = share(s, r.user, r.p("id"));
		if (x == null) return fail("共享不存在");
		s.shares.remove(x);
		return ok("已取消共享");
	}

	/** 共享给我的：每行是车主 */
	static Object loveList(Store s, Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Store.Share x : s.shares) {
			Store.User owner = s.userById(x.uid);
			if (owner == null || !x.phone.equals(r.user.phone)) continue;
			String pic = s.carPic(s.ownCar(owner));
			list.add(o("obdId", x.obdId, "name", owner.nickName.isEmpty() ? owner.phone : owner.nickName, "vincode", x.vincode,
					"headImg", pic.isEmpty() ? owner.headPic : pic, "phone", owner.phone));
		}
		Map<String, Object> m = ok("");
		m.put("list", list);
		return m;
	}

	/** 共享给我的车的详情：车主设备的数据，按共享开关取舍 */
	static Object getCareInfo(Store s, Req r) {
		Store.Device d = s.device(r.p("obdsn"));
		Store.Share share = null;
		for (Store.Share x : s.shares) {
			if (x.phone.equals(r.user.phone) && d != null && s.device(x.obdId) == d) share = x;
		}
		if (share == null) return fail("对方已取消共享");
		Store.User owner = s.userById(share.uid);
		Map<String, Object> violation = o("code", "004", "name", "", "data", new ArrayList<Object>());
		List<Object> location = new ArrayList<Object>();
		Map<String, Object> status = o("title", o("code", "001", "name", ""), "data", new ArrayList<Object>());
		Map<String, Object> dtc = o("title", o("code", "003", "name", ""), "data", new ArrayList<Object>());
		Store.Fix fix = s.latestFix(d);
		if ("1".equals(share.sharePosition) && fix != null) {
			double lng = Double.parseDouble(fix.lng);
			location.add(o("code", "lng", "name", "经度", "value", String.valueOf(Math.abs(lng)), "lngDirection", lng < 0 ? "W" : "E",
					"updatetime", fix.time));
			location.add(o("code", "lat", "name", "纬度", "value", fix.lat, "lngDirection", "", "updatetime", fix.time));
		}
		Store.Report report = s.latestReport(d);
		if ("1".equals(share.shareUseState)) {
			status = o("title", o("code", "001", "name", "使用状况"), "data", items(report == null ? null : report.status));
		}
		if ("1".equals(share.shareFailure)) {
			dtc = o("title", o("code", "003", "name", "故障信息"), "data", items(report == null ? null : report.dtc));
		}
		if ("1".equals(share.shareViolationInfo)) {
			List<Object> data = new ArrayList<Object>();
			for (Store.Violation v : s.violations(owner == null ? null : s.ownCar(owner))) {
				data.add(o("date", v.date, "area", v.area, "act", v.act));
			}
			violation = o("code", "004", "name", "违章信息", "data", data);
		}
		Map<String, Object> m = ok("");
		m.put("violation", violation);
		m.put("location", location);
		m.put("status", status);
		m.put("dtc", dtc);
		return m;
	}

	private static List<Object> items(List<Store.Item> items) {
		List<Object> list = new ArrayList<Object>();
		if (items == null) return list;
		for (Store.Item i : items) {
			list.add(o("id", i.id, "title", i.title, "levle", i.levle, "extent", i.extent, "suggest", i.suggest));
		}
		return list;
	}

	// ---------- 意见反馈 ----------

	static Object userComment(Store s, Req r) {
		if (r.p("content").isEmpty()) return fail("反馈内容不能为空");
		Store.Comment c = new Store.Comment();
		c.id = s.newId();
		c.uid = r.user.userId;
		c.date = Store.now();
		c.title = r.p("title");
		c.content = r.p("content");
		Req.Upload file = r.files.get("file");
		if (file != null) c.file = saveUpload(s, file);
		s.comments.add(c);
		return ok("提交成功");
	}

	static Object commentList(Store s, Req r) {
		List<Store.Comment> all = new ArrayList<Store.Comment>();
		for (Store.Comment c : s.comments) if (c.uid.equals(r.user.userId)) all.add(c);
		all.sort((a, b) -> b.date.compareTo(a.date));
		List<Object> list = new ArrayList<Object>();
		for (Store.Comment c : page(all, r.p("page"))) {
			list.add(o("date", c.date, "file", c.file, "remark", c.remark, "status", c.status, "content", c.content));
		}
		Map<String, Object> m = ok("");
		m.put("total", String.valueOf(all.size()));
		m.put("comments", list);
		return m;
	}

	/** 存下上传的图片，返回服务器上的路径 "/upload/…" */
	static String saveUpload(Store s, Req.Upload file) {
		String name = file.name.toLowerCase();
		String ext = name.endsWith(".png") ? ".png" : ".jpg";
		String path = "/upload/" + Store.random("0123456789abcdef", 12) + ext;
		s.uploads.put(path, file.data);
		return path;
	}
}
