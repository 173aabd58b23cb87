/*
 * Static helpers over two private SharedPreferences files opened through the application context:
 * one holds plain values and the other holds cached service responses. saveObject picks the typed
 * put that matches the value's runtime class and stores anything else in its string form. Cache
 * entries are keyed by interfaceKey, which joins cacheKey, the service class name and the
 * request's public instance fields sorted by name. Each entry is stored as the response class
 * name, a newline and the Gson JSON; getInterfaceCache splits that text and rebuilds the object.
 */
package cn.pelsanex.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

import cn.pelsanex.core.BasicApplication;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.net.http.ServiceResponse;

import com.google.gson.Gson;

/**
 * 持久化的键值存储和接口缓存（保存在应用的SharedPreferences中）
 */
public class CacheUtil {

	private static final String PREF_VALUES = "pelsanex_cache";
	private static final String PREF_INTERFACE = "pelsanex_interface_cache";

	/** 接口缓存的命名空间（登录后为用户id） */
	public static String cacheKey = "";

	private static final Gson gson = new Gson();

	private static SharedPreferences values() {
		// Opened on every call, so BasicApplication.context must be set before any method here
		// runs.
		return BasicApplication.context.getSharedPreferences(PREF_VALUES, Context.MODE_PRIVATE);
	}

	private static SharedPreferences interfaces() {
		return BasicApplication.context.getSharedPreferences(PREF_INTERFACE, Context.MODE_PRIVATE);
	}

	public static void saveObject(String key, Object value) {
		SharedPreferences.Editor e = values().edit();
		// Null removes the key, so getObject then returns null for it.
		if (value == null) {
			e.remove(key);
		} else if (value instanceof Long) {
			e.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			e.putFloat(key, (Float) value);
		} else {
			// Other types, such as Double or String, are stored through String.valueOf and read
			// back as strings.
			e.putString(key, String.valueOf(value));
		}
		// commit writes synchronously, blocking the calling thread until the write finishes.
		e.commit();
	}

	/** 没有时返回null */
	public static Object getObject(String key) {
		// Values come back typed as they were saved: Long, Integer, Boolean, Float or String.
		return values().getAll().get(key);
	}

	public static void saveBoolean(String key, boolean value) {
		values().edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return values().getBoolean(key, false);
	}

	public static void saveInteger(String key, int value) {
		values().edit().putInt(key, value).commit();
	}

	public static int getInteger(String key) {
		return values().getInt(key, 0);
	}

	/** 清空所有接口缓存 */
	public static void clearInterfaceCache() {
		interfaces().edit().clear().commit();
	}

	/** 接口缓存的键：cacheKey + 接口类名 + 请求字段 */
	public static String interfaceKey(Service service, ServiceRequest request) throws IllegalAccessException {
		StringBuilder sb = new StringBuilder();
		sb.append(cacheKey).append('|').append(service.getClass().getName());
		if (request != null) {
			// getFields also returns inherited public fields in no guaranteed order; sorting them
			// by name keeps the same request producing the same key.
			Field[] fields = request.getClass().getFields();
			Arrays.sort(fields, new Comparator<Field>() {
				@Override
				public int compare(Field a, Field b) {
					return a.getName().compareTo(b.getName());
				}
			});
			for (Field f : fields) {
				if (!Modifier.isStatic(f.getModifiers())) {
					// With cacheKey 7, service class a.B and fields page=1, size=20, the key is
					// 7|a.B|page=1|size=20; a null field is written as null.
					sb.append('|').append(f.getName()).append('=').append(f.get(request));
				}
			}
		}
		return sb.toString();
	}

	/** 取缓存的响应，没有返回null */
	public static ServiceResponse getInterfaceCache(String key) {
		String s = interfaces().getString(key, null);
		if (s == null) {
			return null;
		}
		try {
			// A missing newline, a class that can no longer be loaded or invalid JSON all throw
			// and are treated as a cache miss.
			int i = s.indexOf('\n');
			Class<?> cls = Class.forName(s.substring(0, i));
			return (ServiceResponse) gson.fromJson(s.substring(i + 1), cls);
		} catch (Throwable e) {
			return null;
		}
	}

	public static void saveInterfaceCache(String key, ServiceResponse response) {
		// The class name comes first so the exact subclass can be rebuilt; response must not be
		// null.
		interfaces().edit().putString(key, response.getClass().getName() + "\n" + gson.toJson(response)).commit();
	}
}
