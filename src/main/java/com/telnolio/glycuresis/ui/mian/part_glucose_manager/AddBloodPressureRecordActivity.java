/*
 * Lets the user enter a blood pressure reading (systolic and diastolic from the custom pressure
 * view, a measure time and a remark with a 100-character counter) and either creates it or, when
 * the launch intent carries an INTENT_TYPE other than 1, loads an existing record by
 * blood_record_id so it can be updated or deleted. onLoad picks the mode and, in edit mode, fills
 * the screen and the original* fields from the server; onClick drives the time picker and the save
 * and delete requests. After a successful save, submitTask reports task 9, and its reply either
 * shows the points dialog or closes the screen. The original* fields and timeChanged form the
 * baseline that onBackPressed checks before asking whether to discard edits.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.AddPressureRecordView;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.dialog.DateTimePickerDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddBloodPressureRecordActivity extends AppNotiBarActivityParent implements View.OnClickListener{
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.iv_right)
    private ImageView rightIcon;
    @ViewInject(R.id.add_pressure_view)
    private AddPressureRecordView pressureView;
    @ViewInject(R.id.tv_measure_time)
    private TextView measureTimeText;
    @ViewInject(R.id.layout_measure_time)
    private LinearLayout measureTimeLayout;
    @ViewInject(R.id.et_remark)
    private EditText remarkEdit;
    @ViewInject(R.id.tv_text_count)
    private TextView textCountView;
    @ViewInject(R.id.tv_save)
    private TextView saveButton;
    @ViewInject(R.id.layout_edit)
    private LinearLayout editLayout;

    /**
     * Minute precision applies only to the displayed text; measureTime itself keeps seconds and
     * milliseconds, which reach the server as whole seconds on save.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Starts as the current time in onLoad and is replaced by a loaded record's time or by a
     * confirmed picker choice.
     */
    private Date measureTime;
    private SignSuccessDialog integralDialog;
    private ConfirmDialog deleteDialog;
    private ConfirmDialog backDialog;
    /**
     * -1 means a new record; any other value makes save call the update endpoint, and it is the id
     * sent on delete.
     */
    private int recordId = -1;
    /**
     * Filled by submitTask's callbacks: the parsed reply on success, or a bean with status 0 on
     * failure.
     */
    public TaskBean taskBean;
    /** 标记时候修改过数据 */
    private String originalRemark = "";
    /**
     * Baseline values for hasUnsavedChanges. In add mode they keep these initial values, so
     * leaving prompts whenever the view's readings differ from 100 or the remark is not empty.
     */
    private int originalHighValue = 100;
    private int originalLowValue = 100;
    /**
     * Set by the picker's confirm button and never reset, so once a time has been picked the back
     * prompt appears even if the same time was chosen.
     */
    boolean timeChanged;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must be injected before onLoad, because onLoad uses the injected fields
        // straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blood_pressure_record);
        // 绑定注解的控件
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        onLoad();
    }

    private void onLoad() {
        centerTitle.setText(getString(R.string.add_blood_pressure_record));
        leftIcon.setOnClickListener(this);
        measureTime = new Date();
        measureTimeText.setText(dateFormat.format(measureTime));

        // 1, which is also the default when the extra is absent, means adding; any other value
        // switches to editing, and 3 also disables the edit layout.
        int titleType = getIntent().getIntExtra("INTENT_TYPE", 1);
        if(titleType!=1){      // 编辑记录状态
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setOnClickListener(this);
            rightIcon.setImageResource(R.mipmap.ic_n_del_gray);
            centerTitle.setText(getString(R.string.edit_blood_pressure_record));
            if(titleType==3){
                editLayout.setEnabled(false);
            }
            // Without this extra the id stays -1, so a later save would go to the create endpoint
            // instead of update.
            recordId = getIntent().getIntExtra("blood_record_id", -1);
            //获取所编辑的数据
            Map<String, String> params = new HashMap<>();
            // The update endpoint serves both loading and saving: here doSubmit is 0 and the reply
            // is read as the stored record, while save sends 1 to the same URL.
            params.put("doSubmit", "0");
            params.put("blood_record_id", recordId+"");
            HttpHelper.postBody("https://api.health-app.example/webapp/blood_pressure/update", params, new TipsHttpCallback<String>(AddBloodPressureRecordActivity.this){

                @Override
                public void onSuc(String result) {
                    handleResponseStatus(result);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {

                }

                public void handleResponseStatus(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject result1 = jsonObject.optJSONObject("result");

                        // The view and the original* baselines get the same values, so an
                        // untouched loaded record does not trigger the back prompt.
                        originalRemark = result1.optString("remark");
                        remarkEdit.setText(originalRemark);

                        originalHighValue = Integer.parseInt(result1.optString("systolic_pressure"));
                        pressureView.setHighValue(originalHighValue);
                        originalLowValue = Integer.parseInt(result1.optString("diastolic_pressure"));
                        pressureView.setLowValue(originalLowValue);

                        // measure_time arrives in seconds and is scaled to milliseconds for the
                        // Date, e.g. 60 becomes 60000.
                        measureTime = new Date(Long.parseLong(result1.optString("measure_time"))* 1000);
                        measureTimeText.setText(dateFormat.format(measureTime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        measureTimeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher warns at 100 characters or more but does not shorten the text. The
                // counter follows every edit, including the setText of a loaded remark, e.g. a
                // 12-character remark shows 12/100.
                if(s.length()>=100){
                    ToastUtils.showToast("备注不能大于100字");
                }
                textCountView.setText(s.length()+"/100");
            }
        });
        // Sets the counter once for the layout's initial text, since the watcher fires only on
        // later changes.
        textCountView.setText(remarkEdit.getText().toString().length()+"/100");
    }

    /**
     *  显示记录血压获得积分的弹窗
     */
    private void showIntegralDialog(TaskBean taskBean){
        // Both buttons dismiss the dialog and finish this screen; exchange first starts the points
        // shop. The text shows the reply's click count, maximum and points.
        integralDialog = new SignSuccessDialog(this, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                integralDialog.dismiss();
                finish();
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(AddBloodPressureRecordActivity.this, IntegralShopActivity.class);
                startActivity(intent);
                integralDialog.dismiss();
                finish();
            }
        });
        integralDialog.setSignInfo("记录血压",taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(),taskBean.getResult().getPoints());
        integralDialog.show();
        integralDialog.setFinishActivity(true);
        integralDialog.hideDayNum();
    }

    /**
     * Reports a completed task of the given action_type together with the app version. The two
     * device fields are added only when the first required permission is not missing. activity is
     * the context for the callback, while device info is read from this screen.
     */
    public void submitTask(int action_type, Activity activity){
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "" + action_type);
        params.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        if(!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }
        HttpHelper.getParams("https://api.health-app.example/webapp/task/task", params, new TipsHttpCallback<String>(activity) {
            @Override
            public void onSuc(String result) {
                handleResponseStatus(result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On failure the points refresh event is still posted, taskBean is marked status
                // 0, and the screen closes.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                taskBean = new TaskBean();
                taskBean.setStatus(0);
                if(ex instanceof HttpException){     // 处理错误消息
                    HttpException httpException = (HttpException)ex;
                    try {
                        String json = httpException.getResult();
                        JSONObject o  = new JSONObject(json);
                        if(o.has("message")){
                            o.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            public void handleResponseStatus(String result) {
                try {
                    taskBean = (TaskBean) JsonUtils.fromJsonType(result,new TypeToken<TaskBean>() {}.getType());
                    // Status 1 means points were granted, and the dialog's buttons take over
                    // closing the screen; any other status closes it at once. The refresh event is
                    // posted in both cases, but an exception while parsing skips both steps and
                    // leaves the screen open.
                    if(taskBean.getStatus() == 1){
                        showIntegralDialog(taskBean);
                    } else {
                        finish();
                    }
                    EventBus.getDefault().post(new FirstEvent("update_integral"));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:       // 左侧图标 关闭界面
                onBackPressed();
                break;
            case R.id.layout_measure_time:      // 选择时间
                // The picker opens on the current measureTime. A refused choice keeps it open,
                // because the listener returns before dismiss.
                final DateTimePickerDialog picker = new DateTimePickerDialog(this, measureTime, null);
                picker.setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the future check, so even a refused pick counts as a change
                        // for the back prompt.
                        timeChanged = true;
                        Date date = picker.getSelectedDate();
                        // Compares milliseconds against the clock at the moment of confirming, so
                        // a choice one minute ahead is refused.
                        if(date.getTime()>new Date().getTime()){
                            ToastUtils.showToast("测量时间不能大于当前时间");
                            return;
                        }
                        AnalyticsUtils.onEvent( AddBloodPressureRecordActivity.this, "102_002044", null);
                        measureTime = date;
                        measureTimeText.setText(dateFormat.format(measureTime));
                        picker.dismiss();
                    }
                });
                picker.show();
                break;
            case R.id.tv_save:      // 保存数据
                // Systolic must be strictly above diastolic: 120/80 passes, while 120/120 is
                // refused before any progress is shown.
                if(pressureView.getHighBlood()<=pressureView.getLowBlood()){
                    ToastUtils.showToast(getString(R.string.high_pre_most_higher));
                    return;
                }
                AnalyticsUtils.onEvent( AddBloodPressureRecordActivity.this, "102_002045", null);
                showProgress();
                //保存血压数据
                Map<String, String> params = new HashMap<>();
                params.put("diastolic_pressure", "" + pressureView.getLowBlood());
                params.put("systolic_pressure", "" + pressureView.getHighBlood());
                params.put("way", "" + 1);
                // The server works in seconds, so integer division drops the milliseconds, e.g.
                // 1234567 ms becomes 1234.
                params.put("measure_time", "" + measureTime.getTime()/1000);
                params.put("remark", remarkEdit.getText().toString());
                String url = "https://api.health-app.example/webapp/blood_pressure/pressureRecord";
                // In edit mode the same fields go to the update endpoint with doSubmit 1 and the
                // record id; otherwise the request creates a new record.
                if(recordId!=-1){
                    params.put("blood_record_id", "" + recordId);
                    params.put("doSubmit", "" + 1);
                    url = "https://api.health-app.example/webapp/blood_pressure/update" ;
                }
                HttpHelper.postBody(url, params, new TipsHttpCallback<String>(AddBloodPressureRecordActivity.this) {
                    @Override
                    public void onSuc(String result) {
                        handleResponseStatus(result);
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        AddBloodPressureRecordActivity.this.handleError(ex);
                    }

                    public void handleResponseStatus(String result) {
                        // Progress is hidden before parsing, so a malformed reply does not leave
                        // it showing. Add, edit and delete all send the same broadcast action.
                        dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            ToastUtils.showToast(jsonObject.optString("message"));
                            sendBroadcast(new Intent("ACTION_ADD_BLOOD_PRESSURE"));
                            // Action type 9 reports the recording task. Closing the screen is left
                            // to that request's callbacks.
                            submitTask(9,AddBloodPressureRecordActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.iv_right:
                // Built on the first tap and reused afterwards. The request reads recordId when
                // confirmed, so the id loaded in onLoad is the one deleted.
                if(deleteDialog==null){
                    deleteDialog = new ConfirmDialog(this);
                    deleteDialog.setMessage(getString(R.string.comfire_delete_message));
                    deleteDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.setYesButton("确认", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deleteDialog.dismiss();
                            AnalyticsUtils.onEvent(AddBloodPressureRecordActivity.this, "102_002046", null);
                            // Progress shown here is hidden either in handleResponseStatus or
                            // through handleError.
                            showProgress();
                            Map<String, String> params = new HashMap<>();
                            params.put("blood_record_id", recordId+"");
                            HttpHelper.postBody("https://api.health-app.example/webapp/blood_pressure/delete", params, new TipsHttpCallback<String>(AddBloodPressureRecordActivity.this) {
                                @Override
                                public void onSuc(String result) {
                                    handleResponseStatus(result);
                                }

                                @Override
                                public void onErr(Throwable ex, boolean isOnCallback) {
                                    AddBloodPressureRecordActivity.this. handleError(ex);
                                }

                                public void handleResponseStatus(String result) {
                                    // A successful delete closes the screen right after the
                                    // broadcast, with no task report.
                                    dismissProgress();
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        ToastUtils.showToast(jsonObject.optString("message"));
                                        sendBroadcast(new Intent("ACTION_ADD_BLOOD_PRESSURE"));
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
                deleteDialog.show();
                break;
        }
    }
    /**
     * Always hides the progress indicator. A toast appears only for an HttpException error whose body is JSON
     * with a message field, and other errors stay silent.
     */
    public void handleError(Throwable ex){
        dismissProgress();
        if(ex instanceof HttpException){     // 处理错误消息
            HttpException httpException = (HttpException)ex;
            try {
                String json = httpException.getResult();
                JSONObject o  = new JSONObject(json);
                if(o.has("message")){
                    String msg = o.getString("message");
                    ToastUtils.showToast(x.app(),msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Only changes against the baseline trigger the prompt; confirming closes without saving
        // and cancelling keeps the screen. The dialog is built once and reused.
        if(hasUnsavedChanges()) {
            if(backDialog==null){
                backDialog = new ConfirmDialog(this);
                backDialog.setMessage(getString(R.string.comfire_back_message));
                backDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        backDialog.dismiss();
                    }
                });
                backDialog.setYesButton("确认", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        backDialog.dismiss();
                        finish();
                    }
                });
            }
            backDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True when the remark, systolic or diastolic value differs from its baseline, or a time was
     * picked; e.g. a loaded 130/85 record whose diastolic is moved to 80 returns true.
     */
    private boolean hasUnsavedChanges(){
        return !originalRemark.equals(remarkEdit.getText().toString())
                ||(originalHighValue!=pressureView.getHighBlood())
                ||(originalLowValue!=pressureView.getLowBlood())
                ||timeChanged;
    }
}
