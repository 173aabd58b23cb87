/*
 * Callback that receives a point-of-interest search result and its result code.
 */
package com.lanvevik.mobile.manager.map;

import com.amap.api.services.poisearch.PoiResult;

public interface PoiSearchCallBack {
	public void onSearchCallBack(PoiResult result, int reCode);
}
