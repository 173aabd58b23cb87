// 高德搜索 SDK 的替身：com.amap.api.services.route.BusRouteResult。
// 应用只把它当作回调的参数类型；替身不做公交路线。
package com.amap.api.services.route;

public class BusRouteResult {
}
