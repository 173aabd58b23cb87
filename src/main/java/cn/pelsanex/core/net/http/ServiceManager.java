/*
 * Runs a service request on the calling thread; any Throwable is printed and turned into a null
 * result.
 */
package cn.pelsanex.core.net.http;

/**
 * 同步调用接口
 */
public class ServiceManager {

	/**
	 * 在当前线程执行请求，异常时返回null
	 */
	public static ServiceResponse getServiceResponse(ServiceRequest request, Service service) {
		try {
			return service.execute(request);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
}
