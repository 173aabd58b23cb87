/*
 * Entry screen. On first run it builds a ViewPager of seven full-screen guide images plus a final
 * page with a login button, with one indicator dot per page. Otherwise it goes straight to
 * LoginActivity. The decoded bitmaps are kept in a stack so clear() can detach and recycle them
 * when the login button is pressed. The page-change listener moves the selected dot, and the
 * adapter serves the prebuilt views in viewList.
 */
package com.lanvevik.mobile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.toolkit.Lg;

import com.lanvevik.mobile.ui.account.LoginActivity;

import java.util.ArrayList;
import java.util.Stack;

public class LoaddingActivity extends LanvevikActivity {
	private ViewPager viewpager;
	private LinearLayout points;
	//加载导航页面
	private int []  ids = new int[]{R.drawable.guide_1,R.drawable.guide_2,R.drawable.guide_3,R.drawable.guide_4,R.drawable.guide_5,R.drawable.guide_6,R.drawable.guide_7};
	private ArrayList<TextView> _points = new ArrayList<TextView>();
	private View loginappBtn;
	private ArrayList<View> viewList;
	
	/**
	 * Holds every guide bitmap decoded in onCreate. clear() sets it to null and treats null as its
	 * already-cleared marker.
	 */
	private Stack<Bitmap> bitmaps = new Stack<Bitmap>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadding);
		boolean first = isFirstAppRunning();
		if(first){
			navigationBar.hidden();
		    viewpager = (ViewPager) findViewById(R.id.loadding_viewpager);
			points = (LinearLayout) findViewById(R.id.loadding_viewpager_points);
			//每个页面一个指示点，最后一个对应登录页
			for(int i=0;i < ids.length+1; i++){
				TextView tv = new TextView(this);
				tv.setBackgroundResource(R.drawable.loadding_point_unselect);
				
				// Each dot is 10dp square with 5dp padding and margins.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(10), dip2px(10));
				tv.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
				lp.setMargins(dip2px(5), dip2px(5),dip2px(5),dip2px(5));
				
				points.addView(tv,lp);
				_points.add(tv);
			}
			//默认设置第一个 选中
			_points.get(0).setBackgroundResource(R.drawable.loadding_point_select);

			viewList = new ArrayList<View>();
			for(int i = 0;i < ids.length; i++){
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				
				Bitmap bitmap = readBitmap(ids[i]);
				bitmaps.add(bitmap);
				iv.setImageBitmap(bitmap);
				
				viewList.add(iv);
			}
			// The login page goes last in viewList, at index ids.length.
			View loginview = inflater.inflate(R.layout.guide, null);
			loginappBtn = loginview.findViewById(R.id.guide_login_app);
			viewList.add(loginview);

			viewpager.setAdapter(pagerAdapter);
			viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
			
			loginappBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					clear();
					pushActivity(LoginActivity.class, true);
				}
			});
		}else{
			pushActivity(LoginActivity.class, true);
		}
	}

	public void clear(){
		if(bitmaps == null)	//已清过（连点两次）
			return;
		// 先从图片控件上取下，再把图片从内存中去掉
		for(int i = 0; i < ids.length; i++){
			((ImageView) viewList.get(i)).setImageBitmap(null);
		}
		// The ImageView loop above runs only up to ids.length, because the last entry of viewList
		// is the inflated login page and would fail the ImageView cast.
		while(bitmaps.size() > 0){
			bitmaps.pop().recycle();
		}
		bitmaps.clear();
		bitmaps = null;
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * 状态发生改变的时候调用   ：手指按下去移动      和      手指抬起 页面回弹
		 * 参数：
		 *  arg0 ：================
		 *  	ViewPager.SCROLL_STATE_IDLE=================静止状态    0
		 *  	ViewPager.SCROLL_STATE_DRAGGING================正在拖拽 1
		 *  	ViewPager.SCROLL_STATE_SETTLING================回弹 2
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * 正在滚动中   调用 ，参数一：当前点 的下标 .   滚动的过程中：
		 * 当前页面是参数一   ，  下一个页面是参数一+1 
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 滚动过后，参数是  页面的下标
		 */
		@Override
		public void onPageSelected(int position) {
			Lg.print(position);
			
			for(TextView point :_points){
				point.setBackgroundResource(R.drawable.loadding_point_unselect);
			}
			
			// position ranges from 0 to ids.length, which stays within the size of _points.
			_points.get(position).setBackgroundResource(R.drawable.loadding_point_select);
			
		}
		
	}
	
	/**
	 * Pages are built once in onCreate. instantiateItem adds the stored view and returns that same
	 * view as the page key, which isViewFromObject checks by identity. destroyItem only removes
	 * the view from the container, so pages are never rebuilt. This adapter is attached only after
	 * viewList is filled.
	 */
	PagerAdapter  pagerAdapter = new PagerAdapter() {
		
		//判断页面视图是否与instantiateItem返回的对象对应
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		//返回要滑动的view的个数
		@Override
		public int getCount() {
			return viewList.size();
		}
		
		/** 
	     * 从当前container中删除指定位置（position）的View 
	     */  
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}
		
		//获取item的信息
		@Override public int getItemPosition(Object object) {  
            return super.getItemPosition(object);  
        }  
		
		/**
		 * 当前要展示的item，没有则创建
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};
}
