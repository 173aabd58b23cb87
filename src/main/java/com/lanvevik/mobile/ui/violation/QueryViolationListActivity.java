/*
 * Shows the violation list for the logged-in user's car. onCreate starts an asynchronous
 * ListViolationRequest, and initWidget then looks up the views and fills the car header. The
 * callback stores the returned list in mList, shows either the empty-state layout or the list with
 * its count, and attaches the adapter. The list's height is then fixed to the total height of its
 * rows. Tapping a row passes that Violation to the detail screen.
 */
package com.lanvevik.mobile.ui.violation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.ui.listener.ImageListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.module.ViolationModule;
import com.lanvevik.mobile.ui.violation.adapters.ViolationListAdapter;
import com.lanvevik.mobile.util.Utility;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.request.ListViolationRequest;
import com.lanvevik.service.response.ListViolationResponse;
import com.lanvevik.service.service.ListViolationService;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询违章列表页面
 * Description:违章的列表
 */
public class QueryViolationListActivity extends LanvevikActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/** 列表 */
	private ListView mLvVlList;
	/** 汽车信息 */
	public static String CAR_MODEL_NUM = "car_model_num";
	/** 汽车头像 */
	private ImageView mIvCarHeadpic;
	/** 汽车型号 */
	private TextView mTvCarName;
	/** 违章数量 */
	private TextView mTvVlCount;
	/**违章数据适配器*/
	private ViolationListAdapter mAdapter;
	/** 没有违章 */
	private RelativeLayout mRlVlNot;
	/** 头像 */
	private Bitmap mHeadPic;
	/** 违章列表 */
	private List<ListViolationResponse.Violation> mList = new ArrayList<ListViolationResponse.Violation>();
	/**根容器**/
	private RelativeLayout linVLRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violations_query);
		setTitle("违章记录");
		displayProgressBar();
		// Token and carId come from UserModule's login response, while the header in initWidget
		// reads ViolationModule's myCar.
		String token = UserModule.getInstance().loginResponse.token;
		String carId = UserModule.getInstance().loginResponse.car.carId;
		ListViolationRequest request = new ListViolationRequest(token, carId);
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				// The progress bar is hidden first on every outcome, and a null result only shows
				// a toast.
				hiddenProgressBar();
				if (result == null) {
					toast("网络不行啊");
				} else {
					ListViolationResponse response = (ListViolationResponse) result;
					if (validationUser(response.returnCode)) {
						if (response.returnCode.equals("000")) {
							// mList is replaced by the response list, so the row positions used in
							// onItemClick index this list.
							mList = response.violation;
							if(mList.isEmpty()){
								mRlVlNot.setVisibility(View.VISIBLE);
							}else{
								//显示违章列表及数量
								mLvVlList.setVisibility(View.VISIBLE);
								mTvVlCount.setVisibility(View.VISIBLE);
								mTvVlCount.setText("共有 " + mList.size()+ " 条违章记录");
							}
							// The adapter is set even when the list is empty. The height is
							// recomputed only after the adapter is attached, because
							// setListViewHeightBasedOnChildren reads the adapter back from the
							// ListView.
							mAdapter = new ViolationListAdapter(QueryViolationListActivity.this,mList);
							mLvVlList.setAdapter(mAdapter);
							//让listview的高度,到footer为止
							setListViewHeightBasedOnChildren(mLvVlList);
						} else {
							toast(response.errorMsg);
						}
					}
				}
			}
		}, request, new ListViolationService(),
				CacheType.DEFAULT_NET);
		initWidget();

	}
	 //让listview的高度,到footer为止
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ViolationListAdapter listAdapter = (ViolationListAdapter) listView.getAdapter();   
  
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        // Each row is built with a null convertView and measured with unspecified size to get its
        // natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目  
  
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度  
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: 3 rows of 100px with a 2px
        // divider give 300 + 2*2 = 304px. The cast requires the ListView's layout params to be
        // LinearLayout.LayoutParams.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        listView.setLayoutParams(params);  
    }  

	@Override
	public void onClick(View v) {
		// No case is handled, so every click reaches default and does nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void initWidget() {
		mLvVlList = (ListView) findViewById(R.id.lv_vl_list);
		mLvVlList.setOnItemClickListener(this);
		mTvVlCount = (TextView) findViewById(R.id.tv_vl_count);
		mIvCarHeadpic = (ImageView) findViewById(R.id.iv_vl_car_icon);
		setHeadImage(mIvCarHeadpic);
		mTvCarName = (TextView) findViewById(R.id.tv_vl_car_name);
		// The name shows as cName alone, or as cName(remark) when a remark exists.
		if (isEmpty(ViolationModule.getInstance().myCar.remark)) {
			mTvCarName.setText(ViolationModule.getInstance().myCar.cName);
		} else {
			mTvCarName.setText(ViolationModule.getInstance().myCar.cName + "("
					+ ViolationModule.getInstance().myCar.remark + ")");
		}

		mRlVlNot = (RelativeLayout) findViewById(R.id.rl_vl_not);
		//根容器
		linVLRoot = (RelativeLayout) findViewById(R.id.lin_vl_root_bg);
		// A skin color, when one is set, replaces the root background.
		if (hasSkinColor()) {
			linVLRoot.setBackgroundColor(getSkinColor());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(QueryViolationListActivity.this,
				ViolationDetailActivity.class);
		Bundle bundle = new Bundle();
		// The row position indexes mList directly, and the Violation travels as the serializable
		// "violation" extra.
		bundle.putSerializable("violation", mList.get(position));
		intent.putExtras(bundle);
		pushActivity(intent);
	}

	/**
	 * 设置头像
	 */
	private void setHeadImage(final ImageView iv) {
		if (!TextUtils.isEmpty(UserModule.getInstance().loginResponse.car.carPic)) {
			// The first character of carPic is dropped before it is appended to UrlMgr.Server, so
			// "/p.png" becomes Server + "p.png".
			String carPicUrl = UserModule.getInstance().loginResponse.car.carPic.substring(1, UserModule.getInstance().loginResponse.car.carPic.length());
			ImageLoader.getInstance().displayImage(UrlMgr.Server + carPicUrl, iv, // url
					new ImageListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								// 剪切成圆形头像
								int w = loadedImage.getWidth();
								int h = loadedImage.getHeight();
								// The crop is built from the first loaded image only and reused
								// afterwards. Its size is the shorter side, so a 200x150 image
								// gives 150.
								if (mHeadPic == null) {
									mHeadPic = Utility.getCroppedBitmap(loadedImage,w <= h ? w : h);
								}
								iv.setImageBitmap(mHeadPic);
							}
						}

					});
		}
	}
}
