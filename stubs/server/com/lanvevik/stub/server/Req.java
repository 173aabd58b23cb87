// 后台服务的替身：一次 POST 请求的表单字段和上传的文件（application/x-www-form-urlencoded 或 multipart/form-data）。
package com.lanvevik.stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {

	final Map<String, String> params = new HashMap<String, String>();
	/** 文件字段 -> 文件名和内容 */
	final Map<String, Upload> files = new HashMap<String, Upload>();
	/** token 对应的用户（需要登录的接口） */
	Store.User user;

	static class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** 字段值；没有、null 或 "null" 都当作空 */
	String p(String key) {
		String v = params.get(key);
		return v == null || "null".equals(v) ? "" : v.trim();
	}

	static Req parse(String query, String contentType, byte[] body) {
		Req r = new Req();
		r.form(query);
		String type = contentType == null ? "" : contentType;
		if (type.startsWith("multipart/form-data")) {
			r.multipart(type, body);
		} else {
			r.form(new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) continue;
			params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private void multipart(String type, byte[] body) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		// ISO-8859-1 一个字节对一个字符，切分后再还原成字节
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || h < 0) continue;
			String head = part.substring(0, h);
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher name = NAME.matcher(head);
			if (!name.find()) continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			Matcher file = FILENAME.matcher(head);
			if (file.find()) {
				files.put(name.group(1), new Upload(file.group(1), bytes));
			} else {
				params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
