/*
 * A three-level car type picker. On creation it loads the top level into firstComp. Tapping a
 * top-level entry records its id and name, slides in secondComp and loads that entry's children.
 * Tapping a second-level entry slides in threeComp and loads its children. Tapping a third-level
 * entry adds its id and name and finishes with RESULT_OK. Scrolling a list closes the panels to
 * its right. The three lists and the result intent are fields that are reused across taps.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.ui.pinyin.BasicTypeSortComponent;
import cn.pelsanex.core.ui.pinyin.SortModel;
import cn.pelsanex.toolkit.Hanyu;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.request.GetCarCategoryRequest;
import com.lanvevik.service.response.GetCarCategoryResponse;
import com.lanvevik.service.service.GetCarCategoryService;

import java.util.ArrayList;
import java.util.List;

public class CarTypeActivityNew extends LanvevikActivity {

	private BasicTypeSortComponent firstComp, secondComp, threeComp;// 三级车型组件
	private List<SortModel> firstArray = new ArrayList<SortModel>(),// 三级车型列表数据
			secondArray = new ArrayList<SortModel>(), threeArray = new ArrayList<SortModel>();
	/**
	 * Collects extras across taps. A later top-level tap overwrites result1 and result2, because
	 * putExtra replaces a value stored under the same key.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_type);
		navigationBar.leftBtn.setVisibility(View.VISIBLE);
		navigationBar.leftBtn.setText(getResources().getString(R.string.back));
		setTitle("选择车型");

		firstComp = new BasicTypeSortComponent(this, R.id.cartype_fragment_root);
		secondComp = new BasicTypeSortComponent(this,
				R.id.cartype_fragment_second);
		threeComp = new BasicTypeSortComponent(this,
				R.id.cartype_fragment_three);

		// Shown before the listeners are set up. Only the callback of the top-level request hides
		// it.
		displayProgressBar("数据加载中");

		firstComp.setListener(new BasicTypeSortComponent.IBasicTypeSortComponent() {
			@Override
			public void onClickResult(SortModel sm) {
				GetCarCategoryResponse.CarCategory car = (GetCarCategoryResponse.CarCategory) sm.obj;
				if (car != null) {
					intent.putExtra("result1", car.carId);
					intent.putExtra("result2", car.cname);
					// 查询
					pushModalComponent(secondComp,
							(int) (SCREEN_WIDTH / 5f * 4));
					// The second panel has just been pushed at four fifths of the screen width; a
					// 1080 px wide screen gives 864.
					checkSecond(car.carId);
					// Closes the third panel, because any third-level list belongs to the previous
					// top-level choice.
					popModalComponent(threeComp);
				}
			}

			@Override
			public void onScroll() {
				// Scrolling the top list closes both deeper panels, so no child list stays open
				// for a selection that is no longer in view.
				popModalComponent(secondComp);
				popModalComponent(threeComp);
			}
		});

		secondComp.setListener(new BasicTypeSortComponent.IBasicTypeSortComponent() {
			@Override
			public void onClickResult(SortModel sm) {
				GetCarCategoryResponse.CarCategory car = (GetCarCategoryResponse.CarCategory) sm.obj;
				if (car != null) {
					// 查询
					pushModalComponent(threeComp,
							(int) (SCREEN_WIDTH / 5f * 3));
					// The third panel is pushed narrower, at three fifths of the screen width;
					// 1080 px gives 648, against 864 for the second panel.
					checkThree(car.carId);
				}
			}

			@Override
			public void onScroll() {
				popModalComponent(threeComp);
			}
		});

		threeComp.setListener(new BasicTypeSortComponent.IBasicTypeSortComponent() {
			@Override
			public void onClickResult(SortModel sm) {
				GetCarCategoryResponse.CarCategory car = (GetCarCategoryResponse.CarCategory) sm.obj;
				if (car != null) {
					intent.putExtra("result3", car.carId);
					intent.putExtra("result4", car.cname);
					// 返回数据
					setResult(RESULT_OK, intent);
					// Runs after setResult, so the caller receives all four extras together.
					popActivity();
				}
			}

			@Override
			public void onScroll() {
			}
		});

		// The top level is requested with "0", while the deeper levels pass the carId of the
		// tapped entry.
		final GetCarCategoryRequest request = new GetCarCategoryRequest("0");
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object data) {
				hiddenProgressBar();
				if (data != null) {
					// Clearing before filling keeps entries from doubling if this callback runs
					// more than once.
					firstArray.clear();
					GetCarCategoryResponse res = (GetCarCategoryResponse) data;
					if (validationUser(res.returnCode)) {
						if (res.returnCode.equals("000")) {
							int len = res.carCategory.size();
							for (int i = 0; i < len; i++) {
								SortModel sortM = new SortModel();
								sortM.name = res.carCategory.get(i).cname;
								sortM.obj = res.carCategory.get(i);
								// The first character of imagePic is dropped before it is joined
								// to the server base; "/img/a.png" becomes Server + "img/a.png".
								sortM.img = UrlMgr.Server
										+ res.carCategory.get(i).imagePic
												.substring(1);

								// The top level prefers the server's pname as its sort key and
								// falls back to the first character of the name.
								String sortString = res.carCategory.get(i).pname;
								if (TextUtils.isEmpty(sortString)) {
									sortString = Hanyu.getFirstChar(
											sortM.name).toUpperCase();
								}

								// Only a single uppercase letter is kept as a section letter.
								// pname is matched as given, so a value such as "AB" is filed
								// under "#".
								if (sortString.matches("[A-Z]")) {
									sortM.sortLetters = sortString
											.toUpperCase();
								} else {
									sortM.sortLetters = "#";
								}
								firstArray.add(sortM);
							}
							firstComp.uploadData(firstArray);
						} else {
							toast(res.errorMsg);
						}
					}
				}
			}
		}, request, new GetCarCategoryService(),
				CacheType.DEFAULT_CACHE_NET);
	}

	/**
	 * 查询二级类型
	 * 
	 * @param sid
	 */
	public void checkSecond(String sid) {
		// Uploading an empty list first removes entries left from an earlier selection while the
		// new request is loading.
		secondArray.clear();
		secondComp.isDisplayIcon(false);
		secondComp.uploadData(secondArray);

		// 数据加载中
		displayProgressBar("数据加载中");

		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object data) {
				hiddenProgressBar();
				if (data != null) {
					secondArray.clear();
					GetCarCategoryResponse res = (GetCarCategoryResponse) data;
					if (validationUser(res.returnCode)) {
						if (res.returnCode.equals("000")) {
							int len = res.carCategory.size();
							for (int i = 0; i < len; i++) {
								SortModel sortM = new SortModel();
								sortM.name = res.carCategory.get(i).cname;
								sortM.obj = res.carCategory.get(i);
								sortM.img = UrlMgr.Server
										+ res.carCategory.get(i).imagePic
												.substring(1);
								// Unlike the top level, the second level always takes its sort
								// letter from the name and ignores pname.
								String sortString = Hanyu.getFirstChar(
										sortM.name).toUpperCase();
								if (sortString.matches("[A-Z]")) {
									sortM.sortLetters = sortString
											.toUpperCase();
								} else {
									sortM.sortLetters = "#";
								}
								secondArray.add(sortM);
							}
							secondComp.uploadData(secondArray);
						} else {
							toast(res.errorMsg);
						}
					}
				}
			}
		}, new GetCarCategoryRequest(sid), new GetCarCategoryService(),
				CacheType.DEFAULT_CACHE_NET);
	}

	/**
	 * 查询三级类型
	 * 
	 * @param sid
	 */
	public void checkThree(String sid) {
		// The same clear-then-load pattern as checkSecond, applied to the third panel.
		threeArray.clear();
		threeComp.isDisplayIcon(false);
		threeComp.uploadData(threeArray);

		// 数据加载中
		displayProgressBar("数据加载中");

		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object data) {
				hiddenProgressBar();
				if (data != null) {
					threeArray.clear();
					GetCarCategoryResponse res = (GetCarCategoryResponse) data;
					if (validationUser(res.returnCode)) {
						if (res.returnCode.equals("000")) {
							int len = res.carCategory.size();
							for (int i = 0; i < len; i++) {
								SortModel sortM = new SortModel();
								sortM.name = res.carCategory.get(i).cname;
								sortM.obj = res.carCategory.get(i);
								sortM.img = UrlMgr.Server
										+ res.carCategory.get(i).imagePic
												.substring(1);
								// The sort letter again comes only from the first character of the
								// name, and anything outside A–Z goes under "#".
								String sortString = Hanyu.getFirstChar(
										sortM.name).toUpperCase();
								if (sortString.matches("[A-Z]")) {
									sortM.sortLetters = sortString
											.toUpperCase();
								} else {
									sortM.sortLetters = "#";
								}
								threeArray.add(sortM);
							}
							threeComp.uploadData(threeArray);
						} else {
							toast(res.errorMsg);
						}
					}
				}
			}
		}, new GetCarCategoryRequest(sid), new GetCarCategoryService(),
				CacheType.DEFAULT_CACHE_NET);
	}
}
