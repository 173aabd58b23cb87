/*
 * Empty serializable base for responses; CacheUtil caches subclasses as their class name plus Gson
 * JSON.
 */
package cn.pelsanex.core.net.http;

import java.io.Serializable;

/**
 * 响应对象基类
 */
public class ServiceResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public ServiceResponse() {
	}
}
