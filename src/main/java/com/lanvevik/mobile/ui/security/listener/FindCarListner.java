/*
 * Handles AMap geocode callbacks for a FindCarFragment, and only reverse-geocode results do
 * anything. A successful result puts the formatted address into the fragment, along with the
 * update time from the cached login response. Forward-geocode results are ignored.
 */
package com.lanvevik.mobile.ui.security.listener;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.security.FindCarFragment;

public class FindCarListner implements GeocodeSearch.OnGeocodeSearchListener {

	private FindCarFragment rootFragment;

	public FindCarListner(FindCarFragment findCarFragment) {
		this.rootFragment = findCarFragment;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		/*
		 * 地址解析
		 */
		rootFragment.hiddenProgressBar();
		if(rootFragment.isVisible()){
			// Only code 0 with a non-null result, address and formatted address changes the texts;
			// any other outcome leaves them unchanged and shows no message.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					rootFragment.setmCarLocationText(result.getRegeocodeAddress()
							.getFormatAddress());
					// The time comes from the login data held by UserModule, not from the geocode
					// result.
					rootFragment.setmAddressUpdatetime("更新时间："
							+ UserModule.getInstance().loginResponse.indexMessage.updateTime);
				}
			}
		}
	}

}
