/*
 * Lets the signed-in user view and edit their profile: nickname, emergency contact and phone,
 * licence number, licence year and validity date, and a head picture. The fields are filled from
 * the cached login user in UserModule, edited through text fields, bottom dialogs and a date
 * picker, then checked and sent in the background as a SetUserInfoRequest. On a success code the
 * same values are written back into the cached user and an update event is dispatched. mHeadPath
 * carries a picture newly chosen from the camera or gallery callbacks into the request, and it
 * stays empty while the server picture is shown.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.ui.listener.IMediaImageListener;
import cn.pelsanex.core.ui.listener.IMediaPicturesListener;
import cn.pelsanex.core.ui.listener.ImageListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.util.LanvevikLog;
import com.lanvevik.mobile.util.Utility;
import com.lanvevik.service.UrlMgr;
import com.lanvevik.service.request.SetUserInfoRequest;
import com.lanvevik.service.response.LoginResponse;
import com.lanvevik.service.response.SetUserInfoResponse;
import com.lanvevik.service.service.SetUserInfoService;

import java.io.File;
import java.util.Calendar;

public class SettingUserInfoActivity extends LanvevikActivity implements
		View.OnClickListener, IMediaPicturesListener, IMediaImageListener {
	private EditText mEtNickName; // 昵称文本框
	private EditText mEtEmergencyContact; // 紧急联系人
	private EditText mEtEmergencyContactPhone; // 紧急联系人电话
	private EditText mEtDriverNum; // 驾照号码

	private TextView mTvUserName; // 用户名文本框
	private TextView mTvDriverEffectiveYear; // 领证年限
	private TextView mTvDriverEffective; // 驾照有效期
	/**
	 * These option views live inside the year popup, so they stay null until that popup has been
	 * shown at least once.
	 */
	private TextView mTvEffectiveYearOption1; // 领证年限1
	private TextView mTvEffectiveYearOption2; // 领证年限2
	private TextView mTvEffectiveYearOption3; // 领证年限3

	/**
	 * One dialog field serves every popup: showPop replaces it each time and hiddenPop dismisses
	 * whichever is current, so only the newest popup can be closed through it.
	 */
	private Dialog mPopDialog;
	private DatePicker mDpEffective; // 驾照有效期日期选择

	private ImageView mIvSettingUserHeadPic; // 头像

	private Button mBtnGotoTakePic; // 头像弹出框，拍照按钮
	private Button mBtnGotoPhoto; // 头像弹出框，相册按钮
	private Button mBtnCancelPop; // 头像弹出框，取消按钮
	private Button mBtnSettingUserEffectiveCancel;
	private Button mBtnSettingUserEffectiveSure;

	private LinearLayout mLinSettingUserHelp1;
	private LinearLayout mLinSettingUserHelp2;
	private LinearLayout mLinSettingUserHelp3;

	private double mStandWidth = 480;
	private double mStandHeight = 800;
	/**
	 * Holds the cropped server picture once it has loaded.
	 */
	private Bitmap mheadPic;
	/**
	 * Local file path of a picture chosen in this session, or empty when there is none;
	 * commitAccountInfo sends a head picture only when this is non-empty.
	 */
	private String mHeadPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_user_info);
		setTitle(getString(R.string.setting_account_tip));

		// The commit button is shown only when isTestUser reports that the cached phone is not a
		// test account; otherwise the right button is hidden.
		if (!isTestUser(UserModule.getInstance().loginResponse.user.phone)) {
			navigationBar.rightBtn.setText(getString(R.string.commit));
			navigationBar.rightBtn.setVisibility(View.VISIBLE);
			navigationBar.rightBtn.setOnClickListener(this);
		} else {
			navigationBar.hiddenRightButton();
		}

		initWidget();

		// Registers this activity for camera and gallery results, which come back through
		// mediaPicturePath and mediaImagePath.
		addMediaPictureListener(this);
		addMediaImageListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == navigationBar.rightBtn) {
			// Hides the keyboard and makes the text fields unfocusable before their values are
			// read for the commit.
			closeSoftInput();
			clearFoucs();
			commitAccountInfo();
		} else {
			switch (v.getId()) {
			case R.id.tv_setting_user_effective:
				// The current moment, used both as the picker's starting date and as the upper
				// bound for the chosen date.
				final Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar current = Calendar.getInstance();
								current.set(year, monthOfYear, dayOfMonth, 0,
										0, 0);
								// The chosen day at 00:00:00 is compared with the current time, so
								// today is accepted and any later day is rejected with a toast,
								// leaving the field unchanged. The month is zero-based, so a March
								// pick arrives as 2 and is shown as 3.
								if (current.compareTo(calendar) > 0) {
									toast("所选起始日期不能大于今天");
								} else {
									mTvDriverEffective.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								}
							}

						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();

				break;
			case R.id.tv_setting_user_effective_year:
				showPop(R.layout.activity_setting_effective_year);
				break;
			case R.id.lin_setting_user_help1:
				// The static index is set before the push, so the value is already in place when
				// SettingHelpActivity starts.
				SettingHelpActivity.mNavigationIndex = 1;
				gotoSettingHelp();
				break;
			case R.id.lin_setting_user_help2:
				SettingHelpActivity.mNavigationIndex = 2;
				gotoSettingHelp();
				break;
			case R.id.lin_setting_user_help3:
				SettingHelpActivity.mNavigationIndex = 3;
				gotoSettingHelp();
				break;

			// Copies the tapped option's label into the licence-year field and then closes the
			// popup.
			case R.id.tv_year_option_1:
				mTvDriverEffectiveYear.setText(mTvEffectiveYearOption1.getText()
						.toString());
				hiddenPop();
				break;
			case R.id.tv_year_option_2:
				mTvDriverEffectiveYear.setText(mTvEffectiveYearOption2.getText()
						.toString());
				hiddenPop();
				break;
			case R.id.tv_year_option_3:
				mTvDriverEffectiveYear.setText(mTvEffectiveYearOption3.getText()
						.toString());
				hiddenPop();
				break;
			case R.id.iv_setting_user_head_pic:
				showPop(R.layout.activity_setting_user_head_pic);
				break;
			case R.id.et_setting_user_nickname:
				// Tapping a text field calls focus and opens the keyboard, because clearFoucs may
				// have made the field unfocusable during an earlier commit.
				focus(mEtNickName);
				showSoftInput(mEtNickName);
				break;
			case R.id.et_setting_user_emergency_contact:
				focus(mEtEmergencyContact);
				showSoftInput(mEtEmergencyContact);
				break;
			case R.id.et_setting_user_emergency_contact_phone:
				focus(mEtEmergencyContactPhone);
				showSoftInput(mEtEmergencyContactPhone);
				break;
			case R.id.et_setting_user_driver_num:
				focus(mEtDriverNum);
				showSoftInput(mEtDriverNum);
				break;
			case R.id.btn_setting_user_take_picture:
				// The popup is closed before the camera or gallery starts; the chosen path comes
				// back through the media listener callbacks.
				hiddenPop();
				startCamera();
				break;
			case R.id.btn_setting_user_gotophoto:
				hiddenPop();
				startPictures();
				break;
			case R.id.btn_setting_user_cancel_pop:
				hiddenPop();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Binds the views, routes their clicks to onClick, and only then calls setUserInfo, which
	 * writes into these same views.
	 */
	private void initWidget() {
		mEtNickName = (EditText) findViewById(R.id.et_setting_user_nickname);
		mEtEmergencyContact = (EditText) findViewById(R.id.et_setting_user_emergency_contact);
		mEtEmergencyContactPhone = (EditText) findViewById(R.id.et_setting_user_emergency_contact_phone);
		mTvUserName = (TextView) findViewById(R.id.tv_setting_user_name);
		mEtDriverNum = (EditText) findViewById(R.id.et_setting_user_driver_num);
		mEtDriverNum.setOnClickListener(this);
		mTvDriverEffectiveYear = (TextView) findViewById(R.id.tv_setting_user_effective_year);
		mTvDriverEffectiveYear.setOnClickListener(this);
		mTvDriverEffective = (TextView) findViewById(R.id.tv_setting_user_effective);
		mTvDriverEffective.setOnClickListener(this);
		mEtNickName.setOnClickListener(this);
		mEtEmergencyContact.setOnClickListener(this);
		mEtEmergencyContactPhone.setOnClickListener(this);
		mIvSettingUserHeadPic = (ImageView) findViewById(R.id.iv_setting_user_head_pic);
		mIvSettingUserHeadPic.setOnClickListener(this);

		mLinSettingUserHelp1 = (LinearLayout) findViewById(R.id.lin_setting_user_help1);
		mLinSettingUserHelp1.setOnClickListener(this);

		mLinSettingUserHelp2 = (LinearLayout) findViewById(R.id.lin_setting_user_help2);
		mLinSettingUserHelp2.setOnClickListener(this);

		mLinSettingUserHelp3 = (LinearLayout) findViewById(R.id.lin_setting_user_help3);
		mLinSettingUserHelp3.setOnClickListener(this);
		setUserInfo();
	}

	/**
	 * Returns a new ARGB bitmap, radius pixels on each side, holding the centre square of bmp
	 * masked to a circle. If bmp is not already radius by radius, that square is cut out first: a
	 * 300x400 image with radius 300 starts at (0, 50). A filled circle is painted, and SRC_IN then
	 * draws the image only over the circle's pixels, leaving the corners transparent.
	 */
	public Bitmap getCroppedBitmap(Bitmap bmp, int radius) {

		LanvevikLog.v("Utility", "getCroppedBitmap start");

		Bitmap sbmp;

		if (bmp.getWidth() != radius || bmp.getHeight() != radius)
			sbmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - radius) / 2, (bmp.getHeight() - radius) / 2, radius, radius);
		else
			sbmp = bmp;
		Bitmap output = Bitmap.createBitmap(sbmp.getWidth(),
				sbmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());


		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.parseColor("#BAB399"));
		canvas.drawCircle(sbmp.getWidth() / 2 + 0.7f,
				sbmp.getHeight() / 2 + 0.7f, sbmp.getWidth() / 2 + 0.1f,
				paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sbmp, rect, rect, paint);

		// The intermediate square is recycled once it has been drawn into output. When bmp was
		// already square, this is bmp itself, so callers must not use bmp afterwards.
		if (sbmp != null)
			sbmp.recycle();

		return output;

	}

	/**
	 * Builds a new bottom dialog from layoutId and wires to onClick only the views that this
	 * layout contains. The option and button fields are rebound for each popup, so they always
	 * point at the last popup of their kind.
	 */
	private void showPop(final int layoutId) {
		mPopDialog = new Dialog(getActivity(), R.style.bottom_dialog);
		final View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		if (layoutId == R.layout.activity_setting_effective) {
			mTvDriverEffective.setText(UserModule.getInstance().loginResponse.user.driverEffectiveDate);
		} else if (layoutId == R.layout.activity_setting_effective_year) {
			mTvEffectiveYearOption1 = (TextView) view
					.findViewById(R.id.tv_year_option_1);
			mTvEffectiveYearOption1.setOnClickListener(this);

			mTvEffectiveYearOption2 = (TextView) view
					.findViewById(R.id.tv_year_option_2);
			mTvEffectiveYearOption2.setOnClickListener(this);

			mTvEffectiveYearOption3 = (TextView) view
					.findViewById(R.id.tv_year_option_3);
			mTvEffectiveYearOption3.setOnClickListener(this);
		} else if (layoutId == R.layout.activity_setting_user_head_pic) {
			mBtnGotoTakePic = (Button) view
					.findViewById(R.id.btn_setting_user_take_picture);
			mBtnGotoTakePic.setOnClickListener(this);

			mBtnGotoPhoto = (Button) view
					.findViewById(R.id.btn_setting_user_gotophoto);
			mBtnGotoPhoto.setOnClickListener(this);

			mBtnCancelPop = (Button) view
					.findViewById(R.id.btn_setting_user_cancel_pop);
			mBtnCancelPop.setOnClickListener(this);

		}
		mPopDialog.setContentView(view);
		mPopDialog.show();
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		WindowManager.LayoutParams params = mPopDialog.getWindow()
				.getAttributes();
		// The dialog is stretched to the full screen width at x 0, and y is set to the screen
		// height minus 30 pixels.
		params.width = width;
		params.x = 0;
		// 这里用来设置dialog距离底部的距离
		params.y = height - 30;
		mPopDialog.getWindow().setAttributes(params);
		mPopDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		mPopDialog.setCanceledOnTouchOutside(true);
		mPopDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

		// 取消按钮监听
		Button btnCancel = (Button) view
				.findViewById(R.id.btn_setting_pop_cancel);
		// Only some layouts have cancel and sure buttons, so findViewById may return null, and
		// each button is wired only when it is found.
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenPop();
				}
			});
		}
		// 确定按钮监听
		Button btnSure = (Button) view.findViewById(R.id.btn_setting_pop_sure);
		if (btnSure != null) {
			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the validity-date layout reads its DatePicker; it writes the date with
					// the zero-based month plus one.
					if (layoutId == R.layout.activity_setting_effective) {
						mDpEffective = (DatePicker) view
								.findViewById(R.id.datepicker);
						mTvDriverEffective.setText(mDpEffective.getYear() + "-"
								+ (mDpEffective.getMonth() + 1) + "-"
								+ mDpEffective.getDayOfMonth());

					}
					hiddenPop();
				}
			});
		}
	}

	/**
	 * Does nothing when no dialog has been created or the current one is already closed.
	 */
	private void hiddenPop() {
		if (mPopDialog != null && mPopDialog.isShowing()) {
			mPopDialog.dismiss();
		}
	}

	private void clearFoucs() {
		mEtNickName.setFocusable(false);
		mEtEmergencyContact.setFocusable(false);
		mEtEmergencyContactPhone.setFocusable(false);
	}

	/**
	 * Fills the views from the cached login user. The server picture path loses its first
	 * character and is appended to UrlMgr.Server, so "/h/1.jpg" becomes Server plus "h/1.jpg"; a
	 * path of length 0 or 1 is not loaded. Once it loads, the image goes to
	 * Utility.getCroppedBitmap with side min(w, h) and is shown, and mHeadPath is cleared so no
	 * local path goes with the request.
	 */
	private void setUserInfo() {
		LoginResponse.User user = UserModule.getInstance().loginResponse.user;
		mHeadPath = ""; // 服务器上的头像不是本地的路径
		if (user.headPic != null && user.headPic.length() > 1) {
			String headUrl = user.headPic.substring(1);
			ImageLoader.getInstance().displayImage(UrlMgr.Server + headUrl,
					mIvSettingUserHeadPic,  new ImageListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					int w = loadedImage.getWidth();
					int h = loadedImage.getHeight();
					mheadPic = Utility.getCroppedBitmap(
							loadedImage, w > h ? h : w);
					mIvSettingUserHeadPic
							.setImageBitmap(mheadPic);
					mHeadPath = ""; // 从服务器获得的头像，需要清空本地的路径
				}
			});
		}

		mTvUserName.setText(user.phone);

		mEtDriverNum.setText(user.driverNum);
		mTvDriverEffectiveYear.setText(user.driverEffectiveYear);
		mTvDriverEffective.setText(user.driverEffectiveDate);
		mEtEmergencyContact.setText(user.emergencyContact);
		mEtEmergencyContactPhone.setText(user.emergencyContactPhone);
		mEtNickName.setText(user.nickName);
	}

	private void commitAccountInfo() {
		// After trimming, a phone that starts with 400 is refused here with a toast, separately
		// from the isTestUser check in onCreate.
		if(UserModule.getInstance().loginResponse.user.phone.trim().startsWith("400")){
			toast("测试账号不能操作");
			return;
		}
		if (!vaildUserInfo())
			return;
		displayProgressBar("正在提交您的信息");
		SetUserInfoRequest request = new SetUserInfoRequest();
		if (!isEmpty(mHeadPath)) {
			request.headPic = "file://" + mHeadPath;
		}
		request.token = UserModule.getInstance().loginResponse.token;

		request.nickName = mEtNickName.getText().toString().trim();
		request.emergencyContact = mEtEmergencyContact.getText().toString()
				.trim();
		request.emergencyContactPhone = mEtEmergencyContactPhone.getText()
				.toString().trim();
		request.driverEffectiveDate = mTvDriverEffective.getText().toString();
		request.driverEffectiveYear = mTvDriverEffectiveYear.getText()
				.toString();
		request.driverNum = mEtDriverNum.getText().toString();
		// Runs SetUserInfoService in the background. The callback always hides the progress bar
		// first and then does nothing more when the result is null.
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result != null) {
					SetUserInfoResponse response = (SetUserInfoResponse) result;
					// validationUser gets the return code before the success check and can end the
					// handling there.
					if (!validationUser(response.returnCode)) {
						return;
					}

					// On 000 the cached user is updated from the same fields, and listeners are
					// told through update_get_user_msg; any other code shows the server's
					// errorMsg.
					if (response.returnCode.equals("000")) {
						toast("设置成功");
						updateCacheData();
						BasicEventDispatcher.dispatcher(new BasicEvent(
								"update_get_user_msg"));
					} else
						toast(response.errorMsg);
				}
			}
		}, request, new SetUserInfoService(), CacheType.DEFAULT_NET);
	}

	/**
	 * Checks the fields in order and stops at the first failure, each with its own toast: the
	 * trimmed nickname and emergency contact may have up to 12 characters, the emergency phone up
	 * to 11, and the licence number must pass isValidIdentityNum. Empty strings pass the length
	 * checks.
	 */
	private boolean vaildUserInfo() {
		String nickName = mEtNickName.getText().toString().trim();
		if (nickName.length() > 12) {
			toast(R.string.toast_nickname_error_tip);
			return false;
		}
		String emergencyName = mEtEmergencyContact.getText().toString().trim();
		if (emergencyName.length() > 12) {
			toast(R.string.toast_emergency_contact_error_tip);
			return false;
		}
		String emergencyPhone = mEtEmergencyContactPhone.getText().toString()
				.trim();
		if (emergencyPhone.length() > 11) {
			toast(R.string.toast_emergency_contact_phone_error_tip);
			return false;
		}
		String driverNum = mEtDriverNum.getText().toString().trim();
		if (!isValidIdentityNum(driverNum)) {
			toast(R.string.toast_driver_error_tip);
			return false;
		}
		return true;
	}

	/**
	 * Copies the submitted values into the cached login user, so setUserInfo shows them next time;
	 * the head picture and the token are left as they were.
	 */
	private void updateCacheData() {
		LoginResponse.User user = UserModule.getInstance().loginResponse.user;

		user.nickName = mEtNickName.getText().toString().trim();
		user.emergencyContact = mEtEmergencyContact.getText().toString().trim();
		user.emergencyContactPhone = mEtEmergencyContactPhone.getText()
				.toString().trim();
		user.driverEffectiveDate = mTvDriverEffective.getText().toString()
				.trim();
		user.driverEffectiveYear = mTvDriverEffectiveYear.getText().toString()
				.trim();
		user.driverNum = mEtDriverNum.getText().toString().trim();
	}

	/**
	 * Camera and gallery results are handled the same way: the path is recorded and then shown. It
	 * stays recorded even if decoding fails, so a later commit still sends it.
	 */
	@Override
	public void mediaPicturePath(String imagePath) {
		mHeadPath = imagePath;
		displayImage(imagePath);
	}

	@Override
	public void mediaImagePath(String imagePath) {
		mHeadPath = imagePath;
		displayImage(imagePath);
	}

	private void displayImage(String imagePath) {
		mHeadPath = imagePath;
		ImageLoader.getInstance().cancelDisplayTask(mIvSettingUserHeadPic); // 服务器上的旧头像不再盖过新选的
		Bitmap bitmap = getDiskBitmap(imagePath);
		// 文件不存在或无法解码
		if (bitmap == null) {
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Crops to a circle whose side is the shorter edge, so a 500x400 bitmap gives 400.
		bitmap = getCroppedBitmap(bitmap, w > h ? h : w);
		mIvSettingUserHeadPic.setImageBitmap(bitmap);
	}

	/**
	 * Decodes the file at a quarter of its width and height (inSampleSize 4), so 2000x1600 becomes
	 * 500x400. Returns null when the file does not exist, cannot be decoded, or throws an
	 * exception.
	 */
	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				bmpFactoryOptions.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(pathString, bmpFactoryOptions);
			}
		} catch (Exception e) {
		}

		return bitmap;

	}

	private void gotoSettingHelp() {
		pushActivity(new Intent(this, SettingHelpActivity.class));
	}

}
