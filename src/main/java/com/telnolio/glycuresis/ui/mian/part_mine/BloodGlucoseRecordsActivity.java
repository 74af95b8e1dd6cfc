/*
 * Shows one user's blood glucose readings in three views that share a date range and one list
 * endpoint: a per-day table of meal-slot cells, a pie of high, normal and low counts, and a line
 * chart for one meal slot. The chart loads 30 days at a time and pulls in 30 earlier days when
 * dragged to its left edge. onCreate injects the views, then onLoad sets a seven-day range and
 * loads the table, initData loads the pie and may open the chart, and the radio listeners are
 * bound last. Tapping a cell opens the add/edit screen, or a picker when the slot holds several
 * readings, and results from those screens reload the views. Request failures reach report, which
 * either shows a placeholder pie or rebuilds the table with empty rows.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GlucoseTableAdapter;
import com.telnolio.glycuresis.bean.DateBean;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.GlucoseChartBean;
import com.telnolio.glycuresis.bean.GlucoseTableBean;
import com.telnolio.glycuresis.bean.PieChartDataBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.b.DateAxisFormatter;
import com.telnolio.glycuresis.customview.CustomMarkerView;
import com.telnolio.glycuresis.customviewgroup.MyRadioGroup;
import com.telnolio.glycuresis.dialog.CalendarDialog;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlucoseRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_home.HistoryRecordActivity;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 血糖记录界面
 */
public class BloodGlucoseRecordsActivity extends AppNotiBarActivityParent implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, Lifecycle {
    /**
     * Intent extra read in initData; any non-zero int opens the screen on the chart instead of the
     * table.
     */
    public static final String SHOW_FLAG_KEY = "KEY_I_SHOW_FLAG";

    @ViewInject(R.id.status_view)
    private View vStatus;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout relativeLayout_topbar;
    /**
     * The title text also records which view is showing: onResume and onPause compare it with the
     * table title to pick which tracking event to send, so every view switch must update it.
     */
    @ViewInject(R.id.tv_center)
    private TextView tv_center;

    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    /**
     * This group and rg_time both report to the activity's onCheckedChanged, which tells them
     * apart only by the checked button id.
     */
    @ViewInject(R.id.rg_select_glucose_mode)
    RadioGroup rg_select_glucose_mode;
    @ViewInject(R.id.rg_time)
    RadioGroup rg_time;

    /**
     * The table container; it and linear_chart are swapped between VISIBLE and INVISIBLE by rbtn1,
     * rbtn2 and the SHOW_FLAG_KEY extra.
     */
    @ViewInject(R.id.linear_table)
    private LinearLayout linear_table;


    /**************************************** 顶部 *********************************************/
    @ViewInject(R.id.tv_begin_date)
    private TextView mTvBeginDate;// 开始时间
    @ViewInject(R.id.tv_end_date)
    private TextView mTvEndDate;// 结束时间


    /************************************************表格 */
    @ViewInject(R.id.lv_glucose_record)
    private ListView lv_glucose_record;


    /******************************************饼图
     ****************************************************************************/

    @ViewInject(R.id.linear_high)
    private LinearLayout linear_high;
    @ViewInject(R.id.linear_normal)
    private LinearLayout linear_normal;
    @ViewInject(R.id.linear_low)
    private LinearLayout linear_low;


    @ViewInject(R.id.piechart)
    private PieChart mChart;


    /******************************************折线图
     ****************************************************************************/

    @ViewInject(R.id.linear_chart)
    private LinearLayout linear_chart;
    /**
     * Meal-slot tabs for the line chart, built from mealNames in that order; getSelectedSlot turns
     * the checked tab back into a server slot key by its index.
     */
    @ViewInject(R.id.rg_top)
    private MyRadioGroup rg_top2;
    @ViewInject(R.id.line_chart)
    private LineChart lineChart;
    /**
     * Hold the date label text at the moment a calendar dialog opens, which becomes that dialog's
     * initial date.
     */
    private String mTvBeginDateStr;
    private String mTvMDateStr;
    /**
     * Kept as a field so the date listener created with it can dismiss the same dialog on every
     * exit path.
     */
    private CalendarDialog datePicker;
    /**
     * Table rows, newest day first, shared by reference with the adapter; every reload clears and
     * refills this same list so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<GlucoseTableBean> data;// 表格数据
    /**
     * beginDate and endDate bound both the table and the pie requests and must keep beginDate on
     * or before endDate; the date dialogs enforce this.
     */
    private Date beginDate;
    private Date endDate;
    /**
     * Newest day of the chart's current page. It is null until a non-paging loadChartData sets it
     * to now, and each drag to the left edge moves it back by mDayCount.
     */
    private Date nowEndDate;
    private GlucoseTableAdapter adapter;
    /**
     * This pattern both labels the dates and builds the keys used to look up each day's readings
     * in the server's date-keyed result objects, so the response keys must use the same form.
     */
    private DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 记录被选中表格的坐标
     */
    private int[] clickCell = new int[2];
    /**
     * Days fetched per chart request, and also how far nowEndDate moves back on each drag.
     */
    private final int mDayCount = 30;// 折线图每次加载的天数
    private ArrayList<String> mealNames;
    /**
     * Sent as the chart request's page number; with page_size 10000 one page is meant to hold the
     * whole window.
     */
    private int page_num = 1;
    /**
     * Set from the "fromRecord" extra; it picks which of two analytics event ids each tap reports.
     */
    private boolean isFromRecord;

    /**
     * Maximum visible x span of the line chart in days, one x unit per day; rb_week and rb_month
     * switch range before reloading.
     */
    private static final float range_week = 7f;
    private static final float range_month = 30f;

    private float range = range_week;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be injected before anything below touches the fields. onLoad must run before
        // initData, because it sets beginDate and endDate, which the pie request in initData
        // reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_glucose_records);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, vStatus, true, Color.WHITE, false);

