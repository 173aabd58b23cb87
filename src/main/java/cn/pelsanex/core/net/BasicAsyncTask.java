/*
 * Runs one Service call on a background thread, optionally reading and writing an interface cache
 * through CacheUtil. It hands the ServiceResponse to a callback on the main thread, and null there
 * means failure.
 */
package cn.pelsanex.core.net;

import android.os.AsyncTask;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceManager;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.net.http.ServiceResponse;
import cn.pelsanex.toolkit.CacheUtil;

/**
 * 在后台线程执行接口，结果在主线程交给回调；被取消的任务不回调
 */
public class BasicAsyncTask extends AsyncTask<Object, Integer, ServiceResponse> {

	private ServiceRequest request;
	private Service service;
	private CacheType cacheType;
	private IBasicAsyncTask callback;

	public BasicAsyncTask(ServiceRequest request, Service service, CacheType cacheType, IBasicAsyncTask callback) {
		this.request = request;
		this.service = service;
		// A null cache type means network only.
		this.cacheType = cacheType == null ? CacheType.DEFAULT_NET : cacheType;
		this.callback = callback;
	}

	@Override
	protected ServiceResponse doInBackground(Object... params) {
		try {
			String key = null;
			if (cacheType == CacheType.DEFAULT_CACHE_NET) {
				key = CacheUtil.interfaceKey(service, request);
				ServiceResponse cached = CacheUtil.getInterfaceCache(key);
				// A cache hit is returned without any network call.
				if (cached != null) {
					return cached;
				}
			}
			ServiceResponse res = ServiceManager.getServiceResponse(request, service);
			// Only DEFAULT_CACHE_NET sets the key, so only that mode writes to the cache; the
			// response of a cancelled task is not cached.
			if (res != null && key != null && !isCancelled()) {
				CacheUtil.saveInterfaceCache(key, res);
			}
			return res;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ServiceResponse result) {
		// AsyncTask skips onPostExecute for a cancelled task, so the callback never runs in that
		// case.
		if (callback != null) {
			callback.callback(result);
		}
	}
}
