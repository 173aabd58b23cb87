// 后台服务的替身（UrlMgr.Server / UrlMgr.Server2）：内存里的数据。
// 启动时从 stubs/server/data.json 读入：参考数据（车型、城市、版本）、设备和第三方数据（定位、行程、诊断、违章、天气、提醒），
// 以及初始的账号、车辆、共享、借车记录和反馈；之后的改动只在内存里，reset() 重新读文件。
package com.lanvevik.stub.server;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final SecureRandom RANDOM = new SecureRandom();

	// ---------- 数据文件里的内容 ----------
	public Version version = new Version();
	public List<User> users = new ArrayList<User>();
	public List<Device> devices = new ArrayList<Device>();
	public List<Car> cars = new ArrayList<Car>();
	public List<Category> categories = new ArrayList<Category>();
	public List<City> cities = new ArrayList<City>();
	public List<Fix> fixes = new ArrayList<Fix>();
	public List<Trip> trips = new ArrayList<Trip>();
	public List<Report> diagnosis = new ArrayList<Report>();
	public List<Violation> violations = new ArrayList<Violation>();
	public List<Weather> weather = new ArrayList<Weather>();
	public List<Message> messages = new ArrayList<Message>();
	public List<Share> shares = new ArrayList<Share>();
	public List<Loan> loans = new ArrayList<Loan>();
	public List<Comment> comments = new ArrayList<Comment>();

	// ---------- 只在运行时产生的 ----------
	/** 手机号 -> 最近一次发出的短信验证码 */
	public transient Map<String, Code> codes = new HashMap<String, Code>();
	/** 上传的图片：路径 -> 内容 */
	public transient Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private transient int nextId = 10000;

	static Store load(Path file) {
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			Store s = BackendServer.GSON.fromJson(in, Store.class);
			s.codes = new HashMap<String, Code>();
			s.uploads = new HashMap<String, byte[]>();
			s.nextId = 10000;
			// 数据文件里的下载地址相对于本服务
			s.version.downPath = BackendServer.BASE + s.version.downPath;
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("读不了数据文件 " + file.toAbsolutePath(), e);
		}
	}

	// ---------- 查询 ----------

	User userByToken(String token) {
		if (token == null || token.isEmpty()) return null;
		for (User u : users) if (token.equals(u.token)) return u;
		return null;
	}

	User userByPhone(String phone) {
		for (User u : users) if (u.phone.equals(phone)) return u;
		return null;
	}

	User userById(String id) {
		for (User u : users) if (u.userId.equals(id)) return u;
		return null;
	}

	/** 扫码得到的设备号：序列号加4位校验码，也认单独的序列号 */
	Device device(String code) {
		if (code == null) return null;
		code = code.trim();
		for (Device d : devices) {
			if (code.equalsIgnoreCase(d.sn) || code.equalsIgnoreCase(d.code())) return d;
		}
		return null;
	}

	/** 已激活绑定的设备 */
	Device deviceOf(User u) {
		return "2".equals(u.bindStatus) ? device(u.obdId) : null;
	}

	User ownerOf(Device d) {
		for (User u : users) if (deviceOf(u) == d) return u;
		return null;
	}

	/** 自己的车（carType "0"） */
	Car ownCar(User u) {
		for (Car c : cars) if (c.userId.equals(u.userId) && "0".equals(c.carType)) return c;
		return null;
	}

	Category category(String id) {
		for (Category c : categories) if (c.carId.equals(id)) return c;
		return null;
	}

	Fix latestFix(Device d) {
		Fix last = null;
		if (d == null) return null;
		for (Fix f : fixes) if (f.sn.equals(d.sn) && (last == null || f.time.compareTo(last.time) > 0)) last = f;
		return last;
	}

	Report latestReport(Device d) {
		Report last = null;
		if (d == null) return null;
		for (Report r : diagnosis) if (r.sn.equals(d.sn) && (last == null || r.time.compareTo(last.time) > 0)) last = r;
		return last;
	}

	/** 设备在[from, to]之间开始的行程，按时间排序 */
	List<Trip> trips(Device d, String from, String to) {
		List<Trip> list = new ArrayList<Trip>();
		if (d == null) return list;
		for (Trip t : trips) {
			if (t.sn.equals(d.sn) && t.start.compareTo(from) >= 0 && t.start.compareTo(to) <= 0) list.add(t);
		}
		list.sort((a, b) -> a.start.compareTo(b.start));
		return list;
	}

	/** 某天（yyyy-MM-dd）的行程 */
	List<Trip> tripsOfDay(Device d, String day) {
		return trips(d, day + " 00:00:00", day + " 23:59:59");
	}

	/** 车的违章：按车牌向交管数据查询，新的在前 */
	List<Violation> violations(Car c) {
		List<Violation> list = new ArrayList<Violation>();
		if (c == null || c.plateNum.isEmpty()) return list;
		for (Violation v : violations) if (v.plateNum.equalsIgnoreCase(c.plateNum)) list.add(v);
		list.sort((a, b) -> b.date.compareTo(a.date));
		return list;
	}

	/** 车名：品牌 + 车系，由车型（第三级）推出 */
	String carName(Car c) {
		Category model = c == null ? null : category(c.categoryId);
		Category series = model == null ? null : category(model.parentId);
		Category brand = series == null ? null : category(series.parentId);
		if (brand == null) return model == null ? "" : model.cname;
		return brand.cname + " " + series.cname;
	}

	String carPic(Car c) {
		Category model = c == null ? null : category(c.categoryId);
		return model == null ? "" : model.imagePic;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	// ---------- 时间和随机数 ----------

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static LocalDateTime time(String s) {
		return LocalDateTime.parse(s, TIME);
	}

	static long seconds(String from, String to) {
		return Math.max(0, Duration.between(time(from), time(to)).getSeconds());
	}

	/** 时长，如 "1小时5分0秒"、"35分12秒" */
	static String duration(long s) {
		long h = s / 3600, m = s / 60 % 60, sec = s % 60;
		return (h > 0 ? h + "小时" : "") + m + "分" + sec + "秒";
	}

	static String random(String chars, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return sb.toString();
	}

	static int randomInt(int bound) {
		return RANDOM.nextInt(bound);
	}

	// ---------- 数据类 ----------

	public static class Version {
		public String version = "", isUpdate = "false", versionExplain = "", downPath = "";
	}

	public static class User {
		public String userId = "", phone = "", areaCode = "", password = "", nickName = "", headPic = "";
		public String emergencyContact = "", emergencyContactPhone = "", driverNum = "", driverEffectiveDate = "", driverEffectiveYear = "";
		public String userStatus = "1", level = "1", achievement = "0", createTime = "", updateTime = "", loginTime = "";
		/** "0" 未绑定，"1" 激活中，"2" 已绑定 */
		public String bindStatus = "0";
		/** 已绑定设备的设备号（序列号加校验码） */
		public String obdId = "", activatDate = "";
		/** 激活中：扫到的设备号和申请时间 */
		public String pendingCode = "", timeoutActivatDate = "";
		public String fenceIsOpen = "0", fenceLatitude = "", fenceLongitude = "", fenceRange = "1";
		public String collisionIsOpen = "0", collisionValue = "50";
		/** 唯一有效的 token，登录时换新 */
		public String token = "";
	}

	public static class Device {
		public String sn = "", check = "", isShare = "false";

		String code() {
			return sn + check;
		}
	}

	public static class Car {
		public String id = "", userId = "", carType = "0", categoryId = "", plateNum = "", vinCode = "", engineCode = "";
		public String city = "", cityCode = "", remark = "", createTime = "", updateTime = "";
	}

	public static class Category {
		public String carId = "", parentId = "", cname = "", pname = "", imagePic = "";
	}

	public static class City {
		public String id = "", pId = "", city_name = "", city_code = "", abbr = "", xuhao = "", classno = "", class_s = "";
		public String regist = "", registno = "", engine = "", engineno = "", createTime = "";
	}

	/** 设备上报的一个定位点 */
	public static class Fix {
		public String sn = "", time = "", lat = "", lng = "", speed = "", address = "";
	}

	/** 设备上报的一次行程：points 为 [经度, 纬度, 速度km/h] */
	public static class Trip {
		public String id = "", sn = "", start = "", end = "", startName = "", endName = "", startAddress = "", endAddress = "";
		public String mileage = "0", fuel = "0";
		public double[][] points = new double[0][];
		public List<Abnormal> abnormal = new ArrayList<Abnormal>();
	}

	/** 急刹车 "01" / 急加速 "02" */
	public static class Abnormal {
		public String longitude = "", latitude = "", SpeedType = "";
	}

	/** 设备的一次体检报告 */
	public static class Report {
		public String id = "", sn = "", time = "";
		public List<Item> status = new ArrayList<Item>();
		public List<Item> dtc = new ArrayList<Item>();
	}

	public static class Item {
		public String id = "", title = "", levle = "0", extent = "", suggest = "", explain = "", result = "";
	}

	public static class Violation {
		public String plateNum = "", date = "", act = "", area = "", city_name = "", fen = "", money = "", latitude = "", longidedu = "";
	}

	public static class Weather {
		public String cityCode = "", date = "", wash = "", forecast = "", condition = "", wind = "", temperature = "", city = "", air = "", code = "";
	}

	/** 由设备事件或天气、违章生成的提醒 */
	public static class Message {
		public String id = "", sn = "", messageName = "", message = "", value = "", pushTime = "", messageLevel = "";
	}

	public static class Share {
		public String id = "", uid = "", name = "", phone = "", obdId = "", vincode = "";
		public String sharePosition = "0", shareFailure = "0", shareUseState = "0", shareViolationInfo = "0", authCode = "", createTime = "";
	}

	/** 借车记录：end 为空表示还在借出 */
	public static class Loan {
		public String bid = "", uid = "", byUser = "", start = "", end = "";
	}

	public static class Comment {
		public String id = "", uid = "", date = "", title = "", content = "", file = "", remark = "", status = "0";
	}

	/** 发出的短信验证码 */
	public static class Code {
		public String code = "", areaCode = "";
		public long expires;
		public boolean verified;
	}
}