        onLoad();
        initData();
        bindRadioListeners();
    }

    @Override
    protected void onResume() {
        // Reports the page and the visible view with state 1 here; onPause sends the same pair
        // with state 2.
        super.onResume();
        EventTracker.markAction(this, "005-01", 1);
        if (getString(R.string.glucose_record_table).equals(tv_center.getText().toString())) {
            EventTracker.markAction(this, "005-01-05", 1);
        } else {
            EventTracker.markAction(this, "005-01-06", 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "005-01", 2);
        if (getString(R.string.glucose_record_table).equals(tv_center.getText().toString())) {
            EventTracker.markAction(this, "005-01-05", 2);
        } else {
            EventTracker.markAction(this, "005-01-06", 2);
        }
    }

    @Override
    public void onLoad() {
        // Read once here and used only to choose analytics event ids.
        isFromRecord = getIntent().getBooleanExtra("fromRecord", false);
        TitleBarViews.setupIconTitleBar(relativeLayout_topbar, this, this, getString(R.string.glucose_record_table));

        iv_right.setImageResource(R.mipmap.ic_n_time_gray);

        // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds are
        // set to its minimum size first or the arrow would not appear.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_down_full_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_center.setCompoundDrawables(null, null, drawable, null);

        // Builds the meal tabs and the line chart's base setup before any chart load can run.
        setupMealTabs();

        // 结束时间
        endDate = new Date();
        mTvEndDate.setText(f.format(endDate));
        mTvEndDate.setOnClickListener(this);
        // 开始时间 倒退6天
        beginDate = GlucoseTimeUtil.addDays(endDate, -6);
        mTvBeginDate.setText(f.format(beginDate));
        mTvBeginDate.setOnClickListener(this);

        // 表格（一周）数据
        data = new ArrayList<>();
        // Column ids tv_1 to tv_8 map to the eight meal-slot string ids, and that string id, as a
        // decimal string, is also the key into a row's display map. tv_0 is the date column and
        // only shows a toast. The "random" slot has no column.
        adapter = new GlucoseTableAdapter(this, data, new ItemSelectionListener() {

            @Override
            public void onItemSelected(View v, int pos) {
                GlucoseTableBean d = data.get(pos);
                switch (v.getId()) {
                    case R.id.tv_0:
                        ToastUtils.showToast(x.app(), d.getDateStr());
                        break;
                    case R.id.tv_1:
                        onCellClick(R.string.early_in_the_morning, pos);
                        break;
                    case R.id.tv_2:
                        onCellClick(R.string.before_breakfast, pos);
                        break;
                    case R.id.tv_3:
                        onCellClick(R.string.after_breakfast, pos);
                        break;
                    case R.id.tv_4:
                        onCellClick(R.string.before_lunch, pos);
                        break;
                    case R.id.tv_5:
                        onCellClick(R.string.after_lunch, pos);
                        break;
                    case R.id.tv_6:
                        onCellClick(R.string.before_dinner, pos);
                        break;
                    case R.id.tv_7:
                        onCellClick(R.string.after_dinner, pos);
                        break;
                    case R.id.tv_8:
                        onCellClick(R.string.before_sleep, pos);
                        break;
                }
            }

            @Override
            public void onItemDeselected(View v, int pos) {

            }
        });
        lv_glucose_record.setAdapter(adapter);
        loadRecords();
    }

    /**
     * The nine labels must stay in the same order as AppConstants.MEAL_PERIOD_KEYS, because
     * getSelectedSlot maps a label's index in this list straight to a key.
     */
    private void setupMealTabs() {
        mealNames = new ArrayList<>();
        mealNames.add(getString(R.string.early_in_the_morning));
        mealNames.add(getString(R.string.before_breakfast));
        mealNames.add(getString(R.string.after_breakfast));
        mealNames.add(getString(R.string.before_lunch));
        mealNames.add(getString(R.string.after_lunch));
        mealNames.add(getString(R.string.before_dinner));
        mealNames.add(getString(R.string.after_dinner));
        mealNames.add(getString(R.string.before_sleep));
        mealNames.add(getString(R.string.random));

        rg_top2.addItemsAutoWidth(mealNames, R.layout.view_radiobuttom_simple);
        // The targets are passed into parameters named as colors but used there as limit-line y
        // values, truncated to int by the casts; setupLimitLines later adds per-slot lines on
        // every chart load.
        setupLineChart(lineChart, "", (int) AppConstants.DEFAULT_TARGETS[1], (int) AppConstants.DEFAULT_TARGETS[0]);

        // The tab checked at start is the meal slot that GlucoseTimeUtil assigns to the current
        // time, found by its label text.
        String defaultMealName = GlucoseTimeUtil.getMealSlotLabel(new Date());
        int i = mealNames.indexOf(defaultMealName);
        rg_top2.setDefaultIndex(i);
        rg_top2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (linear_chart.getVisibility() == View.GONE) return;
                // A tab change reloads the chart for the new slot from the current moment rather
                // than extending the current page, and is skipped while the chart container is
                // GONE.
                LogUtils.logInfo("webEatingPointFlagStr -- > " + getSelectedSlot());
                // 餐点变化 刷新图表
                loadChartData(getSelectedSlot(), nowEndDate, mDayCount, false);
            }
        });
    }

    /**
     * Decides what a table cell tap opens: the edit screen for the slot's record, a blank add
     * screen for an empty slot, or a picker when the slot holds more than one record that day.
     */
    private void onCellClick(@StringRes int eatingPiontId, int pos) {
        if (isFromRecord)
            AnalyticsUtils.onEvent(this, "102_002006", null);
        else
            AnalyticsUtils.onEvent(this, "101_002006", null);

        clickCell[0] = pos;
        clickCell[1] = eatingPiontId;

        GlucoseTableBean d = data.get(pos);
        Map<String, GlucoseBean> m = d.getListDisplay();
        // parseRecords keeps only the first record per slot under this key, so a non-null value
        // means the slot has at least one reading.
        GlucoseBean i = m.get(eatingPiontId + "");

        Intent intent = new Intent(this, AddGlucoseRecordActivity.class);
        LogUtils.logInfo("clickCeill bean id = " + (i == null ? "null" : i.getId()));
        // An empty cell gets a placeholder bean with value 0, id -1, the row's date and the slot's
        // start hour at minute 0. Only this path adds the "type" extra of 100.
        if (i == null) {
            i = new GlucoseBean(0f, d.getDateStr());
            i.setId(-1);
            Date cellDate = d.getDate();
            cellDate.setHours(GlucoseTimeUtil.getSlotStartHour(getString(eatingPiontId)));
            cellDate.setMinutes(0);
            i.setRecordDate(cellDate);
            intent.putExtra("type", 100);
        }
        intent.putExtra("object", i);
        EventTracker.markClick(this, "005-01-02");

        // The "<id>multi" key is written by parseRecords when a second record lands in the same
        // slot. All of that day's records whose time_slot string matches are then collected; for
        // example, two afterLunch readings on one day make this tap open a two-item picker.
        String timeSlot = i.getRecordEatingPoint();
        //查看是否有多个记录
        if (!TextUtils.isEmpty(timeSlot) && m.containsKey(eatingPiontId + "multi")) {
            List<GlucoseBean> sameSlot = new ArrayList<>();
            List<GlucoseBean> all = d.getListAll();
            for (GlucoseBean b : all) {
                if (b.getRecordEatingPoint().equals(timeSlot)) {
                    sameSlot.add(b);
                }
            }
            showMultiRecordsDialog(d.getDateStr() + getString(eatingPiontId), sameSlot);
        } else {
            // onActivityResult checks only the result code, so request code 1 is shared by every
            // screen this activity starts.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 加载血糖记录
     */
    private void loadRecords() {
        // Fetches every record from the start of beginDate to one second before the start of the
        // day after endDate, so the whole end day is included. With begin on the 4th and end on
        // the 10th, the window runs from the 4th at 00:00:00 to the 10th at 23:59:59. Output-way 2
        // asks for a "result" object keyed by date.
        showProgress();

        String URL = "http://api.glucose-service.example/webapp/Bloodglucoserecordingindex/lists";
        Map<String, String> m = new HashMap<>();
        // page_num 1 with page_size 10000 is meant to bring back the whole range in one response.
        m.put("user_id", User.getInstance().getId() + "");
        m.put("page_num", "1");
        m.put("page_size", "10000");
        m.put("measurement_time_begin", GlucoseTimeUtil.startOfDayInSeconds(beginDate) + "");
        m.put("measurement_time_end", (GlucoseTimeUtil.startOfDayInSeconds(GlucoseTimeUtil.addDays(endDate, 1)) - 1) + "");
        m.put("output-way", "2");


        HttpHelper.postParams(URL, m, new BaseHttpCallback() {
            @Override
            public void onSuc(Object response) {
                parseRecords((String) response);
            }

            // Builds one row per day, walking from endDate back to beginDate inclusive, so a range
            // with a day difference of 6 yields 7 rows, newest first. Days missing from the result
            // still get a row with empty lists.
            private void parseRecords(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    jsonObject = jsonObject.getJSONObject("result");
                    data.clear();
                    int days = GlucoseTimeUtil.daysBetween(beginDate, endDate);
                    for (int i = 0; i <= days; i++) {
                        Date date = GlucoseTimeUtil.addDays(endDate, -i);
                        String dateStr = f.format(date);
                        LogUtils.logInfo("dateStr---> " + dateStr);
                        List<GlucoseBean> ltGlucose = new ArrayList<>();
                        Map<String, GlucoseBean> lstDisplay = new HashMap<>();
                        if (jsonObject.has(dateStr)) {
                            JSONArray array = jsonObject.getJSONArray(dateStr);
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject jObject = array.getJSONObject(k);
                                // getInt and getString throw JSONException on any missing field,
                                // including the user_id read that follows. One bad record aborts
                                // the whole parse and goes to the catch below.
                                int id = jObject.getInt("id");
                                String glucose = jObject.getString("glucose");
                                float glucose_value = Float.parseFloat(glucose);
                                String remark = jObject.getString("remarks");
                                jObject.getString("user_id");
                                String remarkTimePoint = jObject.getString("time_slot");
                                String way = jObject.getString("way");
                                // 测量时间
                                String measurement_time = jObject.getString("measurement_time");
                                long mt = Long.parseLong(measurement_time);
                                // Unknown slot keys fall back to the early-morning column in
                                // mealSlotToResId.
                                int timePieceNumber = mealSlotToResId(remarkTimePoint);// 时间点


                                GlucoseBean bean = new GlucoseBean(glucose_value, dateStr);
                                bean.setId(id);
                                bean.setRemake(remark);
                                // measurement_time arrives in seconds and is multiplied by 1000
                                // for Date's milliseconds; the long literal keeps the product from
                                // overflowing int arithmetic.
                                bean.setRecordDate(new Date(mt * 1000L));
                                bean.setRecordEatingPoint(remarkTimePoint);
                                bean.setRecordWay(Integer.parseInt(way));

                                // The first record in response order becomes the cell's value, and
                                // each later one in the same slot only sets the "<id>multi" marker
                                // with a null value. The full list, ltGlucose, keeps every record
                                // for the picker.
                                if (!lstDisplay.containsKey(timePieceNumber + ""))
                                    lstDisplay.put(timePieceNumber + "", bean);
                                else
                                    lstDisplay.put(timePieceNumber + "multi", null);

                                ltGlucose.add(bean);

                            }
                        }
                        // 根据data构建表格行参数
                        GlucoseTableBean e = new GlucoseTableBean(date, ltGlucose, lstDisplay);
                        data.add(e);
                    }
                    // Notifying after the whole refill makes the list redraw once per load.
                    adapter.notifyDataSetChanged();
                    dismissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    String URL = "http://api.glucose-service.example/webapp/Bloodglucoserecordingindex/lists";
                    report(URL, null, new HashMap());
                    dismissProgress();
                }
            }

            // A network failure takes the same path as a parse failure: empty table rows for the
            // range.
            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                String URL = "http://api.glucose-service.example/webapp/Bloodglucoserecordingindex/lists";
                report(URL, e, new HashMap());
                dismissProgress();
            }
        });
    }

    /**
     * Maps a server time_slot key to the string resource id that names both the table column and
     * the display-map key; any key not listed returns the early-morning id.
     */
    private int mealSlotToResId(String slotKey) {
        int i = R.string.early_in_the_morning;
        switch (slotKey) {
            case "morning":
                i = R.string.early_in_the_morning;
                break;
            case "beforeBreakfast":
                i = R.string.before_breakfast;
                break;
            case "afterBreakfast":
                i = R.string.after_breakfast;
                break;
            case "beforeLunch":
                i = R.string.before_lunch;
                break;
            case "afterLunch":
                i = R.string.after_lunch;
                break;
            case "beforeDinner":
                i = R.string.before_dinner;
                break;
            case "afterDinner":
                i = R.string.after_dinner;
                break;
            case "beforeSleep":
                i = R.string.before_sleep;
                break;
            case "random":
                i = R.string.random;
                break;
        }
        return i;
    }

    /**
     * The pie is always loaded here. The chart is opened only when SHOW_FLAG_KEY is non-zero, and
     * that first load uses the fixed "morning" key rather than the checked tab. A non-paging call
     * replaces the still-null nowEndDate.
     */
    @Override
    public void initData() {
        // 饼图
        loadPieStats(null);
        //折线图
        int show = getIntent().getIntExtra(SHOW_FLAG_KEY, 0);
        if (show != 0) {
            linear_table.setVisibility(View.INVISIBLE);
            linear_chart.setVisibility(View.VISIBLE);
            tv_center.setText(R.string.glucose_chart);
            loadChartData("morning", nowEndDate, mDayCount, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // The label keeps the old begin date until a choice is accepted, so rejected choices
            // can restore beginDate by parsing that label again.
            case R.id.tv_begin_date:
                // 显示出日历对话框
                mTvBeginDateStr = mTvBeginDate.getText().toString();
                LogUtils.logDebug("mTvBeginDate====" + mTvBeginDateStr);
                datePicker = new CalendarDialog(BloodGlucoseRecordsActivity.this);
                datePicker.setInitialDate(mTvBeginDateStr);
                datePicker.setOnDateSelectedListener(new CalendarDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(TextView display, DateBean dateResult) {
                        // The picker's year, month and day are joined with dashes and parsed with
                        // f; unpadded values such as month 3 and day 5 still parse, since numeric
                        // fields accept fewer digits.
                        display.setText(dateResult.getSolar()[0] + "-" + dateResult.getSolar()[1] + "-"
                                + dateResult.getSolar()[2]);
                        try {
                            beginDate = f.parse(display.getText().toString());
                            long longDate = new Date().getTime();
                            // A parsed choice is midnight of that day, so today passes this check
                            // and only later days are refused.
                            if (beginDate.getTime() > longDate) {
                                ToastUtils.showToast(getString(R.string.cannot_select_future));
                                // 如果选择的日期大于今天,则改变成原来正确的日期
                                beginDate = f.parse(mTvBeginDate.getText().toString());
                                datePicker.dismiss();
                                return;
                            }

                            if (beginDate.compareTo(endDate) > 0) {
                                ToastUtils.showToast(getString(R.string.begindate_bigger_enddate));
                                beginDate = f.parse(mTvBeginDate.getText().toString());
                                datePicker.dismiss();
                                return;
                            }

                            // 查询数据并更新数据
                            loadRecords();
                            loadPieStats(null);
                            mTvBeginDate
                                    .setText(dateResult.getSolar()[0] + "-" + dateResult.getSolar()[1] + "-" +
                                            dateResult.getSolar()[2]);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        datePicker.dismiss();
                    }
                });
                datePicker.show();
                break;
            case R.id.tv_end_date:
                // Same flow as the begin date, with the order-of-dates check done before the
                // future check; a choice earlier than beginDate is refused and endDate is restored
                // from its label.
                mTvMDateStr = mTvEndDate.getText().toString();

                LogUtils.logDebug("mTvBeginDate====" + mTvMDateStr);
                datePicker = new CalendarDialog(BloodGlucoseRecordsActivity.this);
                datePicker.setInitialDate(mTvMDateStr);
                datePicker.setOnDateSelectedListener(new CalendarDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(TextView display, DateBean dateResult) {
                        display.setText(dateResult.getSolar()[0] + "-" + dateResult.getSolar()[1] + "-"
                                + dateResult.getSolar()[2]);
                        try {
                            endDate = f.parse(display.getText().toString());
                            long longDate = endDate.getTime();
                            if (endDate.compareTo(beginDate) < 0) {
                                ToastUtils.showToast(getString(R.string.begindate_bigger_enddate));
                                // 改回原来正确的日期
                                endDate = f.parse(mTvEndDate.getText().toString());
                                datePicker.dismiss();
                                return;
                            }

                            // Midnight of today is not after now, so today is accepted as an end
                            // date.
                            if (longDate > new Date().getTime()) {
                                ToastUtils.showToast(getString(R.string.cannot_select_future));
                                // 如果选择的日期大于今天,则改变成原来正确的日期
                                endDate = f.parse(mTvEndDate.getText().toString());
                                datePicker.dismiss();
                                return;
                            }
                            // 查询数据并更新数据
                            loadRecords();
                            loadPieStats(null);
                            mTvEndDate.setText(dateResult.getSolar()[0] + "-" + dateResult.getSolar()[1] + "-"
                                    + dateResult.getSolar()[2]);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        datePicker.dismiss();
                    }
                });
                datePicker.show();
                break;
            case R.id.iv_right:
                // Opens the history screen with showIndex 0 under request code 1, so its result
                // also passes through onActivityResult.
                if (isFromRecord)
                    AnalyticsUtils.onEvent(this, "102_002005", null);
                else
                    AnalyticsUtils.onEvent(this, "101_002005", null);
                Intent intent = new Intent(this, HistoryRecordActivity.class);
                intent.putExtra("showIndex", 0);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**************************************************************
     * 饼图相关
     ****************************************************************************/

    /**
     * 加载饼图的统计信息
     */
    void loadPieStats(JSONObject jsonObject) {
        // Same time window as loadRecords but output-way 3, which the parser reads as a flat
        // "result" array of readings.
        showProgress();
        String URL = "http://api.glucose-service.example/webapp/Bloodglucoserecordingindex/lists";
        Map<String, String> m = new HashMap<>();
        m.put("user_id", User.getInstance().getId() + "");
        m.put("page_num", "1");
        m.put("page_size", "10000");
        m.put("measurement_time_begin", GlucoseTimeUtil.startOfDayInSeconds(beginDate) + "");
        m.put("measurement_time_end", (GlucoseTimeUtil.startOfDayInSeconds(GlucoseTimeUtil.addDays(endDate, 1)) - 1) + "");
        m.put("output-way", "3");

        HttpHelper.postParams(URL, m, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object response) {
                parseStatsResponse((String) response);
            }


            /**
             * 饼型数据需换算成百分比(%)
             */
            private void parseStatsResponse(String s) {
                // Each reading is put into a temporary GlucoseBean with its value and time_slot,
                // and that bean's getGlucoseStatus decides its group. Status 1 counts into slot 0
                // (red, high row), 0 into slot 1 (green, normal row) and -1 into slot 2 (yellow,
                // low row); any other status is not counted.
                List<PieChartDataBean> lstChartPies = new ArrayList<>();
                try {
                    JSONObject result = new JSONObject(s);
                    JSONArray jarray = result.getJSONArray("result");
                    int recordCount = jarray.length();
                    int[] counts = new int[]{0, 0, 0};

                    for (int u = 0; u < recordCount; u++) {
                        JSONObject json = jarray.getJSONObject(u);
                        float f = Float.parseFloat(json.getString("glucose"));
                        String glucoseTimeFlag = json.getString("time_slot");// 时间点
                        GlucoseBean gb = new GlucoseBean(f, "");
                        gb.setRecordEatingPoint(glucoseTimeFlag);
                        switch (gb.getGlucoseStatus()) {
                            case -1:
                                counts[2]++;
                                break;
                            case 0:
                                counts[1]++;
                                break;
                            case 1:
                                counts[0]++;
                                break;
                        }
                    }


                    // Each share is count / total × 100; 3 high, 5 normal and 2 low out of 10 give
                    // 30, 50 and 20. The list order 0, 1, 2 must match the high, normal and low
                    // label rows below.
                    lstChartPies.add(new PieChartDataBean(counts[0] * 1.0f / recordCount * 100f,
                            getResources().getColor(R.color.red_pie), counts[0]));
                    lstChartPies.add(new PieChartDataBean(counts[1] * 1.0f / recordCount * 100f,
                            getResources().getColor(R.color.green_pie), counts[1]));
                    lstChartPies.add(new PieChartDataBean(counts[2] * 1.0f / recordCount * 100f,
                            getResources().getColor(R.color.yellow_pie), counts[2]));


                    PieData mChartData = buildPieData(lstChartPies);
                    setupPieChart(mChart, mChartData);

                    // 设置顶部标签
                    LogUtils.logInfo("----------> " + getString(R.string.time_with_unit_ci, lstChartPies.get(0).getTimes() + ""));
                    ((TextView) linear_high.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, lstChartPies.get(0)
                            .getTimes() + ""));
                    ((TextView) linear_normal.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, lstChartPies
                            .get(1).getTimes() + ""));
                    ((TextView) linear_low.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, lstChartPies.get
                            (2).getTimes() + ""));

                    // 百分比
                    ((TextView) linear_high.getChildAt(2)).setText(HealthCalc.roundOneDecimal(lstChartPies.get
                            (0).getValue()) + "%");
                    ((TextView) linear_normal.getChildAt(2)).setText(HealthCalc.roundOneDecimal(lstChartPies
                            .get(1).getValue()) + "%");
                    ((TextView) linear_low.getChildAt(2)).setText(HealthCalc.roundOneDecimal(lstChartPies.get
                            (2).getValue()) + "%");
                    // Shrinks the "times" part of each count label to half size after its text is
                    // set.
                    SpanUtil.setRelativeSize((TextView) linear_high.getChildAt(0), getString(R.string.times), 0.5f);
                    SpanUtil.setRelativeSize((TextView) linear_normal.getChildAt(0), getString(R.string.times), 0.5f);
                    SpanUtil.setRelativeSize((TextView) linear_low.getChildAt(0), getString(R.string.times), 0.5f);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a successful parse and a JSONException, so the progress
                // indicator always closes.
                dismissProgress();
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                String URL = "http://api.glucose-service.example/webapp/Bloodglucoserecordingindex/lists";
                // A null map tells report to draw the placeholder pie rather than to reset the
                // table.
                report(URL, e, null);
                dismissProgress();
            }
        });
    }

    /**
     * 设置饼图
     *
     * @param mChart
     * @param mChartData
     */
    private void setupPieChart(PieChart mChart, PieData mChartData) {
        // A zero hole radius gives a solid pie even with the hole drawing enabled; the remaining
        // calls fix rotation and put the legend at the top right, vertically.
        mChart.setTransparentCircleRadius(0f);// 设置透明圆半径
        mChart.setHoleRadius(0f); // 设置透明半径，0为实心圆
        mChart.setDescription(null);// 设置描述
        mChart.setDrawHoleEnabled(true);// 是否显示中间的洞
        mChart.setRotationAngle(90); // 设置初始的旋转角度

        // 触摸旋转
        mChart.setRotationEnabled(true);
        mChart.setData(mChartData);

        // 设置示例(legend)
        com.github.mikephil.charting.components.Legend l = mChart.getLegend();
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);// 在右上角
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);
        l.a(false);
        l.c(7f);
        l.d(0f);
        l.k(0f);
        l.g(false);// 隐藏示例

        mChart.a(1000, 1000);
    }

    /**
     * 根据 lstPieBean 构造对应的饼图数据
     *
     * @param lstPieBean
     * @return
     */
    private PieData buildPieData(List<PieChartDataBean>
                                                              lstPieBean) {
        // Builds one pie entry per bean from its percentage value, with colors added in the same
        // order so entry i is drawn in bean i's color.
        ArrayList<String> xVals = new ArrayList<>();
        // titleNum记录颜色数量
        int titleNum = lstPieBean.size();
        for (int i = 0; i < titleNum; i++) {
            xVals.add("Quarterly" + (i + 1));
        }

        ArrayList<PieEntry> yVals = new ArrayList<>();
        for (int i = 0; i < titleNum; i++) {
            yVals.add(new PieEntry(lstPieBean.get(i).getValue(), i));
        }

        PieDataSet pieDataSet = new PieDataSet(yVals, "");
        pieDataSet.a(0f);
        pieDataSet.b(0f);

        // 饼图颜色
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < titleNum; i++) {
            colors.add(lstPieBean.get(i).getColor());
        }
        pieDataSet.a(colors);
        pieDataSet.f(0f);

        PieData pieData = new PieData(pieDataSet);
        return pieData;
    }

    /**************************************************************
     * 折线图相关
     ****************************************************************************/
    private void setupLineChart(final LineChart chart, String eatingPointFlag, int color1, int color2) {

        // Touch and drag stay on while scaling is off, so the chart can only be panned along x;
        // panning to the left edge is what pages in older data through the gesture listener.
        chart.setDrawGridBackground(false);
        chart.getDescription().g(false);
        // 是否可以触摸
        chart.setTouchEnabled(true);
        // 是否可以拖拽
        chart.setDragEnabled(true);
        // 是否可以缩放
        chart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);
        chart.setNoDataText(getString(R.string.no_data));

        // 设置事件监听器
        chart.setOnChartGestureListener(new com.github.mikephil.charting.listener.OnChartGestureListener() {

            @Override
            public void a(MotionEvent me) {
            }

            @Override
            public void b(MotionEvent me) {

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

                // 拖到最左边时加载更早的数据
                if (Math.round(chart.getLowestVisibleX()) == (1 -
                        ((LineDataSet) ((com.github.mikephil.charting.data.LineData) chart.getData()).a(0)).J().size())) {
                    // Entries sit at x = 0 down to 1 - size, so a rounded lowest visible x of 1 -
                    // size means the oldest day is in view. With 30 entries, reaching x = -29
                    // moves nowEndDate back 30 days and loads the next page in paging mode.
                    nowEndDate = GlucoseTimeUtil.addDays(nowEndDate, -mDayCount);
                    LogUtils.logInfo("nowEndDate = " + f.format(nowEndDate));
                    loadChartData(getSelectedSlot(), nowEndDate, mDayCount, true);
                }
            }

            @Override
            public void a(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void b(MotionEvent me, float dX, float dY) {
            }

            @Override
            public void a(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) {

            }

        });


        // custom marker view
        CustomMarkerView mv = new CustomMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart);
        chart.setMarker(mv);

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.a(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.c(1.0f); // 最小数值间隔
        // X values are day offsets from the newest loaded day: 0 for that day and -1 for the day
        // before. The formatter gets today's date and an MM/dd pattern to label them.
        DateAxisFormatter custom = new DateAxisFormatter(new Date(), "MM/dd");
        xAxis.a(custom);

        xAxis.a(false);// 是否显示网格
        xAxis.d(false);// 是否显示坐标轴线

        // 创建限制线
        com.github.mikephil.charting.components.LimitLine ll1 = new com.github.mikephil.charting.components.LimitLine(color2, "Upper Limit");
        ll1.a(1f);
        ll1.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.l(10f);
        ll1.e(ContextCompat.getColor(this, R.color.value_666666));
        ll1.a(ContextCompat.getColor(this, R.color.value_ff0000));

        com.github.mikephil.charting.components.LimitLine ll2 = new com.github.mikephil.charting.components.LimitLine(color1, "Lower Limit");
        ll2.a(1f);
        ll2.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.l(10f);
        ll2.e(ContextCompat.getColor(this, R.color.value_666666));
        ll2.a(ContextCompat.getColor(this, R.color.value_ffd8b9));

        // These lines are the base setup; setupLimitLines adds per-slot lines to this same axis on
        // each chart load.
        com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();

        // 在y轴上添加限制
        leftAxis.m();
        leftAxis.a(ll1);
        leftAxis.a(ll2);

        // y轴的最大值
        leftAxis.f(35f);
        leftAxis.d(0f);

        // 要确保画在后面
        leftAxis.k(true);
        // 标签数量
        leftAxis.c(7);
        leftAxis.a(5f, 5f, 0f);

        com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();

        // 设置右边不显示
        rightAxis.g(false);
        chart.getLegend().g(false);
    }

    /**
     * Appends a page to the chart's first data set when the chart already has data, or builds a
     * new green data set otherwise. The beans arrive newest first with falling x, and inserting
     * each at index 0 keeps entries in ascending x.
     */
    private void updateLineChart(LineChart chart, List<GlucoseChartBean> datas) {

        if (chart.getData() != null && ((com.github.mikephil.charting.data.LineData) chart.getData()).d() > 0) {
            // 添加数据
            LineDataSet set1 = (LineDataSet) ((com.github.mikephil.charting.data.LineData) chart.getData()).a(0);
            List<Entry> values = set1.J();

            int i;
            for (i = 0; i < datas.size(); i++) {
                GlucoseChartBean d = datas.get(i);

                // Existing entries x from -29 to 0 plus a page of -30 to -59 end up ordered as -59
                // to -30, then -29 to 0.
                values.add(0, new Entry(d.getFlag(), d.getGlucoseBean().getGlucose_value()));
            }

            chart.n();
            set1.k();
            ((com.github.mikephil.charting.data.LineData) chart.getData()).b();

            chart.i();
            // The visible range is re-applied after the data changes so week or month mode holds
            // at 7 or 30 days.
            chart.setVisibleXRangeMaximum(range);
            chart.a((float) (datas.size() - 6));
            chart.invalidate();

        } else {
            // First load: the same front insertion turns the newest-first beans into ascending x,
            // from -29 up to 0 for a 30-day page.
            ArrayList<Entry> values = new ArrayList<>();
            // 取值 这里是倒叙取值
            for (int i = 0; i < datas.size(); i++) {
                GlucoseChartBean d = datas.get(i);
                values.add(0, new Entry(d.getFlag(), d.getGlucoseBean().getGlucose_value()));
            }
            chart.n();
            chart.setMarker(new CustomMarkerView(BloodGlucoseRecordsActivity.this, R.layout.custom_marker_view));
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");

            set1.b(10f, 5f, 0f);
            // 中间的线
            int green = ContextCompat.getColor(this, R.color.value_05d380);
            set1.g(green);
            set1.b(green);
            set1.j(2f);
            // 点大小调整
            set1.f(3f);


            // 去除焦点
            set1.e(false);
            set1.b(12f);
            set1.h(ContextCompat.getColor(this, R.color.value_f7551f));

            set1.d(1f);
            set1.c(15f);
            set1.a(LineDataSet.a_2.HORIZONTAL_BEZIER);

            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            com.github.mikephil.charting.data.LineData data = new com.github
                    .mikephil.charting.data.LineData(dataSets);
            data.a(false);
            // set data
            chart.setData(data);
            // The visible span is limited to range days; the rest of the page is reached by
            // dragging.
            chart.setVisibleXRangeMaximum(range);
            chart.a(0f);
            chart.c(2500);
        }

    }

    /**
     * @param eatingPointFlag 餐点类型 例"morning","afterBreakfast"
     * @param startDate       开始日期，包含start之前的共mDayCount天数据
     */
    private void loadChartData(String eatingPointFlag, Date startDate, final int daySize, boolean isFromLineChart) {

        // Limit lines are rebuilt for the requested slot before the data request is sent.
        setupLimitLines(eatingPointFlag);
        // A non-paging call restarts from the current moment, so the startDate passed in is
        // ignored and nowEndDate becomes now; only the drag handler passes true and keeps its
        // moved-back date.
        if (!isFromLineChart) {
            nowEndDate = new Date();
            startDate = nowEndDate;
            lineChart.C();
            lineChart.i();
        }
        // The chart container is disabled while the request runs and enabled again in both the
        // success and error paths.
        linear_chart.setEnabled(false);
        // 起始时间
        Date beginDate = GlucoseTimeUtil.addDays(startDate, -(mDayCount - 1));


        LogUtils.logInfo(f.format(beginDate) + " ~ " + f.format(startDate));

        showProgress();
        String URL = "http://api.glucose-service.example/webapp/Bloodglucoserecordingindex/lists";
        Map<String, String> m = new HashMap<>();
        m.put("page_num", page_num + "");// 页数.
        m.put("page_size", "10000");// 页数大小.
        m.put("measurement_time_begin", beginDate.getTime() / 1000 + "");// 测量时间
        m.put("measurement_time_end", startDate.getTime() / 1000 + "");// 测量时间范围
        m.put("output-way", "2");// 输出方式

        m.put("time_slot", eatingPointFlag);


        // A final copy is needed for the anonymous callback to capture the window end after
        // startDate was reassigned above.
        final Date finalStartDate = startDate;
        HttpHelper.postParams(URL, m, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object response) {
                parseChartResponse((String) response);
            }


            // Walks daySize days back from finalStartDate and plots only the first reading of each
            // day, or 0 when the day has none. The x value is -i minus the entries already
            // charted, so with 30 entries present, day i = 0 of a new page lands at x = -30.
            private void parseChartResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("result");
                    int datasetsize = 0;
                    if (lineChart.getData() != null)
                        datasetsize = ((LineDataSet) ((com.github.mikephil.charting.data.LineData) lineChart.getData()).a(0)).J().size();
                    List<GlucoseChartBean> mlist = new ArrayList<>();
                    for (int i = 0; i < daySize; i++) {
                        Date d = GlucoseTimeUtil.addDays(finalStartDate, -i);
                        String dayStr = f.format(d);
                        LogUtils.logInfo(dayStr);
                        float glucoseValue = 0;
                        // 得到今日的起始时间， 指定的X轴值
                        if (jsonObject.has(dayStr)) {
                            JSONArray arr = jsonObject.getJSONArray(dayStr);
                            // Only the first element of a day's array is used, so further readings
                            // for that day in this slot do not appear on the chart.
                            JSONObject jObject = arr.getJSONObject(0);
                            String value = jObject.getString("glucose");
                            LogUtils.logInfo("glucosebean date,value" + jObject.getString("measurement_data") + "," +
                                    value);
                            glucoseValue = Float.parseFloat(value);
                        }
                        mlist.add(new GlucoseChartBean(-i - datasetsize, new GlucoseBean(glucoseValue, dayStr)));
                    }
                    // 更新折线图
                    updateLineChart(lineChart, mlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
                linear_chart.setEnabled(true);

            }

            // An HTTP 404 still carries a body that is parsed as the date-keyed object itself, not
            // under "result", and charted the same way; days missing from it plot as 0. Other
            // errors chart nothing, and a body that is not a JSON object only logs a
            // JSONException.
            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                linear_chart.setEnabled(true);
                dismissProgress();
                if (e instanceof HttpException) {
                    HttpException hce = (HttpException) e;
                    try {
                        String resultE = hce.getResult();
                        JSONObject jsonObject = new JSONObject(resultE);
                        if (hce.getCode() == 404) {
                            int datasetsize = 0;
                            if (lineChart.getData() != null)
                                datasetsize = ((LineDataSet) ((com.github.mikephil.charting.data.LineData) lineChart.getData()).a(0)).J().size();
                            List<GlucoseChartBean> mlist = new ArrayList<>();
                            for (int i = 0; i < daySize; i++) {
                                Date d = GlucoseTimeUtil.addDays(finalStartDate, -i);
                                String dayStr = f.format(d);
                                LogUtils.logInfo(dayStr);
                                float glucoseValue = 0;
                                // 得到今日的起始时间， 指定的X轴值
                                if (jsonObject.has(dayStr)) {
                                    JSONArray arr = jsonObject.getJSONArray(dayStr);
                                    JSONObject jObject = arr.getJSONObject(0);
                                    String value = jObject.getString("glucose");
                                    LogUtils.logInfo("glucosebean date,value" + jObject.getString("measurement_data") +
                                                    "," +
                                                    value);
                                    glucoseValue = Float.parseFloat(value);
                                }
                                mlist.add(new GlucoseChartBean(-i - datasetsize, new GlucoseBean(glucoseValue, dayStr)));
                            }

                            // 更新折线图
                            updateLineChart(lineChart, mlist);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * 设置上下限
     */
    private void setupLimitLines(String timePeriPeriod) {
        final float[] DEFAULT_TARGETS = {4.5f, 0};
        float[] targets = HealthCalc.getMealTargets(timePeriPeriod);
        // 创建限制线
        com.github.mikephil.charting.components.LimitLine ll1 = new com.github.mikephil.charting.components.LimitLine(targets[1], targets[1] + "");
        ll1.a(1f);
        ll1.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.l(10f);
        ll1.e(ContextCompat.getColor(this, R.color.value_666666));
        ll1.a(ContextCompat.getColor(this, R.color.value_ff0000));

        com.github.mikephil.charting.components.LimitLine ll2 = new com.github.mikephil.charting.components.LimitLine(targets[0], targets[0] + "");
        ll2.a(1f);
        ll2.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.l(10f);
        ll2.e(ContextCompat.getColor(this, R.color.value_666666));
        ll2.a(ContextCompat.getColor(this, R.color.value_ffd8b9));

        com.github.mikephil.charting.components.YAxis leftAxis = lineChart.getAxisLeft();

        // 在y轴上添加限制
        leftAxis.m();
        leftAxis.a(ll1);
        leftAxis.a(ll2);

    }

    /**
     * Result code 2 reloads the table and pie. Result code 100 with KEY_I_UPDATE_GLUCOSE equal to
     * 2 also reloads the chart from now for the checked slot. The request code is not checked, and
     * any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            loadRecords();
            loadPieStats(null);
            return;
        } else if (resultCode == 100 && data != null && data

                .getIntExtra("KEY_I_UPDATE_GLUCOSE", 0) == 2) {
            loadRecords();
            loadPieStats(null);
            loadChartData(getSelectedSlot(), nowEndDate, mDayCount, false);
        }
    }

    /**
     * Turns the checked tab's label into a server key: the label's index in mealNames picks the
     * entry at the same index in MEAL_PERIOD_KEYS. The third label, after breakfast, gives
     * MEAL_PERIOD_KEYS[2].
     */
    private String getSelectedSlot() {
        RadioButton currentRb = (RadioButton) rg_top2.findViewById(rg_top2.getCheckedRadioButtonId());
        String eatingPointFlagStr = currentRb.getText().toString();
        int index = mealNames.indexOf(eatingPointFlagStr);
        return AppConstants.MEAL_PERIOD_KEYS[index];
    }

    @Override
    public void report(String URL, Throwable e, Map m) {
        // The parent handling always runs first; beyond that only the records list URL is handled
        // here, and the map argument selects the case.
        super.report(URL, e, m);
        switch (URL) {
            case "http://api.glucose-service.example/webapp/Bloodglucoserecordingindex/lists":
                // A null map comes from the pie's error path: the labels show 0 counts and 0% in
                // each group.
                if (m == null) {
                    // 显示默认的饼图数据
                    int[] counts = new int[]{0, 0, 0};
                    List<PieChartDataBean> lstPieChartBean = new ArrayList<>();
                    lstPieChartBean.add(new PieChartDataBean(0f, getResources().getColor(R.color.red_pie),
                            counts[0]));
                    lstPieChartBean.add(new PieChartDataBean(0f, getResources().getColor(R.color.green_pie),
                            counts[1]));
                    lstPieChartBean.add(new PieChartDataBean(0f, getResources().getColor(R.color.yellow_pie),
                            counts[2]));

                    // A single gray slice of value 1 is what gets drawn, so the pie shows a full
                    // gray circle instead of an empty chart.
                    List<PieChartDataBean> ad = new ArrayList<>();
                    ad.add(new PieChartDataBean(1f, getResources().getColor(R.color.gray_divide_line), 1));

                    PieData mChartData = buildPieData(ad);
                    setupPieChart(mChart, mChartData);

                    // 设置顶部标签
                    LogUtils.logInfo("----------> " + getString(R.string.time_with_unit_ci, lstPieChartBean.get(0)
                            .getTimes() + ""));
                    ((TextView) linear_high.getChildAt(0)).setText(getString(R.string.time_with_unit_ci,
                            lstPieChartBean.get(0).getTimes() + ""));
                    ((TextView) linear_normal.getChildAt(0)).setText(getString(R.string.time_with_unit_ci,
                            lstPieChartBean.get(1).getTimes() + ""));
                    ((TextView) linear_low.getChildAt(0)).setText(getString(R.string.time_with_unit_ci, lstPieChartBean
                            .get(2).getTimes() + ""));

                    // 百分比
                    ((TextView) linear_high.getChildAt(2)).setText(HealthCalc.roundOneDecimal(lstPieChartBean.get(0)
                            .getValue()) + "%");
                    ((TextView) linear_normal.getChildAt(2)).setText(HealthCalc.roundOneDecimal(lstPieChartBean.get
                            (1).getValue()) + "%");
                    ((TextView) linear_low.getChildAt(2)).setText(HealthCalc.roundOneDecimal(lstPieChartBean.get(2)
                            .getValue()) + "%");
                    SpanUtil.setRelativeSize((TextView) linear_high.getChildAt(0), getString(R.string.times), 0.5f);
                    SpanUtil.setRelativeSize((TextView) linear_normal.getChildAt(0), getString(R.string.times), 0.5f);
                    SpanUtil.setRelativeSize((TextView) linear_low.getChildAt(0), getString(R.string.times), 0.5f);
                } else {
                    // A non-null map comes from the table's error or parse-failure paths: the
                    // table gets one empty row per day of the current range, newest first,
                    // matching the shape a successful load would give.
                    data.clear();
                    int days = GlucoseTimeUtil.daysBetween(beginDate, endDate);
                    for (int i = 0; i <= days; i++) {
                        Date date = GlucoseTimeUtil.addDays(endDate, -i);
                        String dateStr = f.format(date);
                        LogUtils.logInfo("dateStr---> " + dateStr);
                        List<GlucoseBean> ltGlucose = new ArrayList<>();
                        Map<String, GlucoseBean> lstDisplay = new HashMap<>();
                        // 根据data构建表格行参数
                        GlucoseTableBean tableBean = new GlucoseTableBean(date, ltGlucose, lstDisplay);
                        data.add(tableBean);
                    }
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Lists one day's records for a single slot under a title made of the date and slot label.
     * Tapping a record opens it for editing under request code 1 and closes the dialog.
     */
    private void showMultiRecordsDialog(String dateStr, final List<GlucoseBean> datas) {
        View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_form, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(v).create();
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(dateStr);
        ListView mListView = (ListView) v.findViewById(R.id.listview);
        // The adapter sorts the passed list in place, so the positions used in the click listener
        // match the sorted order on screen.
        mListView.setAdapter(new MultiRecordAdapter(this, datas));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlucoseBean bean = datas.get(position);
                Intent intent = new Intent(BloodGlucoseRecordsActivity.this, AddGlucoseRecordActivity.class);
                intent.putExtra("object", bean);
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void bindRadioListeners() {
        // Both groups share one handler, so a new button in either group needs its id handled in
        // onCheckedChanged.
        rg_time.setOnCheckedChangeListener(this);
        rg_select_glucose_mode.setOnCheckedChangeListener(this);
    }

    /**
     * Picker rows show each record's time (HH:mm, from its own formatter that shadows the
     * activity's f) and its value, colored by getGlucoseStatus with the same colors as the pie
     * groups.
     */
    private class MultiRecordAdapter extends BaseAdapter {
        Context ctx;
        List<GlucoseBean> lst;
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");

        public MultiRecordAdapter(Context context, List<GlucoseBean> datas) {
            ctx = context;
            lst = datas;
            //根据时间排序, 新的在前
            Collections.sort(lst, new Comparator<GlucoseBean>() {
                @Override
                public int compare(GlucoseBean o1, GlucoseBean o2) {
                    if (o1.getRecordDate().before(o2.getRecordDate())) {
                        return 1;
                    }
                    if (o1.getRecordDate().after(o2.getRecordDate())) {
                        return -1;
                    }
                    return 0;
                }
            });
        }

        @Override
        public int getCount() {
            return lst.size();
        }

        @Override
        public Object getItem(int position) {
            return lst.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_muti_glucose, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_t = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_v = (TextView) view.findViewById(R.id.tv_value);

            GlucoseBean b = lst.get(position);
            // recordWay 1 selects one icon, and any other value selects the other.
            iv.setImageResource(b.getRecordWay() == 1 ? R.mipmap.ic_n_tang_luru2x : R.mipmap.ic_n_tang_shebei2x);
            tv_t.setText(f.format(b.getRecordDate()));
            tv_v.setText(b.getGlucose_value() + "");
            // Status -1 is yellow, 0 green and 1 red, as in the pie; any other status keeps the
            // layout's text color.
            switch (b.getGlucoseStatus()) {
                case -1:
                    tv_v.setTextColor(ctx.getResources().getColor(R.color.yellow_pie));
                    break;
                case 0:
                    tv_v.setTextColor(ctx.getResources().getColor(R.color.green_pie));
                    break;
                case 1:
                    tv_v.setTextColor(ctx.getResources().getColor(R.color.red_pie));
                    break;
            }
            return view;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The week and month buttons only change the visible span, then reload the chart from now
        // for the checked slot.
        if (R.id.rb_week == checkedId) {
            range = range_week;
            loadChartData(getSelectedSlot(), nowEndDate, mDayCount, false);
        } else if (R.id.rb_month == checkedId) {
            range = range_month;
            loadChartData(getSelectedSlot(), nowEndDate, mDayCount, false);
        } else if (checkedId == R.id.rbtn1) {
            // Showing the table also changes the title, which onResume and onPause read; the
            // tracking calls close the chart view's event and open the table's.
            linear_table.setVisibility(View.VISIBLE);
            linear_chart.setVisibility(View.INVISIBLE);
            tv_center.setText(R.string.glucose_record_table);
            lineChart.D();
            EventTracker.markClick(this, "005-01-05");
            EventTracker.markAction(this, "005-01-06", 2);
            EventTracker.markAction(this, "005-01-05", 1);
        } else if (checkedId == R.id.rbtn2) {
            // Showing the chart always reloads it from now for the checked slot, so switching
            // views drops any older pages already loaded.
            linear_table.setVisibility(View.INVISIBLE);
            linear_chart.setVisibility(View.VISIBLE);
            tv_center.setText(R.string.glucose_chart);
            loadChartData(getSelectedSlot(), nowEndDate, mDayCount, false);
            if (isFromRecord)
                AnalyticsUtils.onEvent(this, "102_002004", null);
            else
                AnalyticsUtils.onEvent(this, "101_002004", null);
            EventTracker.markClick(this, "005-01-06");
            EventTracker.markAction(this, "005-01-05", 2);
            EventTracker.markAction(this, "005-01-06", 1);
        }
    }
}
