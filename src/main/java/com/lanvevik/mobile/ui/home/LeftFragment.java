/*
 * Side menu that shows the user's nickname and avatar and opens settings-type screens. initComp
 * sizes the panel and finds its rows. initListener wires the row taps, the name and avatar taps,
 * and a "refresh_headView" event. initData collects the rows into mRlList before the first avatar
 * refresh. onClick greys every row in mRlList, then whitens the tapped one and opens its screen,
 * so the highlight state is kept through that list.
 */
package com.lanvevik.mobile.ui.home;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.ui.listener.ImageListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.borrowcar.BorrowCarActivity;
import com.lanvevik.mobile.ui.menu.care.CareActivity;
import com.lanvevik.mobile.ui.menu.hardware.HardwareActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingActivity;
import com.lanvevik.mobile.ui.menu.setting.SettingUserInfoActivity;
import com.lanvevik.mobile.ui.menu.skin.SkinActivity;
import com.lanvevik.mobile.util.Utility;
import com.lanvevik.service.UrlMgr;

import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends LanvevikFragment implements View.OnClickListener {
	private RelativeLayout mRlCup;
	private RelativeLayout mRlLove;
	private RelativeLayout mRlHardware;
	private RelativeLayout mRlSkin;
	private RelativeLayout mRlSetting;
	/**
	 * Filled in initData. onClick loops over it to reset the rows, so a row left out of it would
	 * keep a stale highlight.
	 */
	private List<RelativeLayout> mRlList = new ArrayList<RelativeLayout>();
	private ImageView headView;
	private TextView nickName;
	
	@Override
	protected int create() {
		return R.layout.left;
	}
	
	@Override
	protected void initComp() {
		// The panel takes 70% of the screen width, truncated to an int: a 1080 px wide screen
		// gives 756 px.
		int menuWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
		v.setLayoutParams(new LinearLayout.LayoutParams(menuWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		headView = (ImageView)v.findViewById(R.id.head_view);
		nickName = (TextView)v.findViewById(R.id.name_textview);
		mRlCup = (RelativeLayout) v.findViewById(R.id.rl_cup);
		// The row is hidden but still gets a listener and stays in mRlList, so the reset loop in
		// onClick still restyles it.
		mRlCup.setVisibility(View.GONE);
		mRlLove = (RelativeLayout) v.findViewById(R.id.rl_love);
		mRlHardware = (RelativeLayout) v.findViewById(R.id.rl_hardware);
		mRlSkin = (RelativeLayout) v.findViewById(R.id.rl_skin);
		mRlSetting = (RelativeLayout) v.findViewById(R.id.rl_setting);
	}
	
	@Override
	protected void initListener() {
		mRlCup.setOnClickListener(this);
		mRlLove.setOnClickListener(this);
		mRlHardware.setOnClickListener(this);
		mRlSkin.setOnClickListener(this);
		mRlSetting.setOnClickListener(this);
		// Tapping either the nickname or the avatar opens the same user-info settings screen.
		nickName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoPersionSetting();				
			}
		});
		headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoPersionSetting();				
			}
		});
		// Any dispatch of this event name reruns refreashHeaview, so the name and avatar pick up
		// later profile changes without recreating the fragment.
		addBasicEventListener("refresh_headView",new BasicEventDispatcher.IBasicListener(){

			@Override
			public void handleEvent(BasicEvent event) {
				refreashHeaview();
			}
			
		});
	}
	
	@Override
	protected void initData() {
		// Rows are added here and not in initComp, so onClick has rows to reset only once initData
		// has run.
		mRlList.add(mRlCup);
		mRlList.add(mRlLove);
		mRlList.add(mRlHardware);
		mRlList.add(mRlSkin);
		mRlList.add(mRlSetting);
		refreashHeaview();
	}

	
	private void refreashHeaview(){
		// An empty nickname clears the text rather than keeping an earlier value.
		if(!isEmpty(UserModule.getInstance().loginResponse.user.nickName)){
			nickName.setText(UserModule.getInstance().loginResponse.user.nickName);			
		}else{
			nickName.setText("");
		}
		if(!isEmpty(UserModule.getInstance().loginResponse.user.headPic)){
			// Drops the first character before joining the path with UrlMgr.Server, so a headPic
			// of "/img/a.png" becomes Server + "img/a.png".
			String headPic = UserModule.getInstance().loginResponse.user.headPic.substring(1);
			String headImgUrl = UrlMgr.Server+headPic;
			// The avatar is replaced in the completion callback with a cropped copy. A null bitmap
			// leaves whatever the loader itself displayed.
			ImageLoader.getInstance().displayImage(headImgUrl, headView, new ImageListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if(loadedImage != null){
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();
						// Crops using the shorter side, so a 200x300 image is cropped with a size
						// of 200.
						headView.setImageBitmap(Utility.getCroppedBitmap(loadedImage,w>h?h:w));
					}
				}
			});
		}else{
			// An empty headPic shows the bundled default head image instead of loading anything.
			headView.setImageDrawable(getResources().getDrawable(R.drawable.home_leftview_head_default));
		}
	}
	@Override
	public void onClick(View v) {
		// Greys every row before highlighting the tapped one, so only one row is white at a time.
		// The cast below assumes only the RelativeLayout rows use this listener, since the name
		// and avatar have their own.
		for(int i=0;i<mRlList.size();i++){
			setDefaultViewState(mRlList.get(i));
		}
		setClickViewState((RelativeLayout)v);
		switch (v.getId()) {
		case R.id.rl_cup:
			gotoCup();
			break;
		case R.id.rl_love:
			gotoLove();
			break;
		case R.id.rl_hardware:
			gotoHardWare();
			break;
		case R.id.rl_skin:
			gotoSkin();
			break;
		case R.id.rl_setting:
			gotoSetting();
			break;
		default:
			break;
		}
	}
	private void gotoPersionSetting(){
		pushActivity(SettingUserInfoActivity.class);
	}
	/**
	 * Assumes each row's child 1 is the label and child 2 the arrow image; a row laid out
	 * differently would fail here.
	 */
	private void setDefaultViewState(RelativeLayout rl){
		TextView tv = (TextView) rl.getChildAt(1);
		tv.setTextColor(Color.parseColor("#d0d1cc"));
		ImageView img = (ImageView) rl.getChildAt(2);
		img.setImageResource(R.drawable.home_leftview_gary_arrow);
	}
	
	private void setClickViewState(RelativeLayout rl){
		TextView tv = (TextView) rl.getChildAt(1);
		tv.setTextColor(Color.WHITE);
		ImageView img = (ImageView) rl.getChildAt(2);
		img.setImageResource(R.drawable.home_leftview_white_arrow);
	}
	
	private void gotoCup() {
		 activity.pushActivity(BorrowCarActivity.class);
	}
	
	private void gotoLove() {
		 activity.pushActivity(CareActivity.class);
	}
	
	private void gotoHardWare() {
		activity.pushActivity(HardwareActivity.class);
	}
	
	private void gotoSkin() {
		 activity.pushActivity(SkinActivity.class);
	}
	
	private void gotoSetting() {
		activity.pushActivity(SettingActivity.class);
	}
	

	
}
