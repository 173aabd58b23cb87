/*
 * Empty base for request objects; CacheUtil builds cache keys from a subclass's public fields.
 */
package cn.pelsanex.core.net.http;

/**
 * 请求对象基类：子类的public字段按字段名作为表单参数提交
 */
public class ServiceRequest {

	public ServiceRequest() {
	}
}
