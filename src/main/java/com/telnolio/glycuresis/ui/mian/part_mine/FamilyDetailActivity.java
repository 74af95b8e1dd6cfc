/*
 * Shows one family member's glucose data: a profile header, a pie split of high, normal and low
 * readings, a per-day table for a chosen date range, and a line chart for one meal slot that pages
 * back thirty days at a time. onCreate runs initViews, which reads the intent extras, builds the
 * meal tabs and chart, sets a seven-day range and starts the table request; then bindListeners
 * starts the profile and pie request, and initData binds the top-bar clicks. All loaders post a
 * family id and a range in epoch seconds to the same endpoint and turn the reply into a
 * FamilyDetailBean through parseFamilyDetail. beginDate, endDate and chartEndDate are the shared
 * state that the date pickers and chart gestures change before reloading. The report override with
 * the key "error" draws the empty pie or empty table.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GlucoseTableAdapter;
import com.telnolio.glycuresis.bean.DateBean;
import com.telnolio.glycuresis.bean.FamilyDetailBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.GlucoseChartBean;
import com.telnolio.glycuresis.bean.GlucoseTableBean;
import com.telnolio.glycuresis.bean.PieChartDataBean;
import com.telnolio.glycuresis.b.DateAxisFormatter;
import com.telnolio.glycuresis.customview.ChooseTypePopup;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.CustomMarkerView;
import com.telnolio.glycuresis.customview.InputDialog;
import com.telnolio.glycuresis.customviewgroup.MyRadioGroup;
import com.telnolio.glycuresis.dialog.CalendarDialog;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlucoseRecordActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen for a single family member; it handles its own top-bar and date clicks through onClick.
 */
public class FamilyDetailActivity extends AppNotiBarActivityParent implements View.OnClickListener{


	public static final String TAG = "FamilyDetailActivity";

	/**
	 * Kept as a field so anonymous listeners, where this is the listener object, can still pass
	 * the activity as a Context.
	 */
	private Context context = this;
	private ImageView leftImage, rightImage, genderView;
	private TextView centerTitle, nicknameView, itemTimeView, lastTimeView;
	@ViewInject(R.id.status_view)
	private View statusView;
	@ViewInject(R.id.relative_topbar)
	private RelativeLayout topBarLayout;
	@ViewInject(R.id.linear_table)
	private LinearLayout tableLayout;

	@ViewInject(R.id.tv_begin_date)
	private TextView beginDateView;
	@ViewInject(R.id.tv_end_date)
	private TextView endDateView;
	@ViewInject(R.id.lv_glucose_record)
	private ListView glucoseRecordList;
	@ViewInject(R.id.linear_high)
	private LinearLayout highLayout;
	@ViewInject(R.id.linear_normal)
	private LinearLayout normalLayout;
	@ViewInject(R.id.linear_low)
	private LinearLayout lowLayout;

	@ViewInject(R.id.piechart)
	private PieChart pieChart;
	@ViewInject(R.id.linear_chart)
	private LinearLayout chartLayout;
	@ViewInject(R.id.rg_top)
	private MyRadioGroup topRadioGroup;
	@ViewInject(R.id.line_chart)
	private LineChart lineChart;
	/**
	 * Index i of this list must match index i of AppConstants.MEAL_PERIOD_KEYS, because
	 * getSelectedMealType turns a tab's position here into a server slot key.
	 */
	private ArrayList<String> mealTimeLabels;
	/**
	 * Must produce the same text as the measurement_data field from the server, since table rows
	 * and chart points find their readings by exact string equality with it.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private GlucoseTableAdapter adapter;
	private List<GlucoseTableBean> tableBeans;
	/**
	 * Index 0 holds the table row and index 1 the slot's string resource id of the last cell
	 * passed to openRecordEditor.
	 */
	private int[] clickedPosition = new int[2];

	private PopupWindow popupWindow;
	private int pageStep = 1;
	/**
	 * Days per chart page; the chart request always covers this many days ending at its end date.
	 */
	private final int dayCount = 30;
	private List<GlucoseChartBean> chartBeans;

	private CalendarDialog dateDialog;
	/**
	 * beginDate and endDate bound the table and pie request, both inclusive. chartEndDate is the
	 * newest day of the oldest chart page loaded so far: it is reset to now on a fresh chart load
	 * and moved back thirty days each time the user drags to the left edge.
	 */
	private Date beginDate, endDate, chartEndDate;
	private String beginDateText, endDateText, familyId;
	private String call;
	private ImageView avatarView;
	private String imageUrl;
	private String nickName;
	private int sex;


