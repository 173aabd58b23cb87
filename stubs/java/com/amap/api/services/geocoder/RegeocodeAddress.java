// 高德搜索 SDK 的替身：com.amap.api.services.geocoder.RegeocodeAddress（逆地理编码得到的地址）。
package com.amap.api.services.geocoder;

/**
 * Only the formatted address exists; the SDK's province, city and district getters are absent.
 */
public class RegeocodeAddress {

	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
