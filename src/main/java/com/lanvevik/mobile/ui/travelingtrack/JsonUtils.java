package com.lanvevik.mobile.ui.travelingtrack;

import com.google.gson.Gson;

/**
 * 把轨迹接口的 JSON 解析成模型对象
 */
public class JsonUtils {

	private static Gson gson = new Gson();

	/**
	 * 按 cls 的字段名解析 json，调用方自行强转
	 */
	public static Object parseJson2Obj(String json, Class<?> cls) {
		return gson.fromJson(json, cls);
	}
}
