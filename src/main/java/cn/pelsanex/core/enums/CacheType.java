package cn.pelsanex.core.enums;

/**
 * 接口缓存方式
 */
public enum CacheType {
	/** 只走网络，不读缓存 */
	DEFAULT_NET,
	/** 有缓存读缓存，没有则走网络并缓存结果 */
	DEFAULT_CACHE_NET
}
