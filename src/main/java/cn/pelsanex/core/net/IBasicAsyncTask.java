/*
 * Single-method callback through which BasicAsyncTask and BasicActivity.async deliver a result.
 */
package cn.pelsanex.core.net;

/**
 * 异步请求回调，在主线程执行；result为响应对象，失败时为null
 */
public interface IBasicAsyncTask {
	void callback(Object result);
}
