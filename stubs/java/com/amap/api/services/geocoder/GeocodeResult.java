// 高德搜索 SDK 的替身：com.amap.api.services.geocoder.GeocodeResult（正向地理编码结果）。
// 应用只把它当作回调的参数类型；替身不做正向编码。
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
