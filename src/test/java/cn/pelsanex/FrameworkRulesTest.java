/*
 * Checks framework behavior against a real local HTTP server that is started before each test and
 * stopped after it. The /echo handler counts hits, records the Content-Type and parsed form, and
 * replies with JSON built from the name field; /fail always answers 500. Request tests go through
 * call(), which starts a BasicActivity, runs async with an EchoService and pumps the main looper
 * until the callback fires. The remaining tests call CacheUtil, BasicEventDispatcher and Hanyu
 * directly.
 */
package cn.pelsanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.pelsanex.core.BasicActivity;
import cn.pelsanex.core.BasicApplication;
import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.enums.RequestType;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.net.http.ServiceResponse;
import cn.pelsanex.toolkit.CacheUtil;
import cn.pelsanex.toolkit.Hanyu;

/** 框架的规则：表单请求与主线程回调、失败为null、接口缓存、持久化、事件、拼音首字母 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class FrameworkRulesTest {

	public static class EchoRequest extends ServiceRequest {
		/**
		 * Static, so the form assertion can prove that static fields are left out of the request
		 * body.
		 */
		public static String IGNORED = "static";
		public String name = "";
		public String city = "";
	}

	public static class EchoResponse extends ServiceResponse {
		public String msg;
	}

	/**
	 * Built the same way as the app's services, but its URL comes from the constructor so a test
	 * can pick /echo or /fail.
	 */
	static class EchoService extends Service {
		private final String url;

		EchoService(String url) {
			this.url = url;
		}

		@Override
		protected ServiceResponse execute(ServiceRequest request) {
			String res = request(RequestType.POST, url, request);
			return res == null ? null : (ServiceResponse) g.fromJson(res.toString(), new TypeToken<EchoResponse>() {}.getType());
		}
	}

	private HttpServer server;
	private String base;
	/**
	 * The handler runs on the server's own thread, so its results are held in an atomic counter
	 * and volatile fields read by the test thread.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private volatile String contentType;
	private volatile Map<String, String> form;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				hits.incrementAndGet();
				contentType = ex.getRequestHeaders().getFirst("Content-Type");
				form = parse(new String(readAll(ex.getRequestBody()), "UTF-8"));
				// A name field of "a" produces the reply {"msg":"hello a"}, which the tests read
				// back from EchoResponse.msg.
				reply(ex, 200, "{\"msg\":\"hello " + form.get("name") + "\"}");
			}
		});
		server.createContext("/fail", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The body is drained before replying even though it is not used.
				readAll(ex.getRequestBody());
				reply(ex, 500, "{\"msg\":\"error\"}");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		CacheUtil.cacheKey = "";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void requestFieldsArriveAsFormAndReplyReachesCallbackOnMainThread() {
		EchoRequest req = new EchoRequest();
		req.name = "张三";
		req.city = "北京 朝阳";
		Object[] got = call(new EchoService(base + "/echo"), req, CacheType.DEFAULT_NET);

		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		assertEquals("张三", form.get("name"));
		// A value containing a space and non-ASCII text must survive form encoding and decoding
		// unchanged.
		assertEquals("北京 朝阳", form.get("city"));
		assertFalse(form.containsKey("IGNORED"));
		assertEquals("hello 张三", ((EchoResponse) got[0]).msg);
		// got[1] records whether the callback ran on the main looper.
		assertEquals(Boolean.TRUE, got[1]);
	}

	@Test
	public void failedRequestGivesNull() {
		Object[] got = call(new EchoService(base + "/fail"), new EchoRequest(), CacheType.DEFAULT_NET);
		// A 500 reply reaches the callback as null, still on the main thread.
		assertNull(got[0]);
		assertEquals(Boolean.TRUE, got[1]);
	}

	@Test
	public void cacheNetAnswersFromCacheTheSecondTime() {
		EchoRequest req = new EchoRequest();
		req.name = "李四";
		Object[] first = call(new EchoService(base + "/echo"), req, CacheType.DEFAULT_CACHE_NET);
		Object[] second = call(new EchoService(base + "/echo"), req, CacheType.DEFAULT_CACHE_NET);

		// A single server hit means the second DEFAULT_CACHE_NET call was answered without the
		// network.
		assertEquals(1, hits.get());
		assertEquals("hello 李四", ((EchoResponse) first[0]).msg);
		assertEquals("hello 李四", ((EchoResponse) second[0]).msg);
	}

	@Test
	public void cacheUtilKeepsValueOnDisk() throws Exception {
		CacheUtil.saveObject("phone_num", "13800000000");
		// Reads the shared-preferences XML file directly to prove the value was written to disk,
		// not only held in memory.
		File file = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/pelsanex_cache.xml");
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<string name=\"phone_num\">13800000000</string>"));
		assertEquals("13800000000", CacheUtil.getObject("phone_num"));
	}

	@Test
	public void eventReachesListenersUntilRemoved() {
		final StringBuilder got = new StringBuilder();
		BasicEventDispatcher.IBasicListener l = new BasicEventDispatcher.IBasicListener() {
			@Override
			public void handleEvent(BasicEvent event) {
				got.append(event.getData()).append(';');
			}
		};
		BasicEventDispatcher.addEventListener("TEST_EVENT", l);
		// Adding the same listener twice makes it run twice per dispatch, hence "x;x;".
		BasicEventDispatcher.addEventListener("TEST_EVENT", l);
		BasicEvent e = new BasicEvent("TEST_EVENT");
		e.setData("x");
		BasicEventDispatcher.dispatcher(e);
		assertEquals("x;x;", got.toString());

		// Passing null removes every listener for that event type, so the second dispatch adds
		// nothing.
		BasicEventDispatcher.removeEventListener("TEST_EVENT", null);
		BasicEventDispatcher.dispatcher(e);
		assertEquals("x;x;", got.toString());
	}

	@Test
	public void hanyuGivesPinyinInitial() {
		assertEquals("b", Hanyu.getFirstChar("北京"));
		assertEquals("s", Hanyu.getFirstChar("上海"));
		// Chinese input gives a lowercase initial, while a Latin first letter keeps its case.
		assertEquals("A", Hanyu.getFirstChar("Audi"));
	}

	/** 通过界面的async发请求，等回调；返回{结果, 是否在主线程} */
	private static Object[] call(Service service, ServiceRequest req, CacheType type) {
		BasicActivity act = Robolectric.buildActivity(BasicActivity.class).setup().get();
		final Object[] got = new Object[2];
		act.async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				got[0] = result;
				got[1] = Looper.myLooper() == Looper.getMainLooper();
			}
		}, req, service, type);
		// Robolectric pauses System.currentTimeMillis(): count the 20 ms naps instead
		int naps = 500;
		// got[1] is the done flag because got[0] may legitimately be null; 500 naps of 20 ms cap
		// the wait at about 10 seconds.
		while (got[1] == null) {
			// Runs the tasks posted to the main looper, which is where async delivers its
			// callback.
			shadowOf(Looper.getMainLooper()).idle();
			if (--naps < 0) {
				throw new AssertionError("no callback");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return got;
	}

	private static Map<String, String> parse(String body) throws java.io.UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			// Pairs without an '=' or with an empty key are dropped; URLDecoder also turns '+'
			// into a space, so "a+b" becomes "a b".
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads until read returns -1 so the whole request body is consumed.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
		byte[] b = body.getBytes("UTF-8");
		// The exact byte length is sent as the content length, and closing the body stream
		// completes the exchange.
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
