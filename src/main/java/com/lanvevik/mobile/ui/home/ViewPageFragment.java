/*
 * Hosts a two-page home pager, HomeFragment1 then HomeFragment2, below a header that shows the car
 * name and picture. initComp builds the pages, adds one indicator dot per page and sets the
 * page-change listener. That listener moves the selected dot, dispatches stop_progress and
 * forwards the position to an optional MyPageChangeListener. initListener links the header
 * controls to HomeActivity.showLeft and SettingCarInfoActivity, and recolors the header and pager
 * through updateSkin on UPDATE_SKIN events. initData fills the header from the login data, and
 * callers can later pass a GetUserMessageResponse to setTitleData.
 */
package com.lanvevik.mobile.ui.home;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.ui.listener.ImageListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.setting.SettingCarInfoActivity;
import com.lanvevik.mobile.util.Utility;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.response.GetUserMessageResponse;

import java.util.ArrayList;

/**
 * 首页下显示页面
 */
public class ViewPageFragment extends LanvevikFragment {

	/** 共用的title */
	private TextView mTvTitle;
	/**
	 * The order here is the page order. Its size also sets the number of indicator dots and the
	 * last index used by isEnd.
	 */
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private ViewPager mPager;
	private MyAdapter mAdapter;
	/**
	 * Optional. When null, page changes are not forwarded.
	 */
	private MyPageChangeListener myPageChangeListener;
	private HomeFragment1 page1;
	/**
	 * Holds the latest cropped car picture that was shown in showRight.
	 */
	private Bitmap mheadPic;
	private ImageView showRight;
	private LinearLayout showLeft;

	private LinearLayout mLinTitlePoint;
	private View titleBg;

	public interface MyPageChangeListener {
		public void onPageSelected(int position);
	}

