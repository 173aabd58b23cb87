// 后台服务的替身：代替 UrlMgr.Server（应用接口，端口 61480）和 UrlMgr.Server2（指令接口 /apps/interface/，端口 61080），
// 两者都是本机上 JDK 自带的 com.sun.net.httpserver，数据在内存里（Store，从 stubs/server/data.json 读入）。
// 短信网关也由它代替：验证码写进标准输出，形如 "[SMS] 13800000000 code 123456"。
// 单独运行：java -cp <classes>:<gson> com.lanvevik.stub.server.BackendServer
package com.lanvevik.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

	/** 端口取自应用所用的地址（系统属性 lanvevik.server / lanvevik.server2），几个测试进程可各用各的 */
	public static final int PORT = port("lanvevik.server", 61480);
	public static final int PORT2 = port("lanvevik.server2", 61080);
	/** UrlMgr.Server 在本机的地址 */
	static final String BASE = "http://127.0.0.1:" + PORT + "/";

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** 接口的处理：在锁内执行，返回要写成 JSON 的对象 */
	interface Api {
		Object call(Store s, Req r);
	}

	private static final Object LOCK = new Object();
	private static final Map<String, Api> ROUTES = new HashMap<String, Api>();
	/** 不需要 token 的接口 */
	private static final Map<String, Boolean> OPEN = new HashMap<String, Boolean>();
	private static volatile Store store;
	/** 系统属性里的键：两个 HttpServer，和当前处理请求的类 */
	private static final String SERVERS = "lanvevik.backend.servers";
	private static final String OWNER = "lanvevik.backend.owner";

	static {
		open("userapi/login", AccountApi::login);
		open("userapi/sendMessage", AccountApi::sendMessage);
		open("userapi/validPhoneCode", AccountApi::validPhoneCode);
		open("userapi/register", AccountApi::register);
		open("userapi/sendMessagePwd", AccountApi::sendMessagePwd);
		open("userapi/changePassword", AccountApi::changePassword);
		open("userapi/checkVersion", AccountApi::checkVersion);
		open("userapi/getCarCategory", CarApi::getCarCategory);
		route("userapi/updatePassword", AccountApi::updatePassword);
		route("userapi/getUserMessage", AccountApi::getUserMessage);
		route("UserSettingApi/setUserInfo", AccountApi::setUserInfo);
		route("userapi/activatObd", AccountApi::activatObd);
		route("userapi/userAuthState", AccountApi::userAuthState);
		route("userapi/activatFail", AccountApi::activatFail);
		route("userapi/delUserObd", AccountApi::delUserObd);
		route("carapi/listCity", CarApi::listCity);
		route("carapi/setCarDetail", CarApi::setCarDetail);
		route("carapi/listCar", CarApi::listCar);
		route("carapi/listViolation", CarApi::listViolation);
		route("carapi/getCarGps", CarApi::getCarGps);
		route("carapi/electronicFence", CarApi::electronicFence);
		route("carapi/getCollisionAlert", CarApi::getCollisionAlert);
		route("carapi/addCollisionAlert", CarApi::addCollisionAlert);
		route("carapi/travelCalendar", CarApi::travelCalendar);
		route("carapi/initByCar", LendApi::initByCar);
		route("carapi/byCar", LendApi::byCar);
		route("carapi/stopByCar", LendApi::stopByCar);
		route("carapi/listByCar", LendApi::listByCar);
		route("carapi/delByCar", LendApi::delByCar);
		route("carapi/emptyByCar", LendApi::emptyByCar);
		route("carapi/byCarDetailed", LendApi::byCarDetailed);
		route("sysapi/pushMessages", SocialApi::pushMessages);
		route("sysapi/delMessages", SocialApi::delMessages);
		route("sysapi/delAllMessagesByPerson", SocialApi::delAllMessagesByPerson);
		route("userapi/listShareInfo", SocialApi::listShareInfo);
		route("userapi/addShareInfo", SocialApi::addShareInfo);
		route("userapi/editShareInfo", SocialApi::editShareInfo);
		route("userapi/delShareInfo", SocialApi::delShareInfo);
		route("userapi/loveList", SocialApi::loveList);
		route("userapi/getCareInfo", SocialApi::getCareInfo);
		route("UserSettingApi/userComment", SocialApi::userComment);
		route("usersettingapi/commentList", SocialApi::commentList);
	}

	private static int port(String key, int fallback) {
		String url = System.getProperty(key);
		return url == null ? fallback : java.net.URI.create(url).getPort();
	}

	private static void route(String path, Api api) {
		ROUTES.put(path.toLowerCase(), api);
	}

	private static void open(String path, Api api) {
		route(path, api);
		OPEN.put(path.toLowerCase(), Boolean.TRUE);
	}

	/**
	 * 启动两个服务（每个 JVM 一次），线程都是守护线程。
	 * Robolectric 的每个沙箱各自加载本类：端口只绑一次（HttpServer 放在系统属性里，各加载器共用），
	 * 调用 start() 的那份类接过处理，用它自己的数据。
	 */
	public static synchronized void start() {
		Properties props = System.getProperties();
		synchronized (props) {
			HttpServer[] servers = (HttpServer[]) props.get(SERVERS);
			if (servers != null && props.get(OWNER) == BackendServer.class) return;
			if (store == null) reset();
			if (servers == null) {
				servers = create();
				props.put(SERVERS, servers);
				System.out.println("[backend] Server  " + BASE);
				System.out.println("[backend] Server2 http://127.0.0.1:" + PORT2 + "/apps/interface/");
			} else {
				servers[0].removeContext("/");
				servers[1].removeContext("/");
			}
			servers[0].createContext("/", ex -> handle(ex, false));
			servers[1].createContext("/", ex -> handle(ex, true));
			props.put(OWNER, BackendServer.class);
		}
	}

	/** 绑定两个端口；HttpServer 的分发线程继承创建者的守护属性，所以在守护线程里创建 */
	private static HttpServer[] create() {
		final HttpServer[] servers = new HttpServer[2];
		final Exception[] error = new Exception[1];
		Thread t = new Thread(() -> {
			try {
				servers[0] = serve(PORT);
				servers[1] = serve(PORT2);
			} catch (Exception e) {
				error[0] = e;
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (error[0] != null) throw new IllegalStateException("后台替身启动失败", error[0]);
		return servers;
	}

	/** 丢掉运行中的改动，重新读数据文件 */
	public static void reset() {
		Path file = Paths.get(System.getProperty("lanvevik.server.data", "stubs/server/data.json"));
		Store s = Store.load(file);
		synchronized (LOCK) {
			store = s;
		}
	}

	/** 当前的数据（测试可以读，如验证码） */
	public static Store store() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	private static HttpServer serve(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-" + port);
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex, boolean server2) {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			if ("GET".equals(ex.getRequestMethod())) {
				serveFile(ex, path);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			Req req = Req.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
			Object reply;
			synchronized (LOCK) {
				reply = server2 ? server2(path, req) : dispatch(path, req);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static Object dispatch(String path, Req req) {
		String key = path.startsWith("/") ? path.substring(1).toLowerCase() : path.toLowerCase();
		Api api = ROUTES.get(key);
		if (api == null) return null;
		Object reply;
		if (!OPEN.containsKey(key) && (req.user = store.userByToken(req.p("token"))) == null) {
			// token 不认识或已被新的登录替换
			reply = fail("010", "账号已在其他地方登录，请重新登录");
		} else {
			reply = api.call(store, req);
		}
		Object code = reply instanceof Map ? ((Map<?, ?>) reply).get("returnCode") : "";
		System.out.println("[backend] " + key + " -> " + code);
		return reply;
	}

	/** Server2：一个地址，由 app 字段选操作 */
	private static Object server2(String path, Req req) {
		if (!path.startsWith("/apps/interface")) return null;
		String app = req.p("app");
		System.out.println("[backend] Server2 " + app + " " + req.p("obdsn") + " " + req.p("date"));
		if ("get_vehicle_track".equals(app)) return DeviceApi.track(store, req);
		if ("get_vehicle_diagnostic_information".equals(app)) return DeviceApi.diagnosis(store, req);
		return DeviceApi.envelope("1", "不支持的操作：" + app, new LinkedHashMap<String, Object>());
	}

	/** 上传的图片原样返回；其余图片路径（车型图、头像等）给一张按路径着色的小 PNG */
	private static void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] data;
		synchronized (LOCK) {
			data = store.uploads.get(path);
		}
		String lower = path.toLowerCase();
		if (data != null) {
			send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", data);
		} else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			send(ex, 200, "image/png", png(path.hashCode()));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------- 回复的信封和 JSON 对象 ----------

	/** 有序的 JSON 对象，null 写成 "" */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(String msg) {
		return o("returnCode", "000", "msg", msg, "errorMsg", "");
	}

	/** 失败：提示语同时放在 msg 和 errorMsg（有的界面只弹 msg） */
	static Map<String, Object> fail(String error) {
		return fail("001", error);
	}

	static Map<String, Object> fail(String code, String error) {
		return o("returnCode", code, "msg", error, "errorMsg", error);
	}

	// ---------- 图片 ----------

	/** 64x64 的 PNG：底色加一个浅色圆，颜色由 seed 决定 */
	static byte[] png(int seed) {
		int size = 64;
		int r = 80 + (seed & 0x7f), g = 80 + ((seed >> 8) & 0x7f), b = 80 + ((seed >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				int dx = x - size / 2, dy = y - size / 2;
				boolean in = dx * dx + dy * dy < (size / 3) * (size / 3);
				raw.write(in ? 255 - (255 - r) / 3 : r);
				raw.write(in ? 255 - (255 - g) / 3 : g);
				raw.write(in ? 255 - (255 - b) / 3 : b);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(t);
		out.writeBytes(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
