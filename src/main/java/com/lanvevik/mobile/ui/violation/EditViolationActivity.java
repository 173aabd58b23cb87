/*
 * Lets the user add or edit a car's details and submit them to the server. initData reads an
 * optional serialized "car" extra and fills the fields. The model and city come back through
 * onActivityResult from pickers started with request codes 10 and 20. The plate's province part
 * comes from a bottom modal fragment through an UPDATE_PROVINCE event. updateMyInfo checks the
 * fields and sends a SetCarDetailRequest asynchronously, keeping the ids in categoryId and
 * cityCode while the text views show only names.
 */
package com.lanvevik.mobile.ui.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanvevik.mobile.ui.menu.setting.CarTypeActivityNew;
import com.lanvevik.mobile.ui.menu.setting.SettingHelpActivity;
import com.lanvevik.mobile.ui.menu.setting.fragment.ProvinceChooseFragment;
import com.lanvevik.service.request.SetCarDetailRequest;
import com.lanvevik.service.response.ListCarResponse;
import com.lanvevik.service.response.SetCarDetailResponse;
import com.lanvevik.service.service.SetCarDetailService;

import java.util.regex.Pattern;

/**
 * 编辑车辆
 */
public class EditViolationActivity extends LanvevikActivity implements
		View.OnClickListener {

	/**
	 * Shows the car model name; the matching id is kept separately in categoryId.
	 */
	private TextView mTvCarModelNum;
	/**
	 * Shows the city name; the matching code is kept separately in cityCode.
	 */
	private TextView mTvCarCity;
	/**被选中的车辆**/
	private ListCarResponse.CarList car = null;
	
	/**省份输入栏父容器**/
	private LinearLayout plantCityIcon;
	/**点击事件使用的属性：车牌号省份**/
	private TextView plantCity;
	/**输入框，发动机号**/
	private EditText mEtEngineNum;
	/**帮助框图标，发动机号**/
	private ImageView engineNumHelp;
	/**输入框，车牌号**/
	private EditText mEtCarNum;
	/**备注输入框**/
	private EditText mEtMark;
	/**输入框，车架号**/
	private EditText chejiaNum;
	/**帮助框图标，车架号**/
	private ImageView chejiaNumHelp;
	/**车型id**/
	private String categoryId = "";
	/**城市code**/
	private String cityCode = "";
	/**省区选择模块**/
	private ProvinceChooseFragment provinceFragment;
	/**根容器**/
	private LinearLayout rootLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car_detail);
		setMyTitle();
		isDisplayProgressByHttpRequest(true);
		// The fragment is created and registered as the modal here, so showProvinces only has to
		// push the modal that is already registered.
		provinceFragment = new ProvinceChooseFragment();
		initModalFragment(provinceFragment);

		//省份选择后更新车牌省份
		addBasicEventListener(ProvinceChooseFragment.UPDATE_PROVINCE,new BasicEventDispatcher.IBasicListener(){
			@Override
			public void handleEvent(BasicEvent event) {
				// The event payload is the chosen province text, which updateMyInfo puts in front
				// of the typed plate number.
				String province = (String) event.getData();
				plantCity.setText(province);
			}
		});
	}
	
	private void setMyTitle(){
		// car starts as null and is set only in initData, so the edit title appears only if
		// initData has already run before this call.
		if(car != null){
			setTitle("编辑车辆");
		}else{
			setTitle(getResources().getString(R.string.vl_add_car_info));
		}
		navigationBar.leftBtn.setText(getString(R.string.back));
		navigationBar.rightBtn.setVisibility(View.VISIBLE);
		navigationBar.rightBtn.setText(getString(R.string.commit));
	}

	@Override
	public void finish() {
		// Asks the shared dispatcher to drop the UPDATE_PROVINCE registration made in onCreate,
		// passing null as the listener, before the activity finishes.
		BasicEventDispatcher.removeEventListener(ProvinceChooseFragment.UPDATE_PROVINCE, null);
		super.finish();
	}

	@Override
	protected void initComp() {
		// Every view that updateMyInfo, setDataToVIews and onClick read is assigned here, before
		// initListener wires them up.
		mTvCarModelNum = (TextView) findViewById(R.id.tv_car_model_num);
		mTvCarCity = (TextView) findViewById(R.id.tv_city);
		
		plantCityIcon = (LinearLayout) findViewById(R.id.plant_city_icon);
		rootLay = (LinearLayout) findViewById(R.id.lin_add_car_detail);
		plantCity = (TextView) findViewById(R.id.plant_city_value);//车牌号选择省份框
		mEtEngineNum = (EditText) findViewById(R.id.et_engine_num);
		mEtCarNum = (EditText) findViewById(R.id.et_car_num);
		mEtMark = (EditText) findViewById(R.id.et_mark);
		chejiaNum = (EditText) findViewById(R.id.chejia_num);
		chejiaNumHelp = (ImageView) findViewById(R.id.chejia_num_help);
		engineNumHelp = (ImageView) findViewById(R.id.et_engine_num_help);
		
	}

	@Override
	protected void initListener() {
		// All ten views route to onClick below, which chooses the action by view id; the two
		// navigation buttons get their own listeners.
		mTvCarModelNum.setOnClickListener(this);
		mTvCarCity.setOnClickListener(this);
		plantCityIcon.setOnClickListener(this);
		plantCity.setOnClickListener(this);
		mEtEngineNum.setOnClickListener(this);
		mEtCarNum.setOnClickListener(this);
		mEtMark.setOnClickListener(this);
		chejiaNum.setOnClickListener(this);
		chejiaNumHelp.setOnClickListener(this);
		engineNumHelp.setOnClickListener(this);
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popActivity();
			}
		});
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加提交跟新
				updateMyInfo();
			}
		});
	}

	/**车牌号码正则**/
	static Pattern carPlatePattern = Pattern.compile("^[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}$");

	/**
	 * 车牌号码判断
	 * 
	 * @return boolean
	 */
	protected boolean isCarPlate(String inputText) {
		// Used on the province text joined with the upper-cased number: one CJK character plus
		// "a12345" gives seven characters and matches, while "a1234" leaves six characters and
		// fails.
		return carPlatePattern.matcher(inputText).matches();
	}

	/**
	 * 提交,更新车辆信息
	 */
	protected void updateMyInfo() {
		// Each required value is trimmed and must pass isValid, and the remark is the only
		// optional field. The checks run in order and stop at the first failure with a toast, so
		// the request is built only when all of them pass.
		if (!isValid(mTvCarCity.getText().toString().trim())
				|| !isValid(plantCity.getText().toString().trim())
				|| !isValid(mEtCarNum.getText().toString().trim())
				|| !isValid(chejiaNum.getText().toString().trim())
				|| !isValid(mEtEngineNum.getText().toString().trim())) {
			toast("除了备注，请输入完整其他的字段");
			return;
		}
		if (!isCarPlate(plantCity.getText().toString().trim()+mEtCarNum.getText().toString().trim().toUpperCase())) {
			toast("请输入正确的车牌号码");
			return;
		}
		if (!isValidVCode(chejiaNum.getText().toString().trim())) {
			toast("请输入正确的车架号");
			return;
		}
		if (!isValidEngineCode(mEtEngineNum.getText().toString().trim())) {
			toast("请输入正确的发动机号");
			return;
		}
				
		SetCarDetailRequest req = new SetCarDetailRequest();
		// The token and carId come from the logged-in user's record in UserModule, not from the
		// car passed in the intent.
		req.token = UserModule.getInstance().loginResponse.token;
		req.carId = UserModule.getInstance().loginResponse.car.carId;
		req.categoryId = categoryId;
		req.city = mTvCarCity.getText().toString().trim();
		req.cityCode = cityCode;
		// This is the same joined, upper-cased plate string that passed isCarPlate above.
		req.plateNum = plantCity.getText().toString().trim()+mEtCarNum.getText().toString().trim().toUpperCase();
		req.vinCode = chejiaNum.getText().toString().trim();
		req.engineCode = mEtEngineNum.getText().toString().trim();
		req.remark = mEtMark.getText().toString().trim();
		req.carType = "0";

		// Disabled so a second tap cannot send a duplicate request; the callback turns it back on
		// only if the activity is not finishing.
		navigationBar.rightBtn.setClickable(false);
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				if (!isFinishing()) {
					navigationBar.rightBtn.setClickable(true);
					if (result != null) {
						SetCarDetailResponse response = (SetCarDetailResponse) result;
						// The response is acted on only when validationUser accepts its return
						// code. "000" broadcasts the "update_get_user_msg" event and shows
						// success, and any other code shows the server's errorMsg.
						if (validationUser(response.returnCode)) {
							if (response.returnCode.equals("000")) {
								BasicEventDispatcher
										.dispatcher(new BasicEvent(
												"update_get_user_msg"));
								toast("设置成功");
							} else {
								toast(response.errorMsg);
							}
						}
					}
				}
			}
		}, req, new SetCarDetailService(), CacheType.DEFAULT_NET);
	}
	/**
	 * 验证发动机输入
	 * @param input
	 * @return
	 */
	private boolean isValidEngineCode(String input){
		// Engine numbers get no length limit, only the character rule.
		return isEnglishOrNumber(input);
	}
	/**
	 * 验证车架号输入
	 * @param input
	 * @return
	 */
	private boolean isValidVCode(String input){
		// Frame numbers must be shorter than 18 characters, so a 17-character code passes and an
		// 18-character one fails.
		return input.length() < 18 && isEnglishOrNumber(input);
	}
	
	/**英文与数字正则**/
	static Pattern EnglishOrNumberPattern = Pattern
			.compile("^[A-Z_0-9_a-z]{0,}$");
	/**判断字符串是否为英文以及数字组合**/
	private boolean isEnglishOrNumber(String keyword) {
		// Matches letters, digits and underscore at any length, including an empty string; empty
		// input has already been rejected by isValid.
		return EnglishOrNumberPattern.matcher(keyword)
				.matches();
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();
		// A car is loaded only when the intent carries a serializable "car" extra; otherwise the
		// form stays empty for adding a car.
		if(getIntent()!=null&&getIntent().getSerializableExtra("car")!=null){
			car = (ListCarResponse.CarList) getIntent().getSerializableExtra("car");
			setDataToVIews();
		}
	}
	private boolean isValid(String data) {
		// Rejects empty text and text equal to R.string.no_value, so that placeholder does not
		// count as input.
		return !isEmpty(data)
				&& !getResources().getString(R.string.no_value).equals(
						data);
	}
	
	/**
	 * 设置车辆数据到各视图
	 */
	private void setDataToVIews(){
		Lg.print("setDataToVIews");
		if(car!=null){
			// The ids are copied so that submitting without picking again keeps the loaded car's
			// model and city.
			categoryId = car.categoryId;
			cityCode = car.cityCode;
			mTvCarModelNum.setText(car.cName);
			mTvCarCity.setText(car.city);
			if(!isEmpty(car.plateNum)){
				// The stored plate is split back into the two inputs that updateMyInfo joins: a
				// 7-character plate gives its first character to plantCity and the other 6 to
				// mEtCarNum.
				plantCity.setText((car.plateNum).subSequence(0, 1));//设置车牌号码省区（简称）
				mEtCarNum.setText(car.plateNum.substring(1));//设置车牌号码字母/数字部分[截取第2个字符以后的所有字符]
			}
			
			mEtEngineNum.setText(car.engineCode);
			mEtMark.setText(car.remark);
			chejiaNum.setText(car.vinCode);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Text fields only get focus and the soft keyboard. The help icons set
		// SettingHelpActivity.mNavigationIndex (4 for engine, 5 for frame) before opening help,
		// and the two province views share one case.
		switch (v.getId()) {
		case R.id.tv_car_model_num:
			gotoChoiceCarTypePage();
			break;
		case R.id.tv_city:
			gotoChoiceCarCityPage();
			break;
		case R.id.plant_city_icon://点击按钮显示省区选择框
		case R.id.plant_city_value://点击按钮显示省区选择框
			showProvinces();
			break;
		case R.id.et_car_num:
			etClickState(mEtCarNum);
			break;
		case R.id.et_engine_num:
			etClickState(mEtEngineNum);
			break;
		case R.id.et_engine_num_help:
			SettingHelpActivity.mNavigationIndex = 4;
			gotoSettingHelp();
			break;
		case R.id.et_mark:
			etClickState(mEtMark);
			break;
		case R.id.chejia_num:
			etClickState(chejiaNum);
			break;
		case R.id.chejia_num_help:
			SettingHelpActivity.mNavigationIndex = 5;
			gotoSettingHelp();
			break;
		}
	}
	/**
	 * 跳转到车辆帮助
	 */
	private void gotoSettingHelp(){
		pushActivity(SettingHelpActivity.class);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The codes match gotoChoiceCarTypePage (10) and gotoChoiceCarCityPage (20). The model
		// picker returns the name in "result2" and the id in "result3"; the city picker returns
		// the code in "result3" and the name in "result4".
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				String cname = data.getStringExtra("result2");
				categoryId = data.getStringExtra("result3");
				Lg.print(cname);
				mTvCarModelNum.setText(cname);
			}
			break;
		case 20:
			if (resultCode == RESULT_OK) {
				cityCode = data.getStringExtra("result3");
				String cname = data.getStringExtra("result4");
				Lg.print(cname);
				mTvCarCity.setText(cname);
			}
			break;

		default:
			break;
		}

	}
	/**聚焦到编辑框等操作**/
	private void etClickState(EditText et){
		// The field gets focus first, and then the soft keyboard is shown for it.
		focus(et);
		showSoftInput(et);
	}
	
	/**
	 * 车辆型号添加
	 */
	private void gotoChoiceCarTypePage() {
		pushActivityForResult(CarTypeActivityNew.class, 10);
	}

	/**
	 * 选择城市
	 */
	private void gotoChoiceCarCityPage() {
		pushActivityForResult(CarCityListSelectActivity.class, 20);
	}
	/**弹出滑块式省区选择框**/
	private void showProvinces() {
		// Passes half of SCREEN_WIDTH, cast to int, as the size argument for the bottom modal, so
		// 1080 gives 540.
		pushModalFragment(ModalDirection.BOTTOM,(int) SCREEN_WIDTH /2);
	}
}
