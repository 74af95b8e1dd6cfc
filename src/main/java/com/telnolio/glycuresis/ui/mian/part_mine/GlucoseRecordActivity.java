/*
 * Shows and edits a diabetes health record and saves it to the server after each edit. onCreate
 * injects the views, builds the loading dialog and the row views, wires the listeners, then
 * loadRecord posts doSubmit "0" and fills every row from the response's "result" object. Edits
 * arrive three ways: pickers built here, child screens answering through onActivityResult, and
 * FirstEvent messages delivered by EventBus. Each path updates a view text or a list field, and
 * most then call saveRecord. saveRecord rebuilds the whole parameter map from those texts and
 * lists, so they are the state shared by every path, and each save sends every field.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.helper.ItemViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.ParseException;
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
 * 血糖记录
 */
public class GlucoseRecordActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    private static final int REQUEST_CODE_UNUSED_A = 100;
    private static final int REQUEST_CODE_UNUSED_B = 200;

    @ViewInject(R.id.status_view)
    private View statusView;
    /**
     * 左边图标
     */
    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.tv_center)
    private TextView titleView;

    /**
     * 血糖类型布局
     */
    @ViewInject(R.id.relative_glycuresis_type)
    private RelativeLayout glycuresisTypeLayout;

    /**
     * 确诊时间布局
     */
    @ViewInject(R.id.relative_definite_diagnosis)
    private RelativeLayout definiteDiagnosisLayout;
    /**
     * 治疗方式布局
     */
    @ViewInject(R.id.relative_treatment)
    private RelativeLayout treatmentLayout;
    /**
     * 血压布局
     */
    @ViewInject(R.id.relative_near_blood_pressure)
    private RelativeLayout nearBloodPressureLayout;
    /**
     * 其他疾病布局
     */
    @ViewInject(R.id.relative_other_disease)
    private RelativeLayout otherDiseaseLayout;
    /**
     * 病史布局
     */
    @ViewInject(R.id.layout_medical_history)
    private RelativeLayout medicalHistoryLayout;
    @ViewInject(R.id.tv_medical_history)
    private TextView medicalHistoryView;
    /**
     * 饮食偏好布局
     */
    @ViewInject(R.id.layout_eating_habits)
    private RelativeLayout eatingHabitsLayout;
    @ViewInject(R.id.tv_eating_habits)
    private TextView eatingHabitsView;
    /**
     * 过敏食物布局
     */
    @ViewInject(R.id.layout_allergy_food)
    private RelativeLayout allergyFoodLayout;
    @ViewInject(R.id.tv_allergy_food)
    private TextView allergyFoodView;
    /**
     * 最麻烦的事布局
     */
    @ViewInject(R.id.layout_max_trouble)
    private RelativeLayout maxTroubleLayout;
    @ViewInject(R.id.tv_max_trouble)
    private TextView maxTroubleView;
    /**
     * 其他不舒服布局
     */
    @ViewInject(R.id.layout_other_bad)
    private RelativeLayout otherBadLayout;
    @ViewInject(R.id.tv_other_bad)
    private TextView otherBadView;

    /**
     * 血糖类型
     */
    private TextView glycuresisTypeView;

    /**
     * 确诊时间
     */
    private TextView definiteDiagnosisView;
    /**
     * 保存
     */
    private TextView saveButton;

    private Intent intent;

    /**
     * 日期
     */
    private Date recordDate = new Date();
    /**
     * 格式化日期
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 选择的日期
     */
    private String selectedDateText;

    /**
     * 控制时间选择器
     **/
    private TimePickerView timePicker;
    /**
     * 控制血压选择器
     **/
    private OptionsPickerView bloodPressurePicker;
    /**
     * 控制血糖类型选择器
     **/
    private OptionsPickerView typePicker;
    /**
     * 血糖类型
     **/
    private ArrayList<String> typeOptions = new ArrayList<>();
    /**
     * 选择的类型
     **/
    private String selectedType = "";
    /**
     * 开关
     **/
    private SwitchButton smokeSwitch;
    /**
     * Mirrors the drinking answer the same way smokeSwitch does. Its listener writes isDrinking as
     * 0 or 1, and saveRecord sends that value.
     */
    private SwitchButton drinkSwitch;
    /**
     * 吸烟 0否1是
     */
    private int isSmoking;
    /**
     * 饮酒 0否 1是
     */
    private int isDrinking;

    /**
     * 是否要点击保存按钮
     **/
    private boolean hasChanges;

    /**
     * 治疗方式有没有点击过
     **/
    private boolean treatmentUntouched = true;
    /**
     * 其他疾病有没有点击过
     **/
    private boolean otherDiseaseUntouched = true;

    /**
     * 治疗方式
     **/
    private ArrayList<String> treatmentList = new ArrayList<>();

    /**
     * 其他慢性疾病
     **/
    private ArrayList<String> otherDiseaseList = new ArrayList<>();

    /**
     * Every picker that is opened is appended here, and nothing removes entries. onBackPressed
     * walks this list to close a showing picker before it lets the screen go.
     */
    private ArrayList<BasePickerView> openPickers = new ArrayList<>();

    private ConfirmDialog confirmDialog;

    /**
     * Created in onLoad. It must exist before loadRecord calls showProgress, which is why onCreate
     * calls onLoad first.
     */
    public ProgressDialog loadingDialog;
    /**
     * smokeSwitch打开关闭次数
     **/
    private int smokeChangeCount = 0;

    /**
     * drinkSwitch打开关闭次数
     **/
    private int drinkChangeCount = 0;

    /**
     * Goes up in showProgress and down in dismissProgress. The dialog itself is hidden on every
     * dismiss, whatever this count is.
     */
    public int loadingCount;

    /***** 病史 ********/
    private String medicalHistoryNote;
    /**
     * Filled from "anamnesis" on load, with empty comma parts dropped. A medical_history event
     * replaces it with the event's list rather than merging. saveRecord joins it with commas for
     * the request.
     */
    private ArrayList<String> medicalHistoryItems = new ArrayList<>();


    /****** 饮食新偏好 *******/
    private String eatingHabitsNote;
    /**
     * Filled from "diet_preference" on load, with empty parts dropped. An eating_habits event
     * replaces it wholesale. saveRecord sends it joined with commas.
     */
    private ArrayList<String> eatingHabitsItems = new ArrayList<>();

    /**
     * Loaded from "other_diseases_bc" and replaced by an other_diseases_bc event. It goes to the
     * other-disease screen as "other_add" and back to the server in saveRecord.
     */
    private String otherDiseasesNote;


    /**
     * The call order matters. Views must be injected before anything touches them. onLoad creates
     * the dialog that loadRecord's showProgress uses. setupPickers creates the row TextViews that
     * the load response writes into. bindListeners needs the save button and the switches that
     * onLoad finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glucose_record);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        //设置白色状态栏
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        // Registration is undone in onDestroy. While registered, FirstEvent messages from the
        // child screens reach onEventMainThread.
        EventBus.getDefault().register(this);
        onLoad();
        setupPickers();
        bindListeners();
        // Called last because its response handler writes to the row views and dismisses the
        // dialog created above.
        loadRecord();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新数据
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Content is the free-text note. getData carries the chosen items for the list-based rows.
        String content = event.getContent();
        // The message key selects which row the event updates.
        switch (event.getMsg()) {
            case "medical_history":
                medicalHistoryNote = content;
                StringBuilder builder = new StringBuilder();
                // The old list is emptied and then replaced by the event's list, so the items are
                // never merged with earlier ones.
                medicalHistoryItems.clear();
                //病史
                medicalHistoryItems = event.getData();
                if (medicalHistoryItems.size() == 0) {
                    medicalHistoryView.setText(TextUtils.isEmpty(content) ? "" : "补充: " + content);
                } else {
                    for (int i = 0; i < medicalHistoryItems.size(); i++) {
                        if (i == medicalHistoryItems.size() - 1) {
                            builder.append(medicalHistoryItems.get(i));
                        } else {
                            builder.append(medicalHistoryItems.get(i));
                            builder.append(",");
                        }
                    }
                    // The items are joined with commas, and a note is added on a new line after
                    // the "补充: " prefix. For example, items [A, B] with note x show as "A,B", a
                    // line break, then "补充: x". With no items and an empty note the row becomes
                    // empty.
                    medicalHistoryView.setText(builder.toString() + (TextUtils.isEmpty(content) ? "" : "\n补充: " + content));
                }
                // The new items and note are already in the fields that saveRecord reads, so the
                // save sends them right away.
                saveRecord();
                break;
            case "eating_habits":
                eatingHabitsNote = content;
                StringBuilder builder2 = new StringBuilder();
                eatingHabitsItems.clear();
                //饮食
                eatingHabitsItems = event.getData();
                if (eatingHabitsItems.size() == 0) {
                    eatingHabitsView.setText(TextUtils.isEmpty(content) ? "" : "补充: " + content);
                } else {
                    for (int i = 0; i < eatingHabitsItems.size(); i++) {
                        if (i == eatingHabitsItems.size() - 1) {
                            builder2.append(eatingHabitsItems.get(i));
                        } else {
                            builder2.append(eatingHabitsItems.get(i));
                            builder2.append(",");
                        }
                    }
                    eatingHabitsView.setText(builder2.toString() + (TextUtils.isEmpty(content) ? "" : "\n补充: " + content));
                }
                saveRecord();
                break;

            // Only the note is stored here; no save starts. The note reaches the server with the
            // next saveRecord call from any other edit.
            case "other_diseases_bc":
                otherDiseasesNote=content;
                break;
            // The child screen's text replaces the row text directly. saveRecord then sends it, or
            // "" if the row shows the no_write placeholder.
            case "allergy_food":
                allergyFoodView.setText(content);
                saveRecord();
                break;
            case "max_trouble":
                maxTroubleView.setText(content);
                saveRecord();
                break;
            case "other_bad":
                otherBadView.setText(content);
                saveRecord();
                break;

        }

    }


    /**
     * The save button is hidden because each edit saves itself. The switches are looked up by id
     * here because they have no injected fields.
     */
    private void onLoad() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(this.getString(R.string.loading));
        titleView.setText(R.string.control_glucose_record);
        saveButton = (TextView) findViewById(R.id.tv_right);
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setText(getString(R.string.save));
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        smokeSwitch = (SwitchButton) findViewById(R.id.switch_button_smoke);
        drinkSwitch = (SwitchButton) findViewById(R.id.switch_button_drink);
    }


    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        treatmentLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);


        // Each toggle logs an analytics event, stores the state as 0 or 1, and saves at once.
        smokeSwitch.setOnCheckedChangeListener(new SwitchButton.a_2() {
            @Override
            public void a(SwitchButton view, boolean isChecked) {
                AnalyticsUtils.onEvent(GlucoseRecordActivity.this, "104_002018", null);
                if (isChecked) {

                    isSmoking = 1;

                } else {
                    isSmoking = 0;
                }
                // The first time this listener fires does not set hasChanges; the second and later
                // calls do. For example, if the load's setChecked reaches the listener, that call
                // is count 0, and the user's first toggle is then count 1 and marks a change.
                // Every call saves, including the first.
                if (smokeChangeCount > 0) {
                    hasChanges = true;
                }
                smokeChangeCount++;
                saveRecord();

            }
        });
        // Same counting rule as the smoking switch, kept in its own counter drinkChangeCount.
        drinkSwitch.setOnCheckedChangeListener(new SwitchButton.a_2() {
            @Override
            public void a(SwitchButton view, boolean isChecked) {
                AnalyticsUtils.onEvent(GlucoseRecordActivity.this, "104_002019", null);
                if (isChecked) {
                    isDrinking = 1;

                } else {
                    isDrinking = 0;
                }
                if (drinkChangeCount > 0) {
                    hasChanges = true;
                }
                drinkChangeCount++;
                saveRecord();


            }

        });
        // These rows open child screens. Their results come back as FirstEvent messages, not
        // through onActivityResult.
        medicalHistoryLayout.setOnClickListener(this);
        eatingHabitsLayout.setOnClickListener(this);
        allergyFoodLayout.setOnClickListener(this);
        maxTroubleLayout.setOnClickListener(this);
        otherBadLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the same action key with 1 here and with 2 in onPause.
        EventTracker.markAction(this, "003-04-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-04-01", 2);
    }


    /**
     * 获取血糖记录
     */
    private void loadRecord() {
        // The record is read by posting to the update endpoint with doSubmit "0" and empty fields.
        // The response's "result" object then fills every row.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("doSubmit", "0");
        params.put("diabetes_type", "");
        params.put("diagnosis_year", "");
        params.put("treatment_method", "");
        params.put("systolic_pressure", "");
        params.put("diastolic_blood_pressure", "");
        params.put("other_diseases", "");
        // At this point the switch values are still their default 0.
        params.put("is_drinking", "" + isDrinking);
        params.put("is_smoking", "" + isSmoking);
        params.put("other_diseases_bc", "");
        params.put("anamnesis", "");
        params.put("anamnesis_bc", "");
        params.put("diet_preference", "");
        params.put("diet_preference_bc", "");
        params.put("allergic_df", "");
        params.put("greatest_plaguing", "");
        params.put("other_discomfort", "");
        HttpHelper.postParams("https://api.healthrecords.example/webapp/Healthrecordsindex/update", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object s) {
                handleResponseStatus((String) s);
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // Only failures that are HttpException are examined. If the error body is JSON
                // with a "message" key, that message is shown as a toast. A body that is not JSON
                // ends in the catch and is only printed.
                dismissProgress();
                if (throwable instanceof HttpException) { // 网络错误
                    HttpException httpError = (HttpException) throwable;
                    try {
                        String errJson = httpError.getResult();
                        JSONObject jsonarry = new JSONObject(errJson);
                        if (jsonarry.has("message")) {
                            String message = jsonarry.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 解析数据
             */

            public void handleResponseStatus(String responseJSONObject) {
                try {
                    Log.d("", "v2.6: " + responseJSONObject);
                    // getString throws JSONException when a key is missing. That skips every row
                    // after it, but dismissProgress below still runs because it sits after the
                    // catch.
                    JSONObject result = new JSONObject(responseJSONObject)
                            .getJSONObject("result");
                    // 血糖类型
                    String rdiabetesType = result
                            .getString("diabetes_type");
                    if (TextUtils.isEmpty(rdiabetesType)) { // 未选择时
                        glycuresisTypeView.setText(R.string.no_choose);
                    } else {
                        glycuresisTypeView.setText(rdiabetesType);
                    }
                    // 当类型不等于正常或未确诊的话，出现确诊时间
                    if (getString(R.string.normal_text).equals(
                            rdiabetesType)
                            || getString(R.string.uncertain).equals(
                            rdiabetesType) || TextUtils.isEmpty(rdiabetesType)) {
                        // The diagnosis-date row is shown only for a non-empty type that is
                        // neither the normal nor the uncertain text.
                        definiteDiagnosisLayout.setVisibility(View.GONE);
                    } else {
                        definiteDiagnosisLayout.setVisibility(View.VISIBLE);
                    }
                    // 确诊时间
                    String rdiagnosisTime = result
                            .getString("diagnosis_year");
                    String mm = result
                            .getString("diagnosis_year");
                    // The form of diagnosis_year is chosen by its dashes and length. A
                    // "yyyy-MM-dd" value splits into three parts and is shown unchanged. A value
                    // with a single dash, such as a negative number, splits into two parts. It is
                    // then parsed whole: as milliseconds when longer than 11 characters, otherwise
                    // as seconds multiplied by 1000.
                    if (rdiagnosisTime.contains("-")) {

                        String[] times = rdiagnosisTime.split("-");
                        if (times.length == 2) {
                            if (rdiagnosisTime.length() > 11) {
                                definiteDiagnosisView
                                        .setText(dateFormat
                                                .format(new Date(Long
                                                        .parseLong(rdiagnosisTime))) + "");
                            } else {
                                definiteDiagnosisView.setText(dateFormat
                                        .format(new Date(Long
                                                .parseLong(rdiagnosisTime) * 1000)) + "");
                            }

                        } else if (times.length == 3) {
                            definiteDiagnosisView
                                    .setText(rdiagnosisTime);
                        }
                    } else {
                        // A plain number longer than 10 characters, such as 13 digits, is read as
                        // milliseconds. A shorter one, such as 10 digits, is read as seconds and
                        // multiplied by 1000. "0" shows the unselect text, which is the same 0
                        // that parseDateToSeconds sends back when the row holds that text.
                        if (rdiagnosisTime.length() > 10) {
                            definiteDiagnosisView.setText(dateFormat
                                    .format(new Date(Long
                                            .parseLong(rdiagnosisTime))) + "");
                        } else {
                            if ("0".equals(rdiagnosisTime)) {


                                definiteDiagnosisView
                                        .setText(getString(R.string.unselect));
                            } else {
                                definiteDiagnosisView.setText(dateFormat
                                        .format(new Date(Long
                                                .parseLong(rdiagnosisTime) * 1000)) + "");
                            }

                        }
                    }

                    // 治疗方式
                    String rtreatmentMethod = result
                            .getString("treatment_method");
                    // Splitting an empty string still gives one element, "", so an empty
                    // treatment_method gives a one-element list that is shown as empty text. The
                    // parts are appended to treatmentList without clearing it first.
                    String[] types = rtreatmentMethod.split(",");
                    for (int i = 0; i < types.length; i++) {
                        treatmentList.add(types[i]);

                    }
                    // More than two items show the first two followed by "...". For example, [A,
                    // B, C] shows "A,B...". Exactly two items show "A,B".
                    if (treatmentList.size() > 2) {
                        treatmentView.setText(treatmentList.get(0) + "," + treatmentList.get(1) + "...");
                    } else if (treatmentList.size() == 1) {
                        // A single item equal to R.string.no is shown as empty text.
                        if (getString(R.string.no).equals(treatmentList.get(0))) {
                            treatmentView.setText("");
                        } else {
                            treatmentView.setText("".equals(treatmentList.get(0)) ? "" : treatmentList.get(0));
                        }
                    } else if (treatmentList.size() == 0) {
                        treatmentView.setText("");

                    } else {
                        treatmentView.setText(treatmentList.get(0) + "," + treatmentList.get(1));
                    }

                    // 附近血压
                    String systolicPressure = result
                            .getString("systolic_pressure");
                    String diastolicBloodPressure = result
                            .getString("diastolic_blood_pressure");
                    // Both pressures must be non-empty. The row then reads the systolic label plus
                    // its value, a comma, and the diastolic label plus its value. Otherwise the
                    // row shows the unselect text.
                    if (!TextUtils.isEmpty(systolicPressure) && !TextUtils.isEmpty(diastolicBloodPressure)) {

                        nearBloodPressureView.setText(
                                getString(R.string.systolic_blood_pressure) +
                                        systolicPressure + "," +
                                        getString(R.string.diastolic_blood_pressure) +
                                        diastolicBloodPressure
                        );
                    } else {
                        nearBloodPressureView.setText(
                                getString(R.string.unselect));
                    }

                    //其他疾病
                    String otherDiseases = result
                            .getString("other_diseases");
                    // Uses the same split and display rules as the treatment list. A single "无"
                    // item, or an empty item, is shown as empty text.
                    String[] Diseases = otherDiseases.split(",");
                    for (int i = 0; i < Diseases.length; i++) {
                        otherDiseaseList.add(Diseases[i]);
                    }
                    if (otherDiseaseList.size() > 2) {
                        otherDiseaseView.setText(otherDiseaseList.get(0) + "," + otherDiseaseList.get(1) + otherDiseaseList.get(2) + "...");
                    } else if (otherDiseaseList.size() == 1) {
                        if ("无".equals(otherDiseaseList.get(0))) {
                            otherDiseaseView.setText("");
                        } else {
                            otherDiseaseView.setText("".equals(otherDiseaseList.get(0)) ? "" : otherDiseaseList.get(0));
                        }
                    } else if (otherDiseaseList.size() == 0) {
                        otherDiseaseView.setText("");
                    } else {
                        otherDiseaseView.setText(otherDiseaseList.get(0) + "," + otherDiseaseList.get(1));
                    }

                    // 吸烟饮酒
                    String rIsSmoking = result.getString("is_smoking");
                    // Only the exact string "1" turns a switch on; any other value leaves it off.
                    smokeSwitch.setChecked("1".equals(rIsSmoking));
                    String rIsDrinking = result.getString("is_drinking");
                    drinkSwitch.setChecked("1".equals(rIsDrinking));

                    otherDiseasesNote=result.getString("other_diseases_bc");

                    //显示病史
                    String anamnesis=result.optString("anamnesis");
                    for (String item : anamnesis.split(",")) {
                        if (!TextUtils.isEmpty(item)) {
                            medicalHistoryItems.add(item);
                        }
                    }
                     String anamnesisNote=result.optString("anamnesis_bc");
                    // There are four cases. With no items and no note, the row shows no_choose.
                    // With only a note, it shows "补充: " plus the note. With only items, it shows
                    // the raw comma string. With both, the items come first and the note goes on
                    // the next line. The note field is set only when a note exists.
                    if(TextUtils.isEmpty(anamnesis)){
                        if(TextUtils.isEmpty(anamnesisNote)){
                            medicalHistoryView.setText(getString(R.string.no_choose));
                        }else{
                            medicalHistoryView.setText("补充: "+anamnesisNote);
                            medicalHistoryNote=anamnesisNote;
                        }
                    }else{
                        if(TextUtils.isEmpty(anamnesisNote)){
                            medicalHistoryView.setText(anamnesis);
                        }else{
                            medicalHistoryView.setText(anamnesis+"\n补充: "+anamnesisNote);
                            medicalHistoryNote=anamnesisNote;
                        }
                    }

                    //显示饮食
                    String dietPreference=result.optString("diet_preference");
                    for (String item : dietPreference.split(",")) {
                        if (!TextUtils.isEmpty(item)) {
                            eatingHabitsItems.add(item);
                        }
                    }
                     String dietNote=result.optString("diet_preference_bc");
                    // Same four-case display as the medical history, applied to the diet
                    // preference and its note.
                    if(TextUtils.isEmpty(dietPreference)){
                        if(TextUtils.isEmpty(dietNote)){
                            eatingHabitsView.setText(getString(R.string.no_choose));
                        }else{
                            eatingHabitsView.setText("补充: "+dietNote);
                            eatingHabitsNote=dietNote;
                        }
                    }else{
                        if(TextUtils.isEmpty(dietNote)){
                            eatingHabitsView.setText(dietPreference);
                        }else{
                            eatingHabitsView.setText(dietPreference+"\n补充: "+dietNote);
                            eatingHabitsNote=dietNote;
                        }
                    }

                    //过敏食物
                    String allergy=result.optString("allergic_df");
                    // An empty value shows the no_write placeholder. saveRecord and onClick turn
                    // that placeholder back into "" before sending or passing it on.
                    allergyFoodView.setText("".equals(allergy)?getString(R.string.no_write):allergy);
                    String maxTrouble=result.optString("greatest_plaguing");
                    maxTroubleView.setText("".equals(maxTrouble)?getString(R.string.no_write):maxTrouble);
                    String otherBad=result.optString("other_discomfort");
                    otherBadView.setText("".equals(otherBad)?getString(R.string.no_write):otherBad);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success and after a JSONException alike, so the dialog opened by
                // loadRecord is always closed once a response has been handled.
                dismissProgress();
            }


        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 展示进度条
     */
    @Override
    public void showProgress() {
        // loadingCount counts show calls, but dismissProgress dismisses the dialog whatever the
        // count is.
        loadingCount++;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void dismissProgress() {
        // saveRecord never calls showProgress, so only the load's show and dismiss pair uses this.
        loadingCount--;
        loadingDialog.dismiss();
    }

    /**
     * The order of typeOptions is the order of the indexes that the type picker returns, and the
     * order in which setSelectOptions looks up the current text. Each row is passed to
     * ItemViews.bindItem with a title, the unselect placeholder and this activity; onClick has
     * cases for these row ids.
     */
    private void setupPickers() {

        typeOptions.add(getString(R.string.normal_text));
        typeOptions.add(getString(R.string.type_one_diabetes));
        typeOptions.add(getString(R.string.type_two_diabetes));
        typeOptions.add(getString(R.string.type_mother_diabetes));
        typeOptions.add(getString(R.string.type_special_diabetes));
        typeOptions.add(getString(R.string.type_before_diabetes));
        typeOptions.add(getString(R.string.uncertain));
        glycuresisTypeView = ItemViews.bindItem(glycuresisTypeLayout, getString(R.string.glycuresis_type), getString(R.string.unselect), this);
        definiteDiagnosisView = ItemViews.bindItem(definiteDiagnosisLayout, getString(R.string.definite_diagnosis_date), getString(R.string.unselect), this);
        treatmentView = ItemViews.bindItem(treatmentLayout, getString(R.string.treatment), getString(R.string.unselect), this);
        nearBloodPressureView = ItemViews.bindItem(nearBloodPressureLayout, getString(R.string.near_blood_pressure), getString(R.string.unselect), this);
        otherDiseaseView = ItemViews.bindItem(otherDiseaseLayout, getString(R.string.other_disease), getString(R.string.unselect), this);
        // Both rows start hidden. The diagnosis row appears once the loaded or picked type is not
        // normal or uncertain.
        nearBloodPressureLayout.setVisibility(View.GONE);
        definiteDiagnosisLayout.setVisibility(View.GONE);

    }


    /**
     * Assigned in setupPickers from ItemViews.bindItem, before loadRecord writes into them.
     */
    private TextView nearBloodPressureView;
    private TextView otherDiseaseView;
    private TextView treatmentView;

    /**
     * 返回键
     */
    private void back() {
        // Posting update_type after finish lets other screens that are registered on EventBus
        // refresh their type display.
        finish();
        EventBus.getDefault().post(new FirstEvent("update_type"));


    }

    @Override
    public void onClick(View view) {
        // Each case logs its own analytics event where one is shown, then opens a picker or a
        // child screen, or saves.
        switch (view.getId()) {
            case R.id.relative_glycuresis_type:// 点击血糖类型
                AnalyticsUtils.onEvent(GlucoseRecordActivity.this, "104_002013", null);
                showTypePicker();

                break;
            case R.id.relative_definite_diagnosis:// 点击确诊时间
                AnalyticsUtils.onEvent(GlucoseRecordActivity.this, "104_002014", null);
                showDatePicker();

                break;
            case R.id.relative_treatment:// 点击治疗方式
                AnalyticsUtils.onEvent(GlucoseRecordActivity.this, "104_002015", null);
                // Request code 1 pairs with result code 2 in onActivityResult, which reads the
                // "treatment" list back.
                intent = new Intent(GlucoseRecordActivity.this, SelectTypeActivity.class);
                if (treatmentList != null) {
                    intent.putExtra("type_list", treatmentList);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.relative_near_blood_pressure:// 点击血压
                AnalyticsUtils.onEvent(GlucoseRecordActivity.this, "104_002016", null);
                showBloodPressurePicker();
                break;
            case R.id.relative_other_disease:// 点击其他疾病
                AnalyticsUtils.onEvent(GlucoseRecordActivity.this, "104_002017", null);
                // Request code 3 pairs with result code 4 in onActivityResult. The current list
                // goes out as "other_list" and the note as "other_add".
                intent = new Intent(GlucoseRecordActivity.this, SelectFeaturePlusActivity.class);
                if(otherDiseaseList!=null) {
                    intent.putExtra("other_list", otherDiseaseList);
                    intent.putExtra("other_add",otherDiseasesNote);
                }
                startActivityForResult(intent, 3);
                break;
            case R.id.iv_left:
                back();
                break;
            case R.id.tv_right:
                AnalyticsUtils.onEvent(GlucoseRecordActivity.this, "104_002020", null);
                saveRecord();
                break;
            default:
                break;
            // The displayed text is parsed back into the items and the note. For example, "A,B" on
            // one line and "补充: x" on the next splits on commas into "A" and "B" followed by the
            // note line. The last part is cut at the line break, giving [A, B]. The note is the
            // text after the colon. A text with neither a comma nor "补充" is passed on as a single
            // item.
            case R.id.layout_medical_history:
                //点击病史
                medicalHistoryList=new ArrayList<>();
                String text = medicalHistoryView.getText().toString();
                String his="";
                if(text.contains(",")&&text.contains("补充")){
                    String[] vPs = text.split(",");
                    for (int i = 0; i <vPs.length ; i++) {
                        if(i==(vPs.length-1)){
                            String[] split = vPs[i].split("\\n");
                            String k=split[0];
                            medicalHistoryList.add(k);
                        }else{
                            medicalHistoryList.add(vPs[i]);
                        }
                    }
                    String[] split = text.split(":");
                     his= split[1];
                }else  if(text.contains(",")){
                    String[] vPs = text.split(",");
                    for (int i = 0; i <vPs.length ; i++) {
                        medicalHistoryList.add(vPs[i]);
                    }
                }else  if(text.contains("补充")){
                    // A text that starts with "补充" has only a note, so no item is added. Otherwise
                    // the first line is the single item.
                    if(!text.startsWith("补充")){
                        medicalHistoryList.add(text.split("\\n")[0]);
                    }
                    String[] split = text.split(":");
                    his= split[1];
                }else{
                    medicalHistoryList.add(text);
                }
                intent=new Intent(GlucoseRecordActivity.this,MedicalHistoryActivity.class);
                intent.putExtra("from","medical_history");
                intent.putExtra("history_list",medicalHistoryList);
                intent.putExtra("history",his);
                startActivity(intent);
                break;
            // Same parsing as the medical-history row, passed on as "habits_list" and "habits".
            // The result comes back as an eating_habits event.
            case R.id.layout_eating_habits:
                 //点击饮食偏好
                eatingHabitsList=new ArrayList<>();
                String text2 = eatingHabitsView.getText().toString();
                String rece="";
                if(text2.contains(",")&&text2.contains("补充")){
                    String[] vPs = text2.split(",");
                    for (int i = 0; i <vPs.length ; i++) {
                        if(i==(vPs.length-1)){
                            String[] split = vPs[i].split("\\n");
                            String k=split[0];
                            eatingHabitsList.add(k);
                        }else{
                            eatingHabitsList.add(vPs[i]);
                        }
                    }
                    String[] split = text2.split(":");
                    rece= split[1];
                }else  if(text2.contains(",")){
                    String[] vPs = text2.split(",");
                    for (int i = 0; i <vPs.length ; i++) {
                        eatingHabitsList.add(vPs[i]);
                    }
                }else  if(text2.contains("补充")){
                    if(!text2.startsWith("补充")){
                        eatingHabitsList.add(text2.split("\\n")[0]);
                    }
                    String[] split = text2.split(":");
                    rece= split[1];
                }else{
                    eatingHabitsList.add(text2);
                }
                intent=new Intent(GlucoseRecordActivity.this,MedicalHistoryActivity.class);
                intent.putExtra("from","eating_habits");
                intent.putExtra("habits_list",eatingHabitsList);
                intent.putExtra("habits",rece);
                startActivity(intent);
                break;
            // The no_write placeholder is passed on as "" so that the child screen starts empty.
            // The edited text returns as an allergy_food event.
            case R.id.layout_allergy_food:
                //点击过敏食物
                String text3 = allergyFoodView.getText().toString();
                intent=new Intent(GlucoseRecordActivity.this,MaxTroubleActivity.class);
                intent.putExtra("from","allergy_food");
                intent.putExtra("allergy_food",getString(R.string.no_write).equals(text3)?"":text3);
                startActivity(intent);
                break;
            case R.id.layout_max_trouble:
                //点击最麻烦的事
                String text4 = maxTroubleView.getText().toString();
                intent=new Intent(GlucoseRecordActivity.this,MaxTroubleActivity.class);
                intent.putExtra("from","max_trouble");
                intent.putExtra("max_trouble",getString(R.string.no_write).equals(text4)?"":text4);
                startActivity(intent);
                break;
            case R.id.layout_other_bad:
                //点击出了高血压和糖尿病还有其他出了不舒服
                String text5 = otherBadView.getText().toString();
                intent=new Intent(GlucoseRecordActivity.this,MaxTroubleActivity.class);
                intent.putExtra("from","other_bad");
                intent.putExtra("other_bad",getString(R.string.no_write).equals(text5)?"":text5);
                startActivity(intent);
                break;
        }
    }

    /**
     * Turns "yyyy-MM-dd" text into seconds since the epoch, at midnight in the device's default
     * time zone. Text that does not parse, such as the unselect placeholder, gives 0.
     */
    public long parseDateToSeconds(String text) {
        SimpleDateFormat defaultSdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return defaultSdf.parse(text).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 保存血糖记录
     */
    private void saveRecord() {
        // The whole record is rebuilt from the current views and lists on each call, so every
        // field is sent, not only the one that changed. No progress dialog is shown.
        Map<String, String> params = new HashMap<>();
        params.put("doSubmit", "1");
        params.put("diabetes_type", "" + glycuresisTypeView.getText());
        // The diagnosis row text goes through parseDateToSeconds. A placeholder text becomes 0,
        // which loadRecord later shows as unselect.
        params.put("diagnosis_year", "" + parseDateToSeconds(definiteDiagnosisView.getText()
                .toString()));
        if (treatmentList != null) {
            params.put("treatment_method", joinList(treatmentList) + "");
        } else {
            params.put("treatment_method", "" + "");
        }
        if (treatmentList != null) {
            params.put("other_diseases", joinList(otherDiseaseList) + "");
        } else {
            params.put("other_diseases", "" + "");
        }
        // The switch states are sent as the strings "0" or "1".
        params.put("is_drinking", "" + isDrinking);
        params.put("is_smoking", "" + isSmoking);
        params.put("other_diseases_bc", otherDiseasesNote);
        params.put("anamnesis", joinList(medicalHistoryItems));
        params.put("anamnesis_bc", medicalHistoryNote);
        params.put("diet_preference", joinList(eatingHabitsItems));
        params.put("diet_preference_bc", eatingHabitsNote);
        // Each free-text row sends "" in place of the no_write placeholder, so the placeholder
        // text never reaches the server.
        params.put("allergic_df",getString(R.string.no_write).equals(allergyFoodView.getText().toString())?"":allergyFoodView.getText().toString());
        params.put("greatest_plaguing",getString(R.string.no_write).equals(maxTroubleView.getText().toString())?"":maxTroubleView.getText().toString());
        params.put("other_discomfort",getString(R.string.no_write).equals(otherBadView.getText().toString())?"":otherBadView.getText().toString());


        HttpHelper.postParams("https://api.healthrecords.example/webapp/Healthrecordsindex/update", params, new TipsHttpCallback(
                this) {

            @Override
            public void onSuc(Object s) {
                handleResponseStatus((String) s);
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // Only shows the server's "message" as a toast. No progress dialog is involved
                // here.
                if (throwable instanceof HttpException) { // 网络错误
                    HttpException httpError = (HttpException) throwable;
                    try {
                        String errJson = httpError.getResult();
                        JSONObject jsonarry = new JSONObject(errJson);
                        if (jsonarry.has("message")) {
                            String message = jsonarry.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 解析数据
             */

            public void handleResponseStatus(String responseJSONObject) {
                try {
                    Log.d("", "v2.6: " + responseJSONObject);
                    JSONObject result = new JSONObject(responseJSONObject)
                            .getJSONObject("result");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hasChanges = !hasChanges;
            }


        });
    }

    /**
     * A new picker is built on each call and added to openPickers. The current row text selects
     * the starting option by its index in typeOptions.
     */
    private void showTypePicker() {
        typePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {//只需要第一级数据显示
                //返回的分别是三个级别的选中位置
                if ("1".equals(User.getInstance().getSex())){
                    // When the user's sex is "1", picking the gestational type is refused with a
                    // toast. Nothing is set or saved.
                    if ("妊娠型糖尿病".equals(typeOptions.get(options1))){
                        ToastUtils.showToast("性别为男，无法选择妊娠型");
                      return;
                    }
                }
                selectedType = typeOptions.get(options1);
                //根据当前血糖类型显示时间
                glycuresisTypeView.setText(selectedType);
                hasChanges = true;
                // The same visibility rule as on load: the diagnosis row is shown only for types
                // other than normal and uncertain.
                if (getString(R.string.normal_text).equals(selectedType)
                        || getString(R.string.uncertain).equals(selectedType)) {
                    definiteDiagnosisLayout.setVisibility(View.GONE);
                } else {
                    definiteDiagnosisLayout.setVisibility(View.VISIBLE);
                }

                // The type is saved at once, and other screens are told through update_type.
                saveRecord();

                EventBus.getDefault().post(new FirstEvent("update_type"));
            }
        }).setSelectOptions(typeOptions.indexOf(glycuresisTypeView.getText().toString())).setLabels(null, null, null).setTitleText(getString(R.string.glycuresis_type)).build();
        typePicker.setPicker(typeOptions);
        typePicker.show();
        openPickers.add(typePicker);
    }

    /**
     * 选择血压
     */
    private void showBloodPressurePicker() {

        // Both columns offer 20 to 250 inclusive, which is 231 values, so an index plus 20 gives
        // the pressure.
        final List<Integer> systolicList = new ArrayList<>();
        for (int i = 20; i < 251; i++) {
            systolicList.add(i);
        }

        List<List<Integer>> diastolicPressure = new ArrayList<>();
        final List<Integer> diastolicList = new ArrayList<>();
        for (int i = 20; i < 251; i++) {
            diastolicList.add(i);
        }
        // The diastolic values are wrapped in one inner list. setLinkage(false) below makes the
        // second column independent of the first.
        diastolicPressure.add(diastolicList);

        //上次保存的血压
        int systolicPosition = 80;//收缩压
        // By default the picker opens at index 80 (systolic 100) and index 50 (diastolic 70).
        int diastolicPosition = 50;//舒张压
        String lastBloodPressure = nearBloodPressureView.getText().toString();
        // Parses text in the form this picker writes. For example, "收缩压:120,舒张压:80" splits on ":"
        // into three parts. The middle part, cut at the comma, gives 120, which is index 100. The
        // last part gives 80, which is index 60.
        if (!"未选择".equals(lastBloodPressure)) {
            String[] pressure = lastBloodPressure.split(":");
            systolicPosition = systolicList.indexOf(Integer.parseInt(pressure[1].split(",")[0]));
            diastolicPosition = diastolicList.indexOf(Integer.parseInt(pressure[2]));
            Log.d("", "lastBloodPressure: " + systolicPosition);
            Log.d("", "lastBloodPressure:  " + diastolicPosition);

        }

        bloodPressurePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {//只需要第一级数据显示
                //返回的分别是三个级别的选中位置
                int systolicPressure = systolicList.get(options1);
                // option2 indexes diastolicList directly because that list is the single inner
                // list shared by every systolic choice.
                int diastolicPressure = diastolicList.get(option2);
                nearBloodPressureView.setText("收缩压:" + systolicPressure + ",舒张压:" + diastolicPressure);
                // Only the row text and hasChanges are updated; no save is started from this
                // picker.
                hasChanges = true;

            }
        }).setSelectOptions(systolicPosition, diastolicPosition)
                .setLinkage(false).setTitleText(getString(R.string.near_blood_pressure)).setLabels("收缩压", "舒张压", null).build();
        bloodPressurePicker.setPicker(systolicList, diastolicPressure);
        bloodPressurePicker.show();

        openPickers.add(bloodPressurePicker);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child screen must answer with result code 2 and a "treatment" string list in its
        // extras.
        if (requestCode == 1 && resultCode == 2) {
            treatmentList = data.getExtras().getStringArrayList("treatment");
            treatmentUntouched = false;
            // Display rules: more than two items show the first two and "..."; none shows empty
            // text; one or two are shown in full.
            if (treatmentList.size() > 2) {
                treatmentView.setText(treatmentList.get(0) + "," + treatmentList.get(1) + "...");
            } else if (treatmentList.size() == 0) {
                treatmentView.setText("");
            } else if (treatmentList.size() == 1) {
                treatmentView.setText("" + treatmentList.get(0));
            } else {
                treatmentView.setText(treatmentList.get(0) + "," + treatmentList.get(1));
            }
            hasChanges = true;
            saveRecord();
        }

        // Result code 4 carries the "other_disease" list. The display rules match the treatment
        // row, and the change is saved at once.
        if (requestCode == 3 && resultCode == 4) {
            otherDiseaseList = data.getExtras().getStringArrayList("other_disease");
            otherDiseaseUntouched = false;
            if (otherDiseaseList.size() > 2) {
                otherDiseaseView.setText(otherDiseaseList.get(0) + "," + otherDiseaseList.get(1) + "...");
            } else if (otherDiseaseList.size() == 0) {
                otherDiseaseView.setText("");
            } else if (otherDiseaseList.size() == 2) {
                otherDiseaseView.setText(otherDiseaseList.get(0) + "," + otherDiseaseList.get(1));
            } else if (otherDiseaseList.size() == 1) {
                otherDiseaseView.setText("" + otherDiseaseList.get(0));
            }
            hasChanges = true;
            saveRecord();
        }
    }

    /**
     * 选取时间
     */
    private void showDatePicker() {
        // The picker opens at the date shown in the row. A no_choose or unselect text is replaced
        // by today's date, formatted as "yyyy-MM-dd" so that dateFormat.parse below can read it.
        String lastDate = definiteDiagnosisView.getText().toString();
        // Only the no_choose and unselect texts are replaced by today's date. Any other text must
        // be "yyyy-MM-dd"; otherwise the builder is skipped and timePicker keeps whatever it held
        // before.
        if (getString(R.string.no_choose).equals(lastDate) || getString(R.string.unselect).equals(lastDate)) {
            long time = System.currentTimeMillis();
            lastDate = dateFormat.format(time);
        }
        try {
            timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // A date later than now is refused with a toast; nothing is set or saved.
                    if (date.getTime() > (new Date()).getTime()) {
                        ToastUtils.showToast(getString(R.string.cannot_select_future));
                        return;
                    }
                    // The date is kept, shown as "yyyy-MM-dd", saved, and other screens are told
                    // through update_type.
                    recordDate = date;
                    selectedDateText = dateFormat.format(recordDate);
                    definiteDiagnosisView.setText(selectedDateText);
                    hasChanges = true;
                    saveRecord();

                    EventBus.getDefault().post(new FirstEvent("update_type"));
                }
            }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setDate(dateFormat.parse(lastDate)).setTitleText(getString(R.string.definite_diagnosis_date)).build();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The picker is added to openPickers so that the back key can close it.
        timePicker.show();
        openPickers.add(timePicker);
    }

    /**
     * 转字符串
     */
    public String joinList(ArrayList<String> sList) {
        // Joins the items with commas and no trailing comma. For example, [a, b, c] gives "a,b,c";
        // an empty list gives "".
        StringBuffer joinStr = new StringBuffer();
        for (int i = 0; i < sList.size(); i++) {
            if (i == sList.size() - 1) {
                joinStr.append(sList.get(i));
            } else {
                joinStr.append(sList.get(i) + ",");
            }

        }
        return joinStr.toString();
    }


    /**
     * Rebuilt from the row text on each click of the medical-history row and passed to the child
     * screen as "history_list".
     */
    private ArrayList<String> medicalHistoryList;//病史列表List
    private ArrayList<String> eatingHabitsList;//饮食偏好List
    @Override
    public void onBackPressed() {

       // Back first closes the first picker found showing, and that press ends there. Only when no
       // picker is showing does the screen finish through back(), which also posts update_type.
       for(int i=0;i<openPickers.size();i++){
           BasePickerView basePickerView=openPickers.get(i);
           if(basePickerView!=null && basePickerView.isShowing()){
               basePickerView.dismiss();
               return;
           }
       }
        back();
    }

}
