package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.CircleHalfSeekBar;
import com.telnolio.glycuresis.customview.LinearLayoutWithoutTouch;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.customviewgroup.MyRadioGroup;
import com.telnolio.glycuresis.dialog.DateTimePickerDialog;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.BloodGlucoseRecordsActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.TaskUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 血糖录入
 */
public class AddGlucoseRecordActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {

    /**
     * Extra key put into the result Intent as true after a successful delete, next to
     * RESULT_CODE_UPDATE, so the caller can tell a deletion from an edit.
     */
    public static final String DELETE_KEY = "KEY_I_DELETE";
    /**
     * 请求code
     */
    public static final int REQUEST_CODE_ADD = 1;
    /**
     * 返回结果code
     */
    public static final int RESULT_CODE_UPDATE = 2;
    @ViewInject(R.id.status_view)
    private View status_view;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout relative_topbar;
    /**
     * Meal-slot tag row filled from listTags; the checked button's text decides whether a save
     * sends time_slot "random" or a key computed from dateTime.
     */
    @ViewInject(R.id.rg_top)
    private MyRadioGroup rg_top;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.et_remark)
    private EditText et_remark;
    @ViewInject(R.id.tv_text_count)
    private TextView tv_text_count;
    @ViewInject(R.id.iv_subtract)
    private ImageView iv_subtract;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    /**
     * Delete icon; onLoad shows it only for a record whose id is above zero, the same condition
     * the click handler checks.
     */
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    /**
     * Glucose text field, kept in step with cicleSeekBar both ways: its watcher pushes typed
     * values into the seek bar, and the seek bar listener writes programmatic changes back as
     * text.
     */
    @ViewInject(R.id.search_view)
    private EditText et_glucose;
    /**
     * Opens BloodGlucoseRecordsActivity when clicked.
     */
    @ViewInject(R.id.iv_glucose_data)
    private ImageView iv_xuetang;

    @ViewInject(R.id.btn_save)
    private Button btn_save;

    @ViewInject(R.id.horizontal_scrollview)
    private HorizontalScrollView horizontal_scrollview;

    /**
     * Source of the saved value: its progress is sent as glucose, compared with timeCurrenSlot for
     * coloring, and snapshotted for the unsaved-changes check.
     */
    @ViewInject(R.id.circle_seekbar)
    private CircleHalfSeekBar cicleSeekBar;

    /**
     * Set to block touches when recordWay is 2.
     */
    @ViewInject(R.id.linear_touch)
    private LinearLayoutWithoutTouch linearTouch;

    /**
     * Nine labels in fixed order; an index into this list is used as a child index of rg_top when
     * scrolling and checking, so the row must be filled from this same list in this order.
     */
    private ArrayList<String> listTags;

    /**
     * Pixel width of one tag for scroll offsets; 0 until taken from rg_top or from the fallback
     * formula in onLoad.
     */
    private int itemRbtnWidth;

    /**
     * Record handed in under the "object" extra; null for a new entry. An id above zero marks a
     * stored record, which turns save into an update and enables delete.
     */
    private GlucoseBean bean;

    /**
     * Minute-precision format for tv_time; because originalTime is that text, a time edit inside
     * the same minute does not count as an unsaved change.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Measurement time, sent as whole seconds; tag changes set its hour and minute in place, and
     * the random tag resets it to now.
     */
    private Date dateTime = new Date();

    private ConfirmDialog dialog;

    /**
     * Starts true, so the first onCheckedChanged call after the listener is attached only clears
     * it and changes nothing else.
     */
    private boolean ignoreCheckChange = true;

    /**
     * Target range as [low, high] for the current slot; values below low color yellow, above high
     * red, and anything in between, bounds included, green.
     */
    private float[] timeCurrenSlot = new float[2];

    /**
     * Slot label of the starting dateTime; checking that tag again restores stHour and stMin
     * instead of the slot's start hour.
     */
    private String timeSlot;

    private int stHour, stMin;

    private SignSuccessDialog dialogHaveDownFitDate;

    private MissionBean todayTasks;

    /**
     * Set false by the time picker when it checks a different tag, so that check keeps the picked
     * time rather than snapping to the slot start; reset to true at the end of every check
     * callback.
     */
    private boolean handleCheckChange = true;

    /**
     * Time of the last save tap, for the 1000 ms debounce.
     */
    private long lastClickTime;

    /**
     * Snapshots from the end of onLoad that hasUnsavedChanges compares against.
     */
    private String originalTime, originalProgress, originalRemark;

    /**
     * From the "fromRecord" extra, false by default; it only picks which of two analytics event
     * codes each tracked action reports.
     */
    private boolean isHomePage;

    /**
     * Copied from bean; stays 0 for a new entry, and a value of 2 locks the form.
     */
    private int recordWay;

    /**
     * Index of the starting slot label in listTags, used as rg_top's default checked index; -1 if
     * the label is not in the list.
     */
    private int stSelectId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_glucose_record);
        // Fills every @ViewInject field; all later view access, including in initData, depends on
        // this running first.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(AddGlucoseRecordActivity.this);
        StatusBarUtils.setStatusBarStyle(this, status_view, true, Color.WHITE,false);
        todayTasks = TaskUtils.loadTodayMissions(this);
        isHomePage = getIntent().getBooleanExtra("fromRecord", false);
        // initData has to run before onLoad, which reads bean, dateTime and recordWay as set
        // there.
        initData();
        onLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause: the same action code is marked with 1 on resume and 2 on pause.
        EventTracker.markAction(this, "005-01-04", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "005-01-04", 2);
    }

    /**
     * 任务状态为1时弹出积分弹窗
     */
    private void showPointDialog(final Intent intent, TaskBean task) {
        // Closing dismisses the dialog and continues to the detail screen with the prepared
        // Intent; the exchange button opens IntegralShopActivity and never calls jumpToDetail.
        dialogHaveDownFitDate = new SignSuccessDialog(AddGlucoseRecordActivity.this, new SignSuccessDialog.OnSignActionListener() {

            @Override
            public void onClose() {
                dialogHaveDownFitDate.dismiss();
                //进入详情页面
                jumpToDetail(intent);
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(AddGlucoseRecordActivity.this, IntegralShopActivity.class);
                startActivity(intent);
                dialogHaveDownFitDate.dismiss();
            }
        });

        // The counts and points come straight from the task result and are shown under a fixed
        // label.
        dialogHaveDownFitDate.setSignInfo("手动记录血糖", task.getResult().getClick_num(), task.getResult().getMax_num(), task.getResult().getPoints());
        dialogHaveDownFitDate.show();
        dialogHaveDownFitDate.setFinishActivity(true);
        dialogHaveDownFitDate.hideDayNum();
    }

    /**
     * 显示返回弹窗
     */
    private void showExitConfirm() {
        // Confirming discards the edits and finishes; cancelling only closes the dialog and keeps
        // the form as it is.
        dialog = new ConfirmDialog(this);
        dialog.setMessage(getString(R.string.is_abandon_this_editor));
        dialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same rule as onBackPressed: a confirm dialog appears only when the time, value or
            // remark differs from the onLoad snapshot.
            case R.id.iv_left://左上角
                if (hasUnsavedChanges()) {
                    showExitConfirm();
                } else {
                    finish();
                }
                break;
            case R.id.iv_right:
                // Checks the same id-above-zero condition that controls the icon's visibility, so
                // a new entry cannot be deleted.
                if (bean != null && bean.getId() > 0) {
                    new AlertDialog.Builder(this).setMessage(R.string.is_confirm_delete_record)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgress();
                                    Map<String, String> params = new HashMap<String, String>();
                                    // Only the record id is posted; on success the response body
                                    // is not inspected.
                                    params.put("id", bean.getId() + "");
                                    String uri = "https://api.health-service.example/webapp/Bloodglucoserecordingindex/delete";
                                    HttpHelper.postBody(uri, params, new TipsHttpCallback(AddGlucoseRecordActivity.this) {


                                        @Override
                                        public void onSuc(Object result) {
                                            handleResponseStatus((String) result);
                                        }

                                        public void handleResponseStatus(String result) {
                                            // The broadcast lets other screens refresh, and
                                            // DELETE_KEY in the result tells the caller the record
                                            // is gone.
                                            sendBroadcast(new Intent("ACTION_UPDATE_GLUCOSE"));
                                            Intent data = new Intent();
                                            data.putExtra(DELETE_KEY, true);
                                            setResult(RESULT_CODE_UPDATE, data);
                                            finish();
                                            dismissProgress();
                                        }

                                        @Override
                                        public void onErr(Throwable ex, boolean onCallback) {
                                            dismissProgress();
                                            // Only errors of type HttpException are inspected. Their getResult()
                                            // string is parsed as JSON and its message shown. A
                                            // string without a message, or one that is not JSON,
                                            // shows nothing.
                                            if (ex instanceof HttpException) { //网络错误
                                                HttpException httpEx = (HttpException) ex;
                                                try {
                                                    String respStr = httpEx.getResult();
                                                    JSONObject respObj = new JSONObject(respStr);
                                                    if (respObj.has("message")) {
                                                        String msg = respObj.getString("message");
                                                        ToastUtils.showToast(x.app(), msg);
                                                    }
                                                } catch (JSONException jsonEx) {
                                                    jsonEx.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
            case R.id.iv_subtract: {
                // Steps down by 0.1, then reports the value rounded to one decimal with userSeek
                // false, so the listener writes it into et_glucose and recolors. Example: 5.3
                // minus 0.1 gives a float near 5.2, Math.round of about 52.0 gives 52, reported as
                // 5.2. The seek bar itself receives the unrounded value.
                float v1 = cicleSeekBar.getProgress() - 0.1f;
                cicleSeekBar.setProgress(v1);
                cicleSeekBar.getOnHalfSeekChangeLis().onProgressChanged(Math.round(v1 * 10) / 10f, false);
                break;
            }
            case R.id.iv_add: {
                // Same as subtract in the other direction, e.g. 5.2 plus 0.1 is reported as 5.3.
                float v1 = cicleSeekBar.getProgress() + 0.1f;
                cicleSeekBar.setProgress(v1);
                cicleSeekBar.getOnHalfSeekChangeLis().onProgressChanged(Math.round(v1 * 10) / 10f, false);
                break;
            }
            case R.id.tv_time:
                // The picker opens on the current dateTime.
                final DateTimePickerDialog dialog = new DateTimePickerDialog(AddGlucoseRecordActivity.this, dateTime, null);
                dialog.setSureClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Date date = dialog.getSelectedDate();

                        long l = date.getTime();
                        long now = new Date().getTime();

                        // Future times are refused and the picker stays open, since return skips
                        // dismiss.
                        if (l > now) {
                            ToastUtils.showToast("测量时间不能大于当前时间");
                            return;
                        }


                        if (isHomePage) {
                            AnalyticsUtils.onEvent(AddGlucoseRecordActivity.this, "102_002009", null);
                        } else {
                            AnalyticsUtils.onEvent(AddGlucoseRecordActivity.this, "101_002009", null);
                        }

                        dateTime = date;
                        tv_time.setText(getString(R.string.time_with_ce_liang_time, dateFormat.format(dateTime)));
                        // The slot label of the picked time locates its tag in listTags.
                        String str = GlucoseTimeUtil.getMealSlotLabel(dateTime);
                        int rbtnIndex = listTags.indexOf(str);

                        if (itemRbtnWidth == 0) {
                            itemRbtnWidth = rg_top.getItemWidth();
                        }
                        // Scrolls toward the tag: with itemRbtnWidth 236 and index 4 the target x
                        // is 2 * 236 + 236 / 2 / 2 = 472 + 59 = 531.
                        horizontal_scrollview.smoothScrollTo((rbtnIndex - 2) * itemRbtnWidth + itemRbtnWidth / 2 / 2, 0);

                        LogUtils.logInfo("rg_top.get" + rbtnIndex);
                        RadioButton checkedRadioButton = (RadioButton) rg_top.getChildAt(rbtnIndex);
                        // If the tag is already checked, setChecked fires no callback and the flag
                        // can stay true; if not, false makes the coming onCheckedChanged keep the
                        // picked time. getChildAt gives null for index -1, and then nothing is
                        // checked.
                        handleCheckChange = checkedRadioButton == null || checkedRadioButton.isChecked();
                        if (checkedRadioButton != null) {
                            LogUtils.logInfo("radioButton != null");
                            checkedRadioButton.setChecked(true);
                        } else {
                            LogUtils.logError("radioButton = null");
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.iv_glucose_data:
                startActivity(new Intent(this, BloodGlucoseRecordsActivity.class));
                break;
            case R.id.btn_save:
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

                // Any tap within 1000 ms of the previous tap is dropped and still restarts the
                // window. Example: taps at 0, 800 and 1500 ms run only the first, because 800 - 0
                // and 1500 - 800 are both below 1000.
                if (currentTimeMillis - lastClickTime < 1000) {
                    lastClickTime = currentTimeMillis;
                    return;
                } else {
                    lastClickTime = currentTimeMillis;

                }

                // A zero value is refused before any request is made.
                if (cicleSeekBar.getProgress() == 0) {
                    ToastUtils.showToast("血糖值不能为0");
                    return;
                }
                // A stored record is updated; otherwise the add branch below runs.
                if (bean != null && bean.getId() > 0) {
                    showProgress();

                    String baseurl = "https://api.health-service.example/webapp/Bloodglucoserecordingindex/update";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", bean.getId() + "");
                    params.put("user_id", User.getInstance().getId() + "");
                    params.put("doSubmit", "1");
                    RadioButton radioButton = (RadioButton) findViewById(rg_top.getCheckedRadioButtonId());
                    String checkedTag = radioButton.getText().toString();
                    // The button's text, not its tag, is compared with the random label.
                    if (checkedTag != null && checkedTag.equals(getString(R.string.random))) {
                        params.put("time_slot", "random");
                    } else {
                        params.put("time_slot", GlucoseTimeUtil.getMealSlotKey(dateTime));
                    }
                    params.put("glucose", cicleSeekBar.getProgress() + "");
                    // Milliseconds become whole seconds by integer division, e.g. 90500 ms is sent
                    // as "90".
                    params.put("measurement_time", dateTime.getTime() / 1000 + "");
                    params.put("remarks", et_remark.getText().toString());
                    params.put("way", "1");

                    HttpHelper.postParams(baseurl, params, new TipsHttpCallback(this) {


                        @Override
                        public void onSuc(Object result) {
                            handleResponseStatus((String) result);
                        }

                        public void handleResponseStatus(String result) {
                            LogUtils.logInfo("res json --- > " + result);
                            try {
                                // Sent before parsing, so listeners refresh even if the parse
                                // below fails.
                                sendBroadcast(new Intent("ACTION_UPDATE_GLUCOSE"));

                                // The reply must carry a result object with an int id; otherwise a
                                // JSONException lands in the catch, which only hides the progress
                                // and leaves the screen open.
                                JSONObject jsonObj = new JSONObject(result).getJSONObject("result");
                                if (bean != null) {
                                    Intent data = new Intent();
                                    int id = jsonObj.getInt("id");

                                    // Copies the saved values into bean, including the server id,
                                    // so it matches what was sent.
                                    bean.setId(id);
                                    bean.setGlucose_value(cicleSeekBar.getProgress());

                                    bean.setRemake(et_remark.getText().toString());
                                    LogUtils.logInfo(bean.getRemake() + 1);

                                    bean.setRecordDate(dateTime);
                                    RadioButton radioButton = (RadioButton) findViewById(rg_top.getCheckedRadioButtonId());
                                    String checkedTag = radioButton.getText().toString();
                                    if (checkedTag != null && checkedTag.equals(getString(R.string.random))) {
                                        bean.setRecordEatingPoint("random");
                                    } else {
                                        bean.setRecordEatingPoint(GlucoseTimeUtil.getMealSlotKey(dateTime));
                                    }

                                    // This result Intent has no extras; callers see only
                                    // RESULT_CODE_UPDATE.
                                    setResult(RESULT_CODE_UPDATE, data);
                                }
                                // The detail screen receives the submitted params map as JSON
                                // under I_GLUCOSE_OBJECT, not the bean, and this screen then
                                // finishes.
                                Intent data = new Intent(AddGlucoseRecordActivity.this, BloodGlucoseDetailActivity.class).putExtra("I_GLUCOSE_OBJECT", new Gson().toJson(params));
                                startActivity(data);
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissProgress();
                            }

                        }

                        @Override
                        public void onErr(Throwable t, boolean isOnCallback) {
                            dismissProgress();
                        }
                    });
                } else {
                    showProgress();
                    // New record: the same fields as an update except id.
                    String baseurl = "https://api.health-service.example/webapp/Bloodglucoserecordingindex/add";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", User.getInstance().getId() + "");
                    params.put("doSubmit", "1");

                    RadioButton radioButton = (RadioButton) findViewById(rg_top.getCheckedRadioButtonId());
                    String checkedTag = radioButton.getText().toString();
                    if (checkedTag != null && checkedTag.equals(getString(R.string.random))) {
                        params.put("time_slot", "random");
                    } else {
                        params.put("time_slot", GlucoseTimeUtil.getMealSlotKey(dateTime));
                    }
                    params.put("glucose", cicleSeekBar.getProgress() + "");
                    params.put("measurement_time", dateTime.getTime() / 1000 + "");
                    params.put("remarks", et_remark.getText().toString());
                    params.put("way", "1");

                    HttpHelper.postParams(baseurl, params, new TipsHttpCallback(this) {

                        @Override
                        public void onSuc(Object result) {
                            handleResponseStatus((String) result);
                        }

                        public void handleResponseStatus(String result) {
                            LogUtils.logInfo("res json --- > " + result);
                            try {
                                sendBroadcast(new Intent("ACTION_UPDATE_GLUCOSE"));

                                JSONObject jsonObj = new JSONObject(result).getJSONObject("result");

                                Intent data = new Intent();
                                if (bean != null) {
                                    // Runs only when a bean came in through the Intent while its
                                    // id is not above zero; without a bean only the params JSON
                                    // travels on.
                                    int id = jsonObj.getInt("id");

                                    bean.setId(id);
                                    bean.setGlucose_value(cicleSeekBar.getProgress());

                                    bean.setRemake(et_remark.getText().toString());

                                    bean.setRecordDate(dateTime);
                                    RadioButton radioButton = (RadioButton) findViewById(rg_top.getCheckedRadioButtonId());
                                    String checkedTag = radioButton.getText().toString();
                                    if (checkedTag != null && checkedTag.equals(getString(R.string.random))) {
                                        bean.setRecordEatingPoint("random");
                                    } else {
                                        bean.setRecordEatingPoint(GlucoseTimeUtil.getMealSlotKey(dateTime));
                                    }
                                }
                                data.putExtra("I_GLUCOSE_OBJECT", new Gson().toJson(params));
                                // 6 is the action code reported to the task endpoint. The detail
                                // screen opens later, from the points dialog's confirm, directly
                                // for any other task status, or from the task request's error path.
                                submitTask(6, AddGlucoseRecordActivity.this, data);
                                // Hidden as soon as the task request is sent, not when it answers.
                                dismissProgress();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissProgress();
                            }
                        }

                        @Override
                        public void onErr(Throwable t, boolean isOnCallback) {
                            dismissProgress();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * The Intent already carries I_GLUCOSE_OBJECT; setClass retargets it in place to
     * BloodGlucoseDetailActivity, it is started, and the same Intent is then returned as the
     * result with RESULT_CODE_UPDATE before finishing.
     */
    private void jumpToDetail(Intent intent) {
        startActivity(intent.setClass(this, BloodGlucoseDetailActivity.class));
        setResult(RESULT_CODE_UPDATE, intent);
        finish();
    }

    /**
     * Last task reply parsed by submitTask, or a new TaskBean with status 0 after a failed
     * request.
     */
    public TaskBean task;

    @SuppressWarnings("deprecation")
    @Override
    public void onLoad() {
        if (bean != null && bean.getId() > 0) {
            iv_right.setVisibility(View.VISIBLE);
        } else {
            iv_right.setVisibility(View.GONE);
        }
        iv_right.setImageResource(R.mipmap.ic_n_del_gray);

        // The order here fixes each tag's index; the time picker and the check listener both turn
        // a label into its index in this list.
        listTags = new ArrayList<>();
        listTags.add(getString(R.string.early_in_the_morning));
        listTags.add(getString(R.string.before_breakfast));
        listTags.add(getString(R.string.after_breakfast));
        listTags.add(getString(R.string.before_lunch));
        listTags.add(getString(R.string.after_lunch));
        listTags.add(getString(R.string.before_dinner));
        listTags.add(getString(R.string.after_dinner));
        listTags.add(getString(R.string.before_sleep));
        listTags.add(getString(R.string.random));

        LogUtils.logInfo("itemRbtnWidth----> " + itemRbtnWidth);

        // Snapshot of the starting slot and clock time, which the check listener uses to restore
        // them.
        String slotLabel = GlucoseTimeUtil.getMealSlotLabel(dateTime);

        stHour = dateTime.getHours();
        stMin = dateTime.getMinutes();
        timeSlot = slotLabel;
        // Sets the target range and colors for the starting value and time.
        refreshRangeColor();

        stSelectId = listTags.indexOf(slotLabel);

        if (itemRbtnWidth == 0) {
            // Fallback width is a quarter of seven eighths of screenWidth, using integer
            // division. Example: 1080 gives 1080 / 4 / 2 = 135, then (1080 - 135) / 4 = 236.
            itemRbtnWidth = (AppConstants.screenWidth - AppConstants.screenWidth / 4 / 2) / 4;
        }

        int stMinSlide = stSelectId;
        int width1 = itemRbtnWidth;
        int slideTime = itemRbtnWidth / 2;
        rg_top.addItemsAutoWidth(listTags, R.layout.view_radiobuttom_simple);
        // Checks the starting slot's tag before the listener below is attached.
        rg_top.setDefaultIndex(stSelectId);
        rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first call only clears ignoreCheckChange and skips everything below,
                // scrolling included.
                if (!ignoreCheckChange) {
                    RadioButton radioButton = (RadioButton) findViewById(checkedId);
                    // Here the label comes from the button's tag, cast to String, while save and
                    // refreshRangeColor read its text.
                    String checkedTag = (String) radioButton.getTag();

                    LogUtils.logInfo("group.checkedTag----" + checkedTag);

                    // A normal tag moves the time to that slot's start hour on the same day, e.g.
                    // a start hour of 12 gives 12:00; checking the starting tag again restores its
                    // original time, such as 08:35. Skipped when the time picker asked to keep its
                    // time.
                    if (!checkedTag.equals(getString(R.string.random)) && handleCheckChange) {

                        int hour = GlucoseTimeUtil.getSlotStartHour(checkedTag);

                        dateTime.setHours(hour);
                        dateTime.setMinutes(0);

                        if (timeSlot.equals(checkedTag)) {
                            dateTime.setHours(stHour);
                            dateTime.setMinutes(stMin);
                        }

                        tv_time.setText(getString(R.string.time_with_ce_liang_time, dateFormat.format(dateTime)));
                    } else if (checkedTag.equals(getString(R.string.random))) {
                        dateTime.setTime(new Date().getTime());
                        tv_time.setText(getString(R.string.time_with_ce_liang_time, dateFormat.format(dateTime)));
                    }
                    // Recolors after any time change, since the target range follows the slot.
                    refreshRangeColor();

                    for (int i = 0; i < listTags.size(); i++) {
                        if (checkedTag.equals(listTags.get(i))) {
                            // Always uses the fallback width formula, not itemRbtnWidth. Example:
                            // width 236 and index 4 give 236 * 3 - 118 = 590.
                            int itemWidth = (AppConstants.screenWidth - AppConstants.screenWidth / 4 / 2) / 4;

                            int slideWidth = itemWidth * (i - 1) - itemWidth / 2;
                            horizontal_scrollview.smoothScrollTo(slideWidth, 0);
                            break;
                        }
                    }
                } else {
                    ignoreCheckChange = false;
                }
                // Reset after every call, so a false set by the time picker affects only one
                // check.
                handleCheckChange = true;
            }
        });

        tv_time.setText(getString(R.string.time_with_ce_liang_time, dateFormat.format(dateTime)));
        tv_time.setOnClickListener(this);
        // Caps the remark at 100 characters, so the toast below shows once the cap is reached.
        et_remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Attached after initData has filled the remark, so prefilling fires no analytics event;
        // the counter was set there directly.
        et_remark.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isHomePage) {
                    AnalyticsUtils.onEvent(AddGlucoseRecordActivity.this, "102_002007", null);
                } else {
                    AnalyticsUtils.onEvent(AddGlucoseRecordActivity.this, "101_002007", null);
                }

                int count = s.length();
                if (count >= 100) {
                    ToastUtils.showToast("备注不能大于100字");
                }
                int length = s.toString().length();
                tv_text_count.setText(length + "/" + "100");
            }
        });
        iv_add.setOnClickListener(this);
        iv_subtract.setOnClickListener(this);
        iv_xuetang.setOnClickListener(this);
        btn_save.setOnClickListener(this);


        // Limits the digits after the decimal point to those already present. Returning null or
        // source accepts the edit, while a shorter subsequence trims it. Deletions, which have an
        // empty source, are accepted, as is any edit while the text has no point with digits after
        // it.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                LogUtils.logInfo("----" + source + "----" + start + "----" + end + "----" + dest + "----" + dstart + "----" + dend);
                if ("".equals(source.toString())) {
                    return null;
                }
                String dValue = dest.toString();
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    String dotzhengshu = splitArray[0];
                    int diff = dotValue.length();
                    // Typing in the fraction part of a text that already has decimals is refused.
                    // Example: dest "5.3" and one char "7" at position 3 give diff 1 and 3 > 1, so
                    // source 0 to 0 is returned and the text stays "5.3". Typing before the point
                    // is accepted.
                    if (diff > 0 && dstart > dotzhengshu.length()) {
                        return source.subSequence(start, end - diff);
                    }
                    return source;
                } else {
                    return null;
                }
            }
        };
        // Installed after initData set the text, so the prefilled value is not filtered.
        et_glucose.setFilters(new InputFilter[]{inputFilter});

        et_glucose.addTextChangedListener(new TextWatcher() {
            private String beforeText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty text or a lone point throws NumberFormatException, which is caught;
                    // the seek bar keeps its value.
                    float progress = Float.parseFloat(s.toString());
                    // Values above 35 are refused by restoring the text from before the edit,
                    // which re-enters this watcher with the old value.
                    if (progress > 35) {
                        ToastUtils.showToast(getString(R.string.glucose_over_hight));
                        et_glucose.setText(beforeText);
                    } else {
                        LogUtils.logInfo(progress + "");
                        cicleSeekBar.setProgressByInput(progress);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before each change so that an over-35 entry can be undone.
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cicleSeekBar.setOnHalfSeekChangeLis(new CircleHalfSeekBar.ProgressChangeListener() {
            @Override
            public void onProgressChanged(float hudu, boolean userSeek) {
                LogUtils.logInfo("----------------------" + hudu + userSeek);
                // Only programmatic changes, such as those from the plus and minus icons, write
                // the value into et_glucose and send the analytics event; changes with userSeek
                // true only recolor.
                if (!userSeek) {
                    et_glucose.setText(hudu + "");
                    if (isHomePage) {
                        AnalyticsUtils.onEvent(AddGlucoseRecordActivity.this, "102_002008", null);
                    } else {
                        AnalyticsUtils.onEvent(AddGlucoseRecordActivity.this, "101_002008", null);
                    }
                }

                // Same thresholds as refreshRangeColor. Example with a range of 4.4 to 7.0: 3.9 is
                // yellow, 8.1 is red, and 7.0 is green.
                if (hudu < timeCurrenSlot[0]) {
                    et_glucose.setTextColor(getResources().getColor(R.color.yellow_pie));
                    cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.yellow_pie));
                    cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.yellow_pie));

                } else if (hudu > timeCurrenSlot[1]) {
                    et_glucose.setTextColor(getResources().getColor(R.color.red_pie));
                    cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.red_pie));
                    cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.red_pie));
                } else {
                    et_glucose.setTextColor(getResources().getColor(R.color.green_pie));
                    cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.green_pie));
                    cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.green_pie));
                }
            }
        });

        // Taken after all prefill and listener setup, so the snapshots hold the values the screen
        // opened with.
        originalTime = tv_time.getText().toString();
        originalProgress = cicleSeekBar.getProgress() + "";
        originalRemark = et_remark.getText().toString();

        // 记录方式为2时禁止编辑
        if (recordWay == 2) {
            // The form stops taking touches and save is disabled; the delete and back handlers
            // stay as they are.
            linearTouch.setIsWithoutTouch(true);
            btn_save.setEnabled(false);
        }

    }


    /**
     * Chooses the target range, puts its two bounds into the seek bar's description text, and
     * colors the current value. A checked random tag takes the range for getMealSlotKey(null); any
     * other tag, or no checked button, takes the range for dateTime's slot. Called at load and
     * after each tag change.
     */
    private void refreshRangeColor() {
        RadioButton radioButton = (RadioButton) findViewById(rg_top.getCheckedRadioButtonId());
        float progress = cicleSeekBar.getProgress();

        if (radioButton != null) {
            String checkedTag = radioButton.getText().toString();
            if (checkedTag != null && checkedTag.equals(getString(R.string.random))) {
                timeCurrenSlot = HealthCalc.getMealTargets(GlucoseTimeUtil.getMealSlotKey(null));
                cicleSeekBar.setDescribeTextStr(getString(R.string.normal_glucose, timeCurrenSlot[0] + "", timeCurrenSlot[1] + ""));
                if (progress < timeCurrenSlot[0]) {
                    et_glucose.setTextColor(getResources().getColor(R.color.yellow_pie));
                    cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.yellow_pie));
                    cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.yellow_pie));

                } else if (progress > timeCurrenSlot[1]) {
                    et_glucose.setTextColor(getResources().getColor(R.color.red_pie));
                    cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.red_pie));
                    cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.red_pie));
                } else {
                    et_glucose.setTextColor(getResources().getColor(R.color.green_pie));
                    cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.green_pie));
                    cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.green_pie));
                }
                return;
            }
        }
        timeCurrenSlot = HealthCalc.getMealTargets(GlucoseTimeUtil.getMealSlotKey(dateTime));
        cicleSeekBar.setDescribeTextStr(getString(R.string.normal_glucose, timeCurrenSlot[0] + "", timeCurrenSlot[1] + ""));

        if (progress < timeCurrenSlot[0]) {
            et_glucose.setTextColor(getResources().getColor(R.color.yellow_pie));
            cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.yellow_pie));
            cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.yellow_pie));

        } else if (progress > timeCurrenSlot[1]) {
            et_glucose.setTextColor(getResources().getColor(R.color.red_pie));
            cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.red_pie));
            cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.red_pie));
        } else {
            et_glucose.setTextColor(getResources().getColor(R.color.green_pie));
            cicleSeekBar.setProgressSelectColor(getResources().getColor(R.color.green_pie));
            cicleSeekBar.setProgressTextColor(getResources().getColor(R.color.green_pie));
        }
    }

    @Override
    public void initData() {
        // Reads the record to edit. With a bean, its value, time, remark and record way prefill
        // the form, and a type extra of 100 still gives the add title; without one the title is
        // add and dateTime stays at its creation time.
        bean = (GlucoseBean) getIntent().getSerializableExtra("object");
        int record_type = getIntent().getIntExtra("type", -1);
        if (bean != null) {
            if (record_type == 100) {
                TitleBarViews.setupIconTitleBar(relative_topbar, this, this, getString(R.string.add_glucose_record));
            } else {
                TitleBarViews.setupIconTitleBar(relative_topbar, this, this, getString(R.string.edit_glucose_record));
            }
            LogUtils.logInfo("beanFromIntent != null");
            // Set before onLoad attaches the seek bar listener and text watcher, so no recolor or
            // analytics runs here; refreshRangeColor in onLoad sets the colors later.
            cicleSeekBar.setProgress(bean.getGlucose_value());
            et_glucose.setText(bean.getGlucose_value() + "");
            // Replaces the default time, so slot, range and time text are all derived from the
            // stored time.
            dateTime = bean.getRecordDate();
            if (bean.getRemake() != null) {
                et_remark.setText(bean.getRemake());
                tv_text_count.setText(bean.getRemake().length() + "/" + "100");
            } else {
                // A null remark on the bean falls back to the "remark" extra; if both are null the
                // field stays empty.
                String remark = getIntent().getStringExtra("remark");
                if (remark != null) {
                    et_remark.setText(remark);
                    tv_text_count.setText(remark.length() + "/" + "100");
                }
            }
            recordWay = bean.getRecordWay();
            LogUtils.logInfo("recordWay --- > " + recordWay);
        } else {
            TitleBarViews.setupIconTitleBar(relative_topbar, this, this, getString(R.string.add_glucose_record));
            LogUtils.logInfo("beanFromIntent == null");
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon in onClick.
        if (hasUnsavedChanges()) {
            showExitConfirm();
        } else {
            finish();
        }
    }

    /**
     * Requires onLoad to have set the snapshots. The value is compared as float text, so returning
     * to the same value counts as unchanged.
     */
    private boolean hasUnsavedChanges() {
        return !originalTime.equals(tv_time.getText().toString())
                || !originalProgress.equals(cicleSeekBar.getProgress() + "")
                || !originalRemark.equals(et_remark.getText().toString());
    }


    /**
     * 上报任务动作，任务状态为1时弹出积分弹窗
     */
    public void submitTask(int action, final Activity mActivity, final Intent intent) {
        // Reports a task action by GET with action_type and the app version; two DeviceInfoUtil
        // values are added only when the first required permission is not missing.
        String uri = "https://api.health-service.example/webapp/task/task";
        Map<String, String> params = new HashMap<String, String>();
        params.put("action_type", action + "");
        params.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");

        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", DeviceInfoUtil.getPhoneInfo(this, 24) + "");
            params.put("unit_system", "Android" + " " + DeviceInfoUtil.getPhoneInfo(this, 23) + "");
        }

        HttpHelper.getParams(uri, params, new BaseHttpCallback() {

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                try {
                    task = (TaskBean) JsonUtils.fromJsonType(result, new TypeToken<TaskBean>() {
                    }.getType());

                    // Status 1 shows the points dialog, which leads to the detail screen when
                    // closed; any other status goes there directly. The update_integral event
                    // follows either way.
                    if (task.getStatus() == 1) {
                        showPointDialog(intent, task);
                    } else {
                        jumpToDetail(intent);
                    }
                    EventBus.getDefault().post(new FirstEvent("update_integral"));
                } catch (Exception e) {
                    // If parsing or the status read throws, the exception is caught before
                    // navigation and before the event is posted, so the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                // A failed request still posts the event and opens the detail screen, with task
                // set to status 0.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                task = new TaskBean();
                task.setStatus(0);
                jumpToDetail(intent);
                // The server message is read but, unlike in the delete path, not shown.
                if (t instanceof HttpException) { //网络错误
                    HttpException httpEx = (HttpException) t;
                    try {
                        String respStr = httpEx.getResult();
                        JSONObject respObj = new JSONObject(respStr);
                        if (respObj.has("message")) {
                            respObj.getString("message");
                        }
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }
                }
            }
        });
    }

}
