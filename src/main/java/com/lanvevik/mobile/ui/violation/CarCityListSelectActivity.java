/*
 * Two-step city picker that returns a chosen city to the calling activity. onCreate shows a root
 * list loaded with parent id "0". Tapping a root city records its id and name, slides the child
 * panel in from the right, and calls checkId to load that city's sub-cities. Tapping a sub-city
 * adds its code and name, sets RESULT_OK and closes the activity. One shared Intent collects all
 * four extras across both steps, and both lists are grouped by the uppercase first character of
 * each name, with "#" for anything outside A–Z.
 */
package com.lanvevik.mobile.ui.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.enums.ModalDirection;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.ui.pinyin.BasicTypeSortFragment;
import cn.pelsanex.core.ui.pinyin.SortModel;
import cn.pelsanex.toolkit.Hanyu;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.ListCityRequest;
import com.lanvevik.service.response.ListCityResponse;
import com.lanvevik.service.service.ListCityService;

import java.util.ArrayList;
import java.util.List;

public class CarCityListSelectActivity extends LanvevikActivity {
    private BasicTypeSortFragment rootFragment;
    private BasicTypeSortFragment childFragment;

    private List<SortModel> rootArray = new ArrayList<SortModel>();
    private List<SortModel> childArray = new ArrayList<SortModel>();

    /**
     * Shared across both taps: result1 and result2 are written at the root step and result3 and
     * result4 at the child step. Picking another root city overwrites the first pair before
     * anything is returned.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type);
        setMyTitle();

        rootFragment = new BasicTypeSortFragment();
        childFragment = new BasicTypeSortFragment();
        // The child fragment is registered as the modal panel here, before any root tap can call
        // pushModalFragment, while the root fragment goes into the main container.
        initModalFragment(childFragment);
        pushFragment(R.id.cartype_fragment_root, rootFragment);

        rootFragment.setListener(new BasicTypeSortFragment.IBasicTypeSortFragment() {
            @Override
            public void onClickResult(SortModel sm) {
                // sm.obj holds the Citys object attached when the list was built, and a null obj
                // makes the tap do nothing.
                ListCityResponse.Citys city = (ListCityResponse.Citys) sm.obj;
                if (city != null) {
                    intent.putExtra("result1", city.id);
                    intent.putExtra("result2", city.city_name);
                    // Panel width is three fifths of the screen, so with SCREEN_WIDTH 1080 it is
                    // 1080 / 5.0 * 3.0 = 648 pixels.
                    pushModalFragment(ModalDirection.RIGHT, (int) (SCREEN_WIDTH / 5.0F * 3.0F));
                    checkId(city.id);
                }
            }
        });

        childFragment.setListener(new BasicTypeSortFragment.IBasicTypeSortFragment() {
            @Override
            public void onClickResult(SortModel sm) {
                ListCityResponse.Citys city = (ListCityResponse.Citys) sm.obj;
                if (city != null) {
                    intent.putExtra("result3", city.city_code);
                    intent.putExtra("result4", city.city_name);
                    setResult(RESULT_OK, intent);
                    popActivity();
                }
            }
        });

        // "0" asks for the top-level cities, and checkId sends a chosen city's id in the same slot
        // to get its children.
        ListCityRequest listCityRequest = new ListCityRequest(UserModule.getInstance().loginResponse.token, "0");
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                // Hidden before the null check so the progress bar goes away even when no result
                // arrives.
                hiddenProgressBar();
                if (result == null) {
                    return;
                }
                // Cleared only after a non-null result, so a failed call leaves the previous list
                // in place, and clearing keeps a repeated callback from appending duplicates.
                rootArray.clear();
                ListCityResponse mResponse = (ListCityResponse) result;
                // If validationUser rejects the return code, nothing else happens here. "000"
                // means success, and any other code shows errorMsg.
                if (validationUser(mResponse.returnCode)) {
                    if (mResponse.returnCode.equals("000")) {
                        for (int i = 0; i < mResponse.citys.size(); i++) {
                            SortModel sortM = new SortModel();
                            sortM.name = mResponse.citys.get(i).city_name;
                            sortM.obj = mResponse.citys.get(i);
                            sortM.img = "";
                            // For example, a name whose first character comes back as "b" is filed
                            // under "B". A digit or an empty result fails [A-Z] and is filed under
                            // "#".
                            String sortString = Hanyu.getFirstChar(sortM.name).toUpperCase();
                            if (sortString.matches("[A-Z]")) {
                                sortM.sortLetters = sortString.toUpperCase();
                            } else {
                                sortM.sortLetters = "#";
                            }
                            rootArray.add(sortM);
                        }
                        rootFragment.isDisplayIcon(false);
                        rootFragment.uploadData(rootArray);
                    } else {
                        toast(mResponse.errorMsg);
                    }
                }
            }
        }, listCityRequest, new ListCityService(), CacheType.DEFAULT_CACHE_NET);
    }

    /**
     * Shows the left navigation button labelled with the back string and sets a fixed title.
     */
    private void setMyTitle() {
        navigationBar.leftBtn.setVisibility(View.VISIBLE);
        navigationBar.leftBtn.setText(getResources().getString(R.string.back));

        setTitle("选择查询城市");
    }

    /**
     * Empties the child list and shows it at once, so the panel does not keep the previous city's
     * children while the new request runs. The callback then refills childArray.
     */
    public void checkId(String sid) {

        childArray.clear();
        childFragment.isDisplayIcon(false);
        childFragment.uploadData(childArray);

        ListCityRequest listCityRequest = new ListCityRequest(
                UserModule.getInstance().loginResponse.token, sid);
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                hiddenProgressBar();
                if (result == null) {
                    return;
                }
                childArray.clear();
                ListCityResponse res = (ListCityResponse) result;
                // Unlike the root callback, this path skips validationUser and checks only for
                // "000".
                if (res.returnCode.equals("000")) {
                    for (int i = 0; i < res.citys.size(); i++) {
                        SortModel sortM = new SortModel();
                        sortM.name = res.citys.get(i).city_name;
                        sortM.obj = res.citys.get(i);
                        sortM.img = "";
                        String sortString = Hanyu.getFirstChar(sortM.name).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            sortM.sortLetters = sortString.toUpperCase();
                        } else {
                            sortM.sortLetters = "#";
                        }
                        childArray.add(sortM);
                    }
                    childFragment.uploadData(childArray);
                } else {
                    toast(res.errorMsg);
                }
            }
        }, listCityRequest, new ListCityService(), CacheType.DEFAULT_CACHE_NET);
    }
}
