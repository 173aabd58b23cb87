/*
 * Callback that receives the detail result of a point-of-interest search.
 */
package com.lanvevik.mobile.manager.map;

import com.amap.api.services.poisearch.PoiItemDetail;

public interface PoiDetailSearchCallBack {
	public void onDetailSearchCallBack(PoiItemDetail result);
}
