// 高德搜索 SDK 的替身：com.amap.api.services.geocoder.RegeocodeResult（逆地理编码结果）。
package com.amap.api.services.geocoder;

/**
 * Lacks the SDK's getRegeocodeQuery; only the address is held.
 */
public class RegeocodeResult {

	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
