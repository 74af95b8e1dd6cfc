/*
 * Shows one day's exercise records and calorie total for the current user, starting on today and
 * letting the user pick an earlier day from a calendar dialog. The chosen day is held in
 * selectedTimestamp as local midnight in seconds, and each reload posts it through HttpHelper as
 * both the begin and the end bound. A successful response refills the records list that backs the
 * ListView adapter and updates the total-calorie label; a failure sets the total to 0 and empties
 * the list. Screens started for a result trigger a reload when they return result code 201, or 100
 * with the update extra equal to 201.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.SportRecordAdapter;
import com.telnolio.glycuresis.bean.DateBean;
import com.telnolio.glycuresis.bean.SportBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.dialog.CalendarDialog;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.helper.TitleBarViews;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements Lifecycle through onLoad, which wires the title bar, list and click targets, and
 * initData, which seeds placeholder values and starts the first load; onCreate calls them in that
 * order.
 */
public class SportActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {
	@ViewInject(R.id.status_view)
	private View statusView;
	@ViewInject(R.id.relative_topbar)
	private RelativeLayout topBar;
	@ViewInject(R.id.iv_right)
	ImageView ivRight;
	@ViewInject(R.id.lv_sport_record)
	private ListView recordList;// 运动历史
	// 日期选择对话框
	private CalendarDialog datePickerDialog;
	private Date time = new Date();
	@ViewInject(R.id.tv_center)
	private TextView centerText;// 日期
	@ViewInject(R.id.tv_total_k)
	private TextView totalKText;// 总千卡
	@ViewInject(R.id.tv_empty)
	private TextView emptyText;
	@ViewInject(R.id.tv_title)
	private TextView titleText;
	@ViewInject(R.id.tv_title2)
	private TextView title2Text;
	@ViewInject(R.id.tv_title5)
	private TextView title5Text;
	@ViewInject(R.id.tv_title3)
	private TextView title3Text;
	@ViewInject(R.id.tv_have_not_sync_hardware)
	private TextView notSyncText;
	@ViewInject(R.id.frame_current_status)
	private FrameLayout currentStatusFrame;// 当前步数
	@ViewInject(R.id.linear_add_sport_record)
	private LinearLayout addRecordLayout;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place and then
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private SportRecordAdapter recordAdapter;
	private List<SportBean> records;
	private String distance;
	private String steps;
	private String totalCalories;
	private String selectedDateStr;
	private String todayDateStr;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Parses dates in the default time zone, so a date picked in the dialog becomes local midnight
	 * of that day.
	 */
	private SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyy-MM-dd");

