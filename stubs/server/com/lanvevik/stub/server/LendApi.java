// 后台服务的替身：借车记录（开始、结束、历史、删除）和一次借车的报告（借出期间设备的行程）。
package com.lanvevik.stub.server;

import static com.lanvevik.stub.server.BackendServer.fail;
import static com.lanvevik.stub.server.BackendServer.o;
import static com.lanvevik.stub.server.BackendServer.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class LendApi {

	/** 用户的借车记录，新的在前 */
	private static List<Store.Loan> loans(Store s, Store.User u) {
		List<Store.Loan> list = new ArrayList<Store.Loan>();
		for (Store.Loan l : s.loans) if (l.uid.equals(u.userId)) list.add(l);
		list.sort((a, b) -> b.start.compareTo(a.start));
		return list;
	}

	private static Store.Loan loan(Store s, Store.User u, String bid) {
		for (Store.Loan l : s.loans) if (l.uid.equals(u.userId) && l.bid.equals(bid)) return l;
		return null;
	}

	private static String end(Store.Loan l) {
		return l.end.isEmpty() ? Store.now() : l.end;
	}

	static Object initByCar(Store s, Req r) {
		Map<String, Object> byCar = o("byUser", "", "byId", "", "second", "");
		for (Store.Loan l : loans(s, r.user)) {
			if (l.end.isEmpty()) byCar = o("byUser", l.byUser, "byId", l.bid, "second", String.valueOf(Store.seconds(l.start, Store.now())));
		}
		Map<String, Object> m = ok("");
		m.put("total", String.valueOf(loans(s, r.user).size()));
		m.put("byCar", byCar);
		return m;
	}

	static Object byCar(Store s, Req r) {
		if (r.p("byUser").isEmpty()) return fail("请填写借车人姓名");
		for (Store.Loan l : loans(s, r.user)) if (l.end.isEmpty()) return fail("已有正在进行的借车记录");
		Store.Loan l = new Store.Loan();
		l.bid = s.newId();
		l.uid = r.user.userId;
		l.byUser = r.p("byUser");
		l.start = Store.now();
		s.loans.add(l);
		return ok("开始记录");
	}

	static Object stopByCar(Store s, Req r) {
		Store.Loan l = loan(s, r.user, r.p("byId"));
		if (l == null || !l.end.isEmpty()) return fail("没有正在进行的借车记录");
		l.end = Store.now();
		return ok("记录已结束");
	}

	static Object listByCar(Store s, Req r) {
		String today = LocalDate.now().toString();
		List<Object> list = new ArrayList<Object>();
		for (Store.Loan l : loans(s, r.user)) {
			list.add(o("bid", l.bid, "byUser", l.byUser, "byDate", l.start.substring(0, 10),
					"endDate", l.end.isEmpty() ? today : l.end.substring(0, 10), "second", String.valueOf(Store.seconds(l.start, end(l)))));
		}
		Map<String, Object> m = ok("");
		m.put("listByCar", list);
		return m;
	}

	static Object delByCar(Store s, Req r) {
		Store.Loan l = loan(s, r.user, r.p("bid"));
		if (l == null) return fail("借车记录不存在");
		s.loans.remove(l);
		return ok("删除成功");
	}

	static Object emptyByCar(Store s, Req r) {
		int n = 0;
		for (String bid : Arrays.asList(r.p("bids").split(","))) {
			Store.Loan l = loan(s, r.user, bid.trim());
			if (l != null && s.loans.remove(l)) n++;
		}
		return n == 0 ? fail("没有可清空的借车记录") : ok("清空成功");
	}

	/** 借车报告：借出期间设备的行程、违章和故障 */
	static Object byCarDetailed(Store s, Req r) {
		Store.Loan l = loan(s, r.user, r.p("bid"));
		if (l == null) return fail("借车记录不存在");
		Store.Device d = r.p("obdsn").isEmpty() ? s.deviceOf(r.user) : s.device(r.p("obdsn"));
		String end = end(l);
		List<Store.Trip> trips = s.trips(d, l.start, end);
		List<Store.Violation> violations = new ArrayList<Store.Violation>();
		for (Store.Violation v : s.violations(s.ownCar(r.user))) {
			if (v.date.compareTo(l.start) >= 0 && v.date.compareTo(end) <= 0) violations.add(v);
		}
		int faults = 0;
		for (Store.Report rep : s.diagnosis) {
			if (d == null || !rep.sn.equals(d.sn) || rep.time.compareTo(l.start) < 0 || rep.time.compareTo(end) > 0) continue;
			for (Store.Item i : rep.dtc) if (!"0".equals(i.levle)) faults++;
		}
		double km = 0;
		List<Object> list = new ArrayList<Object>();
		for (Store.Trip t : trips) {
			km += Double.parseDouble(t.mileage);
			list.add(o("id", t.id, "travel_date", t.start.substring(0, 16), "mileage", t.mileage,
					"avgspeed", "均速 " + DeviceApi.avgSpeed(t) + "km/h", "faultVillation", anomalies(t, violations)));
		}
		long sec = Store.seconds(l.start, end);
		String share = l.byUser + "借用我的爱车" + lendTime(sec) + "，行驶" + DeviceApi.num(km) + "公里，驾驶得分"
				+ DeviceApi.score(trips) + "分。";
		Map<String, Object> m = ok("");
		m.put("info", o("bid", l.bid, "byname", l.byUser, "bytimelen", lendTime(sec),
				"score", trips.isEmpty() ? "0" : String.valueOf(DeviceApi.score(trips)),
				"violation_count", String.valueOf(violations.size()), "fault_count", String.valueOf(faults),
				"mileage", DeviceApi.num(km), "share", share, "wxshare", BackendServer.BASE + "share/bycar/" + l.bid));
		m.put("list", list);
		return m;
	}

	/** 一次行程的异常：急加速、急刹车和行程中的违章；没有则为"没有异常" */
	private static String anomalies(Store.Trip t, List<Store.Violation> violations) {
		int up = DeviceApi.count(t, "02"), down = DeviceApi.count(t, "01"), v = 0;
		for (Store.Violation x : violations) if (x.date.compareTo(t.start) >= 0 && x.date.compareTo(t.end) <= 0) v++;
		StringBuilder sb = new StringBuilder();
		if (up > 0) sb.append("急加速").append(up).append("次 ");
		if (down > 0) sb.append("急刹车").append(down).append("次 ");
		if (v > 0) sb.append("违章").append(v).append("次");
		return sb.length() == 0 ? "没有异常" : sb.toString().trim();
	}

	/** 借出时长，如 "1天11小时0分" */
	private static String lendTime(long s) {
		long d = s / 86400, h = s / 3600 % 24, m = s / 60 % 60;
		return (d > 0 ? d + "天" : "") + h + "小时" + m + "分";
	}
}
