/*
 * Loads the collision-alert settings, shows them as an on/off icon and a 1–99 slider, and sends
 * each change back to the server. initData fetches the settings into `response`, and that object
 * is the shared state: the toggle and slider requests do nothing until it is set, and their
 * successful callbacks patch its vmap in place. Releasing the slider sends the new value with the
 * stored isOpen, while tapping setting_lay sends the flipped isOpen with the slider's current
 * value. setSeekViews clamps the value, refreshes the labels, and swaps the band drawables only
 * when the value crosses into another band.
 */
package com.lanvevik.mobile.ui.security;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.setting.SettingHelpActivity;
import com.lanvevik.service.request.AddCollisionAlertRequest;
import com.lanvevik.service.request.GetCollisionAlertRequest;
import com.lanvevik.service.response.AddCollisionAlertResponse;
import com.lanvevik.service.response.GetCollisionAlertResponse;
import com.lanvevik.service.service.AddCollisionAlertService;
import com.lanvevik.service.service.GetCollisionAlertService;

public class VehicleCollisionFragment extends LanvevikFragment {

	/**
	 * Bands that setSeekViews sorts the clamped value into: FIRST is 1–25, SECOND is 26–50, THREE
	 * is 51–75 and FOUR is 76–99.
	 */
	public static final int FIRST_RANGE = 1; // <= 25
	public static final int SECOND_RANGE = 2; // <= 50
	public static final int THREE_RANGE = 3; // <= 75
	public static final int FOUR_RANGE = 4; // > 75
	/**
	 * Band currently drawn; it starts at -1, so the first setSeekViews call always applies a
	 * band's drawables.
	 */
	private int progressRegion = -1;

	/**
	 * Last fetched settings; it stays null until initData's callback runs, and it is patched in
	 * place after each successful update.
	 */
	private GetCollisionAlertResponse response;

	@Override
	protected int create() {
		return R.layout.fragment_vehicle_conllision;
	}

	private TextView dongtaitishi, lingmindu;
	private TextView lingmindu_icon;
	private SeekBar mSeekBar;
	private ImageView why, setting_icon;
	private RelativeLayout setting_lay;
	private LinearLayout tabove;

	@Override
	protected void initComp() {
		isDisplayProgressByHttpRequest(false);
		dongtaitishi = (TextView) v.findViewById(R.id.dongtaitishi);
		lingmindu = (TextView) v.findViewById(R.id.lingmindu);
		why = (ImageView) v.findViewById(R.id.why);
		setting_icon = (ImageView) v.findViewById(R.id.setting_icon);
		lingmindu_icon = (TextView) v.findViewById(R.id.lingmindu_icon);
		mSeekBar = (SeekBar) v.findViewById(R.id.seekBar);
		setting_lay = (RelativeLayout) v.findViewById(R.id.setting_lay);
		tabove =(LinearLayout)v.findViewById(R.id.tabove);

		// Without a skin color, tabove keeps its layout background.
		if (hasSkinColor()) {
			tabove.setBackgroundColor(getSkinColor());
		}
	}

