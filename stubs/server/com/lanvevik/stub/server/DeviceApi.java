// 后台服务的替身：由 OBD 设备上报的数据算出的内容：首页的驾驶数据、Server2 的行车轨迹（get_vehicle_track）和车辆诊断
// （get_vehicle_diagnostic_information），回复用 {"header":{"code","msg"},"body":{…}} 的格式。
package com.lanvevik.stub.server;

import static com.lanvevik.stub.server.BackendServer.o;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class DeviceApi {

	// ---------- 行程的计算 ----------

	static String num(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	static int count(Store.Trip t, String type) {
		int n = 0;
		for (Store.Abnormal a : t.abnormal) if (type.equals(a.SpeedType)) n++;
		return n;
	}

	static int maxSpeed(Store.Trip t) {
		double max = 0;
		for (double[] p : t.points) max = Math.max(max, p[2]);
		return (int) max;
	}

	static long avgSpeed(Store.Trip t) {
		long sec = Store.seconds(t.start, t.end);
		return sec == 0 ? 0 : Math.round(Double.parseDouble(t.mileage) * 3600 / sec);
	}

	/** 行程得分：每次急加速、急刹车扣5分，超过120km/h扣10分 */
	static int score(Store.Trip t) {
		int s = 100 - 5 * t.abnormal.size() - (maxSpeed(t) > 120 ? 10 : 0);
		return Math.max(40, s);
	}

	/** 多次行程按里程加权的得分 */
	static int score(List<Store.Trip> trips) {
		double km = 0, sum = 0;
		for (Store.Trip t : trips) {
			double m = Double.parseDouble(t.mileage);
			km += m;
			sum += m * score(t);
		}
		return km == 0 ? 0 : (int) Math.round(sum / km);
	}

	static String scoreMsg(int score) {
		if (score >= 90) return "驾驶平稳，继续保持";
		if (score >= 75) return "驾驶良好，注意平稳加减速";
		if (score >= 60) return "急加速急刹车较多，请平稳驾驶";
		return "驾驶习惯较差，请注意行车安全";
	}

	private static String level(int score) {
		return score >= 90 ? "优" : score >= 75 ? "良" : score >= 60 ? "中" : "差";
	}

	/** 速度等级：1 拥堵 … 5 高速 */
	private static String speedLevel(double speed) {
		return speed < 20 ? "1" : speed < 40 ? "2" : speed < 60 ? "3" : speed < 90 ? "4" : "5";
	}

	private static Map<String, Object> metric(String name, Object value, String unit) {
		return o("name", name, "value", String.valueOf(value), "unit", unit);
	}

	// ---------- 首页 ----------

	/** 最近一次定位，和最近一个有行程的日子的里程、时长、均速、得分 */
	static Map<String, Object> indexMessage(Store s, Store.User u) {
		Store.Device d = s.deviceOf(u);
		Store.Fix fix = s.latestFix(d);
		Map<String, Object> m = o("lat", "", "lng", "", "updateTime", "", "address", "", "drivingRatings", "", "level", "",
				"mileage", "", "avgspeed", "", "locus_alltime", "");
		if (fix != null) {
			m.put("lat", fix.lat);
			m.put("lng", fix.lng);
			m.put("updateTime", fix.time);
			m.put("address", fix.address);
		}
		List<Store.Trip> all = s.trips(d, "0000", "9999");
		if (!all.isEmpty()) {
			List<Store.Trip> trips = s.tripsOfDay(d, all.get(all.size() - 1).start.substring(0, 10));
			double km = 0;
			long sec = 0;
			for (Store.Trip t : trips) {
				km += Double.parseDouble(t.mileage);
				sec += Store.seconds(t.start, t.end);
			}
			int score = score(trips);
			m.put("drivingRatings", String.valueOf(score));
			m.put("level", level(score));
			m.put("mileage", num(km));
			m.put("avgspeed", String.valueOf(sec == 0 ? 0 : Math.round(km * 3600 / sec)));
			m.put("locus_alltime", Store.duration(sec));
		}
		return m;
	}

	// ---------- Server2 ----------

	static Map<String, Object> envelope(String code, String msg, Map<String, Object> body) {
		return o("errorMsg", "0".equals(code) ? "" : msg, "header", o("code", code, "msg", msg), "body", body);
	}

	/** 某天（空为最近有行程的一天）的行程和停车 */
	static Object track(Store s, Req r) {
		Store.Device d = s.device(r.p("obdsn"));
		if (d == null) return envelope("1", "设备不存在", o());
		String day = r.p("date");
		if (day.isEmpty()) {
			List<Store.Trip> all = s.trips(d, "0000", "9999");
			if (all.isEmpty()) return envelope("0", "该日没有行程", o());
			day = all.get(all.size() - 1).start.substring(0, 10);
		}
		List<Store.Trip> trips = s.tripsOfDay(d, day);
		if (trips.isEmpty()) return envelope("0", "该日没有行程", o());

		Map<String, Object> list = o();
		List<Object> dayPoi = new ArrayList<Object>();
		double km = 0, fuel = 0;
		long sec = 0;
		int max = 0, up = 0, down = 0, order = 0;
		for (int i = 0; i < trips.size(); i++) {
			Store.Trip t = trips.get(i);
			km += Double.parseDouble(t.mileage);
			fuel += Double.parseDouble(t.fuel);
			sec += Store.seconds(t.start, t.end);
			max = Math.max(max, maxSpeed(t));
			up += count(t, "02");
			down += count(t, "01");
			list.put("t" + t.id, drive(t, ++order));
			double[] first = t.points[0], last = t.points[t.points.length - 1];
			dayPoi.add(o("id", t.id + "-s", "stop_flag", "0", "speed_level", speedLevel(avgSpeed(t)), "start_time", t.start,
					"longitude", String.valueOf(first[0]), "latitude", String.valueOf(first[1]), "poi_name", t.startName));
			dayPoi.add(o("id", t.id + "-e", "stop_flag", "0", "speed_level", speedLevel(avgSpeed(t)), "start_time", t.end,
					"longitude", String.valueOf(last[0]), "latitude", String.valueOf(last[1]), "poi_name", t.endName));
			// 两次行程之间停车
			if (i + 1 < trips.size()) {
				Store.Trip next = trips.get(i + 1);
				list.put("s" + t.id, o("order", ++order, "id", "s" + t.id, "tid", t.id, "stop_flag", "1", "speed_level", "",
						"start_time", t.end.substring(11, 16), "longitude", String.valueOf(last[0]), "latitude", String.valueOf(last[1]),
						"poi_name", t.endName, "stop_time_len", metric("停留时长", Store.duration(Store.seconds(t.end, next.start)), ""),
						"poi", new ArrayList<Object>()));
			}
		}
		int score = score(trips);
		String updatetime = trips.get(trips.size() - 1).end;
		Map<String, Object> total = o("updatetime", metric("更新时间", updatetime, ""),
				"mileage", metric("里程", num(km), "km"), "locus_alltime", metric("驾驶时长", Store.duration(sec), ""),
				"maxspeed", metric("最高速度", max, "km/h"),
				"avgspeed", metric("平均速度", sec == 0 ? 0 : Math.round(km * 3600 / sec), "km/h"),
				"speed_up", metric("急加速", up, "次"), "speed_down", metric("急刹车", down, "次"),
				"fuel", metric("油耗", num(fuel), "L"), "score", metric("驾驶得分", score, "分"),
				"scoremsg", metric("驾驶评价", scoreMsg(score), ""),
				"share", day + "我驾驶了" + num(km) + "公里，用时" + Store.duration(sec) + "，驾驶得分" + score + "分。",
				"wxshare", BackendServer.BASE + "share/track/" + d.sn + "/" + day, "poi", dayPoi);
		return envelope("0", "成功", o("total", total, "list", list));
	}

	/** 一次行程：折线、起止点和各项数据 */
	private static Map<String, Object> drive(Store.Trip t, int order) {
		long sec = Store.seconds(t.start, t.end);
		List<Object> poi = new ArrayList<Object>();
		for (int i = 0; i < t.points.length; i++) {
			double[] p = t.points[i];
			// 定位点的时间按行程时长均分
			String time = Store.time(t.start).plusSeconds(sec * i / Math.max(1, t.points.length - 1)).format(Store.TIME);
			poi.add(o("id", t.id + "-" + i, "longitude", String.valueOf(p[0]), "latitude", String.valueOf(p[1]), "stop_flag", "0",
					"speed_level", speedLevel(p[2]), "poi_name", i == 0 ? t.startName : i == t.points.length - 1 ? t.endName : "",
					"stop_time_len", "", "create_time", time));
		}
		List<Object> abnormal = new ArrayList<Object>();
		for (int i = 0; i < t.abnormal.size(); i++) {
			Store.Abnormal a = t.abnormal.get(i);
			abnormal.add(o("id", t.id + "-a" + i, "longitude", a.longitude, "latitude", a.latitude, "SpeedType", a.SpeedType));
		}
		double[] first = t.points[0], last = t.points[t.points.length - 1];
		int score = score(t);
		Map<String, Object> travel = o("travel_time_len", Store.duration(sec), "start_time", t.start, "end_time", t.end,
				"start_point_lng", String.valueOf(first[0]), "start_point_lat", String.valueOf(first[1]),
				"end_point_lng", String.valueOf(last[0]), "end_point_lat", String.valueOf(last[1]),
				"start_name", t.startName, "end_name", t.endName,
				"share", "从" + t.startName + "到" + t.endName + "，行驶" + t.mileage + "公里，驾驶得分" + score + "分。",
				"wxshare", BackendServer.BASE + "share/trip/" + t.id,
				"mileage", metric("里程", t.mileage, "km"), "fuel", metric("油耗", t.fuel, "L"),
				"maxspeed", metric("最高速度", maxSpeed(t), "km/h"), "avgspeed", metric("平均速度", avgSpeed(t), "km/h"),
				"speed_up", metric("急加速", count(t, "02"), "次"), "speed_down", metric("急刹车", count(t, "01"), "次"),
				"score", metric("驾驶得分", score, "分"), "scoremsg", metric("驾驶评价", scoreMsg(score), ""),
				"abnormaSpeed", abnormal);
		return o("order", order, "id", t.id, "tid", t.id, "stop_flag", "0", "speed_level", speedLevel(avgSpeed(t)),
				"start_time", t.start, "longitude", String.valueOf(first[0]), "latitude", String.valueOf(first[1]),
				"poi_name", t.startName, "stop_time_len", metric("停留时长", "", ""), "poi", poi, "travel", travel);
	}

	/** 设备最近一次体检：得分由故障和驾驶行为的等级算出 */
	static Object diagnosis(Store s, Req r) {
		Store.Device d = s.device(r.p("obdsn"));
		Store.Report rep = s.latestReport(d);
		List<Object> status = new ArrayList<Object>(), dtc = new ArrayList<Object>();
		int score = 100;
		if (rep != null) {
			for (Store.Item i : rep.status) {
				status.add(o("id", i.id, "title", i.title, "levle", i.levle, "extent", i.extent, "suggest", i.suggest));
				score -= 2 * Integer.parseInt(i.levle);
			}
			for (Store.Item i : rep.dtc) {
				dtc.add(o("id", i.id, "title", i.title, "levle", i.levle, "extent", i.extent, "suggest", i.suggest,
						"explain", i.explain, "result", i.result));
				score -= 4 * Integer.parseInt(i.levle);
			}
		}
		score = Math.max(0, score);
		String msg = d == null ? "设备不存在" : rep == null ? "设备还没有上报体检数据" : "成功";
		String scoremsg = rep == null ? "" : score >= 90 ? "车况良好，请继续保持" : score >= 75 ? "车况一般，建议留意故障提示"
				: score >= 60 ? "车况较差，请尽快检修" : "车况很差，请立即到4S店检修";
		Map<String, Object> total = o("id", rep == null ? "" : rep.id, "score", rep == null ? "" : String.valueOf(score),
				"score_date", rep == null ? "" : rep.time, "level", rep == null ? "" : level(score), "scoremsg", scoremsg,
				"share", rep == null ? "" : "我的爱车体检得分" + score + "分，" + scoremsg + "。",
				"wxshare", rep == null ? "" : BackendServer.BASE + "share/diagnosis/" + rep.id);
		return envelope(rep == null ? "1" : "0", msg, o("status", o("title", o("code", "001", "name", "驾驶行为"), "data", status),
				"dtc", o("title", o("code", "003", "name", "故障信息"), "data", dtc), "total", total));
	}
}
