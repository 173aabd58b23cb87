// 高德搜索 SDK 的替身：com.amap.api.services.poisearch.PoiResult。
// 应用只把它当作参数类型（PoiSearchCallBack），没有成员。
package com.amap.api.services.poisearch;

public class PoiResult {
}
