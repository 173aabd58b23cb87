/*
 * Shows one day's vehicle trips and stops as a list, fetched with an async request and drawn by an
 * inner adapter. onCreate reads an optional "date" extra and today's calendar fields, then inits
 * wires the views and starts the first request. Every request runs through BasicAsyncTask, whose
 * result comes back to callback, which hands the JSON to addData. addData refills the shared
 * mTrackList, sorts it, shows the returned day and sets the arrows; missing or broken data goes to
 * emptyData instead. The arrows, the picker and the overview button all work from the date text
 * held in mDateView.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.BasicAsyncTask;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.VehicleTrackRequest;
import com.lanvevik.service.response.LoginResponse;
import com.lanvevik.service.response.VehicleTrackResponse;
import com.lanvevik.service.service.VehicleTrackService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹-轨迹列表
 *
 */
public class TravelingTrackActivity extends LanvevikActivity implements View.OnClickListener, IBasicAsyncTask {

    // 接口
    private BasicAsyncTask		task_vehicleTrack;

    /**
     * Created in onCreate and used both for the header and footer and for every row built in
     * getView.
     */
    private LayoutInflater		mInflater;
    /**
     * Footer text that emptyData makes visible and addData hides again, so it only shows while
     * there are no rows.
     */
    private TextView			mFooterView;

    /**
     * Shared by addData (clear and refill), emptyData (clear) and the adapter, which reads it
     * directly; each change is followed by notifyDataSetChanged.
     */
    private ArrayList<TravelingTrackItemStop>	mTrackList = new ArrayList<TravelingTrackItemStop>();

    private ListView			mTrack_lv;
    private TrackAdapter		mTrackAdapter;

    /**
     * Totals parsed from the response's "total" object and handed to the overview screen; stays
     * null until a response with a body parses.
     */
    private TravelingTrackDetailModel	mTrackDetail;

    private TextView			mDateView;
    private ImageView			mLeftView;
    private ImageView			mRightView;

    /**
     * Date the picker opens on, starting at today and replaced on each pick; Calendar.MONTH and
     * DatePicker both count months from 0, so 0 is January.
     */
    private int					mYear;
    private int					mMonth;
    private int					mDay;