	@Override
	protected void initListener() {
		setting_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the settings arrive are ignored; "0" sends "1", and any other stored
				// value sends "0".
				if(response != null){
					if("0".equals(response.vmap.isOpen)){
						addNewAlert(mSeekBar, "1");
					}else{
						addNewAlert(mSeekBar, "0");
					}
				}

			}

		});

		why.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 传递 参数 进入 SettingHelpActivity
				SettingHelpActivity.mNavigationIndex = 6;
				pushActivity(SettingHelpActivity.class);

			}

		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Null keeps the stored isOpen, so releasing the slider sends only a new value.
				addNewAlert(seekBar, null);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// setSeekViews(..., false) calls setProgress, which fires this listener again with
				// fromUser false; this check stops that second pass.
				if (fromUser) {
					setSeekViews(progress, fromUser);
				}
			}

		});
	}

	/**
	 * A null isOpen means a value-only update; a non-null isOpen means a toggle, which also blocks
	 * setting_lay until the reply arrives.
	 */
	protected void addNewAlert(SeekBar seekBar, final String isOpen) {
		if(response != null){
			final AddCollisionAlertRequest req = new AddCollisionAlertRequest();
			if(isOpen == null) req.isOpen = response.vmap.isOpen;
			else {
				req.isOpen = isOpen;
				// Re-enabled only in the callback, and only if the fragment is still visible then.
				setting_lay.setClickable(false);
			}
			// Keeps the sent value within 1–99; for example, progress 0 sends "1", 100 sends "99"
			// and 42 sends "42".
			if(seekBar.getProgress() > 99) req.value = "99";
			else if(seekBar.getProgress() < 1) req.value = "1";
			else req.value = seekBar.getProgress() + "";
			req.token = UserModule.getInstance().loginResponse.token;
			displayProgressBar();
			async(new IBasicAsyncTask() {
						@Override
						public void callback(Object result) {
							// A reply that arrives while the fragment is not visible is dropped,
							// including the progress-bar and clickable resets.
							if(isVisible()){
								setting_lay.setClickable(true);
								hiddenProgressBar();
								if(result == null){
									toast("网络不行啊");
								}else{
									AddCollisionAlertResponse myResponse = (AddCollisionAlertResponse)result;
									// The reply is compared with "000" only after validationUser
									// accepts its returnCode.
									if(validationUser(myResponse.returnCode)){
										if(myResponse.returnCode.equals("000")){
											// The final isOpen parameter tells the callback which
											// kind of update this was, so only that field is
											// copied into the cached response.
											if(isOpen == null){
												VehicleCollisionFragment.this.response.vmap.value = req.value;
											}else{
												VehicleCollisionFragment.this.response.vmap.isOpen = req.isOpen;
												setOnOffViews(VehicleCollisionFragment.this.response.vmap.isOpen);
											}
										}else{
											toast(myResponse.errorMsg);
										}
									}
								}
							}
						}
					},req, new AddCollisionAlertService(), CacheType.DEFAULT_NET);
		}
	}

	@Override
	protected void initData() {
		final GetCollisionAlertRequest req = new GetCollisionAlertRequest();
		req.token = UserModule.getInstance().loginResponse.token;
		displayProgressBar();
		async(new IBasicAsyncTask() {
					@Override
					public void callback(Object result) {
						if(isVisible()){
							hiddenProgressBar();
							if(result == null){
								toast("网络不行啊");
							}else{
								// Stored before the success check, so even an error reply lets the
								// toggle and slider requests run.
								response = (GetCollisionAlertResponse)result;
								if(validationUser(response.returnCode)){
									if(response.returnCode.equals("000")){
										setDataToViews();
									}else{
										toast(response.errorMsg);
									}
								}
							}
						}
					}
				},req, new GetCollisionAlertService(), CacheType.DEFAULT_NET);
	}

	/**
	 * Requires `response` and its vmap to be non-null.
	 */
	protected void setDataToViews() {
		setOnOffViews(response.vmap.isOpen);
		// An empty value leaves the slider where it is; numbers outside 1–99 are clamped by
		// setSeekViews.
		if(!isEmpty(response.vmap.value)) setSeekViews(Integer.valueOf(response.vmap.value), false);
	}

	private void setOnOffViews(String isOpen) {
		// Any value other than "0" or "1" leaves the icon unchanged.
		if("0".equals(isOpen)){
			setting_icon.setImageDrawable(getResources().getDrawable(
					R.drawable.security_elecfence_no));
		}else if("1".equals(isOpen)){
			setting_icon.setImageDrawable(getResources().getDrawable(
					R.drawable.security_elecfence_yes));
		}
	}

	/**
	 * With fromUser true the slider already shows the value, so only the labels and drawables are
	 * updated.
	 */
	private void setSeekViews(int value, boolean fromUser) {
		if(value < 1) value = 1;
		else if(value > 99) value = 99;
		if(!fromUser) mSeekBar.setProgress(value);

		lingmindu.setText(value + "");

		int newRange = -1;
		// After clamping, these branches cover every value from 1 to 99, so newRange never stays
		// -1; for example, 60 gives THREE_RANGE.
		if (value < 26) {
			newRange = FIRST_RANGE;
		} else if (value > 25 && value < 51) {
			newRange = SECOND_RANGE;
		} else if (value > 50 && value < 76) {
			newRange = THREE_RANGE;
		} else if (value > 75 && value < 100) {
			newRange = FOUR_RANGE;
		}

		// Drawables are replaced only when the band changes: dragging from 30 to 45 stays in
		// SECOND, but going from 45 to 55 switches to THREE.
		if (newRange != progressRegion || progressRegion == -1) {
			progressRegion = newRange;
			switch (progressRegion) {
			case FIRST_RANGE:
				mSeekBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.seekbar_back1));
				lingmindu_icon.setBackgroundResource(R.drawable.seekbar_tip1);
				lingmindu_icon.setText(R.string.seekbar_tip_1);
				break;
			case SECOND_RANGE:
				mSeekBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.seekbar_back2));
				lingmindu_icon.setBackgroundResource(R.drawable.seekbar_tip2);
				lingmindu_icon.setText(R.string.seekbar_tip_2);
				break;
			case THREE_RANGE:
				mSeekBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.seekbar_back3));
				lingmindu_icon.setBackgroundResource(R.drawable.seekbar_tip3);
				lingmindu_icon.setText(R.string.seekbar_tip_3);
				break;
			case FOUR_RANGE:
				mSeekBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.seekbar_back4));
				lingmindu_icon.setBackgroundResource(R.drawable.seekbar_tip4);
				lingmindu_icon.setText(R.string.seekbar_tip_4);
				break;
			}
		}
		// The formatted tip receives the clamped value and is refreshed on every call.
		dongtaitishi.setText(getResources().getString(R.string.pengzhuang_tip, value));

	}

}
