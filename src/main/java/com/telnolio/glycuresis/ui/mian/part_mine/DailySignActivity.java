/*
 * Daily sign-in screen: a date selector picks a month, computeCalendarRange turns its start time
 * into a Sunday-aligned grid of 28, 35 or 42 days, and loadSignData posts that range in Unix
 * seconds to the sign-count endpoint, then binds the returned sign details and streak and total
 * counts to the calendar view. The range fields (startTime, gridSize, weekOffset, monthDays) are
 * shared state written by computeCalendarRange and read again inside the asynchronous callbacks,
 * so a later date pick changes what an earlier pending response draws with. The sign button calls
 * signToday; a status of 1 shows the success dialog, which reloads the calendar. The rules and
 * success dialogs are each built once and reused.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SignInBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.CalendarSignView;
import com.telnolio.glycuresis.customview.SelectAnalyzeDateView;
import com.telnolio.glycuresis.customview.SignRuleDialog;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.mission.SingleFlagHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class DailySignActivity extends AppNotiBarActivityParent implements View.OnClickListener, SelectAnalyzeDateView.OnDateSelectedListener {

    private SelectAnalyzeDateView dateView;

    private CalendarSignView signView;

    private ImageView backView;

    private TextView rightView;

    private TextView titleView;

    private TextView continueDaysView;

    private TextView totalDaysView;

    private Button signButton;

    private TextView moreTaskView;

    private long startTime;//日历界面上日历的开始时间(毫秒) ＝ 所选日期往前推到的周日

    private int gridSize;//日历上的格子大小 一维 只有28 35 42

    private SignSuccessDialog successDialog;

    private int weekOffset;//所选日期距其之前周日的天数 周日为0

    private int monthDays;//日历上月份的天数

    /**
     * The same list object is handed to every signView.bindData call; each response clears and
     * refills it in place.
     */
    private List<SignInBean.ResultBean.SignDetailBean> signDetails = new ArrayList<>();

    private SignRuleDialog rulesDialog;

    /**
     * Last parsed result of signToday, null until the first sign attempt returns; a network error
     * replaces it with an empty TaskBean of status 0.
     */
    public TaskBean task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_sign);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);
        // Hidden by dismissProgress in both the success and error callbacks of loadSignData.
        showProgress();
        // onLoad must run first: initData and bindListeners use the views it looks up, and
        // initData already starts the first request.
        onLoad();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action code is marked with 1 on resume and 2 on pause, bracketing the time the
        // screen is visible.
        EventTracker.markAction(this, "004-10-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-10-01", 2);
    }

    private void onLoad() {
        dateView = (SelectAnalyzeDateView) findViewById(R.id.date_view);
        signView = (CalendarSignView) findViewById(R.id.sign_view);
        backView = (ImageView) findViewById(R.id.iv_left);
        rightView = (TextView) findViewById(R.id.tv_right);
        titleView = (TextView) findViewById(R.id.tv_center);
        continueDaysView = (TextView) findViewById(R.id.tv_continue_sign_day);
        totalDaysView = (TextView) findViewById(R.id.tv_total_sign_day);
        signButton = (Button) findViewById(R.id.btn_sign_today);
        moreTaskView = (TextView) findViewById(R.id.tv_more_task);
        TextView tvMarquee = (TextView) findViewById(R.id.tv_marquee);
        //开启tvMarquee的跑马灯
        tvMarquee.setSelected(true);
    }

    private void initData() {
        titleView.setText("每日签到");
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("规则");
        //今日已签到时直接显示完成状态
        if (getIntent().getBooleanExtra("sign", false)) {
            signButton.setText(getString(R.string.sign_in_finish));
            signButton.setBackgroundResource(R.drawable.btn_bg_sign_finish);
            signButton.setEnabled(false);
        }
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dateView.setMonthOrWeek(1);
        // The listener is set before the first load, so every later date pick goes through
        // onDateSelected back into loadSignData.
        dateView.setOnItemSelectedListener(this);
        //请求数据
        loadSignData(dateView.getStartTime());
    }


    /**
     * 加载日历布局的数据
     *
     * @param startTime 日期选择控件给出的开始时间
     */
    private void loadSignData(long startTime) {
        // Recomputes the shared range fields from the selected start before anything below reads
        // them.
        computeCalendarRange(startTime);
        // Redraws the grid for the new range at once, still holding the previous response's
        // details until this request returns or fails.
        signView.bindData(signDetails, this.startTime, gridSize, weekOffset, monthDays);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        LogUtils.logHttpInfoChunked("-----------" + sdf.format(this.startTime));
        Map<String, String> map = new HashMap<>();
        //此处使用的 unix 时间戳（秒）
        map.put("start_time", "" + this.startTime / 1000);
        //将当前开始事件加上天数的差值然后确定结束时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.startTime);
        // If startTime is midnight and gridSize is 35, the end is start plus 35 days minus one
        // second, 23:59:59 on the grid's last day, so the range is inclusive and does not touch
        // the next grid.
        calendar.add(Calendar.DATE, gridSize);
        calendar.add(Calendar.SECOND, -1);
        LogUtils.logInfo("-----------" + sdf.format(calendar.getTimeInMillis()));
        map.put("end_time", "" + calendar.getTimeInMillis() / 1000);
        map.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        // Device model and OS fields are added only when isPermissionMissing reports false for the
        // first entry of REQUIRED_PERMISSIONS; otherwise the request goes without them.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            map.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
            map.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }
        HttpHelper.postBody("https://api.health-service.example/webapp/task/signCount",
                map, new TipsHttpCallback(this) {
                    @Override
                    public void onSuc(Object o) {
                        handleResponseStatus((String) o);
                    }

                    public void handleResponseStatus(String response) {
                        SignInBean signInBean = (SignInBean) JsonUtils.fromJsonType(response, new TypeToken<SignInBean>() {
                        }.getType());
                        // With a null parse result the list stays empty, so the grid is drawn with
                        // no signed days while the streak and total texts keep their earlier
                        // values.
                        signDetails.clear();
                        if (signInBean != null) {
                            signDetails.addAll(signInBean.getResult().getSign_detail());
                        }
                        // The range fields are read when the response arrives, not when the
                        // request was sent.
                        signView.bindData(signDetails, DailySignActivity.this.startTime, gridSize, weekOffset, monthDays);
                        if (signInBean != null) {
                            // Concatenating with "" makes setText receive a CharSequence; a bare
                            // int would be taken as a string resource id.
                            continueDaysView.setText("" + signInBean.getResult().getContinue_sign());
                            totalDaysView.setText("" + signInBean.getResult().getTotal_sign());
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onErr(Throwable throwable, boolean b) {
                        // On failure the grid is drawn empty and both counters show 0;
                        // dismissProgress runs on this path too, closing the spinner the caller
                        // opened.
                        signDetails.clear();
                        signView.bindData(signDetails, DailySignActivity.this.startTime, gridSize, weekOffset, monthDays);
                        continueDaysView.setText("" + 0);
                        totalDaysView.setText("" + 0);
                        dismissProgress();
                    }
                });
    }

    private void bindListeners() {
        rightView.setOnClickListener(this);
        backView.setOnClickListener(this);
        signButton.setOnClickListener(this);
        moreTaskView.setOnClickListener(this);
    }

    /**
     * 计算当前界面所需要的日历大小并进行数据的当前参数的保存
     */
    private void computeCalendarRange(long selectTime) {
        Date date = new Date(selectTime);

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        weekOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;//所选日期距其之前周日的天数 周日为0

        // Steps back to the Sunday that opens the grid's first row; Calendar.add keeps the time of
        // day of selectTime.
        calendar.add(Calendar.DATE, -weekOffset);

        this.startTime = calendar.getTimeInMillis();

        calendar.add(Calendar.DATE, weekOffset);//再加回去 保证时间不变

        // One month forward then one day back lands on the month's last day when selectTime is the
        // 1st: Feb 1 of a leap year becomes Mar 1, then Feb 29, so monthDays is 29. For any other
        // start day it yields that day minus one, so the result is the month length only for a
        // start on the 1st.
        calendar.add(Calendar.MONTH, 1);

        calendar.add(Calendar.DATE, -1);

        monthDays = calendar.get(Calendar.DATE);//日历上月份的天数 28 29 30 31

        // Cells needed are the leading days before the 1st plus the month's days, rounded up to
        // whole weeks. A 31-day month starting on Wednesday gives 3 + 31 = 34, so 35 (five rows);
        // starting on Saturday gives 6 + 31 = 37, so 42; a 28-day February starting on Sunday
        // gives exactly 28.
        gridSize = weekOffset + monthDays;

        if (gridSize < 29) {
            gridSize = 28;
        } else if (gridSize < 36) {
            gridSize = 35;
        } else {
            gridSize = 42;
        }

    }

    @Override
    public void onDateSelected(int mode, long startTime, long endTime, int days) {
        showProgress();
        //选中事件后重新加载数据
        loadSignData(startTime);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                EventTracker.markClick(this, "004-10-03");
                // Built on the first tap and reused afterwards; its confirm button only dismisses
                // it.
                if (rulesDialog == null) {
                    rulesDialog = new SignRuleDialog(this, new SignRuleDialog.OnRuleSureListener() {
                        @Override
                        public void onSure() {
                            rulesDialog.dismiss();
                        }
                    });
                }
                rulesDialog.show();
                break;
            case R.id.btn_sign_today:
                signToday(1, this);
                break;
            case R.id.tv_more_task:
                EventTracker.markClick(this, "004-10-04");
                // The task screen replaces this one, so pressing back from it does not return
                // here.
                startActivity(new Intent(this, TodayMissionActivity.class));
                finish();
                break;
        }
    }


    private void showSignSuccessDialog() {
        // Built once; onExchange closes it and opens the points shop, while onClose only dismisses
        // it.
        if (successDialog == null) {
            successDialog = new SignSuccessDialog(this, new SignSuccessDialog.OnSignActionListener() {
                @Override
                public void onClose() {
                    successDialog.dismiss();
                }

                @Override
                public void onExchange() {
                    successDialog.dismiss();
                    startActivity(new Intent(DailySignActivity.this, IntegralShopActivity.class));
                }
            });
        }
        successDialog.setSignInfo("签到", 1, 1, 2);
        successDialog.show();
        successDialog.setFinishActivity(false);
        // Reloads the calendar for the date view's current start, so the new sign shows in the
        // grid and counters.
        loadSignData(dateView.getStartTime());
    }

    //签到接口
    public void signToday(int type, final Activity activity) {
        // type is sent as action_type with the same optional device fields as loadSignData;
        // activity is only handed to TipsHttpCallback.
        Map<String, String> map = new HashMap<>();
        map.put("action_type", "" + type);
        map.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            map.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
            map.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }
        // Unlike loadSignData, this request goes through HttpHelper.getParams rather than
        // postBody.
        HttpHelper.getParams("https://api.health-service.example/webapp/task/task",
                map, new TipsHttpCallback(activity) {
                    @Override
                    public void onSuc(Object o) {
                        handleResponseStatus((String) o);
                    }

                    public void handleResponseStatus(String response) {

                        try {
                            task = (TaskBean) JsonUtils.fromJsonType(response, new TypeToken<TaskBean>() {
                            }.getType());
                            // Only status 1 opens the success dialog, which also reloads the
                            // calendar; any other parsed status still switches the button below to
                            // its finished, disabled state.
                            if (task.getStatus() == 1) {
                                showSignSuccessDialog();
                            }
                            EventTracker.markClick(DailySignActivity.this, "004-10-02");
                            signButton.setText(getString(R.string.sign_in_finish));
                            signButton.setBackgroundResource(R.drawable.btn_bg_sign_finish);
                            signButton.setEnabled(false);
                            Log.d("", "today: " + response);
                            SingleFlagHolder.getInstance().setEnabled(true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(Throwable throwable, boolean b) {
                        // On failure task is reset to status 0 and the sign button is left
                        // enabled.
                        task = new TaskBean();
                        task.setStatus(0);
                        if (throwable instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable;
                            try {
                                String originResult = httpException.getResult();
                                JSONObject jsonObject = new JSONObject(originResult);
                                if (jsonObject.has("message")) {
                                    jsonObject.getString("message");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