    /**
     * Optional day passed in by the caller; when non-empty it is shown and requested instead of an
     * empty date.
     */
    private String				intentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_traveling_track);
	mInflater = LayoutInflater.from(this);

	if (getIntent() != null) {
	    intentDate = getIntent().getStringExtra("date");
	}

	// 获取当前的年、月、日
	final Calendar c = Calendar.getInstance();
	mYear = c.get(Calendar.YEAR);
	mMonth = c.get(Calendar.MONTH);
	mDay = c.get(Calendar.DAY_OF_MONTH);

	inits();
    }

    /**
     * inits 初始化
     */
    private void inits() {
	setTitle("轨迹列表");
	setTitleColor(Color.WHITE);

	navigationBar.hiddenRightButton();

	navigationBar.leftBtn.setText("返回");
	navigationBar.leftBtn.setTextColor(Color.WHITE);

	navigationBar.rightBtn.setText("总览");
	navigationBar.rightBtn.setTextColor(Color.WHITE);
	navigationBar.rightBtn.setOnClickListener(this);

	mTrack_lv = (ListView) findViewById(R.id.track_lv);
	mDateView = (TextView) findViewById(R.id.track_select_date_tv);
	mLeftView = (ImageView) findViewById(R.id.track_select_date_left_iv);
	mRightView = (ImageView) findViewById(R.id.track_select_date_right_iv);

	mLeftView.setOnClickListener(this);
	mRightView.setOnClickListener(this);
	mDateView.setOnClickListener(this);

	// Both views are added before setAdapter, which older Android versions require for header
	// views.
	View headView = mInflater.inflate(R.layout.activity_traveling_track_item_top, null);
	View footerView = mInflater.inflate(R.layout.activity_traveling_track_item_footer, null);

	mFooterView = (TextView) footerView.findViewById(R.id.track_item_footer_tv);

	mTrack_lv.addHeaderView(headView);
	mTrack_lv.addFooterView(footerView);

	mTrackAdapter = new TrackAdapter();
	mTrack_lv.setAdapter(mTrackAdapter);

	// With no date passed in, an empty date is sent, and addData later fills the date text from
	// the response's updatetime.
	if (isEmpty(intentDate)) {
	    initDatas("");
	} else {
	    mDateView.setText(intentDate);
	    initDatas(intentDate);
	}
    }

    /**
     * 初始化轨迹数据
     * 
     */
    private void initDatas(String date) {
	LoginResponse loginResponse = UserModule.getInstance().loginResponse;
	try {
	    // Any exception while building or starting the request, including a missing login, is only
	    // printed.
	    displayProgressBar();

	    VehicleTrackRequest vehicleTrackRequest = new VehicleTrackRequest("get_vehicle_track",
		    loginResponse.user.obdId, loginResponse.car.vinCode, "1111", date);
	    // Stops the previous vehicle-track request before the field is replaced, so the field
	    // always holds the latest one.
	    cancelAsyncTask(task_vehicleTrack);
	    task_vehicleTrack = new BasicAsyncTask(vehicleTrackRequest, new VehicleTrackService(),
		    CacheType.DEFAULT_NET, this);
	    task_vehicleTrack.execute();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 
     * addData 向列表中添加数据
     * 
     * @param json
     *            服务器返回的数据
     * 
     */
    private void addData(String json) {
	// Expected shape: a "body" object holding a "list" object of entries keyed by name and a
	// "total" object of totals.
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    JSONObject jsonBody;
	    // A response without "body" is treated as a day with no data.
	    try {
		jsonBody = jsonObject.getJSONObject("body");
	    } catch (Exception e) {
		jsonBody = null;

		emptyData();
	    }

	    if (jsonBody != null) {

		JSONObject jsonList;

		// A missing "list" or "total" makes getJSONObject throw, and the catch turns that into the
		// empty state.
		try {
		    jsonList = jsonBody.getJSONObject("list");
		    mTrackDetail = (TravelingTrackDetailModel) JsonUtils.parseJson2Obj(jsonBody.getJSONObject("total")
			    .toString(), TravelingTrackDetailModel.class);

		    if (jsonList == null) {
			return;
		    }

		} catch (Exception e) {
		    emptyData();

		    return;
		}

		// Cleared only after both objects parsed, so rows of the previous day never mix with the
		// new ones.
		mTrackList.clear();

		// Entries come from the keys of a JSON object, whose order is not fixed, which is why the
		// list is sorted below.
		Iterator iterator = jsonList.keys();
		while (iterator.hasNext()) {
		    String key;
		    key = iterator.next().toString();

		    String jsonString = jsonList.get(key).toString();
		    TravelingTrackItemStop travelingTrackItemStop = (TravelingTrackItemStop) JsonUtils.parseJson2Obj(
			    jsonString, TravelingTrackItemStop.class);
		    mTrackList.add(travelingTrackItemStop);
		}

		// Ascending by getOrder: orders 3, 1, 2 become 1, 2, 3.
		Collections.sort(mTrackList, new Comparator<TravelingTrackItemStop>() {

		    @Override
		    public int compare(TravelingTrackItemStop lhs, TravelingTrackItemStop rhs) {
			return lhs.getOrder() - rhs.getOrder();
		    }
		});

		// Takes the text before the first space of total.updatetime.value, so a value of the form
		// "<day> <time>" keeps only "<day>".
		String date = jsonBody.getJSONObject("total").getJSONObject("updatetime").get("value").toString()
			.split(" ")[0];
		String currentDate = StringUtils.getStringDateShort();
		int result = StringUtils.compareDate(date, currentDate);
		// When compareDate reports the same day as today (0), the forward arrow is hidden because
		// there is no later day to step to.
		if (result == 0) {
		    mRightView.setVisibility(View.GONE);
		    mLeftView.setVisibility(View.VISIBLE);
		} else {
		    mRightView.setVisibility(View.VISIBLE);
		    mLeftView.setVisibility(View.VISIBLE);
		}
		mDateView.setText(date);

		// A filled list makes the overview button usable and hides the no-data footer.
		navigationBar.rightBtn.setVisibility(View.VISIBLE);
		mFooterView.setVisibility(View.GONE);
		mTrackAdapter.notifyDataSetChanged();
	    }
	} catch (JSONException e) {
	    e.printStackTrace();

	    emptyData();
	}
    }

    /**
     * 
     * emptyData 空数据的处理
     * 
     */
    private void emptyData() {
	mTrackList.clear();

	String selectDate = mDateView.getText().toString();
	// With no date text there is nothing to step from, so both arrows go; otherwise the back arrow
	// keeps whatever visibility it had.
	if ("".equals(selectDate)) {
	    mLeftView.setVisibility(View.GONE);
	    mRightView.setVisibility(View.GONE);
	} else {
	    String currentDate = StringUtils.getStringDateShort();
	    int result = StringUtils.compareDate(selectDate, currentDate);
	    if (result == 0) {
		// 当前日
		mRightView.setVisibility(View.GONE);
	    } else {
		mRightView.setVisibility(View.VISIBLE);
	    }
	}

	mFooterView.setVisibility(View.VISIBLE);
	// 总览
	navigationBar.rightBtn.setVisibility(View.GONE);
	mTrackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	// Overview button: opens the totals screen with the last parsed totals.
	case R.id.activity_frame_title_btn_right:
	    Intent intent = new Intent(this, TravelingTrackDetailsActivity.class);
	    intent.putExtra("data", mTrackDetail);
	    pushActivity(intent);
	    break;
	// Back arrow: the previous day is computed from the shown text, written back and then
	// requested; nothing happens while the text is empty.
	case R.id.track_select_date_left_iv:
	    String time = mDateView.getText().toString();
	    if (!"".equals(time)) {
		time = StringUtils.getYesterday(time);
		mDateView.setText(time);
		SearchDataFromDate(time);
	    }
	    break;
	case R.id.track_select_date_tv:
	    // The picker opens on the last picked day, or today before any pick.
	    DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	    datePickerDialog.show();
	    break;
	// Forward arrow: same flow as the back arrow but one day later.
	case R.id.track_select_date_right_iv:
	    String time2 = mDateView.getText().toString();
	    if (!"".equals(time2)) {
		time2 = StringUtils.getTomorrow(time2);
		mDateView.setText(time2);
		SearchDataFromDate(time2);
	    }

	    break;
	}

    }

    /**
     * 
     * SearchDataFromDate 根据日期来搜索历史数据
     * 
     * @param date
     *            选取的日期
     */
    private void SearchDataFromDate(String date) {
	// Same request as initDatas, but with no try/catch and with a cache policy chosen by the day.
	LoginResponse loginResponse = UserModule.getInstance().loginResponse;
	displayProgressBar();
	VehicleTrackRequest vehicleTrackRequest = new VehicleTrackRequest("get_vehicle_track", loginResponse.user.obdId,
		loginResponse.car.vinCode, "1111", date);
	cancelAsyncTask(task_vehicleTrack);
	// 今天的行程还会增加，只有过去的日子读缓存
	task_vehicleTrack = new BasicAsyncTask(vehicleTrackRequest, new VehicleTrackService(),
		date.compareTo(StringUtils.getStringDateShort()) < 0 ? CacheType.DEFAULT_CACHE_NET : CacheType.DEFAULT_NET, this);
	task_vehicleTrack.execute();
    }

    @Override
    public void callback(Object result) {
	// The right button is shown before parsing; emptyData hides it again when the day has no data.
	navigationBar.displayRightButton();
	hiddenProgressBar();
	// A null result means the request gave nothing, and the list is left as it was.
	if (result != null) {
	    VehicleTrackResponse response = (VehicleTrackResponse) result;
	    String json = response.json;
	    addData(json);
	} else {
	    toast("网络不行啊");
	}
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    Log.e("debug", "选择日期");
	    // Kept so the picker reopens on this day next time, even when the day is in the future and
	    // gets ignored below.
	    mYear = year;
	    mMonth = monthOfYear;
	    mDay = dayOfMonth;
	    updateDisplay();
	}
    };

    /**
     * 
     * updateDisplay 更新主页面
     * 
     */
    private void updateDisplay() {
	// Converts the picked fields to the same text format that the date view and the request use.
	String date_str = StringUtils.getStringTimeShort(mYear, mMonth, mDay);
	String currentDate = StringUtils.getStringDateShort();
	int result = StringUtils.compareDate(date_str, currentDate);

	// Today is always requested again; a future day changes nothing; a past day is requested only
	// if it differs from the day already shown.
	if (result == 0) { // 当前日期
	    mDateView.setText(date_str);
	    SearchDataFromDate(date_str);
	} else if (result > 0) {
	    // 未来日期不处理
	} else {
	    String dateValue = mDateView.getText().toString();
	    mDateView.setText(date_str);
	    if (!"".equals(dateValue)) {
		int result2 = StringUtils.compareDate(date_str, dateValue);
		if (result2 != 0) {
		    SearchDataFromDate(date_str);
		}
	    } else {
		SearchDataFromDate(date_str);
	    }
	}
    }

    /**
     * Rows come only from mTrackList; the ListView adds the header and footer around them itself.
     */
    class TrackAdapter extends BaseAdapter {

	private DisplayImageOptions	options;

	{
	    // Map images are decoded to the exact view size and cached in memory and on disk, so rows
	    // drawn again skip the download.
	    options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
		    .cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
	    return mTrackList.size();
	}

	@Override
	public Object getItem(int position) {
	    return mTrackList.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	/**
	 * A new row is inflated on every call, without reusing convertView, because stop and drive
	 * rows use different layouts; the holder is only a local group of views.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    View view;
	    final TravelingTrackItemStop trackItemStop = mTrackList.get(position);
	    String flag = trackItemStop.getStop_flag();

	    ViewHolder viewHolder = new ViewHolder();

	    // A stop_flag of "1" marks a stop; any other value, null included, is drawn as a drive.
	    if ("1".equals(flag)) {
		view = mInflater.inflate(R.layout.activity_traveling_track_item_stop, null);
	    } else {
		view = mInflater.inflate(R.layout.activity_traveling_track_item_drive, null);
	    }
	    viewHolder.titleView = (TextView) view.findViewById(R.id.track_item_info_tv);
	    viewHolder.timeView = (TextView) view.findViewById(R.id.track_item_time_tv);
	    viewHolder.dateView = (TextView) view.findViewById(R.id.track_item_info_sub_tv);
	    viewHolder.subTitleView = (TextView) view.findViewById(R.id.track_item_title_tv);
	    viewHolder.mapView = (ImageView) view.findViewById(R.id.track_item_map);
	    if ("1".equals(flag)) {
		viewHolder.titleView.setText("停在这里");
		viewHolder.timeView.setText(trackItemStop.getStart_time());
		// Dereferences getStop_time_len() directly, so every stop item needs that field.
		viewHolder.dateView.setText("耗时：" + trackItemStop.getStop_time_len().getValue());
		viewHolder.subTitleView.setText(trackItemStop.getPoi_name());
		viewHolder.subTitleView.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			Intent intent = new Intent(TravelingTrackActivity.this,
				TravelingTrackDetailsForTitleActivity.class);
			intent.putExtra("track_data", trackItemStop);
			pushActivity(intent);
		    }
		});
	    } else {
		// A drive item without travel data keeps the layout's default texts and shows no map.
		if (trackItemStop.getTravel() != null) {
		    viewHolder.titleView.setText("车辆行驶" + " • "
			    + trackItemStop.getTravel().getMileage().getValue()
			    + trackItemStop.getTravel().getMileage().getUnit());
		    viewHolder.timeView.setText(StringUtils.getTime(trackItemStop.getTravel().getStart_time()));
		    viewHolder.dateView.setText("耗时：" + trackItemStop.getTravel().getTravel_time_len());
		    // Map image URL built from the start and end coordinates and the screen width.
		    String url = StringUtils.getURL(trackItemStop.getTravel().getStart_point_lng(), trackItemStop
			    .getTravel().getStart_point_lat(), trackItemStop.getTravel().getEnd_point_lng(), trackItemStop
			    .getTravel().getEnd_point_lat(), SCREEN_WIDTH);
		    ImageLoader.getInstance().displayImage(url, viewHolder.mapView, options);
		    viewHolder.mapView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(TravelingTrackActivity.this,
				    TravelingTrackDetailsForMapActivity.class);
			    intent.putExtra("track_data", trackItemStop);
			    pushActivity(intent);
			}
		    });
		}
	    }

	    return view;
	}

	private class ViewHolder {
	    private TextView	titleView;
	    private TextView	timeView;
	    private TextView	dateView;
	    private TextView	subTitleView;
	    private ImageView	mapView;
	}
    }

    @Override
    protected void onDestroy() {
	// Pending requests are cancelled before the activity is torn down.
	cancelAllTask();
	super.onDestroy();
    }
}
