// 后台服务的替身：车辆资料、车型和城市（参考数据）、违章（第三方数据）、车辆位置、电子围栏、碰撞提醒、行程日历。
package com.lanvevik.stub.server;

import static com.lanvevik.stub.server.BackendServer.fail;
import static com.lanvevik.stub.server.BackendServer.o;
import static com.lanvevik.stub.server.BackendServer.ok;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CarApi {

	/** 车型：pId 的下一级（品牌 → 车系 → 车型） */
	static Object getCarCategory(Store s, Req r) {
		String pId = r.p("pId").isEmpty() ? "0" : r.p("pId");
		List<Object> list = new ArrayList<Object>();
		for (Store.Category c : s.categories) {
			if (c.parentId.equals(pId)) {
				list.add(o("carId", c.carId, "parentId", c.parentId, "cname", c.cname, "pname", c.pname, "imagePic", c.imagePic));
			}
		}
		Map<String, Object> m = ok("");
		m.put("carCategory", list);
		return m;
	}

	/** 城市：pId "0" 为省份，否则该省的城市 */
	static Object listCity(Store s, Req r) {
		String pId = r.p("pId").isEmpty() ? "0" : r.p("pId");
		List<Object> list = new ArrayList<Object>();
		for (Store.City c : s.cities) {
			if (c.pId.equals(pId)) {
				list.add(o("id", c.id, "createTime", c.createTime, "xuhao", c.xuhao, "pId", c.pId, "classno", c.classno,
						"city_code", c.city_code, "abbr", c.abbr, "class_s", c.class_s, "regist", c.regist, "engineno", c.engineno,
						"registno", c.registno, "engine", c.engine, "city_name", c.city_name));
			}
		}
		Map<String, Object> m = ok("");
		m.put("citys", list);
		return m;
	}

	/** 新建或修改自己的车 */
	static Object setCarDetail(Store s, Req r) {
		String categoryId = r.p("categoryId");
		if (!categoryId.isEmpty() && s.category(categoryId) == null) return fail("车型不存在");
		Store.Car c = s.ownCar(r.user);
		if (c == null) {
			c = new Store.Car();
			c.id = s.newId();
			c.userId = r.user.userId;
			c.carType = "0";
			c.createTime = Store.now();
			s.cars.add(c);
		}
		if (!categoryId.isEmpty()) c.categoryId = categoryId;
		c.city = r.p("city");
		c.cityCode = r.p("cityCode");
		c.plateNum = r.p("plateNum").toUpperCase();
		c.vinCode = r.p("vinCode").toUpperCase();
		c.engineCode = r.p("engineCode").toUpperCase();
		if (r.params.containsKey("remark")) c.remark = r.p("remark");
		c.updateTime = Store.now();
		Store.Category model = s.category(c.categoryId);
		Map<String, Object> m = ok("保存成功");
		m.put("car", o("id", c.id, "createTime", c.createTime, "updateTime", c.updateTime, "isQuery", "1", "remark", c.remark,
				"carType", c.carType, "city", c.city, "engineCode", c.engineCode, "plateNum", c.plateNum,
				"categoryName", model == null ? "" : model.cname, "categoryId", c.categoryId, "userId", c.userId));
		return m;
	}

	static Object listCar(Store s, Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Store.Car c : s.cars) {
			if (!c.userId.equals(r.user.userId)) continue;
			Store.Category model = s.category(c.categoryId);
			list.add(o("id", c.id, "userId", c.userId, "carType", c.carType, "cName", s.carName(c), "categoryId", c.categoryId,
					"categoryName", model == null ? "" : model.cname, "carPic", s.carPic(c), "plateNum", c.plateNum,
					"vinCode", c.vinCode, "engineCode", c.engineCode, "city", c.city, "cityCode", c.cityCode, "remark", c.remark));
		}
		Map<String, Object> m = ok("");
		m.put("carList", list);
		return m;
	}

	static Object listViolation(Store s, Req r) {
		Store.Car car = null;
		for (Store.Car c : s.cars) {
			if (c.userId.equals(r.user.userId) && c.id.equals(r.p("carId"))) car = c;
		}
		if (car == null && r.p("carId").isEmpty()) car = s.ownCar(r.user);
		if (car == null) return fail("车辆不存在");
		List<Object> list = new ArrayList<Object>();
		for (Store.Violation v : s.violations(car)) {
			list.add(o("date", v.date, "act", v.act, "area", v.area, "city_name", v.city_name, "fen", v.fen, "money", v.money,
					"latitude", v.latitude, "longidedu", v.longidedu));
		}
		Map<String, Object> m = ok("");
		m.put("violation", list);
		return m;
	}

	/** 设备最近一次定位 */
	static Object getCarGps(Store s, Req r) {
		Store.Fix f = s.latestFix(s.deviceOf(r.user));
		Map<String, Object> m = ok("");
		m.put("lat", f == null ? "" : f.lat);
		m.put("lng", f == null ? "" : f.lng);
		m.put("updateTime", f == null ? "" : f.time);
		m.put("address", f == null ? "" : f.address);
		return m;
	}

	static Object electronicFence(Store s, Req r) {
		String range = r.p("range").isEmpty() ? "1" : r.p("range");
		try {
			if (Integer.parseInt(range) < 0) return fail("围栏范围不正确");
		} catch (NumberFormatException e) {
			return fail("围栏范围不正确");
		}
		Store.User u = r.user;
		u.fenceIsOpen = "1".equals(r.p("isOpen")) ? "1" : "0";
		u.fenceRange = range;
		u.fenceLatitude = r.p("latitude");
		u.fenceLongitude = r.p("longitude");
		System.out.println("[backend] fence " + u.phone + " open=" + u.fenceIsOpen + " range=" + range + "km");
		return ok("电子围栏设置成功");
	}

	static Object getCollisionAlert(Store s, Req r) {
		Map<String, Object> m = ok("");
		m.put("vmap", o("isOpen", r.user.collisionIsOpen, "value", r.user.collisionValue, "userId", r.user.userId));
		return m;
	}

	static Object addCollisionAlert(Store s, Req r) {
		int value;
		try {
			value = Integer.parseInt(r.p("value"));
		} catch (NumberFormatException e) {
			return fail("灵敏度不正确");
		}
		r.user.collisionIsOpen = "1".equals(r.p("isOpen")) ? "1" : "0";
		r.user.collisionValue = String.valueOf(value);
		return ok("设置成功");
	}

	/** 行程日历：月份的每一天，里程油耗来自设备行程，借车来自借车记录，违章和天气来自第三方 */
	static Object travelCalendar(Store s, Req r) {
		YearMonth month;
		try {
			month = YearMonth.parse(r.p("month"));
		} catch (DateTimeParseException e) {
			return fail("月份格式不正确");
		}
		Store.Device d = s.deviceOf(r.user);
		Store.Car car = s.ownCar(r.user);
		List<Store.Violation> violations = s.violations(car);
		String today = LocalDate.now().toString();
		List<Object> list = new ArrayList<Object>();
		for (int i = 1; i <= month.lengthOfMonth(); i++) {
			String day = month.atDay(i).toString();
			double km = 0, fuel = 0;
			List<Store.Trip> trips = s.tripsOfDay(d, day);
			for (Store.Trip t : trips) {
				km += Double.parseDouble(t.mileage);
				fuel += Double.parseDouble(t.fuel);
			}
			String bycar = "0";
			for (Store.Loan l : s.loans) {
				String end = l.end.isEmpty() ? today : l.end.substring(0, 10);
				if (l.uid.equals(r.user.userId) && l.start.substring(0, 10).compareTo(day) <= 0 && end.compareTo(day) >= 0) bycar = "1";
			}
			String violation = "0";
			for (Store.Violation v : violations) if (v.date.startsWith(day)) violation = "1";
			list.add(o("day", day, "weather", weather(s, car, day), "bycar", bycar, "violation", violation,
					"fuel", trips.isEmpty() ? "" : DeviceApi.num(fuel),
					"Mileage", trips.isEmpty() ? "" : DeviceApi.num(km), "historyPos", ""));
		}
		Map<String, Object> m = ok("");
		m.put("list", list);
		return m;
	}

	/** 洗车指数_预报_天气_风_气温_城市_空气质量_天气代码；车所在城市，没有城市时为空 */
	private static String weather(Store s, Store.Car car, String day) {
		if (car == null) return "";
		for (Store.Weather w : s.weather) {
			if (w.cityCode.equals(car.cityCode) && w.date.equals(day)) {
				return String.join("_", w.wash, w.forecast, w.condition, w.wind, w.temperature, w.city, w.air, w.code);
			}
		}
		return "";
	}
}
