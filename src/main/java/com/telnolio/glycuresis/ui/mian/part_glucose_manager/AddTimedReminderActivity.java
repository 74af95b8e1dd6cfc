/*
 * Lets the user create a new timed reminder or edit a stored one, then saves it to the server.
 * onCreate reads the edit flag and reminder id from the launching intent, sets up the title bar,
 * fills the reminder type list and the time defaults, and, when an id is given, requests the
 * stored reminder to prefill the form. The time comes from selectTimeView, the type from an
 * options picker, and the repeat days from SelectRepeatTypeActivity, which hands a list back
 * through onActivityResult. Saving posts all fields to the add or update endpoint and opens
 * TimedReminderActivity, while back presses ask for confirmation once the form differs from its
 * starting values.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.SelectTimeView;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Views are filled by xUtils injection in onCreate; the plain fields hold form state shared by the
 * load callback, the click handlers and onBackPressed.
 */
public class AddTimedReminderActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_right)
    private TextView rightText;

    @ViewInject(R.id.select_time_view)
    private SelectTimeView selectTimeView;

    @ViewInject(R.id.layout_remind_type)
    private LinearLayout remindTypeLayout;
    @ViewInject(R.id.tv_remind_type)
    private TextView remindTypeText;

    @ViewInject(R.id.layout_repeat_type)
    private LinearLayout repeatTypeLayout;
    @ViewInject(R.id.iv_layout_repeat_type_arrow)
    private ImageView repeatTypeArrow;
    @ViewInject(R.id.iv_layout_remind_type_arrow)
    private ImageView remindTypeArrow;
    @ViewInject(R.id.tv_repeat_type)
    private TextView repeatTypeText;

    @ViewInject(R.id.btn_delete)
    private TextView deleteButton;

    /**
     * Read from the launching intent. It only picks the title and shows the delete button; whether
     * to load or update is decided by reminderId instead.
     */
    private boolean isEdit = false;
    /**
     * Labels offered by the type picker, filled once in onLoad. The picker position and the
     * displayed type text are matched against this list by string.
     */
    private List<String> remindTypes = new ArrayList<String>();
    private int selectedTypeIndex = 0;

    /**
     * Repeat day labels in the order they were received. They are joined with single spaces for
     * requests and split on spaces when a reminder is loaded.
     */
    private ArrayList<String> repeatDays = new ArrayList<String>();
    /**
     * isWorkDay compares against the first five entries of this array, position by position.
     */
    public static final String[] weekDays = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * 是否有修改
     */
    private boolean isModified = false;
    /**
     * OnCreate时的初始时间的时分
     */
    private int defaultHour;
    private int defaultMinute;

    /**
     * A value of -1 marks a new reminder: no load request is made, and saving posts to the add
     * endpoint without an id.
     */
    private int reminderId = -1;

    /**
     * Set from the status field of the loaded reminder.
     */
    private int status = 1;
    /**
     * 返回对话框
     */
    private ConfirmDialog backDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timed_reminder);
        // Kept after setContentView and before the first use of the @ViewInject fields on the next lines.
        x.view().inject(this);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarView(this, statusView, true, -1, false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        reminderId = getIntent().getIntExtra("time_reminder_id", -1);
        initViews();
        onLoad();
        // Bound after onLoad. onResume runs later, so in auto mode its removal of the two layout
        // listeners overrides the ones set here.
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isAuto = getIntent().getBooleanExtra("is_auto", false);
        if (isAuto) {
            // The flag is cleared on the same Intent that getIntent keeps returning, so a later
            // onResume, such as after the repeat screen closes, does not reapply the auto time
            // over the user's choice.
            getIntent().putExtra("is_auto", false);
            // Only the picker is moved, not defaultHour or defaultMinute, so when the auto time
            // differs from the starting time, pressing back brings up the confirmation dialog.
            selectTimeView.setDefaultHour(getIntent().getIntExtra("auto_hour", 0));
            selectTimeView.setDefaultMin(getIntent().getIntExtra("auto_minute", 0));
            //智能添加的时候提醒类型和重复日期不能修改
            remindTypeLayout.setOnClickListener(null);
            repeatTypeLayout.setOnClickListener(null);
            repeatTypeArrow.setVisibility(View.INVISIBLE);
            remindTypeArrow.setVisibility(View.INVISIBLE);
        }
        // The same event id is sent with 1 here and with 2 in onPause, chosen by isEdit.
        if (isEdit) {
            EventTracker.onPageEvent(this, "005-14-02", 1);
        } else {
            EventTracker.onPageEvent(this, "005-14-01", 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isEdit) {
            EventTracker.onPageEvent(this, "005-14-02", 2);
        } else {
            EventTracker.onPageEvent(this, "005-14-01", 2);
        }
    }

    private void onLoad() {
        remindTypes.add(getString(R.string.measure_glucose));
        remindTypes.add(getString(R.string.goto_sport));
        remindTypes.add(getString(R.string.eat_medicine));
        remindTypes.add(getString(R.string.injecting_insulin));
        remindTypes.add(getString(R.string.measure_blood_pressure));
        remindTypes.add(getString(R.string.other));
        Calendar calendar = Calendar.getInstance();
        // One minute is added before reading the fields, so a new reminder starts at the next
        // minute; Calendar carries the overflow, e.g. 23:59 becomes hour 0, minute 0.
        calendar.add(Calendar.MINUTE, 1);
        // The starting hour and minute are kept because onBackPressed compares the picker against
        // them.
        defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectTimeView.setDefaultHour(defaultHour);
        defaultMinute = calendar.get(Calendar.MINUTE);
        selectTimeView.setDefaultMin(defaultMinute);

        // repeatDays is still empty here, so the never label shows until the load response or the
        // repeat screen supplies days.
        updateRepeatText();
        if (reminderId != -1) {
            AnalyticsUtils.onEvent(this, "102_002002", null);
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("time_reminder_id", "" + reminderId);
            // The update endpoint is called with doSubmit 0 and its result is read as the stored
            // reminder; the save path calls it with doSubmit 1.
            params.put("doSubmit", "0");
            HttpHelper.postBody("https://api.reminder.example/webapp/time_reminder/update", params, new TipsHttpCallback(this) {

                @Override
                public void onSuc(Object result) {
                    handleResponseStatus((String) result);
                }

                public void handleResponseStatus(String json) {
                    dismissProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject object = jsonObject.optJSONObject("result");
                        // Replacing the defaults with the loaded time makes onBackPressed compare
                        // against the stored reminder rather than the clock.
                        defaultHour = object.optInt("hour");
                        selectTimeView.setDefaultHour(defaultHour);
                        defaultMinute = object.optInt("minute");
                        selectTimeView.setDefaultMin(defaultMinute);
                        remindTypeText.setText(object.optString("reminder_type"));
                        String repeatType = object.optString("repeat_type");
                        // An empty repeat_type leaves the repeat text blank, and the save handler
                        // refuses to save until days are picked.
                        if (repeatType == null || repeatType.length() == 0) {
                            repeatTypeText.setText("");
                        } else {
                            // Splitting on single spaces reverses joinRepeatTypes. A stored value
                            // that is the never label comes back as one entry, which
                            // updateRepeatText then prints as it is.
                            String[] split = repeatType.split(" ");
                            repeatDays.addAll(Arrays.asList(split));
                            updateRepeatText();
                        }
                        status = object.optInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    dismissProgress();
                    // Only HttpException errors are read. Their getResult() text is parsed as JSON and its
                    // "message", if present, is toasted. Other errors end silently.
                    if (ex instanceof HttpException) {
                        HttpException httpEx = ((HttpException) ex);
                        try {
                            String result = httpEx.getResult();
                            JSONObject obj;
                            obj = new JSONObject(result);
                            if (obj.has("message")) {
                                String message = obj.getString("message");
                                ToastUtils.show(x.app(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            AnalyticsUtils.onEvent(this, "102_002001", null);
        }
    }

    private void updateRepeatText() {
        // Seven entries show the every-day label without checking which labels they are; five show
        // the work-day label only when isWorkDay matches them.
        if (repeatDays.size() == 0) {
            repeatTypeText.setText(R.string.never);
        } else if (repeatDays.size() == 7) {
            repeatTypeText.setText(getString(R.string.every_day));
        } else if (isWorkDay()) {
            repeatTypeText.setText(getString(R.string.work_day));
        } else {
            repeatTypeText.setText("");
            // Joins with single spaces and no trailing space, e.g. two labels A and B give A B,
            // the same form joinRepeatTypes sends.
            for (int i = 0; i < repeatDays.size(); i++) {
                if (i == repeatDays.size() - 1) {
                    repeatTypeText.append(repeatDays.get(i));
                } else {
                    repeatTypeText.append(repeatDays.get(i) + " ");
                }
            }
        }
    }

    private void bindClickListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        remindTypeLayout.setOnClickListener(this);
        repeatTypeLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void initViews() {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.save));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (isEdit) {
            deleteButton.setVisibility(View.VISIBLE);
            centerTitle.setText(getString(R.string.edit_remind));
        } else {
            centerTitle.setText(getString(R.string.add_remind));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.layout_remind_type:
                // Preselects the picker at the current text's position; indexOf gives -1 when the
                // text is not one of the labels.
                selectedTypeIndex = remindTypes.indexOf(remindTypeText.getText().toString());
                OptionsPickerView typePickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        AnalyticsUtils.onEvent(AddTimedReminderActivity.this, "102_003002", null);
                        isModified = true;
                        //返回的分别是三个级别的选中位置
                        String type = remindTypes.get(options1);
                        remindTypeText.setText(type);
                        selectedTypeIndex = remindTypes.indexOf(type);
                    }
                })
                        .setTitleText("")
                        .setSelectOptions(selectedTypeIndex)
                        .setLinkage(false)
                        .setLabels(null, null, null)
                        .build();
                typePickerView.setPicker(remindTypes);
                typePickerView.show();

                break;
            case R.id.layout_repeat_type:
                AnalyticsUtils.onEvent(this, "102_003003", null);
                // Marked modified when the repeat screen opens, before any result, so even a
                // cancelled choice makes back ask for confirmation.
                isModified = true;
                Intent intent = new Intent(this, SelectRepeatTypeActivity.class);
                // The current days are passed so the selection screen starts from them; request
                // code 100 is what onActivityResult checks.
                intent.putStringArrayListExtra("list", repeatDays);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_delete:
                EventTracker.onClickEvent(this, "005-14-05");
                AnalyticsUtils.onEvent(this, "102_003005", null);
                Map<String, String> params = new HashMap<>();
                params.put("time_reminder_id", "" + reminderId);
                HttpHelper.postBody("https://api.reminder.example/webapp/time_reminder/delete", params, new TipsHttpCallback(this) {

                    @Override
                    public void onSuc(Object result) {
                        handleResponseStatus((String) result);
                    }

                    public void handleResponseStatus(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // optString yields an empty message when the key is absent; the screen
                            // closes after the toast either way.
                            String message = jsonObject.optString("message");
                            ToastUtils.show(message);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                    }
                });
                break;
            case R.id.tv_right:
                // Blank text only arises from a loaded reminder with an empty repeat_type, because
                // updateRepeatText otherwise always writes a label or the joined days.
                if (repeatTypeText.getText().toString().equals("")) {
                    ToastUtils.show(getString(R.string.please_select_repeat_type));
                    return;
                }
                EventTracker.onClickEvent(this, "005-14-04");
                AnalyticsUtils.onEvent(this, "102_003004", null);
                showProgress();
                Map<String, String> params1 = new HashMap<>();
                // Hour and minute are sent as the strings the time picker returns.
                params1.put("hour", selectTimeView.getHour());
                params1.put("minute", selectTimeView.getMin());
                params1.put("reminder_type", remindTypeText.getText().toString());
                // Days go out space-joined in list order; with no days selected, the never label
                // is sent instead of an empty string.
                params1.put("repeat_type", joinRepeatTypes().equals("") ? getString(R.string.never) : joinRepeatTypes());
                params1.put("status", "1");
                String accessUrl = "https://api.reminder.example/webapp/time_reminder/add";
                // An existing id switches the same fields to the update endpoint with doSubmit 1;
                // without one the add endpoint is used.
                if (reminderId != -1) {
                    params1.put("time_reminder_id", "" + reminderId);
                    params1.put("doSubmit", "1");
                    accessUrl = "https://api.reminder.example/webapp/time_reminder/update";
                }

                HttpHelper.postBody(accessUrl, params1, new TipsHttpCallback(this) {

                    @Override
                    public void onSuc(Object result) {
                        handleResponseStatus((String) result);
                    }

                    public void handleResponseStatus(String json) {
                        dismissProgress();
                        // Any successful save opens the reminder list and finishes this screen;
                        // the response body is not read.
                        startActivity(new Intent(AddTimedReminderActivity.this, TimedReminderActivity.class));
                        finish();
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        dismissProgress();
                        if (ex instanceof HttpException) {
                            HttpException httpEx = ((HttpException) ex);
                            try {
                                String result = httpEx.getResult();
                                JSONObject obj;
                                obj = new JSONObject(result);
                                if (obj.has("message")) {
                                    String message = obj.getString("message");
                                    ToastUtils.show(x.app(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private String joinRepeatTypes() {
        // Produces the same space-joined string as the last branch of updateRepeatText, without
        // substituting the never, every-day or work-day labels.
        String type = "";
        for (int i = 0; i < repeatDays.size(); i++) {
            if (i == repeatDays.size() - 1) {
                type += repeatDays.get(i);
            } else {
                type += repeatDays.get(i) + " ";
            }
        }
        return type;
    }

    private boolean isWorkDay() {
        // Order matters: all five entries must equal weekDays at positions 0 to 4, so the same
        // days received in another order are listed one by one instead.
        if (repeatDays.size() != 5) {
            return false;
        }
        for (int i = 0; i < repeatDays.size(); i++) {
            if (!repeatDays.get(i).equals(weekDays[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result 101 is handled; the returned list replaces the current days
        // rather than merging, and any other result leaves them unchanged.
        if (requestCode == 100 && resultCode == 101) {
            repeatDays.clear();
            repeatDays.addAll(data.getStringArrayListExtra("list"));
            updateRepeatText();
        }
    }

    @Override
    public void onBackPressed() {
        // Confirmation is needed when the picker differs, compared as strings, from the starting
        // time, or when isModified is set; e.g. starting at 8:30 with the picker at 8:45 shows the
        // dialog.
        if (!(selectTimeView.getHour().equals("" + defaultHour) && selectTimeView.getMin().equals("" + defaultMinute)) || isModified) {
            // Built on first use and reused afterwards; both buttons dismiss it, and only the
            // confirm button also finishes the screen.
            if (backDialog == null) {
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
            // Nothing changed, so back behaves normally without a dialog.
            super.onBackPressed();
        }
    }
}
