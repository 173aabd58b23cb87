/*
 * Edit form for the logged-in user's car. setCarInfo fills the fields from the cached login
 * response, and the province picker, model screen and city screen send their choices back through
 * an event listener and onActivityResult. Model and city picks land in categoryId, mCityCode and
 * mCityName, which override the cached values on submit. The commit button appears only when
 * isTestUser returns false for the user's phone, and it runs commitSettingCarInfo. That method
 * checks category, plate, VIN, engine number and city in that order, stops at the first failure
 * with a toast, and sends a passing form asynchronously through SetCarDetailService.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.enums.ModalDirection;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.toolkit.Lg;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.setting.fragment.ProvinceChooseFragment;
import com.lanvevik.mobile.ui.violation.CarCityListSelectActivity;
import com.lanvevik.service.request.SetCarDetailRequest;
import com.lanvevik.service.response.LoginResponse;
import com.lanvevik.service.response.SetCarDetailResponse;
import com.lanvevik.service.service.SetCarDetailService;

import java.util.regex.Pattern;

public class SettingCarInfoActivity extends LanvevikActivity implements
		View.OnClickListener {

	private LinearLayout mLinSettingCarProvinces;
	private EditText mEtSettingCarEngineNum;
	private EditText mEtSettingCarVnNum;
	private TextView mTvSettingCarProvince;
	private EditText mEtSettingCarPlateNum;
	private TextView mTvSettingCarModelNum;
	private LinearLayout mLinSettingCarHelp1;
	private LinearLayout mLinSettingCarHelp2;
	private RelativeLayout chooseCity;
	private TextView chooseCityText;

	/**
	 * Modal province picker; it reports the chosen province through the UPDATE_PROVINCE event
	 * handled in onCreate.
	 */
	private ProvinceChooseFragment	provinceFragment;

	/**
	 * Accepts one character from the CJK ideograph range in the pattern, one uppercase letter,
	 * then exactly five uppercase letters, digits or underscores. For example, a province
	 * character followed by A12345 matches, while a province character followed by A1234 (only
	 * four trailing characters) does not.
	 */
	static Pattern carPlatePattern = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$"); 
	/**
	 * Allows only letters, digits and underscores, and {0,} also accepts the empty string, which
	 * is why callers check isEmpty before using it.
	 */
	static Pattern EnglishOrNumberPattern = Pattern.compile("^[A-Z_0-9_a-z]{0,}$"); 
	
	/**
	 * Holds the city chosen on the city screen or preloaded from the cached car; commit refuses to
	 * send while it is null or blank.
	 */
	String mCityCode;
	String mCityName;
	
	/**
	 * onActivityResult uses these request codes to tell the model picker's reply from the city
	 * picker's.
	 */
	private final static int MODEL_REQUEST_CODE = 10;
	private final static int CITY_REQUEST_CODE = 20;
	
	/**
	 * Stays null until the model screen returns RESULT_OK; while it is null, commit falls back to
	 * the cached car's categoryId.
	 */
	private  String categoryId = null;
	private  String brandId;
	private String brandName;
	private String categoryName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_car_info);
		setTitle(getString(R.string.setting_car_tip));
		
		// Requires a logged-in user, because loginResponse.user is read directly. When isTestUser
		// returns true, the commit button is hidden and the form cannot be submitted.
		if(!isTestUser(UserModule.getInstance().loginResponse.user.phone))
		{
			navigationBar.rightBtn.setText(getString(R.string.commit));
			navigationBar.rightBtn.setVisibility(View.VISIBLE);
			navigationBar.rightBtn.setOnClickListener(this);
		}
		else
		{
			navigationBar.hiddenRightButton();
		}
		
		provinceFragment = new ProvinceChooseFragment();
		// The fragment is registered here so that showProvinces can later push it as a modal.
		initModalFragment(provinceFragment);
		
		initWidget();
		
		// The event data is cast to String and shown as the province prefix, which commit joins in
		// front of the typed plate number.
		this.addBasicEventListener(ProvinceChooseFragment.UPDATE_PROVINCE, new BasicEventDispatcher.IBasicListener() {
			
			@Override
			public void handleEvent(BasicEvent event) {
				String province = (String) event.getData();
				mTvSettingCarProvince.setText(province);
			}
		});
	}

	private void initWidget() {
		mLinSettingCarProvinces = (LinearLayout) findViewById(R.id.lin_setting_car_provinces);
		mLinSettingCarProvinces.setOnClickListener(this);

		mTvSettingCarProvince = (TextView) findViewById(R.id.tv_setting_car_province);

		mTvSettingCarModelNum = (TextView) findViewById(R.id.tv_setting_car_model_num);
		mTvSettingCarModelNum.setOnClickListener(this);
		
		mEtSettingCarEngineNum = (EditText) findViewById(R.id.et_setting_car_engine_num);
		// Clicking an edit field passes it to focus and showSoftInput; that is the way back into
		// editing after clearFoucs has made the fields non-focusable.
		mEtSettingCarEngineNum.setOnClickListener(this);
		
		mEtSettingCarVnNum = (EditText) findViewById(R.id.et_setting_car_vn_num);
		mEtSettingCarVnNum.setOnClickListener(this);

		mEtSettingCarPlateNum = (EditText) findViewById(R.id.et_setting_car_plate_num);
		mEtSettingCarPlateNum.setOnClickListener(this);

		mLinSettingCarHelp1 = (LinearLayout) findViewById(R.id.lin_setting_car_help1);
		mLinSettingCarHelp1.setOnClickListener(this);

		mLinSettingCarHelp2 = (LinearLayout) findViewById(R.id.lin_setting_car_help2);
		mLinSettingCarHelp2.setOnClickListener(this);
		
		chooseCity=(RelativeLayout) findViewById(R.id.choose_city);
		chooseCityText =(TextView) findViewById(R.id.choose_city_text);
		
		chooseCity.setOnClickListener(this);
		
		// Runs after every view lookup above, since it writes into these widgets.
		setCarInfo();
	}

	/**
	 * Called on commit together with closeSoftInput, so no field keeps input while the form is
	 * validated and sent.
	 */
	private void clearFoucs() {
		mEtSettingCarVnNum.setFocusable(false);
		mEtSettingCarPlateNum.setFocusable(false);
		mEtSettingCarEngineNum.setFocusable(false);
	}

	@Override
	public void finish() {
		// Drops the province listener registered in onCreate before the activity goes away.
		BasicEventDispatcher.removeEventListener(ProvinceChooseFragment.UPDATE_PROVINCE, null);
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		// The navigation bar button has no id case below, so it is matched by reference first.
		if(v == navigationBar.rightBtn)
		{
			closeSoftInput();
			clearFoucs();
			commitSettingCarInfo();
		}
		else
		{
			switch (v.getId()) {
			case R.id.lin_setting_car_provinces:
				showProvinces();
				break;
			case R.id.et_setting_car_plate_num:
				focus(mEtSettingCarPlateNum);
				showSoftInput(mEtSettingCarPlateNum);
				break;
			case R.id.lin_setting_car_help1:
				// The values 5 and 4 choose which help section SettingHelpActivity scrolls to when
				// it opens.
				SettingHelpActivity.mNavigationIndex = 5;
				gotoSettingHelp();
				break;
			case R.id.lin_setting_car_help2:
				SettingHelpActivity.mNavigationIndex = 4;
				gotoSettingHelp();
				break;
			case R.id.choose_city:
				gotoChoiceCarCityPage();
				break;
			case R.id.tv_setting_car_model_num:
				// The model picker's reply arrives in onActivityResult under MODEL_REQUEST_CODE.
				pushActivityForResult(CarTypeActivityNew.class,MODEL_REQUEST_CODE);
				break;
			case R.id.et_setting_car_engine_num:
				focus(mEtSettingCarEngineNum);
				showSoftInput(mEtSettingCarEngineNum);
				break;
			case R.id.et_setting_car_vn_num:
				focus(mEtSettingCarVnNum);
				showSoftInput(mEtSettingCarVnNum);
				break;
			default:
				break;
			}
		}
	}

	protected boolean isCarPlate(String trim) {
		return carPlatePattern.matcher(trim).matches();    
	}
	
	private boolean isValidEngineCode(String trim) {
		return isEnglishOrNumber(trim);
	}

	/**
	 * Accepts at most 17 characters: a 17-character code goes on to the character check, while an
	 * 18-character one is rejected before it.
	 */
	private boolean isValidVCode(String trim) {
		if(trim.length()<18){
			return isEnglishOrNumber(trim);
		}
		return false;
	}
	private boolean isEnglishOrNumber(String trim) {
		return EnglishOrNumberPattern.matcher(trim).matches();    
	}
	
	/**
	 * 提交车辆资料
	 */
	private void commitSettingCarInfo() {
		SetCarDetailRequest req = new SetCarDetailRequest();
		// The request starts from the cached car's id, city and cityCode. city and cityCode are
		// overwritten from mCityName and mCityCode once every check passes.
		req.token = UserModule.getInstance().loginResponse.token;
		req.carId = UserModule.getInstance().loginResponse.car.carId;
		req.city = UserModule.getInstance().loginResponse.car.city;
		req.cityCode = UserModule.getInstance().loginResponse.car.cityCode;
		
		// A model picked in this session wins. Otherwise the cached categoryId is used, and if
		// that is empty too, the user is asked to choose a model and nothing is sent.
		if(categoryId!=null){
			req.categoryId = categoryId;
		}
		if(categoryId==null){
			if(TextUtils.isEmpty(UserModule.getInstance().loginResponse.car.categoryId)){
				toast("请选择车型");
				return;
			}else
			req.categoryId = UserModule.getInstance().loginResponse.car.categoryId;
		}

				
		// The plate is the province text plus the typed number in uppercase, so typing a12345
		// after a province character is checked as A12345.
		if (!isCarPlate(mTvSettingCarProvince.getText().toString().trim()+mEtSettingCarPlateNum.getText().toString().trim().toUpperCase()))
		{
			toast("请输入正确的车牌号码");
		}
		else
		{
			req.plateNum = mTvSettingCarProvince.getText().toString().trim()+mEtSettingCarPlateNum.getText().toString().trim().toUpperCase();
			// Each check is nested inside the previous one, so only the first failing field is
			// reported: VIN, then engine number, then city.
			if(!isEmpty(mEtSettingCarVnNum)&&isValidVCode(mEtSettingCarVnNum.getText().toString().trim())){
				req.vinCode = mEtSettingCarVnNum.getText().toString().trim();
				if(!isEmpty(mEtSettingCarEngineNum)&&isValidEngineCode(mEtSettingCarEngineNum.getText().toString().trim())){
					req.engineCode = mEtSettingCarEngineNum.getText().toString().trim();
					if(mCityCode==null||"".equals(mCityCode.trim())){
						toast("请选择城市");
						return;
					}
					req.cityCode = mCityCode;
					req.city = mCityName;
					req.remark = null;
					// This form sends carType as 0 and remark as null.
					req.carType = "0";
					// A phone starting with 400 gets a toast, and no request is sent.
					if (UserModule.getInstance().loginResponse.user.phone.trim().startsWith("400")) {
						toast("测试账号不能操作");
					}
					else{
						this.displayProgressBar();
						this.async(new IBasicAsyncTask() {

							@Override
							public void callback(Object result) {
								SettingCarInfoActivity.this.hiddenProgressBar();
								// A null result only hides the progress bar. On returnCode 000, a
								// success toast is shown and the update_get_user_msg event is
								// dispatched; any other code shows the server's errorMsg.
								if (null != result) {
									SetCarDetailResponse response = (SetCarDetailResponse) result;
									if (response.returnCode.equals("000")) {
										toast("设置成功");
										BasicEventDispatcher.dispatcher(new BasicEvent("update_get_user_msg"));
									} else {
										toast(response.errorMsg);
									}
								}
							}
						}, req, new SetCarDetailService(), CacheType.DEFAULT_NET);
					}
				}
				else
				{
					this.toast("请输入正确的发动机号");
				}
			}
			else
			{
				this.toast("请输入正确的车架号");
			}
	

		}
	}

	private void updateCacheData() {
		LoginResponse.Car car = UserModule.getInstance().loginResponse.car;
		car.city = mTvSettingCarProvince.getText().toString();
		car.plateNum = mEtSettingCarPlateNum.getText().toString();
		car.engineNo = mEtSettingCarEngineNum.getText().toString();
		car.vinCode = mEtSettingCarVnNum.getText().toString();
	}

	private void setCarInfo() {
		// 设置车辆信息
		LoginResponse.Car car = UserModule.getInstance().loginResponse.car;
		if(!TextUtils.isEmpty(car.cName))
		{
			mTvSettingCarModelNum.setText(car.cName);
		}
		if (!TextUtils.isEmpty(car.engineNo)) {
			mEtSettingCarEngineNum.setText(car.engineNo);
		}
		if (!isEmpty(car.plateNum)) {
			// A stored plate is split after its first character: that character goes to the
			// province view and the rest to the number field, the reverse of how commit joins
			// them.
			mTvSettingCarProvince.setText(car.plateNum.subSequence(0, 1));
			mEtSettingCarPlateNum.setText(car.plateNum.substring(1));
		}

		if (!TextUtils.isEmpty(car.vinCode)) {
			mEtSettingCarVnNum.setText(car.vinCode);
		}
		
		// mCityCode and mCityName are preloaded only when the cached cityCode is non-blank;
		// otherwise commit asks the user to choose a city.
		if(car.cityCode!=null&&!"".equals(car.cityCode.trim())){
			chooseCityText.setText(car.city);
			mCityCode=car.cityCode;
			mCityName=car.city;
		}
		
	}

	private void showProvinces() {
		// The size argument is half of SCREEN_WIDTH truncated to int; for example, a width of 1080
		// gives 540.
		pushModalFragment(ModalDirection.BOTTOM, (int) (SCREEN_WIDTH / 2.0f));
	}

	private void gotoSettingHelp() {
		pushActivity(SettingHelpActivity.class);
	}
	
	private void gotoChoiceCarCityPage() {
		
		this.pushActivityForResult(CarCityListSelectActivity.class,CITY_REQUEST_CODE);
	}
	@Override
	public  void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode
				, resultCode, data);
		// data is read only on RESULT_OK; any other result code leaves the earlier model or city
		// choice in place.
		switch(requestCode){
		case MODEL_REQUEST_CODE:
			if(resultCode==RESULT_OK){
				brandId = data.getStringExtra("result1");
				brandName = data.getStringExtra("result2");
				// Commit sends categoryId from result3, while the model field displays the brand
				// name from result2.
				categoryId =  data.getStringExtra("result3");
				categoryName = data.getStringExtra("result4");
				Lg.print(categoryName);
				mTvSettingCarModelNum.setText(brandName);
			}
			break;
		case CITY_REQUEST_CODE:
			if(resultCode==RESULT_OK){
				// The city code and name come from the extras result3 and result4 and replace any
				// city preloaded from the cache.
				mCityCode= data.getStringExtra("result3");
				mCityName=data.getStringExtra("result4");
				Lg.print(mCityName);
				chooseCityText.setText(mCityName);
			}
			break;
		}
	}
}
