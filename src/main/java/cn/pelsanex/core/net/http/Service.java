/*
 * Base for one HTTP endpoint. A subclass's execute calls request, which turns the request object's
 * public fields into a form or multipart body, sends it over HttpURLConnection and returns the
 * response text, or null on any failure. The live connection is kept in a volatile field, so
 * cancel, called from another thread, can disconnect it. After cancel, every later request on the
 * instance returns null, because the flag is never cleared.
 */
package cn.pelsanex.core.net.http;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.pelsanex.core.enums.RequestType;
import cn.pelsanex.toolkit.Lg;

import com.google.gson.Gson;

/**
 * 一个http接口。子类在execute中调用request并解析返回的字符串
 */
public abstract class Service {

	/**
	 * A field value with this prefix is read as a local file and switches the whole request to
	 * multipart.
	 */
	private static final String FILE_PREFIX = "file://";

	/**
	 * Shared Gson instance for subclasses that parse response strings.
	 */
	protected Gson g = new Gson();

	/**
	 * Set for the length of one request and cleared in finally; volatile so cancel can see it from
	 * another thread.
	 */
	private volatile HttpURLConnection conn;
	private volatile boolean cancelled = false;

	public Service() {
	}

	/**
	 * 执行请求并解析结果，失败返回null
	 */
	protected abstract ServiceResponse execute(ServiceRequest request);

	/**
	 * 以表单提交request的public字段，返回响应体；任何失败（含取消）返回null
	 */
	protected String request(RequestType type, String url, ServiceRequest request) {
		HttpURLConnection c = null;
		try {
			if (cancelled) {
				return null;
			}
			Map<String, String> params = fields(request);
			boolean multipart = false;
			// A single file value is enough to send every field as a multipart part.
			for (String value : params.values()) {
				if (value.startsWith(FILE_PREFIX)) {
					multipart = true;
				}
			}
			c = (HttpURLConnection) new URL(url).openConnection();
			conn = c;
			// Allows 15 s to connect and 30 s per read.
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestMethod(type.name());
			c.setDoOutput(true);
			c.setUseCaches(false);
			byte[] body;
			if (multipart) {
				// The boundary is made unique per request from the current time in milliseconds.
				String boundary = "----pelsanex" + System.currentTimeMillis();
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipartBody(params, boundary);
			} else {
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				body = formBody(params).getBytes("UTF-8");
			}
			// The whole body is built in memory first, so its exact length is known and sent as
			// Content-Length.
			c.setFixedLengthStreamingMode(body.length);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			int code = c.getResponseCode();
			// A cancel during the exchange, or any status outside 200..299 such as 404 or 302,
			// gives null.
			if (cancelled || code < 200 || code >= 300) {
				return null;
			}
			String res = new String(readAll(c.getInputStream()), "UTF-8");
			// Checked again because cancel may arrive while the body is being read.
			return cancelled ? null : res;
		} catch (Throwable e) {
			Lg.print("request " + url + " failed: " + e);
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
			// Cleared so a later cancel does not disconnect a finished connection.
			conn = null;
		}
	}

	/**
	 * 中断正在进行的请求，之后request返回null
	 */
	public void cancel() {
		cancelled = true;
		// Read once into a local, since request may clear the field at the same time.
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	/** 请求对象的public非static、非null字段 */
	private static Map<String, String> fields(ServiceRequest request) throws IllegalAccessException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (request == null) {
			return params;
		}
		// getFields includes inherited public fields, in no guaranteed order; the LinkedHashMap
		// keeps whatever order it returns.
		for (Field f : request.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			Object value = f.get(request);
			// 留为null的字段不提交
			if (value != null) {
				// Values become text through String.valueOf; for example, Integer 5 gives "5".
				params.put(f.getName(), String.valueOf(value));
			}
		}
		return params;
	}

	private static String formBody(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Both name and value are URL-encoded as UTF-8; for example, name "a b" with value
			// "x&y" becomes a+b=x%26y.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipartBody(Map<String, String> params, String boundary) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			String value = e.getValue();
			out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			if (value.startsWith(FILE_PREFIX)) {
				File file = new File(Uri.parse(value).getPath());
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
				out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				// readAll closes the file stream.
				out.write(readAll(in));
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n").getBytes("UTF-8"));
				out.write("Content-Type: text/plain; charset=UTF-8\r\n\r\n".getBytes("UTF-8"));
				out.write(value.getBytes("UTF-8"));
			}
			// Each part ends with CRLF before the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary has two trailing dashes.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream whether reading succeeds or throws.
			in.close();
		}
	}
}
