/*
 * Shows a health-record dashboard. A summary request fills the latest glucose, diet, exercise,
 * blood pressure, glycosylated hemoglobin and checklist cards, and three MPAndroidChart charts
 * plot today's glucose readings by meal period and the last seven days of diet and exercise
 * calories. initViews binds views and click handlers, loads the summary and registers a broadcast
 * receiver, then initTimeLabels fills the label id array and runs the three chart setup methods.
 * Each setup method sends its own request, and its callback parses the JSON into arrays for a fill
 * method. startDate is shared state: both bar setup methods reset it before their request, and
 * their parsers read it back to build the daily keys. The receiver reruns parts of this flow on
 * login, logout and record-change broadcasts, and onDestroy unregisters it.
 */
package com.telnolio.glycuresis.ui.mian;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.l.l;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.GlucoseChartBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.b.DateAxisFormatter;
import com.telnolio.glycuresis.b.MealLabelFormatter;
import com.telnolio.glycuresis.customview.CustomMarkerView;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddBloodPressureRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddCheckListActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlucoseRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlycosylatedHemoglobinActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.RecordEatingActivity;
import com.telnolio.glycuresis.ui.mian.part_home.EatingActivity;
import com.telnolio.glycuresis.ui.mian.part_home.HistoryRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_home.RecordSportActivity;
import com.telnolio.glycuresis.ui.mian.part_home.SportActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.BloodGlucoseRecordsActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.RecordViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes a tag; when Android recreates this
 * fragment it uses the no-argument constructor, which sets the tag itself.
 */
@SuppressLint("ValidFragment")
public class MainFragment2 extends BaseFragment implements OnClickListener {

	/**
	 * Glucose readings are plotted with x as the meal period index and y as the glucose value.
	 */
	private ScatterChart scatterChart;
	/**
	 * Each bar chart holds seven bars, one per day, with the oldest day at x = 0 and today at x =
	 * 6.
	 */
	private BarChart eatingChart, sportChart;
	/**
	 * Filled only from the summary response in loadRecordSummary.
	 */
	private TextView glucoseCountView, foodTimeView, glucoseTimeView, eatingTimeView, sportTimeView, eatingValueView, sportValueView;
	/**
	 * Each default view is shown instead of its matching layout when the summary has no record of
	 * that kind, or after logout.
	 */
	private TextView glucoseDefaultView, sportDefaultView, eatDefaultView;

	/**
	 * Always toggled opposite to the matching default view, so exactly one of each pair is visible
	 * after a summary response.
	 */
	private LinearLayout glucoseLayout, eatLayout, sportLayout;
	/**
	 * Created in initViews and registered on the host activity rather than the fragment, so
	 * onDestroy must unregister it to stop callbacks into a dead fragment.
	 */
	private BroadcastReceiver recordReceiver;

	/**
	 * Generic record rows filled through RecordViewHelper with either a value or their default
	 * text.
	 */
	private LinearLayout bloodPressureLayout, glycosylatedLayout, checkListLayout;

	/**
	 * Slots into timeLabelResIds, read by getMealLabel and by the scatter chart's label formatter;
	 * the nine values 0..8 match the array length of 9.
	 */
	private final short morningIndex = 0, beforeBreakfastIndex = 1, afterBreakfastIndex = 2, beforeLunchIndex = 3,
			afterLunchIndex = 4, beforeDinnerIndex = 5, afterDinnerIndex = 6, beforeSleepIndex = 7, randomIndex = 8;
	/* 时间标签资源id */
	public int[] timeLabelResIds = new int[9];

	/**
	 * Midnight six days before today, so the window covers seven calendar days including today: if
	 * today is day 10, startDate is 00:00 on day 4 and the daily keys run from day 4 to day 10.
	 * The seconds value is multiplied by 1000L so the milliseconds stay in long arithmetic.
	 */
	private Date startDate = new Date(GlucoseTimeUtil.startOfDayInSeconds(GlucoseTimeUtil.addDays(new Date(), -6)) * 1000L);
	/**
	 * Builds the keys used to look up each day in the diet and exercise responses, so the server's
	 * day keys must use this same pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The tag is used as a prefix in the log lines of this fragment.
	 */
	public MainFragment2() {
		tag = "MainFragment2";
	}

	/**
	 * Passes the given tag to BaseFragment.
	 */
	public MainFragment2(String tag) {
		super(tag);
	}

