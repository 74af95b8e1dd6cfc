/*
 * Shows one day's food intake. onCreate works out the start of the local day, onLoad binds the
 * title bar, target and list views, and initData sends that day's range to the diet-record list
 * service. The response fills foodlist, the list FoodAdapter also holds, with a header row per
 * meal slot followed by its ingredients. refreshPageData then draws the circle and the
 * over/under-target row from allkcaloc and targetCalorise; it runs after every load, on resume, on
 * a targetCalorise event and after result screens. Picking another day in the calendar dialog
 * resets currentDate and selectTime and reloads, and child screens returning result codes 100, 200
 * or 1 trigger a reload or a target update.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FoodAdapter;
import com.telnolio.glycuresis.bean.DateBean;
import com.telnolio.glycuresis.bean.EatingBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.CirclePercentView;
import com.telnolio.glycuresis.dialog.CalendarDialog;
import com.telnolio.glycuresis.helper.ItemViews;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.RecordEatingActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EatingActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {


    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.circle_percent_view)
    private CirclePercentView circlePercentView;
    @ViewInject(R.id.tv_center)
    private TextView mCenText;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.iv_item_right_arror)
    private ImageView mIvSelctArrow;
    @ViewInject(R.id.tv_total_k)
    private TextView mTvTotalK;
    @ViewInject(R.id.tv_target_data)
    private TextView mTvTargetData;
    @ViewInject(R.id.tv_item_title)
    private TextView mTvItemTitle;
    @ViewInject(R.id.tv_item_right)
    private TextView mTvItemRight;
    @ViewInject(R.id.tv_item_value)
    private TextView mTvItemValue;
    @ViewInject(R.id.relative_today_consumption)
    private RelativeLayout mRelTodayConsumption;
    @ViewInject(R.id.linear_add_eating_record)
    private LinearLayout mLeanAddEatingRecord;
    @ViewInject(R.id.linear_content_today)
    private LinearLayout todayContentLayout;
    @ViewInject(R.id.ll_value)
    private LinearLayout mLLValue;
    @ViewInject(R.id.ll_set_target)
    private LinearLayout mLLSetTarget;
    @ViewInject(R.id.lv_eatting_record)
    private ListView mLVEattingRecord;
    private FoodAdapter mEatingAddAdapter;
    /**
     * Holds the creation-time instant in milliseconds, not midnight; both the initial selectTime
     * and the "is today" test in the date picker derive local midnight from it, so a page left
     * open past midnight still treats its creation day as today.
     */
    private long todaybegin;
    private String todayStr;
    /**
     * Start of the shown day in Unix seconds, sent as both feeding_time_begin and
     * feeding_time_end.
     */
    private long selectTime;
    /**
     * Set only from the title text when the date picker opens; onResume copies it into todayStr,
     * which is read only for logging.
     */
    private String selectDayStr;
    private Date nowDate = new Date();

    /**
     * format and formatter share the yyyy-MM-dd pattern and the default time zone; format turns
     * currentDate into the key looked up in the response's dietrecord object, and formatter
     * converts between the picker text and a Date.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * The day whose records are shown; it starts as the creation instant and is replaced by the
     * parsed picker date.
     */
    private Date currentDate;
    /**
     * The day's calorie total from the server, reset to 0 on request errors and read by
     * refreshPageData.
     */
    private int allkcaloc = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eating);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this );
        StatusBarUtils.setStatusBarStyle(this ,statusView,true,Color.WHITE,false);
        // Pairs with the unregister in onDestroy, so target changes posted elsewhere refresh the
        // page for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        todaybegin = System.currentTimeMillis();
        currentDate = new Date(todaybegin);

        // start of the current local day, in seconds
        selectTime = ((todaybegin + TimeZone.getDefault().getOffset(todaybegin)) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getOffset(todaybegin)) / 1000;
        // onLoad must run before initData because it creates the adapter over foodlist that the
        // response handler notifies.
        onLoad();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        todayStr = selectDayStr;
        // Redraws from whatever allkcaloc and targetCalorise hold now; on the first resume the
        // load may not have returned yet, so the total shows 0 until the callback refreshes again.
        refreshPageData();
        EventTracker.markAction(this, "005-02", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "005-02", 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so the view updates in
     * refreshPageData rely on the event being posted from the main thread; only the
     * "targetCalorise" message is handled and others are ignored.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String message = event.getMsg();
        switch (message) {
            case "targetCalorise":
                refreshPageData();
                break;
        }
    }

    /**
     * Daily calorie target. It is recomputed from the user profile whenever the profile is
     * complete, otherwise it keeps the value returned by the target screen, and 0 hides the
     * comparison row.
     */
    private int targetCalorise;
    /**
     * Intake minus target, positive when over target; passed as the "count" extra to whichever
     * detail screen the comparison row opens.
     */
    private int excessCalorise;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onLoad() {
        TitleBarViews.setupIconTitleBar(topBar, this, this, getString(R.string.today));
        mCenText.setOnClickListener(this);
        // The relative compound-drawable setter is the API 17 call this method is annotated for.
        mCenText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down_full_gray, 0);
        mIvRight.setImageResource(R.mipmap.ic_n_time_gray);
        mTvTargetData.setOnClickListener(this);
        mLLSetTarget.setOnClickListener(this);
        mLLValue.setOnClickListener(this);


        ItemViews.bindItem(mRelTodayConsumption, getString(R.string.toda_intake), getString(R.string.recommend_intake), this);
        mRelTodayConsumption.setOnClickListener(this);
        mLeanAddEatingRecord.setOnClickListener(this);


        // The adapter holds the same foodlist instance that initData clears and refills, so the
        // list must be changed in place, never replaced, for notifyDataSetChanged to show new
        // rows.
        mEatingAddAdapter = new FoodAdapter(EatingActivity.this, foodlist);

        mLVEattingRecord.setAdapter(mEatingAddAdapter);
        mLVEattingRecord.setEmptyView(findViewById(R.id.linear_empty));
        mLVEattingRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });


        // The profile counts as complete only when height and weight are not the string "0" and
        // labour strength is non-null and non-empty; then HealthCalc.calcScore gets labour
        // strength, weight parsed as float and height parsed as int, and the value row replaces
        // the set-target prompt.
        if (!User.getInstance().getHeight().equals("0") && !User.getInstance().getWeight().equals("0") && User.getInstance().getLabourStrength() != null && !User.getInstance().getLabourStrength().equals("")) {
            findViewById(R.id.ll_value).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_set_target).setVisibility(View.GONE);
            targetCalorise = HealthCalc.calcScore(User.getInstance().getLabourStrength(),
                    Float.parseFloat(User.getInstance().getWeight()),
                    Integer.parseInt(User.getInstance().getHeight()));
            mTvTargetData.setText("" + targetCalorise);
            mRelTodayConsumption.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_value).setVisibility(View.GONE);
            findViewById(R.id.ll_set_target).setVisibility(View.VISIBLE);
            mTvTargetData.setText(R.string.setting_daily_eatting_target);
            mRelTodayConsumption.setVisibility(View.GONE);
        }

        mIvSelctArrow.setImageResource(R.mipmap.ic_pub_arrow_green);
    }

    private List<FoodBean> foodlist = new ArrayList<>();

    @Override
    public void initData() {
        showProgress();
        // The same second value is used as start and end of the feeding time range, with page 1
        // and a page size of 10000, so one response carries every record of the day.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", User.getInstance().getId() + "");
        paramsMap.put("page_num", 1 + "");
        paramsMap.put("output-way", 2 + "");
        paramsMap.put("page_size", 10000 + "");
        paramsMap.put("feeding_time_begin", String.valueOf(selectTime));
        paramsMap.put("feeding_time_end", String.valueOf(selectTime));
        LogUtils.logDebug("paramsMap===" + paramsMap);
        HttpHelper.postParams("http://api.health-app.example/webapp/Dietrecordindex/lists", paramsMap, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String response) {
                List<String> eatTypes = new ArrayList<>();
                try {
                    JSONObject resultObject = new JSONObject(response);

                    JSONObject result = resultObject.getJSONObject("result");
                    // The total is stored before the records are parsed, so if parsing fails later
                    // the total still updates while the list may be only partly filled.
                    allkcaloc = result.getInt("all_calories");
                    JSONObject dietrecord = result.getJSONObject("dietrecord");
                    // Only the dietrecord entry whose yyyy-MM-dd key matches currentDate is read;
                    // other keys are ignored and a missing key leaves the list empty.
                    String dateStr = format.format(currentDate);

                    foodlist.clear();
                    if (dietrecord.has(dateStr)) {
                        JSONArray jsonArray = dietrecord.getJSONArray(dateStr);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String time_slot = jsonObject.getString("time_slot");

                            // eatTypes tracks meal types that already have a header: the first
                            // record of a type adds one header FoodBean (flag true) before its
                            // ingredients, while a later record of the same type adds no second
                            // header and its ingredients follow whatever rows came before.
                            EatingBean eatingBean = new EatingBean(dateStr, true);
                            eatingBean.setEatingType(time_slot);
                            String eatingTypeStr = eatingBean.getEatingTypeByTimeslot();

                            if (!eatTypes.contains(eatingTypeStr)) {
                                eatTypes.add(eatingTypeStr);
                                FoodBean foodBean = new FoodBean(eatingTypeStr, true);
                                foodlist.add(foodBean);
                            }

                            LogUtils.logInfo("eatType --- > " + eatingTypeStr);


                            JSONArray ingredientArr = jsonObject.getJSONArray("ingredient");
                            for (int i = 0; i < ingredientArr.length(); i++) {
                                JSONObject ingredientObj = ingredientArr.getJSONObject(i);

                                int ingredient_id = ingredientObj.getInt("ingredient_id");
                                String ingredient_name = ingredientObj.getString("ingredient_name");
                                int ingredient_calories = Integer.parseInt(ingredientObj.getString("ingredient_calories"));
                                float ingredient_weight = Float.parseFloat(ingredientObj.getString("ingredient_weight"));
                                // The calories field is taken as the amount for the recorded
                                // weight and turned into a per-100 g figure: 52 kcal for 40 g
                                // gives 5200 / 40.0 = 130. The integer multiplication happens
                                // first, then the float division.
                                int calories = Math.round(ingredient_calories * 100 / ingredient_weight);
                                String image_url = ingredientObj.getString("image_url");
                                FoodBean foodBean = new FoodBean(ingredient_id, image_url, ingredient_name, "", calories, ingredient_weight);
                                foodlist.add(foodBean);

                            }
                        }
                    }

                } catch (JSONException e) {
                    // On malformed JSON the failure is passed to report, and the code still goes
                    // on to notify the adapter, refresh the page and hide the progress.
                    e.printStackTrace();

                    EatingActivity.this.report("http://api.health-app.example/webapp/Dietrecordindex/lists", null, null);
                }

                mEatingAddAdapter.notifyDataSetChanged();
                refreshPageData();
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A failed request zeroes the total and clears the list, so the page does not keep
                // the previous day's rows; a "message" field in the HTTP error body is shown as a
                // toast.
                allkcaloc = 0;

                refreshPageData();
                if (ex instanceof HttpException) {
                    HttpException httpExcepiton = (HttpException) ex;
                    try {
                        String responseMsg = httpExcepiton.getResult();
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        if (jsonObject.has("message")) {
                            String errorMsg = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                foodlist.clear();
                mEatingAddAdapter.notifyDataSetChanged();
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_center:
                showDatePicker();
                break;
            case R.id.linear_add_eating_record:
                AnalyticsUtils.onEvent(this, "102_001006", null);
                EventTracker.markClick(this, "005-02-05");
                // Request code 1 is used for every child screen; onActivityResult switches on
                // resultCode only, so the child's result code decides what is reloaded.
                startActivityForResult(new Intent(this, RecordEatingActivity.class), 1);
                break;
            case R.id.ll_value:
            case R.id.ll_set_target:
                AnalyticsUtils.onEvent(this, "102_002012", null);
                EventTracker.markClick(this, "005-02-01");
                startActivityForResult(new Intent(this, SettingDailyEatingTargetActivity.class), 1);
                break;
            case R.id.relative_today_consumption:
                EventTracker.markClick(this, "005-02-03");
                // isRecommendMode comes from the last refreshPageData: at or under target opens
                // RecommendIntakeActivity, over target opens ConsumeCaloriesCalculateActivity.
                // Both receive excessCalorise, which is zero or negative in the first case.
                if (isRecommendMode) {
                    AnalyticsUtils.onEvent(this, "102_002013", null);
                    Intent notRecommendIntent = new Intent(this, RecommendIntakeActivity.class);
                    notRecommendIntent.putExtra("count", excessCalorise);
                    startActivity(notRecommendIntent);
                } else {
                    AnalyticsUtils.onEvent(this, "102_002014", null);
                    Intent notRecommendIntent = new Intent(this, ConsumeCaloriesCalculateActivity.class);
                    notRecommendIntent.putExtra("count", excessCalorise);
                    startActivity(notRecommendIntent);
                }
                break;
            case R.id.iv_right:
                AnalyticsUtils.onEvent(this, "102_002011", null);
                Intent intent = new Intent(this, HistoryRecordActivity.class);
                intent.putExtra("showIndex", 1);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private CalendarDialog datePickerDialog;

    private void showDatePicker() {
        selectDayStr = mCenText.getText().toString();
        String currentDate = formatter.format(new Date(selectTime * 1000));

        LogUtils.logDebug("mTvBeginDate====" + selectDayStr + "-----currentDate==" + currentDate + "-----mTime==" + selectTime);
        datePickerDialog = new CalendarDialog(this);
        // Only when the title equals this literal does the dialog start at the date derived from
        // selectTime; otherwise the title text itself, a year-month-day string set by an earlier
        // pick, is passed as the initial date.
        if (selectDayStr.equals("今天")) {
            datePickerDialog.setInitialDate(currentDate);
        } else {
            datePickerDialog.setInitialDate(selectDayStr);
        }
        datePickerDialog.setOnDateSelectedListener(new CalendarDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(TextView dialogTextView, DateBean calendar) {
                // The solar year, month and day are joined with hyphens and no zero padding; the
                // yyyy-MM-dd parser below still accepts single-digit month and day fields.
                dialogTextView.setText(calendar.getSolar()[0] + "-" + calendar.getSolar()[1] + "-" + calendar.getSolar()[2]);
                try {
                    Date selectDate = formatter.parse(dialogTextView.getText().toString());
                    LogUtils.logDebug("selectDate==" + EatingActivity.this.currentDate);
                    // The parsed date is local midnight, so picking today passes (its midnight is
                    // not after now), while any later day is rejected with a toast and the shown
                    // day stays unchanged.
                    if (selectDate.getTime() / 1000 > new Date().getTime() / 1000) {
                        ToastUtils.showToast(getString(R.string.cannot_select_future));
                        datePickerDialog.dismiss();
                        return;
                    }
                    EatingActivity.this.currentDate = selectDate;
                    // selectTime becomes the parsed midnight in seconds, the same form onCreate
                    // computes, and initData reloads using the new currentDate as the lookup key.
                    selectTime = EatingActivity.this.currentDate.getTime() / 1000;
                    AnalyticsUtils.onEvent(EatingActivity.this, "102_002010", null);
                    initData();
                    LogUtils.logDebug("selectDayStr==" + selectDayStr + "----todayStr" + todayStr);
                    // Same midnight formula as in onCreate but kept in milliseconds: with a UTC+8
                    // offset of 28,800,000 ms and todaybegin 90,000,000, (118,800,000 /
                    // 86,400,000) * 86,400,000 = 86,400,000, minus the offset gives 57,600,000, so
                    // the pick counts as today only if selectTime is 57,600.
                    long todayTime = (todaybegin + TimeZone.getDefault().getOffset(todaybegin)) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getOffset(todaybegin);
                    if (selectTime == (todayTime / 1000)) {
                        mCenText.setText(R.string.today);
                        todayContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        mCenText.setText(calendar.getSolar()[0] + "-" + calendar.getSolar()[1] + "-" + calendar.getSolar()[2]);
                        todayContentLayout.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on resultCode: 100 reloads only if the extra KEY_I_UPDATE_EATING is 200, 200
        // always reloads, and 1 takes the new target from the extra (default 0); any other code,
        // including a cancelled screen, changes nothing.
        switch (resultCode) {
            case 100:
                if (data != null) {
                    int key = data.getIntExtra("KEY_I_UPDATE_EATING", 0);
                    if (key == 200) {
                        initData();
                    }
                }
                break;
            case 200:
                initData();
                break;
            case 1:
                // refreshPageData recomputes targetCalorise whenever the profile is complete, so
                // this returned value is kept only while the profile is incomplete.
                targetCalorise = data.getIntExtra("KEY_I_TARGET_CALORISE", 0);
                refreshPageData();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void refreshPageData() {
        LogUtils.logInfo("refreshPageData");
        mTvTotalK.setText(getString(R.string.time_with_unit_qianka, allkcaloc));
        SpanUtil.setTextAppearance(mTvTotalK, allkcaloc + "", R.style.TextAppearanceIntakeValueInCircle);


        if (!User.getInstance().getHeight().equals("0") && !User.getInstance().getWeight().equals("0") && User.getInstance().getLabourStrength() != null && !User.getInstance().getLabourStrength().equals("")) {
            findViewById(R.id.ll_value).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_set_target).setVisibility(View.GONE);
            targetCalorise = HealthCalc.calcScore(User.getInstance().getLabourStrength(),
                    Float.parseFloat(User.getInstance().getWeight()),
                    Integer.parseInt(User.getInstance().getHeight()));
            mTvTargetData.setText("" + targetCalorise);
        } else {
            findViewById(R.id.ll_value).setVisibility(View.GONE);
            findViewById(R.id.ll_set_target).setVisibility(View.VISIBLE);
        }

        // Example: intake 1200 with target 1800 gives excess -600, so the row reads 600 under
        // target with the recommend-intake label and the circle shows (int)(1200 / 1800 * 100) =
        // 66. Intake 2000 gives excess 200, the consumption label and a full circle of 100.
        if (targetCalorise != 0) {
            mRelTodayConsumption.setVisibility(View.VISIBLE);
            excessCalorise = allkcaloc - targetCalorise;
            mTvItemValue.setTextColor(getResources().getColor(R.color.green_topbar));
            if (excessCalorise > 0) {
                mTvItemTitle.setText(getString(R.string.time_with_unit_2mubiao_qianka, excessCalorise));
                mTvItemValue.setText(R.string.calorie_consumption);
                isRecommendMode = false;
                circlePercentView.setPercentValue(100);
            } else {
                mTvItemTitle.setText(getString(R.string.time_with_unit_1mubiao_qianka, -excessCalorise));
                mTvItemValue.setText(R.string.recommend_intake);
                isRecommendMode = true;
                circlePercentView.setPercentValue((int)(1.0f * allkcaloc / targetCalorise *100));
            }
            // The styled span is matched on the absolute value, which is the number both title
            // strings display.
            SpanUtil.setTextAppearance(mTvItemTitle, Math.abs(excessCalorise) + "", R.style.newTextAppearanceStep);
            LogUtils.logInfo("千卡数: " + excessCalorise);
        } else {
            mRelTodayConsumption.setVisibility(View.GONE);
        }

    }

    /**
     * Starts true, so a tap on the comparison row before the first refresh opens the recommend
     * screen.
     */
    private boolean isRecommendMode = true;
}