	/**
	 * Reads pagerItemList directly, so the page count follows that list.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return pagerItemList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// A position past the end falls back to the first page instead of throwing.
			if (position < pagerItemList.size()) {
				fragment = pagerItemList.get(position);
			} else {
				fragment = pagerItemList.get(0);
			}
			return fragment;
		}

	}
	@Override
	public void updateSkin(int skinColor) {
		// Returns without change while the views are not yet bound.
		if(null == titleBg || mPager == null)
			return;
		titleBg.setBackgroundColor(skinColor);
		mPager.setBackgroundColor(skinColor);
	}
	@Override
	protected int create()
	{
		return R.layout.view_pager;
	}
	@Override
	protected void initComp()
	{
		// The shared navigation bar is hidden, but setTitleData still keeps its title in step with
		// mTvTitle.
		navigationBar.hidden();
		navigationBar.setTitle("ds");
		navigationBar.displayButtons();
		showLeft = (LinearLayout) v.findViewById(R.id.lin_show_left);
		showRight = (ImageView) v.findViewById(R.id.iv_head_pic);
		mPager = (ViewPager) v.findViewById(R.id.pager);
		mTvTitle = (TextView) v.findViewById(R.id.home_title);
		mLinTitlePoint = (LinearLayout) v.findViewById(R.id.lin_title_point);
		titleBg = v.findViewById(R.id.head_layout);
		// An empty listener still makes the header clickable, so taps on it are consumed rather
		// than passed to the views beneath.
		titleBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		HomeFragment2 page2 = new HomeFragment2();
		page1 = new HomeFragment1();
		page1.setParentFragment(this);
		// The pages must be added before initTitlePoint so that one dot is created per page.
		pagerItemList.add(page1);
		pagerItemList.add(page2);
		initTitlePoint();
		mAdapter = new MyAdapter(getFragmentManager());
		mPager.setAdapter(mAdapter);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            	// Marks every dot hidden, then marks the one at position. This relies on the dot
            	// count equaling the page count.
            	if(mLinTitlePoint != null) {
            		for(int i = 0;i < mLinTitlePoint.getChildCount();i++) {
                		((ImageView)mLinTitlePoint.getChildAt(i)).setImageResource(R.drawable.home_screen_icon_hidden);
                	}
            		((ImageView)mLinTitlePoint.getChildAt(position)).setImageResource(R.drawable.home_screen_icon_selected);
            	}
            	//页面切换时发送停止进度事件
            	BasicEventDispatcher.dispatcher(new BasicEvent("stop_progress"));
            	// Forwarding happens after the dots and the progress event have been updated.
            	if(myPageChangeListener != null) {
            		myPageChangeListener.onPageSelected(position);
            	}
            }
		});
	}
	@Override
	protected void initListener()
	{
		showLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((HomeActivity)getActivity()).showLeft();
			}
		});
		
		navigationBar.leftBtn.setBackgroundResource(R.drawable.home_screen1_title_set);;
		navigationBar.setLeftIcon(null, null, null, null);
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((HomeActivity)getActivity()).showLeft();
            }
        });
		showRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushActivity(SettingCarInfoActivity.class);
			}
		});
		addBasicEventListener(BasicEvent.UPDATE_SKIN,new BasicEventDispatcher.IBasicListener() {
			
			@Override
			public void handleEvent(BasicEvent event) {
				// The event data must be an Integer color. Any other type throws a
				// ClassCastException, and null fails when unboxed.
				int skinColor = (Integer)event.getData();
				updateSkin(skinColor);
			}
		});
	}
	@Override
	protected void initData()
	{
		setTitleData(null);
	}
	
    /**
     * Example: with 2 pages it adds two dots with 5 px of side padding each, and dot 0 starts as
     * selected.
     */
    private void initTitlePoint() {
		for (int i=0;i<pagerItemList.size();i++) {
			ImageView imgView = new ImageView(getActivity());
			imgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			imgView.setImageResource(R.drawable.home_screen_icon_hidden);
			mLinTitlePoint.addView(imgView);
			imgView.setPadding(5, 0, 5, 0);
		}
		((ImageView)mLinTitlePoint.getChildAt(0)).setImageResource(R.drawable.home_screen_icon_selected);
	}
    public boolean isFirst() {
    	if(mPager.getCurrentItem()==0)
    		return true;
    	return false;
    }
    public boolean isEnd() {
    	// With two pages, the end is index 1.
    	if(mPager.getCurrentItem() == pagerItemList.size() - 1) {
    		return true;
    	}else {
    		return false;
    	}
    }
    public void setMyPageChangeListener(MyPageChangeListener listener) {
    	this.myPageChangeListener = listener;
    }
    /**
     * 刷新头部数据
     * @param mResponse
     */
	public void setTitleData(GetUserMessageResponse mResponse) {
		// A null response takes the name and picture from the login data in UserModule. Otherwise
		// it uses the given response, and both branches apply the same steps.
		if(mResponse == null) {
			if (!isEmpty(UserModule.getInstance().loginResponse.car.cName)) {
				mTvTitle.setText(UserModule.getInstance().loginResponse.car.cName);
				navigationBar.setTitle(UserModule.getInstance().loginResponse.car.cName);
			} else {
				mTvTitle.setText("未设置");
				navigationBar.setTitle("未设置");
			}
			if (!isEmpty(UserModule.getInstance().loginResponse.car.carPic)) {
				String url = UserModule.getInstance().loginResponse.car.carPic;
				// 去掉url第一个字符
				String newurl = url.substring(1, url.length());
				// The first character of carPic is dropped before the server prefix is added. For
				// example, /pic/1.jpg is loaded as UrlMgr.Server plus pic/1.jpg.
				ImageLoader.getInstance().displayImage(
						UrlMgr.Server + newurl, showRight,
						new ImageListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// If loading yields no bitmap, showRight keeps whatever it already
								// displays.
								if (loadedImage == null)
									return;
								// The crop size is the shorter side. For example, a 200x120 image
								// is cropped with size 120.
								mheadPic = Utility.getCroppedBitmap(loadedImage,
										loadedImage.getWidth() > loadedImage
												.getHeight() ? loadedImage
												.getHeight() : loadedImage
												.getWidth());
								showRight.setImageBitmap(mheadPic);
							}
						});
			} else {
				// Without a picture, the default car image is shown.
				showRight.setImageResource(R.drawable.home_nav_carbg);
			}
		} else {
			if (!isEmpty(mResponse.car.cName)) {
				mTvTitle.setText(mResponse.car.cName);
				navigationBar.setTitle(mResponse.car.cName);
			} else {
				mTvTitle.setText("未设置");
				navigationBar.setTitle("未设置");
			}
			if (!isEmpty(mResponse.car.carPic)) {
				String url = mResponse.car.carPic;
				// 去掉url第一个字符
				String newurl = url.substring(1, url.length());
				ImageLoader.getInstance().displayImage(
						UrlMgr.Server + newurl, showRight,
						new ImageListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage == null)
									return;
								// Same shorter-side crop as the login-data branch.
								mheadPic = Utility.getCroppedBitmap(loadedImage,
										loadedImage.getWidth() > loadedImage
												.getHeight() ? loadedImage
												.getHeight() : loadedImage
												.getWidth());
								showRight.setImageBitmap(mheadPic);
							}
						});
			} else {
				showRight.setImageResource(R.drawable.home_nav_carbg);
			}
		}
	}
}