	/**
	 * The order of steps matters: the views must be found before any setup method dereferences
	 * them, and initTimeLabels runs last so the label array is filled before the scatter chart is
	 * set up.
	 */
	@Override
	protected void initViews(View view) {

		LogUtils.logInfo(tag + " initView");

		// The chart fields must be assigned here, before initTimeLabels, because each setup method
		// configures the chart it is given without a null check.
		scatterChart = (ScatterChart) view.findViewById(R.id.scatterchart);
		eatingChart = (BarChart) view.findViewById(R.id.eating_barchart);
		sportChart = (BarChart) view.findViewById(R.id.sport_barchart);
		TextView addGlucose = (TextView) view.findViewById(R.id.tv_add_record);
		RelativeLayout lookGlucose = (RelativeLayout) view
				.findViewById(R.id.tv_glucose_data);
		TextView tvRecordEat = (TextView) view
				.findViewById(R.id.tv_record_eating);
		TextView tvRecordSport = (TextView) view
				.findViewById(R.id.tv_record_sport);
		TextView tvGlucoseHistory = (TextView) view
				.findViewById(R.id.tv_glucose_history);
		TextView tvEatingdHistory = (TextView) view
				.findViewById(R.id.tv_eating_history);
		TextView tvSportHistory = (TextView) view
				.findViewById(R.id.tv_sport_history);
		RelativeLayout llEating = (RelativeLayout) view
				.findViewById(R.id.relative_eatingn);
		RelativeLayout llSport = (RelativeLayout) view
				.findViewById(R.id.relative_sport);
		eatingValueView = (TextView) view.findViewById(R.id.tv_value_eating);
		sportValueView = (TextView) view.findViewById(R.id.tv_value_sport);
		glucoseCountView = (TextView) view.findViewById(R.id.tv_glucose_count);
		foodTimeView = (TextView) view.findViewById(R.id.tv_food_time);
		glucoseTimeView = (TextView) view.findViewById(R.id.tv_glucose_time);
		eatingTimeView = (TextView) view.findViewById(R.id.tv_eating_time);
		sportTimeView = (TextView) view.findViewById(R.id.tv_sport_time);

		glucoseDefaultView = (TextView) view.findViewById(R.id.tv_glucose_default);
		sportDefaultView = (TextView) view.findViewById(R.id.tv_sport_default);
		eatDefaultView = (TextView) view.findViewById(R.id.tv_eat_default);

		// These layouts are switched against the default views in the summary parser and in the
		// logout branch.
		glucoseLayout = (LinearLayout) view.findViewById(R.id.layout_glucose);
		eatLayout = (LinearLayout) view.findViewById(R.id.layout_eat);
		sportLayout = (LinearLayout) view.findViewById(R.id.layout_sport);

		sportLayout = (LinearLayout) view.findViewById(R.id.layout_sport);

		// Three generic record rows share one layout pattern, and each gets an icon, a title, a
		// default text and two click listeners.
		bloodPressureLayout = (LinearLayout) view.findViewById(R.id.layout_blood_pressure);
		glycosylatedLayout = (LinearLayout) view.findViewById(R.id.layout_glycosylated_hemoglobin);
		checkListLayout = (LinearLayout) view.findViewById(R.id.layout_check_list);

		// The showIndex extra picks which history list opens. In this file 1 is diet, 2 exercise,
		// 3 blood pressure, 4 glycosylated hemoglobin and 5 checklist, and the glucose history
		// intent carries none.
		RecordViewHelper.bindRecordItem(bloodPressureLayout, R.mipmap.ic_record_xueya,
				getString(R.string.blood_pressure), getString(R.string.blood_glucose_default));
		// Here the first listener opens the history screen and the second opens the add screen;
		// RecordViewHelper decides which views receive them.
		RecordViewHelper.setClickListeners(bloodPressureLayout, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click records an analytics event and a click mark before it navigates, and
				// navigation goes through ActivityJumper.startActivityAfterLogin rather than a
				// direct startActivity.
				AnalyticsUtils.onEvent(activity,
						"102_001010", null);
				EventTracker.markClick(activity, "005-08");
				Intent intent = new Intent(getContext(),
						HistoryRecordActivity.class);
				intent.putExtra("showIndex", 3);
				ActivityJumper.startActivityAfterLogin(activity, intent);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.onEvent(activity,
						"102_001011", null);
				EventTracker.markClick(activity, "005-09");
				Intent intent = new Intent(getContext(),
						AddBloodPressureRecordActivity.class);
				ActivityJumper.startActivityAfterLogin(activity, intent);
			}
		});

		// Same pattern as the blood pressure row, with history tab 4 and the glycosylated
		// hemoglobin add screen.
		RecordViewHelper.bindRecordItem(glycosylatedLayout, R.mipmap.ic_record_xuehong,
				getString(R.string.glycosylated_hemoglobin), getString(R.string.glycosylated_hemoglobin_default));
		RecordViewHelper.setClickListeners(glycosylatedLayout, new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.onEvent(activity,
						"102_001012", null);
				EventTracker.markClick(activity, "005-10");
				Intent intent = new Intent(getContext(),
						HistoryRecordActivity.class);
				intent.putExtra("showIndex", 4);
				ActivityJumper.startActivityAfterLogin(activity, intent);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.onEvent(activity,
						"102_001013", null);
				EventTracker.markClick(activity, "005-11");
				Intent intent = new Intent(getContext(),
						AddGlycosylatedHemoglobinActivity.class);
				ActivityJumper.startActivityAfterLogin(activity, intent);
			}
		});

		// Same pattern again, with history tab 5 and the checklist add screen.
		RecordViewHelper.bindRecordItem(checkListLayout, R.mipmap.ic_record_jianchadan,
				getString(R.string.check_list), getString(R.string.check_list_default));
		RecordViewHelper.setClickListeners(checkListLayout, new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.onEvent(activity,
						"102_001014", null);
				EventTracker.markClick(activity, "005-12");
				Intent intent = new Intent(getContext(),
						HistoryRecordActivity.class);
				intent.putExtra("showIndex", 5);
				ActivityJumper.startActivityAfterLogin(activity, intent);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.onEvent(activity,
						"102_001015", null);
				EventTracker.markClick(activity, "005-13");
				Intent intent = new Intent(getContext(),
						AddCheckListActivity.class);
				ActivityJumper.startActivityAfterLogin(activity, intent);
			}
		});

		// These views share this fragment's onClick, which tells them apart by view id, so each id
		// must have a case there.
		llEating.setOnClickListener(this);
		llSport.setOnClickListener(this);
		addGlucose.setOnClickListener(this);
		lookGlucose.setOnClickListener(this);
		tvRecordEat.setOnClickListener(this);
		tvRecordSport.setOnClickListener(this);

		tvGlucoseHistory.setOnClickListener(this);
		tvEatingdHistory.setOnClickListener(this);
		tvSportHistory.setOnClickListener(this);

		// First summary load; the cards stay as laid out until the response arrives.
		loadRecordSummary();

		// 设置监听
		IntentFilter intentFilter = new IntentFilter();
		// The action strings must match exactly the ones broadcast by the screens that change
		// records or the login state.
		intentFilter.addAction("ACTION_LOGIN_SUC");
		intentFilter.addAction("ACTION_LOGOUT_SUC");
		intentFilter.addAction("ACTION_UPDATE_GLUCOSE");
		intentFilter.addAction("ACTION_UPDATE_EATING");
		intentFilter.addAction("ACTION_UPDATE_SPORT");
		intentFilter.addAction("ACTION_ADD_BLOOD_PRESSURE");
		intentFilter.addAction("ACTION_ADD_GLYCOSYLATED_HEMOGLOBIN");
		intentFilter.addAction("ACTION_ADD_CHECK_LIST");

		recordReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				// Only the eight actions added to the filter can reach this switch.
				switch (action) {
				// After login the chart setups rerun with the new user's id, and the summary is
				// reloaded.
				case "ACTION_LOGIN_SUC":
					initTimeLabels();
					loadRecordSummary();
					break;
				// Logout sends no summary request and hides every card behind its default, but
				// initTimeLabels still reruns the three chart setups and their requests.
				case "ACTION_LOGOUT_SUC":
					initTimeLabels();
					glucoseLayout.setVisibility(View.GONE);
					glucoseDefaultView.setVisibility(View.VISIBLE);
					eatLayout.setVisibility(View.GONE);
					eatDefaultView.setVisibility(View.VISIBLE);
					sportLayout.setVisibility(View.GONE);
					sportDefaultView.setVisibility(View.VISIBLE);

					RecordViewHelper.showDefaultValue(bloodPressureLayout);
					RecordViewHelper.showDefaultValue(checkListLayout);
					RecordViewHelper.showDefaultValue(glycosylatedLayout);
					break;
				// A glucose change reloads only the scatter chart and then the summary.
				case "ACTION_UPDATE_GLUCOSE":
					setupScatterChart(scatterChart);
					loadRecordSummary();
					break;
				// The user's eating target becomes the value of the limit line on the diet chart.
				case "ACTION_UPDATE_EATING":
					setupEatingBarChart(eatingChart, User.getInstance()
							.getEatingTarget());
					loadRecordSummary();
					break;
				case "ACTION_UPDATE_SPORT":
					// Every caller in this file passes 0 as the exercise limit value.
					setupSportBarChart(sportChart, 0);
					loadRecordSummary();
					break;
				// These three record kinds only touch summary rows, so only the summary is
				// reloaded and the charts keep their data.
				case "ACTION_ADD_BLOOD_PRESSURE":
				case "ACTION_ADD_GLYCOSYLATED_HEMOGLOBIN":
				case "ACTION_ADD_CHECK_LIST":

					LogUtils.logHttpInfoChunked("-----------" + action);
					loadRecordSummary();
					break;

				}

				// Every action ends with a redraw of whichever charts exist.
				if (scatterChart != null)
					scatterChart.invalidate();
				if (sportChart != null)
					sportChart.invalidate();
				if (eatingChart != null)
					eatingChart.invalidate();

			}
		};
		// Registered with the host activity, so the receiver lives until onDestroy unregisters it.
		activity.registerReceiver(recordReceiver, intentFilter);

		// Fills the labels and starts the three chart requests.
		initTimeLabels();
	}

	/**
	 * Posts an empty body and then flips each card between its value and its default. The choice
	 * is made by whether a known key is present in that card's sub-object. onErr does nothing, so
	 * after a failed request every card keeps its current state.
	 */
	private void loadRecordSummary() {

		HttpHelper.postBody(
				"https://api.health.example/v1_2/Bloodglucoserecordingindex/lists",
				new HashMap<>(), new BaseHttpCallback() {

					@Override
					public void onSuc(Object o) {
						parseResponse((String) o);
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {
					}

					public void parseResponse(String s) {

						try {
							// Every card below reads a sub-object of "result".
							JSONObject jsonObject = new JSONObject(s)
									.optJSONObject("result");
							JSONObject bloodObject = jsonObject
									.optJSONObject("bloodList");
							// The presence of "glucose" decides between showing the card and
							// showing the default text.
							if (bloodObject.has("glucose")) {

								glucoseLayout.setVisibility(View.VISIBLE);
								glucoseDefaultView.setVisibility(View.GONE);
								glucoseCountView.setText(bloodObject
										.optString("glucose"));
								// The server's time_slot name is turned into a localized label; a
								// slot name that getMealLabel does not know gives an empty label.
								foodTimeView.setText(getMealLabel(bloodObject
										.optString("time_slot")));
								glucoseTimeView.setText(bloodObject.optString("last_date"));
							} else {
								glucoseLayout.setVisibility(View.GONE);
								glucoseDefaultView.setVisibility(View.VISIBLE);
							}


							JSONObject diefObject = jsonObject
									.optJSONObject("dietList");

							// Diet and exercise both key on "sum_calories".
							if (diefObject.has("sum_calories")) {

								eatLayout.setVisibility(View.VISIBLE);
								eatDefaultView.setVisibility(View.GONE);
								eatingValueView.setText(diefObject.optString("sum_calories"));
								eatingTimeView.setText(diefObject.optString("last_date"));
							} else {

								eatLayout.setVisibility(View.GONE);
								eatDefaultView.setVisibility(View.VISIBLE);
							}

							JSONObject motionObject = jsonObject
									.optJSONObject("motionList");

							if (motionObject.has("sum_calories")) {
								sportLayout.setVisibility(View.VISIBLE);
								sportDefaultView.setVisibility(View.GONE);
								sportValueView.setText(motionObject.optString("sum_calories"));
								sportTimeView.setText(motionObject.optString("last_date"));
							} else {
								sportLayout.setVisibility(View.GONE);
								sportDefaultView.setVisibility(View.VISIBLE);
							}

							JSONObject pressureObject = jsonObject
									.optJSONObject("pressureList");

							// Shown as systolic over diastolic with the unit mmHg; for example,
							// 120 and 80 become "120/80".
							if (pressureObject.has("diastolic_pressure")) {

								RecordViewHelper.showValue(bloodPressureLayout,
										pressureObject.optString("systolic_pressure") + "/" + pressureObject.optString("diastolic_pressure"),
										"mmHg", pressureObject.optString("last_date"));
							} else {
								RecordViewHelper.showDefaultValue(bloodPressureLayout);
							}

							JSONObject glycosylatedObject = jsonObject
									.optJSONObject("glycosylatedList");

							// Shown with "%" as the unit.
							if (glycosylatedObject.has("measure_value")) {

								RecordViewHelper.showValue(glycosylatedLayout,
										glycosylatedObject.optString("measure_value"),
										"%", glycosylatedObject.optString("last_date"));
							} else {
								RecordViewHelper.showDefaultValue(glycosylatedLayout);
							}


							JSONObject checkListObject = jsonObject
									.optJSONObject("examinationList");

							// Each element's image_url is collected in array order; an element
							// that is not an object throws a JSONException, which the catch below
							// handles.
							if (checkListObject.has("image")) {

								// 取得image list

								JSONArray jsonArray = checkListObject.optJSONArray("image");
								List<String> images = new ArrayList<>();
								for (int i=0;i<jsonArray.length() ;i++){
									JSONObject object = jsonArray.getJSONObject(i);
									images.add(object.optString("image_url"));
								}

								RecordViewHelper.showImages(checkListLayout,
										checkListObject.optString("last_date"),
										images);
							} else {
								RecordViewHelper.showDefaultValue(checkListLayout);
							}

						} catch (JSONException e) {
							// A parse error stops at the failing card, so cards updated before it
							// keep their new state and the cards after it are left unchanged.
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Only logs; the charts and requests are not touched when the fragment is hidden.
	 */
	@Override
	protected void onHidden() {
		LogUtils.logInfo(tag + " onFragmentInvisible");
	}

	/**
	 * Redraws the charts when the fragment becomes visible; the null checks let this run even when
	 * the charts have not been found yet.
	 */
	@Override
	protected void onVisible() {
		LogUtils.logInfo(tag + " onFragmentVisible");

		if (scatterChart != null)
			scatterChart.invalidate();
		if (sportChart != null)
			sportChart.invalidate();
		if (eatingChart != null)
			eatingChart.invalidate();
	}

	/**
	 * 初始化时间标签
	 */
	private void initTimeLabels() {

		// MealLabelFormatter and getMealLabel both read this array, so it must be filled before
		// the scatter chart draws its labels or a summary is parsed.
		timeLabelResIds[morningIndex] = R.string.early_in_the_morning;
		timeLabelResIds[beforeBreakfastIndex] = R.string.before_breakfast;
		timeLabelResIds[afterBreakfastIndex] = R.string.after_breakfast;
		timeLabelResIds[beforeLunchIndex] = R.string.before_lunch;
		timeLabelResIds[afterLunchIndex] = R.string.after_lunch;
		timeLabelResIds[beforeDinnerIndex] = R.string.before_dinner;
		timeLabelResIds[afterDinnerIndex] = R.string.after_dinner;
		timeLabelResIds[beforeSleepIndex] = R.string.before_sleep;
		timeLabelResIds[randomIndex] = R.string.random;

		// Each setup call also sends a network request, so one initTimeLabels call issues three
		// chart requests.
		setupScatterChart(scatterChart);
		setupEatingBarChart(eatingChart,
				User.getInstance().getEatingTarget());
		setupSportBarChart(sportChart, 0);
	}

	/**
	 * Forwards true to the host activity only when it implements StateChangeListener; otherwise
	 * the call does nothing.
	 */
	void showLoading() {

		if (getActivity() instanceof StateChangeListener) {
			((StateChangeListener) getActivity()).onStateChanged(true);
		}
	}

	/**
	 * Called from both the success path and the error path of each chart request.
	 */
	void hideLoading() {
		if (getActivity() instanceof StateChangeListener) {
			((StateChangeListener) getActivity()).onStateChanged(false);
		}
	}

	/**
	 * 血糖散点图设置
	 */
	private void setupScatterChart(final ScatterChart chart) {

		// Configures the reused chart and then requests today's readings, so a repeat call
		// reapplies the settings and replaces the data once the response arrives.
		chart.getDescription().g(false);
		chart.setNoDataText("暂无数据");
		chart.setNoDataTextColor(getResources()
				.getColor(R.color.text_color_8989989));
		chart.setDrawGridBackground(false);

		chart.setTouchEnabled(true);

		// A touch farther than this distance from a point selects nothing.
		chart.setMaxHighlightDistance(10f);
		chart.setDragEnabled(true);

		// MPAndroidChart draws value labels only while fewer entries than this are visible.
		chart.setMaxVisibleValueCount(200);
		chart.setPinchZoom(true);
		// Scaling is turned off while dragging stays on.
		chart.setScaleEnabled(false);

		chart.setDoubleTapToZoomEnabled(false);
		chart.setExtraLeftOffset(14f);

		// 右边和上面的标签
		com.github.mikephil.charting.components.Legend Legend = chart.getLegend();

		// The legend sits at the top right and is laid out vertically.
		Legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
		Legend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT);
		Legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);
		Legend.a(false);
		Legend.g(false);

		com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();
		leftAxis.b(0);
		leftAxis.d(0f);
		leftAxis.k(false);

		leftAxis.o(20f);
		leftAxis.p(20f);
		leftAxis.a(20f);

		com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
		rightAxis.g(false);

		com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();

		xAxis.a(true);

		xAxis.a(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);

		// The formatter is built over timeLabelResIds, so the labels depend on initTimeLabels
		// having filled the array.
		xAxis.a(new MealLabelFormatter(timeLabelResIds));

		xAxis.d(0f);
		xAxis.f(8f);
		xAxis.c(1f);

		// Paired with hideLoading in every path of the callback below.
		showLoading();

		Map params = new HashMap<>();
		params.put("user_id", "" + User.getInstance().getId());
		params.put("page_num", "1");
		// A page size of 10000 asks for all readings in one page.
		params.put("page_size", "10000");
		// The begin is today's start of day in seconds, and the end is one second before
		// tomorrow's start, so readings stamped at the next midnight fall outside the range.
		long time = GlucoseTimeUtil.startOfDayInSeconds(new Date());
		params.put("measurement_time_begin", time + "");
		params.put("measurement_time_end", "" + (GlucoseTimeUtil.startOfDayInSeconds(GlucoseTimeUtil.addDays(new Date(), 1)) - 1));
		// output-way is 1 here and 2 in the two bar chart requests.
		params.put("output-way", "1");
		HttpHelper.postParams(
				"http://api.health.example/webapp/Bloodglucoserecordingindex/lists",
				params, new BaseHttpCallback() {

					@Override
					public void onSuc(Object o) {
						parseResponse((String) o);
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {
						// Routes the failure to this fragment's report override, which acts on the
						// scatter chart for this URL.
						report(
								"http://api.health.example/webapp/Bloodglucoserecordingindex/lists",
								ex, null);
						hideLoading();
					}

					// Builds one GlucoseChartBean for each key in AppConstants.MEAL_PERIOD_KEYS,
					// in key order, even when the list is empty. The key's position becomes the
					// bean's flag and later its x value, so the key order decides which column a
					// period uses.
					public void parseResponse(String s) {
						List<GlucoseChartBean> chartBeanList = new ArrayList<>();
						try {
							LogUtils.logInfo("drawGlucoseScatterChart---> " + s);

							JSONObject jsonObject = new JSONObject(s)
									.getJSONObject("result");
							String[] periods = AppConstants.MEAL_PERIOD_KEYS;
							for (int i = 0; i < periods.length; i++) {
								// 构造每期数据
								List<GlucoseBean> beanList = new ArrayList<>();
								// A period missing from the response gives an empty list rather
								// than skipping the index, which keeps later indexes aligned.
								if (jsonObject.has(periods[i])) {
									JSONArray jsonArray = jsonObject
											.getJSONArray(periods[i]);
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject valueJO = jsonArray
												.getJSONObject(j);
										// The glucose string is parsed as a float, so "6.5"
										// becomes 6.5f.
										float x_value = Float.parseFloat(valueJO
												.getString("glucose"));
										String glucsoseTime = valueJO
												.getString("time_slot");
										GlucoseBean glucoseBean = new GlucoseBean(
												x_value);
										glucoseBean
												.setRecordEatingPoint(glucsoseTime);
										beanList.add(glucoseBean);
									}
								}
								GlucoseChartBean chartBean = new GlucoseChartBean(
										i, beanList);
								chartBeanList.add(chartBean);
							}
							fillScatterData(chart, chartBeanList);
						} catch (JSONException e) {
							// After a parse error, report is called with a null exception, so the
							// same chart handling runs as on a network failure.
							e.printStackTrace();
							LogUtils.logError("MainFragment2.drawGlucoseScatterChart() is error!");
							report(
									"http://api.health.example/webapp/Bloodglucoserecordingindex/lists",
									null, null);
						}
						// Runs after either branch, so the loading state is released even when
						// parsing fails.
						hideLoading();
					}

				});
	}

	/**
	 * 数据填充
	 */
	private void fillScatterData(ScatterChart chart,
			List<GlucoseChartBean> chartBeanList) {
		// Splits readings by getGlucoseStatus into three lists: -1 low, 0 normal and 1 high. Any
		// other status is dropped. For example, a reading of 9.3 in period 2 with status 1 becomes
		// Entry(2, 9.3) in the high list.
		ArrayList<Entry> yValsLow = new ArrayList<>();
		ArrayList<Entry> yValsNormal = new ArrayList<>();
		ArrayList<Entry> yValsHigh = new ArrayList<>();
		for (int i = 0; i < chartBeanList.size(); i++) {
			GlucoseChartBean chartBean = chartBeanList.get(i);
			int glucose_type = chartBean.getFlag();
			List<GlucoseBean> beanList = chartBean.getBeanList();
			for (int j = 0; j < beanList.size(); j++) {
				GlucoseBean glucoseBean = beanList.get(j);
				float x_value = glucose_type;
				float glucose_value = glucoseBean.getGlucose_value();
				int glucoseStatus = glucoseBean.getGlucoseStatus();
				switch (glucoseStatus) {
				case -1:// 血糖偏低
					yValsLow.add(new Entry(x_value, glucose_value));
					break;
				case 0:// 血糖正常
					yValsNormal.add(new Entry(x_value, glucose_value));
					break;
				case 1:// 偏高
					yValsHigh.add(new Entry(x_value, glucose_value));
					break;
				}
			}
		}
		// The three sets differ only in their colour resource and legend label.
		ScatterDataSet set1 = new ScatterDataSet(yValsLow, "DS 1");
		set1.a(ScatterChart.ScatterShape.CIRCLE);
		set1.f(3.5f);
		set1.g(getResources().getColor(R.color.yellow_pie));
		set1.h(getResources().getColor(R.color.yellow_pie));
		set1.b(10f);
		set1.a(getResources().getColor(R.color.yellow_pie));

		ScatterDataSet set2 = new ScatterDataSet(yValsNormal, "DS 2");
		set2.a(ScatterChart.ScatterShape.CIRCLE);
		set2.f(3.5f);
		set2.g(getResources().getColor(R.color.green_pie));
		set2.h(getResources().getColor(R.color.green_pie));
		set2.b(10f);
		set2.a(getResources().getColor(R.color.green_pie));

		ScatterDataSet set3 = new ScatterDataSet(yValsHigh, "DS 3");
		set3.a(ScatterChart.ScatterShape.CIRCLE);
		set3.f(3.5f);
		set3.g(getResources().getColor(R.color.red_pie));
		set3.h(getResources().getColor(R.color.red_pie));
		set3.b(10f);
		set3.a(getResources().getColor(R.color.red_pie));

		set1.a(8f);
		set2.a(8f);
		set3.a(8f);

		ArrayList<com.github.mikephil.charting.g.b.k> dataSets = new ArrayList<>();
		if (set1.I() > 0)
			dataSets.add(set1); // add the data sets
		if (set2.I() > 0)
			dataSets.add(set2); // add the data sets
		if (set3.I() > 0)
			dataSets.add(set3); // add the data sets

		// create a data object with the datasets
		ScatterData data = new ScatterData(dataSets);

		// Point labels are built from HealthCalc.roundOneDecimal(value); the entry and data set
		// index arguments are ignored.
		data.a(new com.github.mikephil.charting.e.g() {
			@Override
			public String a(float value, Entry entry, int dataSetIndex,
					l viewPortHandler) {
				return "" + HealthCalc.roundOneDecimal(value);
			}
		});

		// set data
		chart.setData(data);
		// Redraws straight away with the new data.
		chart.invalidate();

	}

	/**
	 * 饮食柱状图设置
	 */
	private void setupEatingBarChart(final BarChart chart, int value) {

		// Configures the diet chart, draws the eating target as a limit line, and requests the
		// last seven days of diet records.
		chart.getDescription().g(false);
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);

		chart.setNoDataText("暂无数据");
		chart.setNoDataTextColor(getResources()
				.getColor(R.color.text_color_8989989));

		chart.setMaxVisibleValueCount(60);

		chart.setPinchZoom(false);
		chart.setScaleEnabled(false);

		chart.setDrawGridBackground(false);

		// The formatter starts at the same day as startDate and covers 7 days, labelled as
		// month/day, so bar i is labelled with the day whose calories it holds.
		DateAxisFormatter xAxisFormatter = new DateAxisFormatter(7,
				GlucoseTimeUtil.addDays(new Date(), -6), "MM/dd");

		com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
		xAxis.a(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		xAxis.a(false);
		xAxis.c(1f);
		xAxis.c(7);
		xAxis.a(xAxisFormatter);

		// Calorie line
		LogUtils.logInfo("value linite : " + value);
		// The line's label is built from the time_with_unit_qianka string with the target as its
		// argument.
		com.github.mikephil.charting.components.LimitLine ll1 = new com.github.mikephil.charting.components.LimitLine(value,
				getString(R.string.time_with_unit_qianka, value + ""));
		ll1.a(1f);
		ll1.a(10f, 10f, 0f);
		ll1.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
		ll1.l(10f);
		ll1.g(false);

		com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();

		leftAxis.a(8, false);
		leftAxis.a(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);

		leftAxis.o(15f);
		leftAxis.d(0f);
		leftAxis.e(0);
		leftAxis.b(0);
		leftAxis.m();
		leftAxis.a(ll1);

		leftAxis.g(false);

		com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
		rightAxis.a(false);

		rightAxis.a(8, false);
		rightAxis.o(15f);
		rightAxis.d(0f);
		rightAxis.g(false);



		com.github.mikephil.charting.components.Legend eatingLegend = chart.getLegend();
		eatingLegend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
		eatingLegend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
		eatingLegend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
		eatingLegend.a(false);
		eatingLegend.a(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
		eatingLegend.a(9f);
		eatingLegend.l(11f);
		eatingLegend.c(4f);

		eatingLegend.g(false);


		// The marker view is inflated from custom_marker_view and bound to this chart before it is
		// attached.
		final CustomMarkerView mv = new CustomMarkerView(activity,
				R.layout.custom_marker_view);
		mv.setChartView(chart);

		chart.setMarker(mv);

		showLoading();

		Map params = new HashMap<>();
		params.put("user_id", "" + User.getInstance().getId());
		params.put("page_num", "1");
		params.put("output-way", "2");
		params.put("page_size", "10000");
		// Recomputed on each call so that the request window and the parser's day keys agree even
		// after midnight has passed since construction; the exercise setup assigns the same field.
		startDate = new Date(GlucoseTimeUtil.startOfDayInSeconds(GlucoseTimeUtil.addDays(new Date(), -6)) * 1000L);
		// Both bounds are sent in seconds: the start of the window, and the current time.
		params.put("feeding_time_begin", "" + startDate.getTime() / 1000);
		params.put("feeding_time_end", "" + new Date().getTime() / 1000);
		HttpHelper.postParams(
				"http://api.health.example/webapp/Dietrecordindex/lists", params,
				new BaseHttpCallback() {
					@Override
					public void onSuc(Object o) {
						parseResponse((String) o);
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {
						report(
								"http://api.health.example/webapp/Dietrecordindex/lists",
								ex, null);
						hideLoading();
					}

					// Sums all_calories_record for each of the seven days. For example, records of
					// 300 and 450 on the third day give arrCalories[2] = 750; a day with no key
					// stays 0.
					public void parseResponse(String s) {
						try {
							LogUtils.logInfo("drawEatingBarChart---> " + s);
							JSONObject jsonObject = new JSONObject(s)
									.getJSONObject("result");
							JSONObject dietrecord = jsonObject
									.getJSONObject("dietrecord");
							// 获取7天数据
							int[] arrCalories = new int[7];
							// Day i's key is startDate plus i days, formatted with dateFormat.
							for (int i = 0; i < 7; i++) {
								Date sevenDay = GlucoseTimeUtil.addDays(
										startDate, i);
								String key = dateFormat.format(sevenDay);
								if (dietrecord.has(key)) {
									JSONArray jsonArray = dietrecord
											.getJSONArray(key);
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject data = jsonArray
												.getJSONObject(j);
										// Each calorie value is parsed as an integer string.
										int kcal = Integer.parseInt(data
												.getString("all_calories_record"));
										arrCalories[i] += kcal;
									}
								} else {
									arrCalories[i] = 0;
								}
							}
							// Bar i in the filled chart is the total for day i.
							fillEatingBars(chart, arrCalories);
						} catch (JSONException e) {
							// A parse error reports the diet URL with a null exception, and
							// hideLoading still runs below.
							e.printStackTrace();
							LogUtils.logError("MainFragment2.drawEatingBarChart() is error!");
							report(
									"http://api.health.example/webapp/Dietrecordindex/lists",
									null, null);
						}
						hideLoading();
					}
				});
	}

	/**
	 * 饮食数据填充
	 */
	private void fillEatingBars(com.github.mikephil.charting.charts.c_2 chart, int[] arrCalories) {
		// Bar i is placed at x = i with that day's total. When the chart already holds data, the
		// existing data is updated in place; otherwise a new BarDataSet and BarData are built and
		// set.
		ArrayList<BarEntry> values = new ArrayList<>();
		for (int i = 0; i < arrCalories.length; i++) {
			BarEntry val = new BarEntry(i, arrCalories[i]);
			values.add(val);
		}
		if (chart.getData() != null && chart.getData().d() > 0) {
			((BarDataSet) chart.getData().a(0)).c(values);
			chart.getData().b();
			chart.i();
		} else {
			// A fresh data set is created only when the chart has no usable data yet.
			BarDataSet set1 = new BarDataSet(values, "The year 2017");
			set1.g(com.github.mikephil.charting.utils.ColorTemplate.h[0]);
			set1.b(false);

			ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			data.b(10f);
			data.a(0.9f);
			chart.setData(data);
			chart.invalidate();
		}
	}

	/**
	 * 运动柱状图设置
	 */
	private void setupSportBarChart(final BarChart chart, int value) {

		// Mirrors the diet setup, but the limit line's label is just the number and the records
		// come from the exercise list.
		chart.getDescription().g(false);
		chart.setDrawBarShadow(false);

		chart.setNoDataText("暂无数据");
		chart.setNoDataTextColor(getResources()
				.getColor(R.color.text_color_8989989));
		chart.setMaxVisibleValueCount(60);
		chart.setPinchZoom(false);
		chart.setScaleEnabled(false);
		chart.setDrawGridBackground(false);

		DateAxisFormatter xAxisFormatter = new DateAxisFormatter(7,
				GlucoseTimeUtil.addDays(new Date(), -6), "MM/dd");
		final com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
		xAxis.a(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		xAxis.a(false);
		xAxis.c(1f);
		xAxis.c(7);
		xAxis.a(xAxisFormatter);

		// Sport line
		com.github.mikephil.charting.components.LimitLine ll1 = new com.github.mikephil.charting.components.LimitLine(value, value + "");
		ll1.a(1f);
		ll1.a(10f, 10f, 0f);
		ll1.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
		ll1.l(10f);
		ll1.g(false);

		com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();
		leftAxis.a(8, false);
		leftAxis.a(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.o(15f);
		leftAxis.d(0f);
		leftAxis.e(0);
		leftAxis.b(0);
		leftAxis.g(false);
		leftAxis.a(ll1);

		com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
		rightAxis.a(false);

		rightAxis.a(8, false);
		rightAxis.o(15f);
		rightAxis.d(0f);
		rightAxis.g(false);

		com.github.mikephil.charting.components.Legend legend = chart.getLegend();
		legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
		legend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
		legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
		legend.a(false);
		legend.a(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
		legend.a(9f);
		legend.l(11f);
		legend.c(4f);
		legend.g(false);

		final CustomMarkerView mv = new CustomMarkerView(activity,
				R.layout.custom_marker_view);
		mv.setChartView(chart);

		chart.setMarker(mv);

		showLoading();

		Map params = new HashMap<>();
		params.put("user_id", "" + User.getInstance().getId());
		params.put("page_num", "1");
		params.put("output-way", "2");
		params.put("page_size", "10000");
		// Same seven-day window as the diet request; the parameter names must match what the
		// server expects, spelling included.
		startDate = new Date(GlucoseTimeUtil.startOfDayInSeconds(GlucoseTimeUtil.addDays(new Date(), -6)) * 1000L);
		params.put("motion_bigin_time_begin", "" + startDate.getTime() / 1000);
		params.put("motion_bigin_time_end", "" + new Date().getTime() / 1000);
		HttpHelper.postParams(
				"http://api.health.example/webapp/Motionrecordindex/lists", params,
				new BaseHttpCallback() {
					@Override
					public void onSuc(Object o) {
						parseResponse((String) o);
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {
						report(
								"http://api.health.example/webapp/Motionrecordindex/lists",
								ex, null);
						hideLoading();
					}

					// Sums "calorie" for each of the seven days in the same way as the diet
					// parser, keyed by startDate plus i days.
					public void parseResponse(String s) {
						try {
							LogUtils.logInfo("drawSportBarChart---> " + s);
							JSONObject jsonObject = new JSONObject(s)
									.getJSONObject("result");
							JSONObject motionrecord = jsonObject
									.getJSONObject("motionrecord");
							// 获取7天数据
							int[] arrCalories = new int[7];
							for (int i = 0; i < 7; i++) {
								Date sevenDay = GlucoseTimeUtil.addDays(
										startDate, i);
								String key = dateFormat.format(sevenDay);
								if (motionrecord.has(key)) {
									JSONArray jsonArray = motionrecord
											.getJSONArray(key);
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject data = jsonArray
												.getJSONObject(j);
										int kcal = Integer.parseInt(data
												.getString("calorie"));
										arrCalories[i] += kcal;
									}
								} else {
									arrCalories[i] = 0;
								}
							}
							// Hands the seven totals to fillSportBars.
							fillSportBars(chart, arrCalories);
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtils.logError("MainFragment2.drawSportBarChart() is error!");
							report(
									"http://api.health.example/webapp/Motionrecordindex/lists",
									null, null);
						}

						// Runs after both success and a parse error.
						hideLoading();
					}
				});
	}

	/**
	 * 运动数据填充
	 */
	private void fillSportBars(com.github.mikephil.charting.charts.c_2 chart, int[] arrCalories) {
		// Same as fillEatingBars, except that the update branch also redraws the chart.
		ArrayList<BarEntry> values = new ArrayList<>();
		for (int i = 0; i < arrCalories.length; i++) {
			BarEntry val = new BarEntry(i, arrCalories[i]);
			values.add(val);
		}
		if (chart.getData() != null && chart.getData().d() > 0) {
			((BarDataSet) chart.getData().a(0)).c(values);
			chart.getData().b();
			chart.i();
			chart.invalidate();
		} else {
			BarDataSet set1 = new BarDataSet(values, "The year 2017");
			set1.g(com.github.mikephil.charting.utils.ColorTemplate.h[0]);

			set1.b(false);

			ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			data.b(10f);
			data.a(0.9f);
			chart.setData(data);
			chart.invalidate();
		}
	}

	@Override
	public void onClick(View v) {

		// Each case records an analytics event and a click mark, then launches its screen through
		// ActivityJumper.
		switch (v.getId()) {
		case R.id.tv_glucose_data:

			AnalyticsUtils
					.onEvent(activity,
							"102_001004", null);
			EventTracker.markClick(getContext(), "005-01");
			Intent glucoseData = new Intent(activity, BloodGlucoseRecordsActivity.class);
			// Both the glucose list and the add screen are opened with fromRecord set to true.
			glucoseData.putExtra("fromRecord", true);
			ActivityJumper.startActivityAfterLogin(activity, glucoseData);
			break;
		case R.id.tv_add_record:

			AnalyticsUtils
					.onEvent(activity,
							"102_001003", null);
			EventTracker.markClick(getContext(), "005-01-01");

			Intent intent = new Intent(activity, AddGlucoseRecordActivity.class);
			intent.putExtra("fromRecord", true);
			ActivityJumper.startActivityAfterLogin(activity, intent);
			break;
		case R.id.relative_eatingn:

			AnalyticsUtils
					.onEvent(activity,
							"102_001005", null);
			EventTracker.markClick(getContext(), "005-02");
			ActivityJumper.startActivityAfterLogin(activity, new Intent(
					activity, EatingActivity.class));
			break;
		case R.id.tv_record_eating:

			AnalyticsUtils
					.onEvent(activity,
							"102_001006", null);
			EventTracker.markClick(getContext(), "005-02-06");
			ActivityJumper.startActivityAfterLogin(activity, new Intent(
					activity, RecordEatingActivity.class));
			break;
		case R.id.relative_sport:

			AnalyticsUtils
					.onEvent(activity,
							"102_001007", null);
			EventTracker.markClick(getContext(), "005-03");
			ActivityJumper.startActivityAfterLogin(activity, new Intent(
					activity, SportActivity.class));
			break;
		case R.id.tv_record_sport:
			AnalyticsUtils
					.onEvent(activity,
							"102_001008", null);
			EventTracker.markClick(getContext(), "005-03-05");
			ActivityJumper.startActivityAfterLogin(activity, new Intent(
					activity, RecordSportActivity.class));
			break;

		// Carries no showIndex extra, unlike the diet and exercise history intents.
		case R.id.tv_glucose_history:
			AnalyticsUtils
					.onEvent(activity,
							"102_001016", null);
			EventTracker.markClick(getContext(), "005-05");
			ActivityJumper.startActivityAfterLogin(activity, new Intent(
					activity, HistoryRecordActivity.class));
			break;
		case R.id.tv_eating_history:
			AnalyticsUtils
					.onEvent(activity,
							"102_001017", null);
			EventTracker.markClick(getContext(), "005-06");
			Intent eatingHistory = new Intent(activity, HistoryRecordActivity.class);
			eatingHistory.putExtra("showIndex", 1);
			ActivityJumper.startActivityAfterLogin(activity, eatingHistory);
			break;
		case R.id.tv_sport_history:
			AnalyticsUtils
					.onEvent(activity,
							"102_001018", null);
			EventTracker.markClick(getContext(), "005-07");
			Intent sportHistory = new Intent(activity, HistoryRecordActivity.class);
			sportHistory.putExtra("showIndex", 2);
			ActivityJumper.startActivityAfterLogin(activity, sportHistory);
			break;
		}
	}

	/**
	 * 数据加载失败
	 */
	@Override
	public void report(final String requestURL, final Throwable exception,
			final Map map) {
		// Runs the superclass handling first, then matches the URL against the three chart
		// endpoints and calls C() on the chart whose request failed; any other URL gets only the
		// superclass handling. The case strings must equal the URLs passed by the callers exactly.
		super.report(requestURL, exception, map);
		switch (requestURL) {
		case "http://api.health.example/webapp/Bloodglucoserecordingindex/lists":
			scatterChart.C();
			break;
		case "http://api.health.example/webapp/Motionrecordindex/lists":
			sportChart.C();
			break;
		case "http://api.health.example/webapp/Dietrecordindex/lists":
			eatingChart.C();
			break;
		}
	}

	/**
	 * Maps a server slot name to its localized label through timeLabelResIds. For example,
	 * "afterLunch" gives index 4 and R.string.after_lunch. A name not listed gives "", and
	 * initTimeLabels must have filled the array first.
	 */
	private String getMealLabel(String recordTime) {

		String label = "";

		switch (recordTime) {
		case "morning":
			label = getString(timeLabelResIds[morningIndex]);
			break;
		case "beforeBreakfast":
			label = getString(timeLabelResIds[beforeBreakfastIndex]);
			break;
		case "afterBreakfast":
			label = getString(timeLabelResIds[afterBreakfastIndex]);
			break;
		case "beforeLunch":
			label = getString(timeLabelResIds[beforeLunchIndex]);
			break;
		case "afterLunch":
			label = getString(timeLabelResIds[afterLunchIndex]);
			break;
		case "beforeDinner":
			label = getString(timeLabelResIds[beforeDinnerIndex]);
			break;
		case "afterDinner":
			label = getString(timeLabelResIds[afterDinnerIndex]);
			break;
		case "beforeSleep":
			label = getString(timeLabelResIds[beforeSleepIndex]);
			break;
		case "random":
			label = getString(timeLabelResIds[randomIndex]);
			break;
		}

		return label;
	}

	/**
	 * 销毁广播接收者
	 */
	@Override
	public void onDestroy() {
		// The try block keeps teardown going when the receiver is not registered, since
		// unregisterReceiver throws in that case; super.onDestroy runs afterwards either way.
		try {
			activity.unregisterReceiver(recordReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_fragment2;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name is the tab string plus "f", the same as in onPause, so the resume and
		// pause events pair up.
		AnalyticsUtils.onPageResume(getString(R.string.tab_sw_manage) + "f");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must use the same page name as onResume.
		AnalyticsUtils.onPagePause(getString(R.string.tab_sw_manage) + "f");
	}
}