	private Date selectedDate;
	/**
	 * In seconds, because it is compared with other second values and sent as a query bound.
	 */
	private long selectedTimestamp;
	/**
	 * In milliseconds, captured once in onCreate and later reduced to today's midnight for the
	 * today check.
	 */
	private long todayTimestamp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);
		// Must run before any injected view is used; the status bar call on the next lines already
		// reads statusView.
		x.view().inject(this);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

		todayTimestamp = System.currentTimeMillis();
		// 本地当天零点，单位为秒
		selectedTimestamp = (((((todayTimestamp + TimeZone.getDefault().getRawOffset()) / 86400000) * 86400000) - TimeZone.getDefault().getRawOffset())/1000);

		// onLoad creates the adapter and records list, which initData's load then fills.
		onLoad();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marked with 1 here and 2 in onPause, bracketing the time the screen is in front.
		EventTracker.markAction(this, "005-03", 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.markAction(this, "005-03", 2);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_center:
			selectedDateStr = centerText.getText().toString();
			String currentDate = dayFormatter.format(new Date(selectedTimestamp*1000));
			LogUtils.logDebug("mTvBeginDate====" + selectedDateStr + "-----currentDate==" + currentDate + "-----mTime==" + selectedTimestamp);
			datePickerDialog = new CalendarDialog(SportActivity.this);
			// "今天" cannot be parsed as a date, so the dialog then starts on the date derived from
			// selectedTimestamp instead of the label text.
			if (selectedDateStr.equals("今天")) {
				datePickerDialog.setInitialDate(currentDate);
			} else {
				datePickerDialog.setInitialDate(selectedDateStr);
			}
			datePickerDialog.setOnDateSelectedListener(new CalendarDialog.OnDateSelectedListener() {

				@Override
				public void onDateSelected(TextView dateTextView, DateBean date) {
					// The picked date is written into the dialog's text view and parsed back with
					// dayFormatter on the next line.
					dateTextView.setText(date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
					try {
						Date selectedDateHolder = dayFormatter.parse(dateTextView.getText().toString());
						// Compared in whole seconds: today's midnight is never later than now, so
						// today passes, while any later day shows a toast and closes the dialog
						// with the selection unchanged.
						if (selectedDateHolder.getTime() / 1000 > new Date().getTime() / 1000) {
							ToastUtils.showToast(getString(R.string.cannot_select_future));
							datePickerDialog.dismiss();
							return;
						}

						selectedDate = selectedDateHolder;
						// Must be set before loadSportRecords, which reads it for both query
						// bounds.
						selectedTimestamp = selectedDate.getTime() / 1000;
						AnalyticsUtils.onEvent(SportActivity.this, "102_002016", null);
						loadSportRecords();
						LogUtils.logDebug("selectDayStr==" + selectedDateStr + "----todayStr"+ todayDateStr);
						// Local variable shadowing the field; it repeats the onCreate formula on
						// the onCreate time, so it equals selectedTimestamp exactly when the
						// picked day is today.
						long todayTimestamp = (((((SportActivity.this.todayTimestamp + TimeZone.getDefault().getRawOffset()) / 86400000) * 86400000) - TimeZone.getDefault().getRawOffset())/1000);

						if (selectedTimestamp == todayTimestamp) {
							centerText.setText(R.string.today);
						} else {
							centerText.setText(date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
						}
					} catch (ParseException e) {
						// On a parse failure the selection and label stay as they were; the dialog
						// is still dismissed below.
						e.printStackTrace();
					}
					datePickerDialog.dismiss();
				}
			});
			datePickerDialog.show();
			break;
		case R.id.iv_right:
			AnalyticsUtils.onEvent(this, "102_002017", null);
			intent = new Intent(this, HistoryRecordActivity.class);
			intent.putExtra("showIndex", 2);
			// Request code 1; onActivityResult decides on the result code alone.
			startActivityForResult(intent, 1);
			break;
		case R.id.linear_add_sport_record:
			AnalyticsUtils.onEvent(this, "102_002018", null);
			EventTracker.markClick(this, "005-03-03");
			startActivityForResult(new Intent(this, RecordSportActivity.class), 1);
			break;
		case R.id.frame_current_status:
			intent = new Intent(this, StepNumberActivity.class);
			// Sends the current label text, which is the today string when today is shown rather
			// than a date.
			intent.putExtra("date", centerText.getText().toString());
			intent.putExtra("step", steps);
			startActivity(intent);
			break;
		case R.id.tv_have_not_sync_hardware:
			startActivity(new Intent(this, SyncHealthGuideActivity.class));
			break;
		}
	}

	private void initAdapter(String todayDate) {
		records = new ArrayList<SportBean>();
		recordAdapter = new SportRecordAdapter(this, records, false);
		recordList.setAdapter(recordAdapter);
		recordList.setDividerHeight(0);
		// The ListView shows emptyText whenever records has no entries.
		recordList.setEmptyView(emptyText);
	}

	@Override
	public void onLoad() {
		//初始化顶部bar
		TitleBarViews.setupIconTitleBar(topBar, this, this, getString(R.string.today));
		//日期
		centerText.setOnClickListener(this);
		//历史按钮
		ivRight.setImageResource(R.mipmap.ic_n_time_gray);
		//下拉箭头
		Drawable d = getResources().getDrawable(R.mipmap.ic_arrow_down_full_gray);
		// setCompoundDrawables uses the drawable's existing bounds, so they must be set first or
		// the arrow is drawn with zero size.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		centerText.setCompoundDrawables(null, null, d, null); // 设置右图标
		//历史记录
		initAdapter("");
		//当前步数
		currentStatusFrame.setOnClickListener(this);
		//添加运动按钮
		addRecordLayout.setOnClickListener(this);
		//前往同步
		notSyncText.setOnClickListener(this);
		titleText.setText(R.string.calculate_step_device);
		title3Text.setText(R.string.today);
	}

	@Override
	public void initData() {
		//显示日期为今天
		selectedDateStr = GlucoseTimeUtil.formatCurrentTime("yyyy-MM-dd");
		todayDateStr = selectedDateStr;
		// Placeholders shown until the server response replaces the total.
		totalCalories = "--";
		steps = "--";
		distance = "--";
		title2Text.setText(getString(R.string.time_with_unit_cur_per_step,steps,distance));
		title5Text.setText(totalCalories);
		totalKText.setText(getString(R.string.time_with_unit_qianka,totalCalories));
		SpanUtil.setTextAppearance(title2Text,steps, R.style.TextAppearanceStep);
		SpanUtil.setTextAppearance(title5Text,totalCalories, R.style.TextAppearanceStep);
		SpanUtil.setTextAppearance(totalKText,totalCalories, R.style.TextAppearanceIntakeValueInCircle);
		// The first load uses the midnight value computed in onCreate.
		loadSportRecords();
	}

	private void loadSportRecords() {
		showProgress();

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", User.getInstance().getId() + "");
		paramsMap.put("page_num", "1");
		paramsMap.put("output-way", "1");
		// Page 1 with a page size of 10000 asks for the day's records in a single request.
		paramsMap.put("page_size", "10000");

		//时间戳单位为秒
		paramsMap.put("motion_bigin_time_begin", selectedTimestamp + "");
		// Both bounds carry the same midnight value.
		paramsMap.put("motion_bigin_time_end", selectedTimestamp + "");
		LogUtils.logDebug("paramsMap========" + paramsMap);
		HttpHelper.postParams("https://api.healthapp.example/webapp/Motionrecordindex/lists", paramsMap, new TipsHttpCallback(this) {

			@Override
			public void onSuc(Object obj) {
				handleResponseStatus((String) obj);
			}

			public void handleResponseStatus(String msg) {

				try {
					// A missing key throws JSONException; dismissProgress runs after the catch so
					// the progress indicator still closes.
					JSONObject obj = new JSONObject(msg).getJSONObject("result");
					// The total label is updated before the record array is read, so it changes
					// even if the array parsing fails.
					totalCalories = obj.getString("all_calories");
					totalKText.setText(getString(R.string.time_with_unit_qianka, totalCalories));
					SpanUtil.setTextAppearance(totalKText,totalCalories, R.style.TextAppearanceIntakeValueInCircle);
					JSONArray jsonArray = obj.getJSONArray("motionrecord");
					// Cleared only after motionrecord is found, so a response without that key
					// leaves the previous rows showing.
					records.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = jsonArray.getJSONObject(i);
						int kal = Integer.parseInt(temp.getString("calorie"));
						int id = temp.getInt("id");
						String type = temp.getString("motion_type");
						String remark = temp.getString("remark");
						int minute = Integer.parseInt(temp.getString("motion_time"));
						// motion_bigin_time is in seconds and is scaled to milliseconds for Date.
						long time = Long.parseLong(temp.getString("motion_bigin_time")) * 1000;

						SportBean sport = new SportBean(new Date(time), kal, type, minute);
						sport.setId(id);
						sport.setDate(new Date(time));
						sport.setRemark(remark);
						records.add(sport);
					}

					// A single notify after the whole loop redraws the list once.
					recordAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgress();
			}

			@Override
			public void onErr(Throwable t, boolean errorInfo) {
				// A failed request shows 0 rather than the "--" placeholder.
				totalCalories = "0";
				totalKText.setText(getString(R.string.time_with_unit_qianka, totalCalories));
				SpanUtil.setTextAppearance(totalKText,totalCalories, R.style.TextAppearanceIntakeValueInCircle);

				if (t instanceof HttpException) {
					HttpException ex1 = (HttpException) t;
					try {
						// The error body is parsed as JSON and a toast appears only when it has a
						// message field; a body that is not JSON is just logged.
						String json = ex1.getResult();
						JSONObject JObj = new JSONObject(json);
						if (JObj.has("message")) {
							String msg = JObj.getString("message");
							ToastUtils.showToast(x.app(), msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
                // Emptying the list keeps rows from a previously selected day from staying on
                // screen.
                records.clear();
                recordAdapter.notifyDataSetChanged();
                dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInfo("onActivityResult--------");
        // Result 100 reloads only when the KEY_I_UPDATE_SPORT extra is 201 (its default 0 does
        // nothing); result 201 reloads directly; any other result code is ignored.
        switch (resultCode) {
            case 100:
                if (data != null) {
                    int isNeedFresh = data.getIntExtra("KEY_I_UPDATE_SPORT", 0);
                    if (isNeedFresh == 201) {
                        loadSportRecords();
                    }
                }
                break;
            case 201:
                loadSportRecords();

                break;

        }
    }

}
