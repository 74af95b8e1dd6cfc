/*
 * Lets a user create, edit or delete one exercise record and sends the result to a web service.
 * When the launching intent carries a "sportGsonStr" extra, initData decodes it into sportBean and
 * the screen works in edit mode with a delete icon; without it the screen starts empty with the
 * current time. The sport type comes back from SportTypeActivity through onActivityResult, and the
 * duration comes from a picker over a minute list filled on a background thread. Each type or
 * duration change recomputes calorie from sportProject and sportMinutes. Saving posts an add or an
 * update, and a successful add then runs a task report that decides whether a reward dialog
 * appears before the screen closes. Back presses close an open picker first, then ask for
 * confirmation when hasUnsavedChanges finds edits.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.SportBean;
import com.telnolio.glycuresis.bean.SportProjectBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.dialog.DateTimePickerDialog;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.helper.ItemViews;
import com.telnolio.glycuresis.helper.TitleBarViews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One onClick dispatches taps on the title bar icons, the item rows and the save button by view
 * id, because onLoad passes this activity as the listener to TitleBarViews and ItemViews; onCreate
 * calls the Lifecycle methods onLoad and initData in that order.
 */
public class RecordSportActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBarLayout;

    @ViewInject(R.id.relative_sport_type)
    private RelativeLayout sportTypeLayout;
    @ViewInject(R.id.relative_sport_timelong)
    private RelativeLayout sportTimeLayout;
    @ViewInject(R.id.relative_sport_begin_time)
    private RelativeLayout beginTimeLayout;
    @ViewInject(R.id.relative_consume_calories)
    private RelativeLayout caloriesLayout;

    @ViewInject(R.id.tv_text_count)
    private TextView textCountView;
    @ViewInject(R.id.et_remark)
    private EditText remarkEdit;

    @ViewInject(R.id.btn_save)
    private Button saveButton;

    /**
     * Value text views of the four item rows, looked up by the shared id tv_item_value in onLoad
     * after each row is bound, so they are null until onLoad has run.
     */
    private TextView sportTypeValue;
    private TextView sportTimeValue;
    private TextView beginTimeValue;
    private TextView caloriesValue;

    /**
     * Selected sport type; null until a type comes back from SportTypeActivity or an edit record
     * is loaded, and submitRecord refuses to send while it is null.
     */
    private SportProjectBean sportProject;
    @ViewInject(R.id.iv_right)
    private ImageView rightImage;

    /**
     * Start time of the exercise; begins as now, is replaced by the record's date in edit mode,
     * and takes only non-future picks from the date picker.
     */
    private Date beginDate = new Date();
    /**
     * Minute-precision pattern used both for display and for the begin-time comparisons in
     * hasUnsavedChanges, so two times within the same minute compare as equal.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * -1 means no duration chosen: onLoad shows the prompt for negative values, showDurationPicker
     * turns -1 into 30 to preselect a row, and calculateCalories skips values that are not above
     * 0.
     */
    private int sportMinutes = -1;
    /**
     * Value sent as "calorie"; it is 0 until calculateCalories runs or an edit record is loaded,
     * and calculateCalories writes 0 when the type or duration is missing.
     */
    private int calorie;

    private DateTimePickerDialog datePicker;
    private OptionsPickerView durationPicker;
    /**
     * Filled with 1 to 300 by the thread started in onCreate, so index i holds i + 1 and picker
     * indexes are one below the minutes they show.
     */
    private List<Integer> minuteOptions = new ArrayList<>();
    /**
     * Begin time formatted when onLoad runs; it is shown as the initial row value and serves as
     * the unchanged value for a new record in hasUnsavedChanges.
     */
    String defaultBeginTime;

    /**
     * Record passed in for editing; its presence selects edit mode in initData, hasUnsavedChanges
     * and submitRecord, and its id names the record to update or delete.
     */
    private SportBean sportBean;

    /**
     * Result code set after a successful add, update or delete, so the calling screen can tell
     * that the records changed.
     */
    public static final int RESULT_SPORT_CHANGED = 201;
    /**
     * Latest task report reply; reportTaskAction overwrites it with the parsed reply on success,
     * or with a status 0 instance on error.
     */
    public TaskBean taskBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sport);
        x.view().inject(this);// 依赖注入,对注解属性进行初始化

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Builds the duration options off the main thread; showDurationPicker shows a
        // preparing-data toast instead of the picker while the list is still empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 300; i++) {
                    minuteOptions.add(i + 1);
                }
            }
        }).start();
        // onLoad must run before initData, because initData writes into the value views and the
        // delete icon that onLoad sets up.
        onLoad();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause under the same action id, passing 1 here and 2 there.
        EventTracker.markAction(this, "005-03-04", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "005-03-04", 2);
    }

    @Override
    public void onLoad() {
        TitleBarViews.setupIconTitleBar(topBarLayout, this, this, getString(R.string.record_sport));

        rightImage.setImageResource(R.mipmap.ic_n_del_gray);
        // Formatted once, so the begin-time row and the unsaved-change check start from the same
        // string.
        defaultBeginTime = dateFormat.format(new Date());

        // 设置布局文件条目
        ItemViews.bindItem(sportTypeLayout, getString(R.string.sport_type), getString(R.string.please_select_sport_type), this);
        // onLoad runs before initData, so sportMinutes is still -1 here and the row shows the
        // prompt; in edit mode initData overwrites the text.
        ItemViews.bindItem(sportTimeLayout, getString(R.string.sport_tiemlong), sportMinutes < 0 ? getString(R.string.please_select_sport_timelong) : sportMinutes + getString(R.string.minute), this);
        ItemViews.bindItem(beginTimeLayout, getString(R.string.sport_begin_time), defaultBeginTime, this);
        // The calories row starts as "--" with the kilocalorie unit on the right, and is replaced
        // when calculateCalories produces a value or an edit record loads.
        ItemViews.bindItemWithRight(caloriesLayout, getString(R.string.consume_calories_calculate), "--", this, getString(R.string.kilocalorie));

        sportTypeValue = (TextView) sportTypeLayout.findViewById(R.id.tv_item_value);
        sportTimeValue = (TextView) sportTimeLayout.findViewById(R.id.tv_item_value);
        beginTimeValue = (TextView) beginTimeLayout.findViewById(R.id.tv_item_value);
        caloriesValue = (TextView) caloriesLayout.findViewById(R.id.tv_item_value);

        // 设置备注信息
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter stops input at 100 characters, so reaching exactly 100 is the
                // point where further typing is dropped; the toast shows each time an edit leaves
                // 100 characters.
                if (s.length() == 100) {
                    ToastUtils.showToast("对不起，输入字数超过限制，最多只能输入100字");
                }
                // The counter shows the current length over the limit, for example 37/100 after 37
                // characters.
                int cc = s.toString().length();
                String countText = cc + "/100";
                textCountView.setText(countText);
            }
        });

        saveButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // A non-null extra means edit mode; Gson decodes the JSON straight into a SportBean.
        String sportGsonStr = getIntent().getStringExtra("sportGsonStr");
        if (sportGsonStr != null) {
            sportBean = new Gson().fromJson(sportGsonStr, SportBean.class);
            beginDate = sportBean.getDate();
            sportMinutes = sportBean.getConsumeTime();
            calorie = sportBean.getValue();
            // The per-type rate is looked up by type name in SportTypeActivity's static
            // sportCalories map.
            int calori = SportTypeActivity.sportCalories.get(sportBean.getType());
            // Gives edit mode a non-null sportProject, which submitRecord requires and
            // calculateCalories uses when the type or duration changes later.
            sportProject = new SportProjectBean(0, sportBean.getType(), 0, calori, 60);
            sportTypeValue.setText(sportBean.getType());
            beginTimeValue.setText(dateFormat.format(beginDate));
            // Shows the stored calorie value instead of recomputing it, so the saved figure stays
            // until the type or duration changes.
            caloriesValue.setText(sportBean.getValue() + "");
            sportTimeValue.setText(sportBean.getConsumeTime() + getString(R.string.minute));
            if (sportBean.getRemark() != null) {
                remarkEdit.setText(sportBean.getRemark());
            }
            // The right title icon, set to a delete image in onLoad, is visible only for an
            // existing record.
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }

    }

    // 判断输入框和默认的是否一致（默认的条件是输入框都是空）
    public boolean hasUnsavedChanges() {
        String remarkStr = remarkEdit.getText().toString();
        String typeStr = sportTypeValue.getText().toString();
        String timeStr = sportTimeValue.getText().toString();
        String beginTimeStr = beginTimeValue.getText().toString();
        LogUtils.logInfo("1" + remarkStr + "1");
        LogUtils.logInfo(typeStr + R.string.please_select_sport_type);
        LogUtils.logInfo(timeStr + R.string.please_select_sport_timelong);
        LogUtils.logInfo(beginTimeStr + defaultBeginTime);

        // 如果是新增界面
        if (sportBean == null) {
            // A new record counts as changed when the remark is not empty, either row no longer
            // shows its prompt, or the begin time differs from the one formatted at load.
            return !remarkStr.equals("") || !typeStr.equals(getResources().getString(R.string.please_select_sport_type))
                    || !timeStr.equals(getResources().getString(R.string.please_select_sport_timelong)) || !beginTimeStr.equals(defaultBeginTime);
        } else {
            // An edited record is compared with its loaded values, with a null remark treated as
            // empty; because displayed text is compared, picking the same type or duration again
            // is not a change.
            return !remarkStr.equals(sportBean.getRemark() == null ? "" : sportBean.getRemark()) || !typeStr.equals(sportBean.getType()) ||
                    !timeStr.equals(sportBean.getConsumeTime() + getString(R.string.minute)) || !beginTimeStr.equals(dateFormat.format(sportBean.getDate()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.relative_sport_type:
                AnalyticsUtils.onEvent(RecordSportActivity.this, "102_002036", null);
                Intent intent = new Intent(this, SportTypeActivity.class);
                // Request code 1; onActivityResult ignores request codes and reacts only to
                // SportTypeActivity's result code.
                startActivityForResult(intent, 1);
                break;
            case R.id.relative_sport_timelong:
                AnalyticsUtils.onEvent(RecordSportActivity.this, "102_002037", null);
                showDurationPicker();
                break;
            case R.id.relative_sport_begin_time:
                showDatePicker();
                break;
            case R.id.btn_save:
                submitRecord();
                break;
            case R.id.iv_right:
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes only after the positive button; the record id comes from sportBean, which is set
     * whenever the delete icon is visible.
     */
    private void showDeleteConfirm() {
        new AlertDialog.Builder(this).setMessage(R.string.is_confirm_delete_record).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsUtils.onEvent(RecordSportActivity.this, "102_002040", null);

                showProgress();
                Map<String, String> params = new HashMap<>();

                params.put("id", sportBean.getId() + "");

                HttpHelper.postParams("https://api.health.example/webapp/Motionrecordindex/delete", params, new TipsHttpCallback(RecordSportActivity.this) {

                    @Override
                    public void onSuc(Object result) {
                        String jsonStr = (String) result;
                        // On success the list is told to refresh by broadcast, the changed result
                        // is set and the screen closes.
                        handleResponseStatus(jsonStr);
                    }

                    private void handleResponseStatus(String str) {
                        RecordSportActivity.this.sendBroadcast(new Intent("ACTION_UPDATE_SPORT"));

                        RecordSportActivity.this.dismissProgress();
                        RecordSportActivity.this.setResult(RESULT_SPORT_CHANGED);
                        RecordSportActivity.this.finish();
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        RecordSportActivity.this.dismissProgress();
                        // Only an HttpException carries a server body; its "message" field, when
                        // present, is shown as a toast, and other errors just end the progress.
                        if (ex instanceof HttpException) {
                            HttpException hex = (HttpException) ex;
                            try {
                                String resultJsonString = hex.getResult();
                                JSONObject jsonObject = new JSONObject(resultJsonString);
                                if (jsonObject.has("message")) {
                                    String msg = jsonObject.getString("message");
                                    ToastUtils.showToast(x.app(), msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * 显示日期选择器
     */
    private void showDatePicker() {
        // A new dialog is built on each call, opening at the current beginDate so it starts from
        // the last accepted value.
        datePicker = new DateTimePickerDialog(this, beginDate, null);
        datePicker.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = datePicker.getSelectedDate();
                Date now = new Date();
                // Future times are rejected with a toast and the dialog stays open for another
                // pick.
                if (date.getTime() > now.getTime()) {
                    ToastUtils.showToast("测量时间不能大于当前时间");
                    return;
                }
                AnalyticsUtils.onEvent(RecordSportActivity.this, "102_002038", null);

                beginDate = date;
                beginTimeValue.setText(dateFormat.format(beginDate));

                // The dialog is dismissed only after a valid pick has been stored and shown.
                datePicker.dismiss();
            }
        });
        datePicker.show();
    }

    private void submitRecord() {
        // The type is checked through sportProject and the duration through the row text still
        // matching the prompt, not through sportMinutes.
        if (sportProject == null) {
            ToastUtils.showToast(x.app(), "请选择运动类型");
            return;
        } else if ((getResources().getString(R.string.please_select_sport_timelong)).equals(sportTimeValue.getText().toString())) {
            ToastUtils.showToast(x.app(), getResources().getString(R.string.please_select_sport_timelong));
            return;
        }
        AnalyticsUtils.onEvent(RecordSportActivity.this, "102_002039", null);


        // No loaded record means add; otherwise the same fields go to the update endpoint keyed by
        // the record id.
        if (sportBean == null) {
            showProgress();
            Map<String, String> params = new HashMap<>();

            params.put("user_id", User.getInstance().getId() + "");
            // The start time is sent in whole seconds since the epoch, the integer division
            // dropping milliseconds, so 1700000059999 ms becomes 1700000059.
            params.put("motion_bigin_time", beginDate.getTime() / 1000 + "");
            params.put("motion_time", sportMinutes + "");
            params.put("calorie", calorie + "");
            params.put("motion_type", sportProject.sportName);
            params.put("doSubmit", "1");
            params.put("remark", remarkEdit.getText().toString());

            HttpHelper.postParams("https://api.health.example/webapp/Motionrecordindex/add", params, new TipsHttpCallback(RecordSportActivity.this) {

                @Override
                public void onSuc(Object result) {
                    String jsonStr = (String) result;
                    handleResponseStatus(jsonStr);
                }

                private void handleResponseStatus(String str) {
                    RecordSportActivity.this.sendBroadcast(new Intent("ACTION_UPDATE_SPORT"));
                    ToastUtils.showToast("添加成功");
                    // Unlike update and delete, add does not finish here. Closing is left to the
                    // task report, which finishes on error, when no reward is granted, or from the
                    // reward dialog's buttons.
                    reportTaskAction(8, RecordSportActivity.this);

                    // These run right after the task request is sent, before its reply arrives, so
                    // the result code is already in place whenever the report path finishes the
                    // screen.
                    RecordSportActivity.this.dismissProgress();
                    RecordSportActivity.this.setResult(RESULT_SPORT_CHANGED);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    // A generic failure toast shows first, followed by the server message when the
                    // error body has one.
                    ToastUtils.showToast("添加失败");
                    RecordSportActivity.this.dismissProgress();
                    if (ex instanceof HttpException) {
                        HttpException hex = (HttpException) ex;
                        try {
                            String resultJsonString = hex.getResult();
                            JSONObject jsonObject = new JSONObject(resultJsonString);
                            if (jsonObject.has("message")) {
                                String msg = jsonObject.getString("message");
                                ToastUtils.showToast(x.app(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else {
            showProgress();
            Map<String, String> params = new HashMap<>();
            // Update keys the record by id instead of user_id; the remaining fields match the add
            // request.
            params.put("id", sportBean.getId() + "");
            params.put("motion_bigin_time", beginDate.getTime() / 1000 + "");
            params.put("motion_time", sportMinutes + "");
            params.put("calorie", calorie + "");
            params.put("motion_type", sportProject.sportName);
            params.put("doSubmit", "1");
            params.put("remark", remarkEdit.getText().toString());


            HttpHelper.postParams("https://api.health.example/webapp/Motionrecordindex/update", params, new TipsHttpCallback(RecordSportActivity.this) {

                @Override
                public void onSuc(Object result) {
                    String jsonStr = (String) result;
                    handleResponseStatus(jsonStr);
                }

                private void handleResponseStatus(String str) {
                    RecordSportActivity.this.sendBroadcast(new Intent("ACTION_UPDATE_SPORT"));
                    ToastUtils.showToast("更新成功");

                    RecordSportActivity.this.dismissProgress();
                    RecordSportActivity.this.setResult(RESULT_SPORT_CHANGED);
                    // Unlike add, update closes at once without a task report.
                    RecordSportActivity.this.finish();
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast("更新失败");
                    RecordSportActivity.this.dismissProgress();
                    if (ex instanceof HttpException) {
                        HttpException hex = (HttpException) ex;
                        try {
                            String resultJsonString = hex.getResult();
                            JSONObject jsonObject = new JSONObject(resultJsonString);
                            if (jsonObject.has("message")) {
                                String msg = jsonObject.getString("message");
                                ToastUtils.showToast(x.app(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

    }

    /**
     * Kept in a field so the dialog's own callbacks can dismiss it.
     */
    private SignSuccessDialog taskDialog;

    /**
     * 显示积分奖励对话框
     */
    private void showTaskReward(TaskBean taskBean) {
        // Both dialog actions end the activity; exchange first opens IntegralShopActivity.
        taskDialog = new SignSuccessDialog(this, new SignSuccessDialog.OnSignActionListener() {

            @Override
            public void onClose() {
                taskDialog.dismiss();
                finish();
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(RecordSportActivity.this, IntegralShopActivity.class);
                startActivity(intent);
                taskDialog.dismiss();
                finish();


            }
        });

        // Fills the dialog from the task result's click count, maximum count and points.
        taskDialog.setSignInfo("记录运动", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
        taskDialog.show();
        taskDialog.setFinishActivity(true);
        taskDialog.hideDayNum();
    }

    /**
     * Sends the action type with the app version and, when allowed, two DeviceInfoUtil values,
     * then the reply decides how the screen closes; the callback is bound to the passed activity.
     */
    public void reportTaskAction(int action_type, Activity activity) {
        Map<String, String> taskmap = new HashMap<>();
        taskmap.put("action_type", action_type + "");
        taskmap.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");
        // Device fields are added only when the first entry of REQUIRED_PERMISSIONS is not
        // missing; otherwise the request carries just the action type and app version.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            taskmap.put("unit_type", DeviceInfoUtil.getPhoneInfo(this, 24) + "");
            taskmap.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23) + "");
        }
        HttpHelper.getParams("https://api.health.example/webapp/task/task", taskmap, new TipsHttpCallback(activity) {

            @Override
            public void onSuc(Object result) {
                String jsonStr = (String) result;
                handleResponseStatus(jsonStr);
            }

            private void handleResponseStatus(String str) {
                try {
                    taskBean = JsonUtils.fromJsonType(str, new TypeToken<TaskBean>() {
                    }.getType());
                    // Status 1 shows the reward dialog, whose buttons finish the screen; any other
                    // status finishes at once.
                    if (taskBean.getStatus() == 1) {
                        showTaskReward(taskBean);
                    } else {
                        finish();
                    }

                    // The integral refresh event is posted on both the success and the error path.
                    EventBus.getDefault().post(new FirstEvent("update_integral"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

                EventBus.getDefault().post(new FirstEvent("update_integral"));
                // A status 0 placeholder replaces the reply, so a failed report leaves no earlier
                // reward status in taskBean.
                taskBean = new TaskBean();
                taskBean.setStatus(0);
                if (ex instanceof HttpException) {
                    HttpException hex = (HttpException) ex;
                    try {
                        String resultJsonString = hex.getResult();
                        JSONObject jsonObject = new JSONObject(resultJsonString);
                        if (jsonObject.has("message")) {
                            jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Errors close the screen here, since a successful add does not finish on its own.
                finish();

            }
        });
    }

    /**
     * 显示放弃编辑的对话框
     */
    private ConfirmDialog abandonDialog;

    /**
     * Yes closes the screen without saving; no only dismisses the dialog and keeps the edits.
     */
    private void showAbandonConfirm() {
        abandonDialog = new ConfirmDialog(this);
        abandonDialog.setMessage(getString(R.string.is_abandon_this_editor));
        abandonDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                abandonDialog.dismiss();
                RecordSportActivity.this.finish();
            }
        });
        abandonDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                abandonDialog.dismiss();
            }
        });
        abandonDialog.show();
    }

    /**
     * 显示运动时长选择器
     */
    private void showDurationPicker() {
        // With no duration yet, 30 is preselected; setSelectOptions takes the index sportMinutes -
        // 1, so 30 minutes selects index 29, whose value is 30.
        if (sportMinutes == -1) {
            sportMinutes = 30;
        }
        durationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // The picker index maps back through minuteOptions, so index 44 gives 45 minutes,
                // after which the calories are recomputed.
                sportMinutes = minuteOptions.get(options1);
                sportTimeValue.setText(sportMinutes + getString(R.string.minute));
                calculateCalories();
            }
        }).setTitleText("运动时长").setSelectOptions(sportMinutes - 1)
                .setLabels(getString(R.string.minute), null, null).build();
        durationPicker.setPicker(minuteOptions);
        // If the background fill has not added any value yet, a toast replaces the picker.
        if (minuteOptions.size() == 0) {
            ToastUtils.showToast(x.app(), R.string.tips_preparing_data);
            return;
        }

        if (durationPicker.isShowing()) {
            return;
        }
        durationPicker.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker, then checks for edits; only when nothing has changed
        // does the default back handling finish the activity.
        if (durationPicker != null && durationPicker.isShowing()) {
            durationPicker.dismiss();
        } else if (datePicker != null && datePicker.isShowing()) {
            datePicker.dismiss();
        } else {// 返回时进行校验
            if (hasUnsavedChanges()) {
                showAbandonConfirm();
            } else {
                super.onBackPressed();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched by result code only; the chosen SportProjectBean arrives as the serializable
        // extra "RES_SPORT_TYPE".
        if (resultCode == SportTypeActivity.SPORT_TYPE_RESULT_CODE) {
            sportProject = (SportProjectBean) data.getSerializableExtra("RES_SPORT_TYPE");
            sportTypeValue.setText(sportProject.sportName);
            // Recomputes at once, so the calories follow a type change whenever a duration is
            // already set.
            calculateCalories();
        }
    }

    /**
     * 计算消耗的卡路里
     */
    private int calculateCalories() {
        // When the type or the duration is missing, the method returns 0 and sets calorie to 0 but
        // leaves the row text as it was.
        int res = 0;
        if (sportProject != null && sportMinutes > 0) {
            // Calories scale the project's rate (calorise per `minute` minutes) to the chosen
            // duration, and the int division truncates. For example, 300 per 60 minutes over 45 minutes
            // gives 225, and 100 per 60 over 50 gives 83.
            res = sportProject.calorise * sportMinutes / sportProject.minute;
            caloriesValue.setText(res + "");
        }

        // Written on both branches, so the value submitted is always the latest result of this
        // method after any type or duration change.
        calorie = res;
        return res;
    }
}