	/**
	 * Avatar is drawn circular, and the default head image shows both while loading and when
	 * loading fails.
	 */
	ImageOptions imageOptions = new ImageOptions.Builder()
			.setLoadingDrawableId(R.mipmap.ic_m_head_156)
			.setFailureDrawableId(R.mipmap.ic_m_head_156)
			.setFadeIn(true)
			.setUseMemCache(true)
			.setCircular(true)
			.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters: initViews reads the intent and sets familyId and the date
		// range, which bindListeners then uses in loadFamilyInfo.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_detail);
		x.view().inject(this);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
		initViews();
		bindListeners();
		initData();

	}

	/**
	 * Formats the last measurement time, which the server gives in seconds, so callers multiply by
	 * 1000 first.
	 */
	private SimpleDateFormat timeFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 


	/**
	 * Builds the nine meal-slot labels in fixed order, sets up the line chart, preselects the slot
	 * for the current time, and only then registers the tab listener.
	 */
	private void onLoad() {
		mealTimeLabels = new ArrayList<String>();
		mealTimeLabels.add(getString(R.string.early_in_the_morning));
		mealTimeLabels.add(getString(R.string.before_breakfast));
		mealTimeLabels.add(getString(R.string.after_breakfast));
		mealTimeLabels.add(getString(R.string.before_lunch));
		mealTimeLabels.add(getString(R.string.after_lunch));
		mealTimeLabels.add(getString(R.string.before_dinner));
		mealTimeLabels.add(getString(R.string.after_dinner));
		mealTimeLabels.add(getString(R.string.before_sleep));
		mealTimeLabels.add(getString(R.string.random));
		// Tabs are created from the labels, so the tab text later read back in getSelectedMealType
		// is exactly one of these strings.
		topRadioGroup.addItemsAutoWidth(mealTimeLabels, R.layout.view_radiobuttom_simple);
		// setupLineChart takes the lower limit before the upper, so DEFAULT_TARGETS[1] is drawn as
		// the lower line and DEFAULT_TARGETS[0] as the upper one; both are cut to int here.
		setupLineChart(lineChart, "", (int) AppConstants.DEFAULT_TARGETS[1], (int) AppConstants.DEFAULT_TARGETS[0]);
		String nowMealLabel = GlucoseTimeUtil.getMealSlotLabel(new Date());
		// If the current slot label is not in the list, indexOf gives -1 and that value is passed
		// on as the default index.
		int index = mealTimeLabels.indexOf(nowMealLabel);
		topRadioGroup.setDefaultIndex(index);
		topRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab changes are ignored while the chart section is hidden, so no chart request
				// runs for a view the user cannot see.
				if(chartLayout.getVisibility()==View.GONE){
					return;
				}
				// isGesture is false, so the chart restarts from today rather than from the page
				// reached by dragging.
				loadChartData(getSelectedMealType(), chartEndDate, dayCount, false);
			}
		});
	}

	private void initViews() {
		// Intent extras: record_family_id is sent with every request; imgUrl, nickName, sex and
		// call are only shown when the profile request reports failure. sex defaults to -1, which
		// is not 1, so the fallback shows the woman icon.
		familyId=getIntent().getStringExtra("record_family_id");
		imageUrl=getIntent().getStringExtra("imgUrl");
		nickName=getIntent().getStringExtra("nickName");
		sex=getIntent().getIntExtra("sex",-1);
		call=getIntent().getStringExtra("call");
		leftImage = (ImageView) findViewById(R.id.iv_left);
		centerTitle = (TextView) findViewById(R.id.tv_center);
		rightImage = (ImageView) findViewById(R.id.iv_right);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.mipmap.family_data_gray);
		
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		avatarView = (ImageView) findViewById(R.id.iv_icon);
		genderView = (ImageView) findViewById(R.id.iv_sex);
		itemTimeView=(TextView) findViewById(R.id.tv_item_time);
		lastTimeView=(TextView) findViewById(R.id.tv_last_time);
		onLoad();
		// Default range is today and the six days before it, seven days inclusive, so the table
		// starts with seven rows.
		endDate = new Date();
		endDateView.setText(dateFormat.format(endDate));
		endDateView.setOnClickListener(this);
		beginDate = GlucoseTimeUtil.addDays(endDate, -6);
		beginDateView.setText(dateFormat.format(beginDate));
		beginDateView.setOnClickListener(this);
		tableBeans = new ArrayList<GlucoseTableBean>();
		adapter = new GlucoseTableAdapter(this, tableBeans,new ItemSelectionListener() {
			@Override
			public void onItemSelected(View view, int position) {
				GlucoseTableBean bean = tableBeans.get(position);
			}

			@Override
			public void onItemDeselected(View view, int position) {

			}
		});
		// The adapter keeps a reference to tableBeans, so the loaders change that list in place
		// and call notifyDataSetChanged instead of replacing it.
		glucoseRecordList.setAdapter(adapter);
		// Starts the table request; bindListeners then sends a second request for the same range
		// to fill the header and pie.
		loadFamilyData();
	}

	/**
	 * Needs a checked tab whose text is one of mealTimeLabels. With no checked tab the button
	 * lookup is null, and with unknown text the index is -1; both throw here.
	 */
	private String getSelectedMealType() {
		RadioButton radioButton = (RadioButton) topRadioGroup.findViewById(topRadioGroup.getCheckedRadioButtonId());
		String checkedText = radioButton.getText().toString();
		int mealIndex = mealTimeLabels.indexOf(checkedText);
		String mealTypeKey = AppConstants.MEAL_PERIOD_KEYS[mealIndex];
		return mealTypeKey;
	}

	/**
	 * Fills the table with one row per day from endDate back to beginDate, newest first, each row
	 * holding at most one reading per meal slot.
	 */
	private void loadFamilyData() {
		showProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("family_id", "" + familyId);
		// The range runs from the start of beginDate to one second before the start of the day
		// after endDate; for example, if that next midnight is S seconds, the end parameter is S -
		// 1, the last second of endDate.
		map.put("measurement_time_begin", "" + GlucoseTimeUtil.startOfDayInSeconds(beginDate));
		map.put("measurement_time_end", "" + (GlucoseTimeUtil.startOfDayInSeconds(GlucoseTimeUtil.addDays(endDate, 1)) - 1));


		HttpHelper.postParams("http://api.glucoapp.example/webapp/User/getFamilyInfo", map, new BaseHttpCallback() {
			@Override
			public void onSuc(Object result) {
				handleResponseStatus((String) result);
			}

			public void handleResponseStatus(String result) {

				FamilyDetailBean info = new FamilyDetailBean();
				try {
					Log.d(TAG,"get_info: "+result);
					// The list is cleared before rebuilding, so a reload after a date change
					// replaces the rows instead of adding to them.
					tableBeans.clear();
					// daysBetween plus one gives the inclusive day count; the default six-day gap
					// gives seven rows, i = 0 being endDate.
					int todayDiff = GlucoseTimeUtil.daysBetween(beginDate, endDate);
					int daysDiff = todayDiff + 1;
					for (int i = 0; i < daysDiff; i++) {

						Date date = GlucoseTimeUtil.addDays(endDate, -i);
						String dateStr = dateFormat.format(date);
						LogUtils.logInfo("dateStr---> " + dateStr);
						ArrayList<GlucoseBean> listOri = new ArrayList<GlucoseBean>();
						Map<String, GlucoseBean> listDisplay = new HashMap<String, GlucoseBean>();


						// The whole reply is parsed again for each day. When its message equals
						// the server's failure text, the row stays empty and report with the
						// "error" key and null params resets the pie section.
						JSONObject results = new JSONObject(result);
						if("获取数据失败".equals(results.optString("message"))){

							report("error",null,null);
						}else {
							parseFamilyDetail(result,info);
							List<FamilyDetailBean.ResultBean.BloodGlucoseInfoBean.DateBean> dateBeen=info.getResult().getBlood_glucose_info().getDateBeen();
							Log.d(TAG, "info 0 : "+dateStr);
							for(int a=0;a<dateBeen.size();a++){
								// Readings belong to this row only when their measurement_data
								// text equals the row's formatted date.
								if(dateStr.equals(dateBeen.get(a).getMeasurement_data())){
									int id = dateBeen.get(a).getId();
									float glu = Float.parseFloat(dateBeen.get(a).getGlucose());
									String timeSlot=dateBeen.get(a).getTime_slot();
									long measureTime = dateBeen.get(a).getMeasurement_time();
									// The slot's string resource id, as text, becomes the map key,
									// which is the same key openRecordEditor looks up with its pos
									// argument.
									int timeSlotRes=toMealTimeResId(timeSlot);

									GlucoseBean gluBean = new GlucoseBean(glu, dateStr);
									gluBean.setId(id);
									gluBean.setRemake("");
									// measurement_time is in seconds, while Date needs
									// milliseconds.
									gluBean.setRecordDate(new Date(measureTime*1000L));
									gluBean.setRecordEatingPoint(timeSlot);
									gluBean.setRecordWay(Integer.parseInt("0"));

									// Only the first reading met for a slot on a given day is
									// kept; later readings for the same day and slot are dropped
									// from the table.
									if (!listDisplay.containsKey("" + (timeSlotRes ))) {
										listDisplay.put("" + (timeSlotRes ), gluBean);
									}
								}
							}

						}

						// listOri is always empty here; only listDisplay carries readings.
						GlucoseTableBean bean = new GlucoseTableBean(date, listOri, listDisplay);
						tableBeans.add(bean);
						Log.d(TAG,"info 2:  "+tableBeans.size());
					}
					adapter.notifyDataSetChanged();
					dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					report("http://api.glucoapp.example/webapp/Bloodglucoserecordingindex/lists", null, new HashMap<String, String>());
					dismissProgress();
				}
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				// A failed request leaves the table as it was and only hides the progress.
				report("http://api.glucoapp.example/webapp/Bloodglucoserecordingindex/lists", ex, new HashMap<String, String>());
				dismissProgress();
			}
		});

	}

	/**
	 * Maps a server slot key to its label resource; null throws, as switching on a null String
	 * does, and any unknown key falls back to the early-morning label.
	 */
	private int toMealTimeResId(String mealTime) {
		int result = R.string.early_in_the_morning;
		switch (mealTime) {
			case "morning":
				result = R.string.early_in_the_morning;
				break;
			case "beforeBreakfast":
				result = R.string.before_breakfast;
				break;
			case "afterBreakfast":
				result = R.string.after_breakfast;
				break;
			case "beforeLunch":
				result = R.string.before_lunch;
				break;
			case "afterLunch":
				result = R.string.after_lunch;
				break;
			case "beforeDinner":
				result = R.string.before_dinner;
				break;
			case "afterDinner":
				result = R.string.after_dinner;
				break;
			case "beforeSleep":
				result = R.string.before_sleep;
				break;
			case "random":
				result = R.string.random;
				break;
		}
		return result;
	}
	/**
	 * Loads one 30-day page of readings for one meal slot. A tab change (isGesture false) resets
	 * chartEndDate to now and starts over; a drag (true) loads the page ending at the given
	 * endDate, which hides the field of the same name.
	 */
	private void loadChartData(final String mealPeriod, final Date endDate, final int dayCount, boolean isGesture) {

		// Limit lines are switched to the new slot's targets before the request, so they change
		// even if the request fails.
		setLimitLines(mealPeriod);

		final Date currentDate;
		if(!isGesture){
			currentDate=new Date();
			chartEndDate=currentDate;
			lineChart.C();
			lineChart.i();
		}else {
			currentDate=endDate;
		}
		// The chart section stays disabled until either callback re-enables it.
		chartLayout.setEnabled(false);
		// Today and the 29 days before it make 30 days, matching dayCount.
		final Date chartBeginDate = GlucoseTimeUtil.addDays(currentDate, -29);;
		LogUtils.logInfo(dateFormat.format(chartBeginDate) + " ~ " + dateFormat.format(currentDate));

		showProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("family_id", "" + familyId);
		// Unlike the table request, these bounds are not moved to midnight: the window starts at
		// the same time of day 29 days earlier and ends at currentDate itself.
		map.put("measurement_time_begin",""+GlucoseTimeUtil.addDays(currentDate, -29).getTime()/1000);
		map.put("measurement_time_end",""+currentDate.getTime()/1000);
		HttpHelper.postParams("http://api.glucoapp.example/webapp/User/getFamilyInfo", map, new TipsHttpCallback(this) {
			@Override
			public void onSuc(Object result) {
				handleResponseStatus((String) result);
			}

			public void handleResponseStatus(String result) {

				FamilyDetailBean info = new FamilyDetailBean();
				try {
					Log.d(TAG,"get_info:  "+result);
					JSONObject results = new JSONObject(result);
					if("获取数据失败".equals(results.optString("message"))){

						report("error",null,null);
					}else {
						parseFamilyDetail(result,info);
					}

					// The number of entries already plotted. New x values are -i minus this count,
					// so a new page continues to the left: with 30 entries at x 0 to -29, the next
					// page takes x -30 for its newest day down to -59.
					int lowestUnReadFlag = 0;
					if (lineChart.getData() != null) {
						com.github.mikephil.charting.data.LineData lineChartData = lineChart.getData();
						LineDataSet currentSet = (LineDataSet) lineChartData.a(0);
						int size = currentSet.J().size();
						lowestUnReadFlag = size;

					}
					Log.d(TAG,"info 1 :  "+lowestUnReadFlag);
					List<GlucoseChartBean> chartData = new ArrayList<GlucoseChartBean>();
					// Builds exactly dayCount points, one per day, newest first.
					for (int i = 0; i < dayCount; i++) {
						Date date = GlucoseTimeUtil.addDays(currentDate, -i);
						String dateStr = dateFormat.format(date);
						LogUtils.logInfo(dateStr);
						List<FamilyDetailBean.ResultBean.BloodGlucoseInfoBean.DateBean> gluBeen = info.getResult().getBlood_glucose_info().getDateBeen();
						float glu = 0f;
						for(int j=0;j<gluBeen.size();j++){
							// Each day takes the last matching reading for the selected slot,
							// since the loop does not stop at a match; days without one are
							// plotted at 0.
							if(dateStr.equals(gluBeen.get(j).getMeasurement_data()) && mealPeriod.equals(gluBeen.get(j).getTime_slot())){
								glu = Float.parseFloat(gluBeen.get(j).getGlucose());
							}
						}
						GlucoseBean gluBean = new GlucoseBean(glu, dateStr);
						GlucoseChartBean chartBean = new GlucoseChartBean(-i - lowestUnReadFlag, gluBean);
						chartData.add(chartBean);
					}
					updateLineChart(lineChart, chartData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Progress and the chart section are restored even when parsing fails, so the
				// section is never left disabled after a reply.
				dismissProgress();
				chartLayout.setEnabled(true);
			}


			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				chartLayout.setEnabled(true);
				dismissProgress();
				// Only an HttpException gets special handling: its body is parsed as JSON first,
				// so a body that is not JSON ends in the JSONException catch, and the chart is
				// redrawn only for status 404.
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					try {
						String result = httpEx.getResult();
						JSONObject obj = new JSONObject(result);
						if (httpEx.getCode() == 404) {
							int lowestUnReadFlag = 0;
							if (lineChart.getData() != null) {
								com.github.mikephil.charting.data.LineData lineChartData = lineChart.getData();
								LineDataSet currentSet = (LineDataSet) lineChartData.a(0);
								int size = currentSet.J().size();
								lowestUnReadFlag = size;
							}
							List<GlucoseChartBean> chartData = new ArrayList<GlucoseChartBean>();
							for (int i = 0; i < dayCount; i++) {
								Date date = GlucoseTimeUtil.addDays(currentDate, -i);
								String dateStr = dateFormat.format(date);
								LogUtils.logInfo(dateStr);
								float glu = 0f;
								// This body is read as an object keyed by date text, each value an
								// array whose first element supplies the glucose value.
								if (obj.has(dateStr)) {
									String jsonGlu = obj.getJSONArray(dateStr).getJSONObject(0).getString("glucose");
									LogUtils.logInfo("glucosebean date,value" + obj.getJSONArray(dateStr).getJSONObject(0).getString("measurement_data") + "," + jsonGlu);
									glu = Float.parseFloat(jsonGlu);
								}
								GlucoseBean gluBean = new GlucoseBean(glu, dateStr);
								GlucoseChartBean chartBean = new GlucoseChartBean(-i - lowestUnReadFlag, gluBean);
								chartData.add(chartBean);
							}
							updateLineChart(lineChart, chartData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		});

	}

	/**
	 * Adds a page of points to the chart. When a data set exists, the points go in front of the
	 * present entries; otherwise a new styled data set is built from them.
	 */
	private void updateLineChart(LineChart chart, List<GlucoseChartBean> chartData) {
		if (chart.getData() != null && chart.getData().d() > 0) {
			com.github.mikephil.charting.data.LineData lineChartData = chart.getData();
			LineDataSet currentSet = (LineDataSet) chart.getData().a(0);
			List<Entry> yValues = currentSet.J();
			for (int i = 0; i < chartData.size(); i++) {
				GlucoseChartBean chartBean = chartData.get(i);
				// Inserting each point at index 0 reverses the page, so the list stays in
				// ascending x order: after a page with x -30 to -59, the list reads -59 up to -30
				// and then the older -29 to 0.
				yValues.add(0, new Entry(chartBean.getFlag(), chartBean.getGlucoseBean().getGlucose_value()));
			}
			chart.n();

			currentSet.k();
			lineChartData.b();
			chart.i();
			// At most seven days are in view at once.
			chart.setVisibleXRangeMaximum(7);
			//move to last x range
			float lastXindex = chartData.size() - 6;
			chart.a(lastXindex);
			chart.invalidate();

		} else {

			List<Entry> yValues = new ArrayList<Entry>();
			for (int i = 0; i < chartData.size(); i++) {
				GlucoseChartBean chartBean = chartData.get(i);
				yValues.add(0, new Entry(chartBean.getFlag(), chartBean.getGlucoseBean().getGlucose_value()));
			}
			chart.n();

			// This branch runs on the first load, when no data set exists yet, so the styling set
			// here applies to every later page.
			LineDataSet currentSet = new LineDataSet(yValues, "DataSet 1");

			currentSet.b(10f, 5f, 0f);
			currentSet.g(ContextCompat.getColor(this, R.color.green_pie));
			currentSet.b(Color.BLACK);
			currentSet.j(1f);
			currentSet.f(3f);
			currentSet.e(false);
			currentSet.b(9f);
			currentSet.d(1f);
			currentSet.c(15f);

			List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();
			dataSets.add(currentSet);

			com.github.mikephil.charting.data.LineData barChartData = new com.github.mikephil.charting.data.LineData(dataSets);
			chart.setData(barChartData);
			chart.setVisibleXRangeMaximum(7);
			// A first page is positioned at x 0, the most recent day.
			float lastXindex = 0;
			chart.a(lastXindex);
			chart.c(2500);
		}
	}

	/**
	 * sets the upper and lower target lines for the given meal period
	 */
	private void setLimitLines(String mealPeriod) {
		// getMealTargets supplies the slot's lower target at index 0 and the upper one at index 1;
		// each line's label is its value written as text.
		float[] limitsTest = {4.5f, 0};

		float[] limits = HealthCalc.getMealTargets(mealPeriod);


		com.github.mikephil.charting.components.LimitLine upperLimit = new com.github.mikephil.charting.components.LimitLine(limits[1], limits[1] + "");
		upperLimit.a(1f);
		upperLimit.a(10f, 10f, 0f);
		upperLimit.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
		upperLimit.l(10f);


		com.github.mikephil.charting.components.LimitLine lowerLimit = new com.github.mikephil.charting.components.LimitLine(limits[0], limits[0] + "");
		lowerLimit.a(1f);
		lowerLimit.a(10f, 10f, 0f);
		lowerLimit.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		lowerLimit.l(10f);

		// These two lines take the place of the fixed lines added in setupLineChart, so the chart
		// shows the limits of the selected slot.
		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.m();
		leftAxis.a(upperLimit);
		leftAxis.a(lowerLimit);
	}

	private void bindListeners() {

		// Sets the title and starts the header and pie request; the click handlers are bound in
		// initData.
		centerTitle.setText(R.string.family_detials);
		loadFamilyInfo(null);
	}

	private void initData() {
		// Only the back and more buttons are bound here; the date views were bound in initViews.
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);

	}

	/**
	 * Loads the header and the pie for the same range as the table. If the reply reports failure,
	 * the header falls back to the intent extras and the pie is cleared; otherwise both come from
	 * the parsed reply.
	 */
	void loadFamilyInfo(final JSONObject oldRecord) {
		showProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("family_id", familyId);
		map.put("measurement_time_begin", "" + GlucoseTimeUtil.startOfDayInSeconds(beginDate));
		map.put("measurement_time_end", "" + (GlucoseTimeUtil.startOfDayInSeconds(GlucoseTimeUtil.addDays(endDate, 1)) - 1));
		HttpHelper.postParams("http://api.glucoapp.example/webapp/User/getFamilyInfo", map, new TipsHttpCallback(this) {
			@Override
			public void onSuc(Object result) {
				handleResponseStatus((String) result);
			}

			public void handleResponseStatus(String result) {
				FamilyDetailBean info = new FamilyDetailBean();
				try {
					JSONObject results = new JSONObject(result);
					if("获取数据失败".equals(results.optString("message"))){

						report("error",null,null);
						ImageUtils.displayImage(avatarView, imageUrl, imageOptions);
						// The note name in call takes priority over the nickname, both here and in
						// the branch below.
						if(TextUtils.isEmpty(call)){
							nicknameView.setText(nickName);
						}else {
							nicknameView.setText(call);
						}
						lastTimeView.setVisibility(View.INVISIBLE);
						itemTimeView.setText("");
						if(sex==1){
							genderView.setImageResource(R.mipmap.man2x);
						}else {
							genderView.setImageResource(R.mipmap.woman2x);
						}
					}else {
						parseFamilyDetail(result,info);
						ImageUtils.displayImage(avatarView, info.getResult().getFamily_info().getImage_url(), imageOptions);
						if(TextUtils.isEmpty(info.getResult().getCall())){
							nicknameView.setText(info.getResult().getFamily_info().getNick_name());
						}else {
							nicknameView.setText(info.getResult().getCall());
						}
						// A last_time of 0 hides the last-measured label, but the time text is
						// still set from that value.
						if(info.getResult().getFamily_info().getLast_time()==0){
							lastTimeView.setVisibility(View.INVISIBLE);
						}else {
							lastTimeView.setVisibility(View.VISIBLE);
						}
						// last_time is in seconds and is turned into milliseconds before
						// formatting.
						itemTimeView.setText(timeFormat.format(info.getResult().getFamily_info().getLast_time()*1000));
						if(info.getResult().getFamily_info().getSex()==1){
							genderView.setImageResource(R.mipmap.man2x);
						}else {
							genderView.setImageResource(R.mipmap.woman2x);
						}

						List<FamilyDetailBean.ResultBean.BloodGlucoseInfoBean.DateBean> list = info.getResult().getBlood_glucose_info().getDateBeen();
						// A reply with no readings draws the blank grey pie through report instead
						// of dividing by a zero count.
						if (list.isEmpty()) {
							report("error", null, null);
						} else {
						// Counts readings by the status that GlucoseBean works out from value and
						// slot: 1 high, 0 normal, -1 low. A reading with any other status is
						// counted in none of them but still in the total.
						int[] glucoseStatusCount = {0, 0, 0}; // high normal
						// low
						for (int i = 0; i < list.size(); i++) {
							float glu =Float.parseFloat(list.get(i).getGlucose());
							String time_slot=list.get(i).getTime_slot();
							GlucoseBean gluBean = new GlucoseBean(glu, "");
							gluBean.setRecordEatingPoint(time_slot);
							int status = gluBean.getGlucoseStatus();
							switch (status) {
								case 1:
									glucoseStatusCount[0]++;
									break;
								case 0:
									glucoseStatusCount[1]++;
									break;
								case -1:
									glucoseStatusCount[2]++;
									break;
							}
						}

						List<PieChartDataBean> pieDataBeans = new ArrayList<PieChartDataBean>();
						// Multiplying by 1f forces float division. For example, 10 readings with 2
						// high, 7 normal and 1 low give 20, 70 and 10 percent.
						float percentage = (1f * glucoseStatusCount[0]) / list.size() * 100;
						pieDataBeans.add(new PieChartDataBean(percentage,
								getResources().getColor(R.color.red_pie), glucoseStatusCount[0]));

						percentage = (1f * glucoseStatusCount[1]) / list.size() * 100;
						pieDataBeans.add(new PieChartDataBean(percentage,
								getResources().getColor(R.color.green_pie), glucoseStatusCount[1]));

						percentage = (1f * glucoseStatusCount[2]) / list.size() * 100;
						pieDataBeans.add(new PieChartDataBean(percentage,
								getResources().getColor(R.color.yellow_pie), glucoseStatusCount[2]));

						// The pie slices keep the order high, normal, low, matching the three
						// legend layouts below.
						PieData chartData = buildPieData(pieDataBeans);

						setupPieChart(pieChart, chartData);


						// Each legend layout must have its count text at child 0 and its
						// percentage text at child 2, or these casts fail.
						LogUtils.logInfo("----------> " + getString(R.string.time_with_unit_ci, pieDataBeans.get(0).getTimes() + ""));
						((TextView) highLayout.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, pieDataBeans.get(0).getTimes() + ""));
						((TextView) normalLayout.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, pieDataBeans.get(1).getTimes() + ""));
						((TextView) lowLayout.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, pieDataBeans.get(2).getTimes() + ""));

						((TextView) highLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataBeans.get(0).getValue()) + "%");
						((TextView) normalLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataBeans.get(1).getValue()) + "%");
						((TextView) lowLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataBeans.get(2).getValue()) + "%");

						// Shrinks the unit word in each count text to half size.
						SpanUtil.setRelativeSize(((TextView) highLayout.getChildAt(0)), getString(R.string.times), 0.5f);
						SpanUtil.setRelativeSize(((TextView) normalLayout.getChildAt(0)), getString(R.string.times), 0.5f);
						SpanUtil.setRelativeSize(((TextView) lowLayout.getChildAt(0)), getString(R.string.times), 0.5f);
						}

					}



				} catch (Exception e) {
					// Any parse or layout failure is only logged; the progress is hidden either
					// way.
					e.printStackTrace();
				}
				dismissProgress();

			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				// A network error leaves the header and pie unchanged.
				report("http://api.glucoapp.example/webapp/Bloodglucoserecordingindex/lists", ex, null);
				dismissProgress();
			}

		});
	}

	/**
	 * Fills info in place from the raw reply. It needs result and result.family_info to be
	 * objects, or a NullPointerException escapes, which every caller catches. blood_glucose_info
	 * given as an array means no readings: a toast is shown and the list stays empty. Given as an
	 * object, it is read as arrays of readings under each key and flattened into one list.
	 */
	private void parseFamilyDetail(String infoList,FamilyDetailBean info) throws JSONException {
		JSONObject obj = new JSONObject(infoList);
		JSONObject obj1 = obj.optJSONObject("result");
		FamilyDetailBean.ResultBean resultBean = new FamilyDetailBean.ResultBean();
		List<FamilyDetailBean.ResultBean.BloodGlucoseInfoBean.DateBean> list=new ArrayList<FamilyDetailBean.ResultBean.BloodGlucoseInfoBean.DateBean>();
		FamilyDetailBean.ResultBean.BloodGlucoseInfoBean infoBean=new FamilyDetailBean.ResultBean.BloodGlucoseInfoBean();
		if (obj1.opt("blood_glucose_info") instanceof JSONArray) {
			ToastUtils.showToast("暂无数据");
		} else {
			JSONObject obj2 = obj1.optJSONObject("blood_glucose_info");
			Iterator<String> iterator = obj2.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				JSONArray array = obj2.optJSONArray(key);
				// Every reading of every key lands in one list; callers pick a day by
				// measurement_data, not by the key it came under.
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					String glucose = item.optString("glucose");
					int id = item.optInt("id");
					String measurement_data = item.optString("measurement_data");
					long measurement_time = item.optLong("measurement_time");
					String time_slot = item.optString("time_slot");
					FamilyDetailBean.ResultBean.BloodGlucoseInfoBean.DateBean dateBean=new FamilyDetailBean.ResultBean.BloodGlucoseInfoBean.DateBean();
					dateBean.setGlucose(glucose);
					dateBean.setId(id);
					dateBean.setTime_slot(time_slot);
					dateBean.setMeasurement_data(measurement_data);
					dateBean.setMeasurement_time(measurement_time);
					list.add(dateBean);
				}
			}
		}
				// The readings list is set even when empty, so callers can loop over it without a
				// null check.
				infoBean.setDateBeen(list);
				String call = obj1.optString("call");
				String family_id = obj1.optString("family_id");
				FamilyDetailBean.ResultBean.FamilyInfoBean familyInfoBean = new FamilyDetailBean.ResultBean.FamilyInfoBean();
				JSONObject obj3 = obj1.optJSONObject("family_info");
				int id = obj3.optInt("id");
				String image_id = obj3.optString("image_id");
				String image_url = obj3.optString("image_url");
				long last_time = obj3.optLong("last_time");
				String mobile = obj3.optString("mobile");
				String nick_name = obj3.optString("nick_name");
				int sex = obj3.optInt("sex");
				familyInfoBean.setId(id);
				familyInfoBean.setImage_id(image_id);
				familyInfoBean.setImage_url(image_url);
				familyInfoBean.setLast_time(last_time);
				familyInfoBean.setSex(sex);
				familyInfoBean.setMobile(mobile);
				familyInfoBean.setNick_name(nick_name);

				resultBean.setCall(call);
				resultBean.setFamilyId(family_id);
				resultBean.setBlood_glucose_info(infoBean);
				resultBean.setFamily_info(familyInfoBean);

				info.setResult(resultBean);
	}


	/**
	 * A hole radius of 0 draws a solid pie, turned 90 degrees from the default start.
	 */
	private void setupPieChart(PieChart chart, PieData chartData) {
		chart.setTransparentCircleRadius(0);
		chart.setHoleRadius(0);
		chart.setDescription(null);
		chart.setDrawHoleEnabled(true);
		chart.setRotationAngle(90);
		chart.setRotationEnabled(true);

		chart.setData(chartData);

		com.github.mikephil.charting.components.Legend l = chart.getLegend();
		l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);
		l.a(false);
		l.c(7f);
		l.d(0f);
		l.k(0f);
		l.g(false);

		// Called after setData so the new slices are what is shown.
		chart.a(1000, 1000);
	}

	/**
	 * Builds one slice per bean, valued by the bean's percentage; colors are taken in the same
	 * order, so slice j gets the color of bean j.
	 */
	private PieData buildPieData(List<PieChartDataBean> values) {
		int count = values.size();


		ArrayList<String> xVals = new ArrayList<String>();
		int i = 0;
		while (i < count) {
			String quater = "Quarterly" + (i + 1);
			xVals.add(quater);
			i++;
		}

		ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();

		for (int j = 0; j < count; j++)
			yVals1.add(new PieEntry(values.get(j).getValue(), j));

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.a(0f);
		dataSet.b(0f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int j = 0; j < count; j++)
			colors.add((int)(values.get(j).getColor()));

		dataSet.a(colors);
		dataSet.f(0f);

		PieData data = new PieData(dataSet);
		return data;
	}

	/**
	 * Opens the record editor for a table cell. pos is the slot's string resource id and row the
	 * index in tableBeans. For an empty cell a blank reading with id -1 and the type extra 100 is
	 * sent, dated that day at the slot's start hour; the result comes back with request code 1.
	 */
	private void openRecordEditor(int pos, int row) {
		clickedPosition[0] = row;
		clickedPosition[1] = pos;
		GlucoseTableBean rowBean = tableBeans.get(row);
		GlucoseBean bean = rowBean.getListDisplay().get("" + pos);

		Intent intent = new Intent(FamilyDetailActivity.this, AddGlucoseRecordActivity.class);

		LogUtils.logInfo("clickCeill bean id = " + (bean == null ? "null" : bean.getId()));

		if (bean == null) {
			bean = new GlucoseBean(0f, rowBean.getDateStr());
			bean.setId(-1);
			Date date=rowBean.getDate();
			// getString(pos) turns the resource id back into the slot label that getSlotStartHour
			// expects. setHours changes the row's own Date object, so the row keeps that hour
			// afterwards.
			date.setHours(GlucoseTimeUtil.getSlotStartHour(getString(pos)));
			date.setMinutes(0);
			bean.setRecordDate(date);
			intent.putExtra("type", 100);
		}

		intent.putExtra("object", bean);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				// Leaving by the back arrow posts the same update_red_dot event as the system back
				// key.
				finish();
				EventBus.getDefault().post(new FirstEvent("update_red_dot"));
				break;
			case R.id.tv_begin_date:
				showBeginDatePicker();
				break;
			case R.id.tv_end_date:
				showEndDatePicker();
				break;
			case R.id.iv_right:
				showMorePopup();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new FirstEvent("update_red_dot"));
	}

	private void showEndDatePicker() {
		// Picks a new end date. A date before beginDate or after now is refused with a toast and
		// endDate is read back from the view, which still holds the last accepted value; an
		// accepted date reloads the table and pie and only then updates the view.
		endDateText = endDateView.getText().toString();
		dateDialog = new CalendarDialog(FamilyDetailActivity.this);
		dateDialog.setInitialDate(endDateText);
		dateDialog.setOnDateSelectedListener(new CalendarDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(TextView tv, DateBean date) {
				// The date text is built from the calendar's year, month and day parts and parsed
				// again with dateFormat.
				tv.setText(date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
				try {

					endDate = dateFormat.parse(tv.getText().toString());
					long time = endDate.getTime();

					//判断起始日期比结束日期大
					if (endDate.compareTo(beginDate) < 0) {

						ToastUtils.showToast(getString(R.string.begindate_bigger_enddate));
						endDate = dateFormat.parse(endDateView.getText().toString());
						dateDialog.dismiss();
						return;
					}

					//判断结束日期大于当前日期
					if (time > new Date().getTime()) {

						ToastUtils.showToast(getString(R.string.cannot_select_future));
						endDate = dateFormat.parse(endDateView.getText().toString());
						dateDialog.dismiss();
						return;
					}
					// Both reloads use the new endDate at once; the view text changes after they
					// are started.
					loadFamilyData();
					loadFamilyInfo(null);
					endDateView.setText(date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				dateDialog.dismiss();
			}
		});
		dateDialog.show();
	}

	private void showBeginDatePicker() {
		// Same flow as showEndDatePicker, but checks the future first and then whether the new
		// begin date comes after endDate.
		beginDateText = beginDateView.getText().toString();
		dateDialog = new CalendarDialog(FamilyDetailActivity.this);
		dateDialog.setInitialDate(beginDateText);
		dateDialog.setOnDateSelectedListener(new CalendarDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(TextView tv, DateBean date) {
				tv.setText(date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
				try {
					beginDate = dateFormat.parse(tv.getText().toString());
					if (beginDate.getTime() > new Date().getTime()) {
						ToastUtils.showToast(getString(R.string.cannot_select_future));
						beginDate = dateFormat.parse(beginDateView.getText().toString());
						dateDialog.dismiss();
						return;
					}

					if (beginDate.compareTo(endDate) > 0) {

						ToastUtils.showToast(getString(R.string.begindate_bigger_enddate));
						beginDate = dateFormat.parse(beginDateView.getText().toString());
						dateDialog.dismiss();
						return;
					}
					loadFamilyData();
					loadFamilyInfo(null);
					beginDateView.setText(date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dateDialog.dismiss();
			}
		});
		dateDialog.show();
	}

	private void showSoftKeyboard()

	{
		InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open; it is called 100 ms after the rename dialog is shown.
		mgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

	private void showMorePopup() {
		// Popup with three actions: rename this member, open the reminder screen, and remove this
		// member after a confirmation.
		final ChooseTypePopup popup = new ChooseTypePopup(this, R.layout.popup_window_detial);
		popup.contentView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Each action records a fixed analytics event id before continuing.
				AnalyticsUtils.onEvent(context,"104_003005",null);
				final InputDialog inputDialog = new InputDialog(context);
				inputDialog.setTitle(getString(R.string.update_note_name));
				inputDialog.setConfirmButton(getString(R.string.sure), new InputDialog.InputConfirmListener() {

					@Override
					public void onConfirm(EditText editText) {
						final String re = editText.getText().toString();
						// Accepts 1 to 8 characters as counted by String.length; anything else
						// keeps the dialog open and shows a toast.
						if (re.length() >8||re.length() <1) {
							ToastUtils.showToast("请输入1-8个字");
						} else {
							inputDialog.dismiss();
							// The header shows the new name at once, before the server answers; an
							// error response only shows the server's message and the header keeps
							// the new name.
							nicknameView.setText(re);
							Map<String, String> map = new HashMap<String, String>();
							map.put("family_id", "" + familyId);
							map.put("call", re);
							HttpHelper.postBody("http://api.glucoapp.example/webapp/User/updateFamilyCall", map, new TipsHttpCallback(FamilyDetailActivity.this) {
								@Override
								public void onSuc(Object result) {
									handleResponseStatus((String) result);
								}

								public void handleResponseStatus(String result) {
									Log.d(TAG, "call: " + result);
								}

								@Override
								public void onErr(Throwable ex, boolean isOnCallback) {
									if (ex instanceof HttpException) { // 网络错误
										HttpException httpEx = (HttpException) ex;
										try {
											String result = httpEx.getResult();
											JSONObject obj = new JSONObject(result);
											if (obj.has("message")) {
												String message = obj.getString("message");
												ToastUtils.showToast(x.app(), message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}

							});
						}
					}
				});
				inputDialog.setCancelButton(getString(R.string.cancel), new InputDialog.CancelListener() {

					@Override
					public void onCancel() {
						inputDialog.dismiss();
					}
				});
				inputDialog.show();
				inputDialog.setHint(getString(R.string.please_input_note));

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showSoftKeyboard();
					}
				}, 100);


			}
		});

		popup.contentView.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				AnalyticsUtils.onEvent(context,"104_003006",null);
				// The reminder screen only receives the family id.
				Intent intent = new Intent(context, BloodReminderActivity.class);
				intent.putExtra("family_id",familyId);
				startActivity(intent);
			}
		});
		popup.contentView.findViewById(R.id.ability_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			final	ConfirmDialog confirmDialog = new ConfirmDialog(context);
				confirmDialog.setMessage(getString(R.string.if_delete));
				confirmDialog.setConfirmButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						confirmDialog.dismiss();
						AnalyticsUtils.onEvent(context,"104_003007",null);
						// Removal runs only after the user confirms in the dialog.
						deleteFamily();
					}
				});
				confirmDialog.setCancelButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
					@Override
					public void onCancel() {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
			}
		});
		popup.showBelow(rightImage);
		// Dims the activity window while the popup is open; PopupDismissListener brings it back to
		// full opacity.
		setWindowAlpha(0.7f);
		popup.setOnDismissListener(new PopupDismissListener());
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void setWindowAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1f is fully opaque; showMorePopup uses 0.7f while its popup is shown.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}


	/**
	 * 添加弹出的popWindow的关闭的事件，主要是为了将背景透明度改回来
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Runs however the popup closes, so the window never stays dimmed.
			setWindowAlpha(1f);
		}

	}

	/**
	 * Removes this member on the server. Any success reply closes the screen and posts a
	 * delete_family event; an HTTP error shows the server's message and the screen stays open.
	 */
	private void deleteFamily() {
		showProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("family_id", familyId);
		HttpHelper.postBody("http://api.glucoapp.example/webapp/User/deleteFamily", map, new TipsHttpCallback(this) {
			@Override
			public void onSuc(Object result) {
				handleResponseStatus((String) result);
			}

			public void handleResponseStatus(String result) {
				Log.d(TAG, "delete_family: " + result);
				dismissProgress();
				finish();
				EventBus.getDefault().post(new FirstEvent("delete_family"));
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				dismissProgress();
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					try {
						String result = httpEx.getResult();
						JSONObject obj = new JSONObject(result);
						if (obj.has("message")) {
							String message = obj.getString("message");
							ToastUtils.showToast(x.app(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		});
	}


	/**
	 * Sets up the line chart once. Dragging is on and scaling off, and the gesture listener loads
	 * the next older page when the user drags to the left edge.
	 */
	private void setupLineChart(final LineChart chart, String mealTimePeriod, int lowerLimit, int upperLimit) {


		chart.setDrawGridBackground(false);
		chart.getDescription().g(false);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragEnabled(true);
		// With scaling off, moving between pages is done only by dragging.
		chart.setScaleEnabled(false);

		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(true);

		chart.setNoDataText(getString(R.string.no_data));

		chart.setOnChartGestureListener(new com.github.mikephil.charting.listener.OnChartGestureListener() {
			@Override
			public void a(MotionEvent me) {
			}

			@Override
			public void b(MotionEvent me) {
			}

			@Override
			public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
			}

			@Override
			public void a(MotionEvent me, float scaleX, float scaleY) {
			}

			@Override
			public void b(MotionEvent me, float scaleX, float scaleY) {
			}

			@Override
			public void c(MotionEvent me) {
			}

			@Override
			public void a(MotionEvent me, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture lastPerformedGesture) {
			}

			@Override
			public void b(MotionEvent me, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture lastPerformedGesture) {
				LogUtils.logInfo("left value is : " + chart.getLowestVisibleX());
				// scrolled to the oldest loaded entry: load the previous 30 days
				int lowestVisableX = Math.round(chart.getLowestVisibleX());
				// Needs data in the chart; if getData is null at this point, this line throws.
				LineDataSet currentSet = (LineDataSet) chart.getData().a(0);
				int size = currentSet.J().size();
				// Entries run from x 0 down to 1 - size, so this is the oldest loaded day: with 30
				// entries it is -29, and after one more page it is -59.
				int willTrigerEvent = 1 - size;
				if (lowestVisableX == willTrigerEvent) {

					// Moves the page end back thirty days before loading, so each drag to the edge
					// loads the thirty days just before the oldest ones shown.
					chartEndDate = GlucoseTimeUtil.addDays(chartEndDate, -30);
					LogUtils.logInfo("nowEndDate = " + dateFormat.format(chartEndDate));
					loadChartData(getSelectedMealType(), chartEndDate, 30, true);
				}
			}
		});


		CustomMarkerView customMarkerView = new CustomMarkerView(this, R.layout.custom_marker_view);
		customMarkerView.setChartView(chart);
		chart.setMarker(customMarkerView);

		com.github.mikephil.charting.components.LimitLine ll1 = new com.github.mikephil.charting.components.LimitLine(10f, "Index 10");
		ll1.a(4f);
		ll1.a(10f, 10f, 0f);
		ll1.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll1.l(10f);

		com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
		xAxis.a(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		DateAxisFormatter dateAxisFormatter = new DateAxisFormatter(new Date(), "MM/dd");
		xAxis.c(1f);
		xAxis.a(dateAxisFormatter);

		// These lines are cast from int, and setLimitLines later puts the selected slot's targets
		// in their place.
		com.github.mikephil.charting.components.LimitLine upperLimitLine = new com.github.mikephil.charting.components.LimitLine(upperLimit, "Upper Limit");
		upperLimitLine.a(1f);
		upperLimitLine.a(10f, 10f, 0f);
		upperLimitLine.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
		upperLimitLine.l(10f);

		com.github.mikephil.charting.components.LimitLine lowerLimitLine = new com.github.mikephil.charting.components.LimitLine(lowerLimit, "Lower Limit");
		lowerLimitLine.a(1f);
		lowerLimitLine.a(10f, 10f, 0f);
		lowerLimitLine.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		lowerLimitLine.l(10f);

		// The left axis carries the limit lines; the right axis is turned off just below.
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.m();
		leftAxis.a(upperLimitLine);
		leftAxis.a(lowerLimitLine);
		leftAxis.f(35f);
		leftAxis.d(0f);
		leftAxis.k(true);

		com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
		rightAxis.g(false);

		//no legends
		chart.getLegend().g(false);
	}

	/**
	 * Runs the parent's handling first. Only the "error" key draws anything: with null params the
	 * pie is drawn as a single grey slice and all counts and percentages are shown as zero; with
	 * other params the table is reset to empty rows for every day in the range.
	 */
	@Override
	public void report(String url, Throwable e, Map param) {
		super.report(url, e, param);
		switch (url) {
			case "error":
				if (param == null) {

					int[] glucoseStatusCount = {0, 0, 0}; // high normal
					// low

					List<PieChartDataBean> pieDataBeans = new ArrayList<PieChartDataBean>();
					// The percentages here are the zero counts themselves, not divided by a total,
					// so no division by zero can occur.
					float percentage = (1f * glucoseStatusCount[0]);
					pieDataBeans.add(new PieChartDataBean(percentage,
							getResources().getColor(R.color.red_pie), glucoseStatusCount[0]));
					percentage = (1f * glucoseStatusCount[1]);
					pieDataBeans.add(new PieChartDataBean(percentage,
							getResources().getColor(R.color.green_pie), glucoseStatusCount[1]));
					percentage = (1f * glucoseStatusCount[2]);
					pieDataBeans.add(new PieChartDataBean(percentage,
							getResources().getColor(R.color.yellow_pie), glucoseStatusCount[2]));

					List<PieChartDataBean> pieDataBeansBlank = new ArrayList<PieChartDataBean>();
					// One grey slice of value 1 fills the whole pie when there is nothing to show.
					pieDataBeansBlank.add(new PieChartDataBean(1, getResources().getColor(R.color.gray_divide_line), 1));

					PieData chartData = buildPieData(pieDataBeansBlank);
					setupPieChart(pieChart, chartData);
					LogUtils.logInfo("----------> " + getString(R.string.time_with_unit_ci, pieDataBeans.get(0).getTimes() + ""));
					((TextView) highLayout.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, pieDataBeans.get(0).getTimes() + ""));
					((TextView) normalLayout.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, pieDataBeans.get(1).getTimes() + ""));
					((TextView) lowLayout.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, pieDataBeans.get(2).getTimes() + ""));

					((TextView) highLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataBeans.get(0).getValue()) + "%");
					((TextView) normalLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataBeans.get(1).getValue()) + "%");
					((TextView) lowLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataBeans.get(2).getValue()) + "%");

					SpanUtil.setRelativeSize(((TextView) highLayout.getChildAt(0)), getString(R.string.times), 0.5f);
					SpanUtil.setRelativeSize(((TextView) normalLayout.getChildAt(0)), getString(R.string.times), 0.5f);
					SpanUtil.setRelativeSize(((TextView) lowLayout.getChildAt(0)), getString(R.string.times), 0.5f);
				} else {
					// Builds the same number of rows, in the same order, as loadFamilyData, but
					// with no readings in them.
					tableBeans.clear();
					int todayDiff = GlucoseTimeUtil.daysBetween(beginDate, endDate);
					int daysDiff = todayDiff + 1;
					for (int i = 0; i < daysDiff; i++) {

						Date date = GlucoseTimeUtil.addDays(endDate, -i);
						LogUtils.logInfo("dateStr---> " + dateFormat.format(date));
						ArrayList<GlucoseBean> listOri = new ArrayList<GlucoseBean>();
						Map<String, GlucoseBean> listDisplay = new HashMap<String, GlucoseBean>();
						GlucoseTableBean bean = new GlucoseTableBean(date, listOri, listDisplay);
						tableBeans.add(bean);
					}
					adapter.notifyDataSetChanged();
				}


				break;

		}

	}
}
