/*
 * Shows the user's basic profile and lets it be edited and saved to the server. loadUserInfo posts
 * with doSubmit "0", keeps the returned values in the saved* fields and writes them into the row
 * TextViews. Pickers, dialogs, a result from LabourStrengthChooseActivity and a "change_career"
 * EventBus event then change the row texts and set hasChanges. Name, sex, birthday, height, weight
 * and labour strength edits also set a per-field flag and are written into the User singleton.
 * saveUserInfo posts with doSubmit "1", taking each flagged field from User and every other one
 * from its saved value. back() asks before discarding edits and puts the saved height, weight,
 * labour strength and sex back into User.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.telnolio.glycuresis.customview.InputDialog;
import com.telnolio.glycuresis.customview.citypickview.popup.AddressPickListener;
import com.telnolio.glycuresis.customview.citypickview.popup.CityPicker;
import com.telnolio.glycuresis.helper.ItemViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements SwitchButton.a_2 so that a(...) at the bottom receives changes of the marriage
 * switch; titleValueBind registers this activity as that switch's listener.
 */
public class BaseInformationActivity extends AppNotiBarActivityParent implements SwitchButton.a_2 {

    private static final String SAVE_STRENGTH_KEY = "save_strength_key";

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.relative_name)
    private RelativeLayout nameLayout;

    @ViewInject(R.id.relative_sex)
    private RelativeLayout sexLayout;

    @ViewInject(R.id.relative_birthday)
    private RelativeLayout birthdayLayout;

    @ViewInject(R.id.relative_height)
    private RelativeLayout heightLayout;

    @ViewInject(R.id.relative_weight)
    private RelativeLayout weightLayout;

    @ViewInject(R.id.relative_bmi)
    private RelativeLayout bmiLayout;

    @ViewInject(R.id.relative_labour_strength)
    private RelativeLayout labourStrengthLayout;
    @ViewInject(R.id.relative_address)
    private RelativeLayout addressLayout;

    @ViewInject(R.id.relative_waistline)
    private RelativeLayout waistlineLayout;

    @ViewInject(R.id.relative_career)
    private RelativeLayout careerLayout;

    /**
     * Its checked state is loaded from the server's is_marry field and is always sent as is_marry
     * "1" or "0" on save.
     */
    @ViewInject(R.id.switch_marriage)
    private SwitchButton marriageSwitch;
    /**
     * Each value TextView is the tv_item_value child of its row, looked up in titleValueBind. Its
     * text is also used as state: pickers parse it for their first selection, and save compares it
     * against the row's placeholder string.
     */
    private TextView nameValue;
    private TextView sexValue;
    private TextView birthdayValue;
    private TextView heightValue;
    private TextView weightValue;
    private TextView bmiValue;
    private TextView labourStrengthValue;

    @ViewInject(R.id.tv_right)
    private TextView saveButton;

    /**
     * Each show method builds a new picker and stores it here, replacing the earlier one.
     */
    private TimePickerView birthdayPicker;
    private OptionsPickerView sexPicker;
    private OptionsPickerView heightPicker;
    private OptionsPickerView weightPicker;

    private Date selectedBirthday = new Date();

    /**
     * One pattern both parses the displayed birthday and formats a picked date, so the row text
     * and the User birthday share the form 1990-01-01.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private List<String> sexOptions = new ArrayList<>();

    private String selectedSex = "男";

    /**
     * Filled with 30..250 by onLoad. selectedHeight is read for BMI only once heightChanged is
     * true, and the height picker sets it from this list before setting that flag, so the initial
     * 300 never reaches a BMI.
     */
    private List<Integer> heightOptions = new ArrayList<>();
    private int selectedHeight = 300;

    private List<Integer> weightIntegerOptions = new ArrayList<>();
    private List<Integer> weightDecimalOptions = new ArrayList<>();

    /**
     * Like selectedHeight, it is read for BMI only once weightChanged is true, after the weight
     * picker has assigned it.
     */
    private float selectedWeight = 200f;

    /**
     * Every show call appends its picker, so the list can hold many closed pickers. onBackPressed
     * acts only on one that isShowing.
     */
    private ArrayList<BasePickerView> pickers = new ArrayList<>();

    /**
     * Values from the load response. saveUserInfo sends them for fields whose flag is false, and a
     * confirmed discard in back() copies height, weight, labour strength and sex back into User.
     */
    private String savedName;
    private int savedSex;
    private String savedBirthday;
    private String savedHeight;
    private String savedWeight;
    private String savedLabourStrength;
    /**
     * Set by every edit except the marriage switch. It decides whether back() prompts and,
     * together with marriageChanged, whether the save button posts anything. The per-field flags
     * below choose between the User value and the saved value in saveUserInfo, and saveUserInfo
     * clears all of them.
     */
    private boolean hasChanges;
    private boolean nameChanged;
    private boolean birthdayChanged;
    private boolean heightChanged;
    private boolean weightChanged;
    private boolean sexChanged;
    private boolean labourChanged;
    private boolean labourResultReceived;

    private InputDialog nameDialog;
    private ConfirmDialog confirmDialog;

    private String newName;
    private Context activityContext = this;
    /**
     * Created in onCreate, before loadUserInfo calls showProgress.
     */
    public ProgressDialog progressDialog4;
    /**
     * Raised by showProgress and lowered by dismissProgress. dismissProgress dismisses the dialog
     * whatever the count is.
     */
    public int loadingCount;

    /**
     * Holds the value last returned by LabourStrengthChooseActivity for request code 6.
     */
    private String selectedLabourStrength;
    private Intent labourIntent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_information);
        // Injection must come before any @ViewInject field is used, and every line below uses
        // them.
        x.view().inject(this);
        //设置透明状态栏
        StatusBarUtils.setTransparentStatusBar(this);
        //设置title颜色
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Registers onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        progressDialog4 = new ProgressDialog(this);
        progressDialog4.setMessage(getString(R.string.loading));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(getString(R.string.save));
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Each row gets its label and placeholder text. The no_choose and no_write placeholders
        // are later compared with the row text to tell an empty field from a real value.
        ItemViews.bindItem(nameLayout, getString(R.string.name), getString(R.string.none), null);
        ItemViews.bindItem(sexLayout, getString(R.string.sex), getString(R.string.none), null);
        ItemViews.bindItem(birthdayLayout, getString(R.string.birth_date), getString(R.string.none), null);
        ItemViews.bindItem(heightLayout, getString(R.string.height), getString(R.string.none), null);
        ItemViews.bindItem(weightLayout, getString(R.string.weight), getString(R.string.none), null);
        ItemViews.bindItem(bmiLayout, getString(R.string.bmi), getString(R.string.Calculation_heigh_weight), null);
        ItemViews.bindItem(labourStrengthLayout, getString(R.string.labour_strength), getString(R.string.none), null);
        ItemViews.bindItem(addressLayout, getString(R.string.address_v26), getString(R.string.no_choose), null);
        ItemViews.bindItem(waistlineLayout, getString(R.string.waistline), getString(R.string.no_choose), null);
        ItemViews.bindItem(careerLayout, getString(R.string.career), getString(R.string.no_write), null);
        // The value TextViews have to be looked up before loadUserInfo, because its callbacks
        // write into them.
        bindViews();
        // The option lists are filled on a background thread, so they may still be empty for a
        // moment after onCreate returns.
        onLoad();
        loadUserInfo();
        refreshSaveState();
        // Starts the city list request used by the address picker.
        loadCityData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same tracking key as onPause, marked with 1 here and 2 there.
        EventTracker.markAction(this, "003-03-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-03-01", 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Only the "change_career" message is handled: the career row takes the event's content
        // and hasChanges is set. Any other message is ignored.
        switch (event.getMsg()) {
            case "change_career":
                careerValue.setText(event.getContent());
                hasChanges = true;
                break;
        }
    }

    /**
     * Waistline options run 30..300 cm. selectedWaistline is sent on save whenever the row shows
     * something other than the no_choose placeholder.
     */
    private OptionsPickerView waistlinePicker;
    private List<Integer> waistlineOptions = new ArrayList<>();
    private int selectedWaistline = 300;
    private void onLoad() {
        // Runs once per onCreate. It adds two sexes in the order "男" then "女", so index 0 is "男".
        // Heights are 30..250 (221 entries), weight whole parts 1..200, weight decimals 0..9 and
        // waistlines 30..300.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sexOptions.add("男");
                sexOptions.add("女");
                for (int index = 30; index < 251; index++) {
                    heightOptions.add(index);
                }
                for (int index = 0; index < 200; index++) {
                    weightIntegerOptions.add(index + 1);
                }
                for (int index = 0; index < 10; index++) {
                    weightDecimalOptions.add(index);
                }

                for (int index = 30; index < 301; index++) {
                    waistlineOptions.add(index);
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The first picker in the list that is showing is dismissed and the back press stops
        // there. Only when none is showing does back() run, which may prompt about unsaved edits.
        for (int index = 0; index < pickers.size(); index++) {
            if (pickers.get(index) != null && pickers.get(index).isShowing()) {
                pickers.get(index).dismiss();
                return;
            }
        }
        back();
    }

    private void bindViews() {
        titleValueBind();
    }


    /**
     * Every row uses the same child ids, so each lookup is scoped to its own row layout.
     */
    private void titleValueBind() {
        nameValue = (TextView) nameLayout.findViewById(R.id.tv_item_value);
        sexValue = (TextView) sexLayout.findViewById(R.id.tv_item_value);
        birthdayValue = (TextView) birthdayLayout.findViewById(R.id.tv_item_value);
        heightValue = (TextView) heightLayout.findViewById(R.id.tv_item_value);
        weightValue = (TextView) weightLayout.findViewById(R.id.tv_item_value);
        bmiValue = (TextView) bmiLayout.findViewById(R.id.tv_item_value);
        // The BMI row shows a computed value and is not in the @Event id list, so its arrow is
        // hidden.
        arrowIcon = (ImageView)bmiLayout.findViewById(R.id.iv_item_right_arror);
        arrowIcon.setVisibility(View.INVISIBLE);
        labourStrengthValue = (TextView) labourStrengthLayout.findViewById(R.id.tv_item_value);
        bmiValue.setTextColor(getResources().getColor(R.color.photo_color));
        addressValue = (TextView) addressLayout.findViewById(R.id.tv_item_value);
        waistlineValue = (TextView) waistlineLayout.findViewById(R.id.tv_item_value);
        careerValue = (TextView) careerLayout.findViewById(R.id.tv_item_value);
        // From here on, a(...) tracks whether the switch differs from initialMarriage.
        marriageSwitch.setOnCheckedChangeListener(this);
    }

    private ImageView arrowIcon;

    /**
     * initialMarriage is the loaded is_marry == 1. marriageChanged is true only while the switch
     * differs from it, so toggling twice sets it back to false.
     */
    private boolean initialMarriage;
    private boolean marriageChanged;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 is the one passed to startActivityForResult from the labour strength row,
        // and result code 1 carries the choice in the "selectStr" extra.
        switch (requestCode) {
            case 6:
                if(resultCode == 1)
                {
                    selectedLabourStrength = data.getExtras().getString("selectStr");
                    labourResultReceived = true;
                    // The row text is always updated. The change flags and the User value are set
                    // only when the choice differs from the value loaded from the server.
                    if(!TextUtils.equals(savedLabourStrength, selectedLabourStrength))
                    {
                        labourChanged = true;
                        hasChanges = true;
                        refreshSaveState();
                        User.getInstance().setLabourStrength(selectedLabourStrength);
                    }
                    labourStrengthValue.setText(selectedLabourStrength);
                }
                break;
        }
    }

    private void loadUserInfo() {
        // The progress dialog is dismissed at the end of handleResponseStatus, even after a
        // JSONException, and again in onErr.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", User.getInstance().getId() + "");
        // Same endpoint as saveUserInfo; doSubmit "0" here asks for the stored profile, and
        // saveUserInfo sends "1" with the fields.
        params.put("doSubmit", "0");
        HttpHelper.postParams("https://api.glucose-care.example/webapp/User/setUserinfo", params, new TipsHttpCallback(this){

            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String resultStr) {
                Log.d("", "123456: " + resultStr);
                try {
                    JSONObject result = new JSONObject(resultStr);
                    // These fields are read from the "result" object of the response and kept for
                    // the discard restore and for unchanged fields in saveUserInfo.
                    savedName = result.optJSONObject("result").optString("name");
                    savedSex = result.optJSONObject("result").optInt("sex");
                    savedBirthday = result.optJSONObject("result").optString("birthday");
                    savedHeight = result.optJSONObject("result").optString("height");
                    savedWeight = result.optJSONObject("result").optString("weight");
                    savedLabourStrength = result.optJSONObject("result").optString("labour_intensity");
                    if (TextUtils.isEmpty(savedName)) {
                        nameValue.setText(R.string.noWrite);
                    } else {
                        nameValue.setText(savedName);
                    }
                    // Sex code 0 or 3 shows the chooseSex placeholder, 1 shows "男", and any other
                    // code, for example 2, shows "女". These are the same codes the sex picker
                    // writes into User.
                    if (savedSex == 0 || savedSex == 3 || "3".equals(savedSex + "")) {
                        sexValue.setText(R.string.chooseSex);
                    } else {
                        sexValue.setText(savedSex == 1 ? "男" : "女");
                    }
                    if (TextUtils.isEmpty(savedBirthday)) {
                        birthdayValue.setText(R.string.please_choose);
                    } else {
                        birthdayValue.setText(savedBirthday);
                    }
                    // An empty height or "0" shows the placeholder. Otherwise "cm" is appended, so
                    // "170" shows as "170cm", which showHeightPicker later splits at "c" back into
                    // 170.
                    if (TextUtils.isEmpty(savedHeight) || "0".equals(savedHeight)) {
                        heightValue.setText(R.string.chooseHeight);
                    } else {
                        heightValue.setText(savedHeight + "cm");
                    }
                    // An empty weight, "0" or "0.0" shows the placeholder. A value such as
                    // "65.5kg" is cut at "k" to "65.5" so that savedWeight holds a bare number for
                    // BMI and saving.
                    if (TextUtils.isEmpty(savedWeight) || "0.0".equals(savedWeight) || "0".equals(savedWeight)) {
                        weightValue.setText(R.string.chooseWeight);
                    } else {
                        if (savedWeight.contains("kg")) {
                            savedWeight = savedWeight.split("k")[0];
                        }
                        weightValue.setText(savedWeight + "kg");
                    }
                    // BMI needs both values. The height is whole centimetres divided by 100, so
                    // "175" becomes 1.75f metres; the weight is parsed as a float and the result
                    // is rounded to one decimal by HealthCalc.
                    if (TextUtils.isEmpty(savedHeight) || TextUtils.isEmpty(savedWeight) ||
                            "0.0".equals(savedWeight) || "0".equals(savedHeight)) {
                        bmiValue.setText(getString(R.string.Calculation_heigh_weight));
                    } else {
                        if (savedWeight.contains("kg")) {
                            savedWeight = savedWeight.split("k")[0];
                        }
                        float bmi = HealthCalc.roundOneDecimal(HealthCalc.calcBmi(Float.parseFloat(savedWeight), Integer.parseInt(savedHeight) / 100f));
                        bmiValue.setText(bmi + "");
                    }
                    if (TextUtils.isEmpty(savedLabourStrength)) {
                        labourStrengthValue.setText(getString(R.string.chooseLabor));
                    } else {
                        labourStrengthValue.setText(savedLabourStrength);
                    }
                    // The optional fields are read only when the "result" object exists. isNull is
                    // checked because org.json's optString gives the text "null" for a JSON null,
                    // and that text should not replace the placeholder.
                    JSONObject info = result.optJSONObject("result");
                    if (info != null) {
                        String area = info.optString("area");
                        if (!info.isNull("area") && !TextUtils.isEmpty(area)) {
                            addressValue.setText(area);
                        }
                        // A positive waistline also sets selectedWaistline, so an untouched
                        // waistline is sent back unchanged on save.
                        int waistline = info.optInt("waistline");
                        if (waistline > 0) {
                            selectedWaistline = waistline;
                            waistlineValue.setText(waistline + "cm");
                        }
                        String profession = info.optString("profession");
                        if (!info.isNull("profession") && !TextUtils.isEmpty(profession)) {
                            careerValue.setText(profession);
                        }
                        // initialMarriage is assigned before setChecked, so if setChecked notifies
                        // a(...), the comparison there gives false.
                        initialMarriage = info.optInt("is_marry") == 1;
                        marriageSwitch.setChecked(initialMarriage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logError("MainFragment2.drawGlucoseScatterChart() is error!");
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                dismissProgress();
                nameValue.setText(R.string.noWrite);
                sexValue.setText(R.string.chooseSex);
                birthdayValue.setText(R.string.please_choose);
                heightValue.setText(R.string.chooseHeight);
                weightValue.setText(R.string.chooseWeight);
                if(TextUtils.isEmpty(savedHeight) || TextUtils.isEmpty(savedWeight))
                {
                    bmiValue.setText(getString(R.string.Calculation_heigh_weight));
                }
                labourStrengthValue.setText(getString(R.string.chooseLabor));
                // When the error is an HttpException whose body is JSON with a "message" field,
                // that message is shown as a toast.
                if(throwable instanceof HttpException)
                {
                    HttpException httpException = (HttpException) throwable;
                    try {
                        String resul = httpException.getResult();
                        JSONObject json = new JSONObject(resul);
                        if(json.has("message"))
                        {
                            String message = json.getString("message");
                            ToastUtils.showToast(x.app(),message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * xUtils sends clicks on each listed id to this method. The BMI row is not listed, so it
     * cannot be clicked.
     */
    @Event({R.id.iv_left, R.id.tv_right, R.id.relative_name,
            R.id.relative_sex, R.id.relative_birthday, R.id.relative_address,
            R.id.relative_waistline, R.id.relative_height, R.id.relative_weight,
            R.id.relative_labour_strength, R.id.relative_career})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                back();
                break;
            case R.id.tv_right:
                // A tap on save posts nothing unless some field or the marriage switch has
                // changed.
                if (hasChanges || marriageChanged) {
                    AnalyticsUtils.onEvent(this, "104_002012", null);
                    saveUserInfo();
                }
                break;
            case R.id.relative_name:
                showNameDialog();
                break;
            case R.id.relative_sex:
                AnalyticsUtils.onEvent(this, "104_002007", null);
                showSexPicker();
                break;
            case R.id.relative_birthday:
                AnalyticsUtils.onEvent(this, "104_002008", null);
                showBirthdayPicker();
                break;
            case R.id.relative_address:
                showAddressPicker();
                break;
            case R.id.relative_waistline:
                showWaistlinePicker();
                break;
            case R.id.relative_height:
                AnalyticsUtils.onEvent(this, "104_002009", null);
                showHeightPicker();
                break;
            case R.id.relative_weight:
                AnalyticsUtils.onEvent(this, "104_002010", null);
                showWeightPicker();
                break;
            case R.id.relative_labour_strength:
                AnalyticsUtils.onEvent(this, "104_002011", null);
                labourIntent = new Intent(this, LabourStrengthChooseActivity.class);
                // The row text is passed under labour_strength_key; when nothing is chosen, that
                // text is the chooseLabor placeholder. The result comes back in onActivityResult
                // with request code 6.
                CharSequence labourStrength = labourStrengthValue.getText();
                if (!getString(R.string.chooseLabor).equals(labourStrength)) {
                    labourIntent.putExtra("labour_strength_key", labourStrength);
                } else {
                    labourIntent.putExtra("labour_strength_key", getString(R.string.chooseLabor));
                }
                startActivityForResult(labourIntent,6);
                break;
            case R.id.relative_career:
                openCareerEditor();
                break;
        }
    }

    private TextView addressValue;
    private TextView waistlineValue;
    private TextView careerValue;

    /**
     * Opens the career editor without asking for a result. The placeholder is passed as "", and
     * any other text is passed as it is.
     */
    private void openCareerEditor() {
        Intent intent = new Intent(this, ChangeCareerActivity.class);
        String careerString = careerValue.getText().toString();
        String value = getString(R.string.no_write).equals(careerString) ? "" : careerValue.getText().toString();
        intent.putExtra("career", value);
        startActivity(intent);
    }

    //修改腰围
    private void showWaistlinePicker() {
        // The first selection comes from the row text. The placeholder selects 30, index 0. Text
        // such as "85cm" is split at "c" to 85, and since the list starts at 30 that is index 55.
        String value = waistlineValue.getText().toString();
        int index;
        if (getString(R.string.no_choose).equals(value)) {
            index = waistlineOptions.indexOf(30);
        } else {
            String[] data = value.split("c");
            index = waistlineOptions.indexOf(Integer.parseInt(data[0]));
        }
        waistlinePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only hasChanges is set; there is no waistline flag, because saveUserInfo reads
                // selectedWaistline directly.
                selectedWaistline = waistlineOptions.get(options1);
                waistlineValue.setText(selectedWaistline + "cm");
                hasChanges = true;
            }
        }).setTitleText(getString(R.string.waistline))
                .setSelectOptions(index)
                .setLabels("cm", null, null)
                .build();
        waistlinePicker.setPicker(waistlineOptions);
        waistlinePicker.show();
        pickers.add(waistlinePicker);
    }

    /**
     * Starting province and city for the address picker while no address has been chosen.
     */
    private String defaultProvince = "广东";
    private String defaultCity = "深圳市";
    private void loadCityData() {
        // The city list ends up in the CityPicker singleton. The bundled city.json asset's
        // "result" is used instead when the server's result string is only two characters long,
        // when the response fails to parse, or when the request errors.
        HttpHelper.postSigned(AppConstants.ApiUrls.cityList, null, new BaseHttpCallback() {
            @Override
            public void onSuc(Object o) {
                String result = (String) o;
                handleResponseStatus(result);
            }

            public void handleResponseStatus(String resultStr) {
                try {
                    JSONObject result = new JSONObject(resultStr);
                    String cityData = result.getString("result");
                    if (cityData.length() == 2) {
                        String data = readAssetText(BaseInformationActivity.this, "city.json");
                        JSONObject resultObj = new JSONObject(data);
                        cityData = resultObj.getString("result");
                    }
                    CityPicker.getInstance().setCityData(cityData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        String data = readAssetText(BaseInformationActivity.this, "city.json");
                        JSONObject result = new JSONObject(data);
                        String cityData = result.getString("result");
                        CityPicker.getInstance().setCityData(cityData);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                try {
                    String data = readAssetText(BaseInformationActivity.this, "city.json");
                    JSONObject result = new JSONObject(data);
                    String cityData = result.getString("result");
                    CityPicker.getInstance().setCityData(cityData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins every line of the asset without separators, which still gives valid JSON. On an
     * IOException it returns whatever was read, possibly "", and the caller's new JSONObject then
     * throws a JSONException that the caller catches.
     */
    private String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String next = "";
            while (null != (next = reader.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void showAddressPicker() {
        String value = addressValue.getText().toString();
        String targetProvince = defaultProvince;
        String targetCity = defaultCity;
        if (!getString(R.string.no_choose).equals(value)) {
            // The row text is taken as "province city" split on a space, the same form
            // onAddressPicked writes. For example "广东 深圳市" gives the two starting values.
            String[] data = value.split(" ");
            targetProvince = data[0];
            targetCity = data[1];
        }

        CityPicker.getInstance()
                .showPicker(this, targetProvince, targetCity, "", new AddressPickListener() {
                    @Override
                    public void onAddressPicked(String province, String city, String district, String name) {
                        // District and name are not used; only province and city, joined by a
                        // space, are shown and later sent as area.
                        addressValue.setText(province + " " + city);
                        hasChanges = true;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void back() {
        // With unsaved edits the user must confirm before leaving. Confirming finishes and puts
        // the saved height, weight, labour strength and sex back into User, so values the pickers
        // wrote there do not outlive the screen. Cancel only closes the dialog.
        if (hasChanges) {
            confirmDialog = new ConfirmDialog(activityContext);
            confirmDialog.setMessage(getString(R.string.give_edit));
            confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    finish();
                    User.getInstance().setHeight(savedHeight);
                    User.getInstance().setWeight(savedWeight);
                    User.getInstance().setLabourStrength(savedLabourStrength);
                    User.getInstance().setSex(savedSex + "");
                }
            });
            confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void showProgress() {
        // The dialog is shown once however many times the count goes up.
        loadingCount++;
        if (!progressDialog4.isShowing()) {
            progressDialog4.show();
        }
    }


    @Override
    public void dismissProgress() {
        loadingCount--;
        progressDialog4.dismiss();
    }

    private void showWeightPicker() {

        // Builds its own lists on each call: whole kilograms 10..250 as strings, and one decimal
        // column 0..9. values holds that single decimal list, and setLinkage(false) keeps the two
        // columns independent.
        final List<String> integers = new ArrayList<>();
        for (int i = 10; i < 251; i++) {
            integers.add(i + "");
        }
        final List<String> decimals = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            decimals.add(i + "");
        }
        List<List<String>> values = new ArrayList<>();
        values.add(decimals);
        String value = weightValue.getText().toString();
        int index1;
        int index2;
        if (getString(R.string.chooseWeight).equals(value)) {
            index1 = integers.indexOf("60");
            index2 = integers.indexOf("0");
        } else {
            // "65.5kg" splits on "." into "65" and "5kg", then at "k" to "5". Since the whole part
            // starts at 10, that selects index 55 and decimal index 5. Text without a dot, such as
            // "65kg", is cut at "k" only.
            if (value.contains(".")) {
                String[] data = value.split("\\.");
                index1 = integers.indexOf(data[0]);
                String tempData = data[1];
                data = tempData.split("k");
                index2 = decimals.indexOf(data[0]);
            } else {
                String[] data = value.split("k");
                index1 = integers.indexOf(data[0]);
                index2 = integers.indexOf("0");
            }
        }
        weightPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String integerPart = integers.get(options1);
                String decimalPart = decimals.get(options2);
                // The two columns are joined and parsed, so "65" and "0" give 65.0f, shown as
                // "65.0kg".
                selectedWeight = Float.parseFloat(integerPart + "." + decimalPart);
                weightValue.setText(selectedWeight + "kg");
                hasChanges = true;
                refreshSaveState();
                weightChanged = true;
                // BMI uses the height picked in this session if there is one, otherwise the saved
                // height, and otherwise shows the placeholder. For example, 65.5 kg with a saved
                // height of "170" computes calcBmi(65.5f, 1.7f).
                if (heightChanged) {
                    float bmi = HealthCalc.roundOneDecimal(HealthCalc.calcBmi(selectedWeight, selectedHeight / 100f));
                    bmiValue.setText(bmi + "");
                } else if (TextUtils.isEmpty(savedHeight)) {
                    bmiValue.setText(getString(R.string.Calculation_heigh_weight));
                } else {
                    float bmi = HealthCalc.roundOneDecimal(HealthCalc.calcBmi(selectedWeight, Integer.parseInt(savedHeight) / 100f));
                    bmiValue.setText(bmi + "");
                }
                // Writing into User is what saveUserInfo sends, because weightChanged is now true.
                User.getInstance().setWeight(selectedWeight + "");
            }
        }).setTitleText("体重")
                .setSelectOptions(index1, index2)
                .setLinkage(false)
                .setLabels(".", "kg", null)
                .build();
        weightPicker.setPicker(integers, values);
        weightPicker.show();
        pickers.add(weightPicker);
    }

    private void showHeightPicker() {
        // The placeholder selects 170, which is index 140 because the list starts at 30. Text such
        // as "175cm" is split at "c" to 175, index 145.
        String value = heightValue.getText().toString();
        int index;
        if (getString(R.string.chooseHeight).equals(value)) {
            index = heightOptions.indexOf(170);
        } else {
            String[] data = value.split("c");
            index = heightOptions.indexOf(Integer.parseInt(data[0]));
        }
        heightPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectedHeight = heightOptions.get(options1);
                heightValue.setText(selectedHeight + "cm");
                hasChanges = true;
                refreshSaveState();
                heightChanged = true;
                // Mirrors the weight picker: it uses a weight picked in this session, otherwise
                // the saved weight, otherwise it shows the placeholder.
                if (weightChanged) {
                    float bmi = HealthCalc.roundOneDecimal(HealthCalc.calcBmi(selectedWeight, selectedHeight / 100f));
                    bmiValue.setText(bmi + "");
                } else if (TextUtils.isEmpty(savedWeight)) {
                    bmiValue.setText(getString(R.string.Calculation_heigh_weight));
                } else {
                    float bmi = HealthCalc.roundOneDecimal(HealthCalc.calcBmi(Float.parseFloat(savedWeight), selectedHeight / 100f));
                    bmiValue.setText(bmi + "");
                }
                User.getInstance().setHeight(selectedHeight + "");
            }
        }).setTitleText("身高")
                .setSelectOptions(index)
                .setLabels("cm", null, null)
                .build();
        heightPicker.setPicker(heightOptions);
        heightPicker.show();
        pickers.add(heightPicker);
    }

    private void showSexPicker() {
        // The first selection is the row text's position in sexOptions, falling back to index 0
        // when the row shows a placeholder.
        sexPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectedSex = sexOptions.get(options1);
                sexValue.setText(selectedSex);
                hasChanges = true;
                sexChanged = true;
                refreshSaveState();
                try {
                    // "男" is stored as "1" and the other option as "2", the same codes
                    // loadUserInfo decodes.
                    User.getInstance().setSex("男".equals(selectedSex) ? "1" : "2");
                    User.getInstance().refreshUser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setTitleText("性别")
                .setSelectOptions(sexOptions.indexOf(sexValue.getText().toString()) == -1 ? 0 :
                        sexOptions.indexOf(sexValue.getText().toString()))
                .setLabels(null, null, null)
                .build();
        sexPicker.setPicker(sexOptions);
        sexPicker.show();
        pickers.add(sexPicker);
    }

    /**
     * An empty or unreadable birthday opens at 1990-01-01. The selectable years run from 1930 to
     * the current year.
     */
    private void showBirthdayPicker() {
        String pickerValue = birthdayValue.getText().toString();
        // Parsing with a ParsePosition returns null instead of throwing, so any row text not in
        // yyyy-MM-dd form falls back to 1990-01-01.
        if (getString(R.string.please_choose).equals(pickerValue) || dateFormat.parse(pickerValue, new ParsePosition(0)) == null) {
            pickerValue = "1990-01-01";
        }
        // If building the picker throws, for example from the unpositioned parse, no picker is
        // shown and nothing is added to pickers.
        try {
            birthdayPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    selectedBirthday = date;
                    long currentTime = System.currentTimeMillis();
                    // A date at or after the current moment only gives a toast; the row, the flags
                    // and User stay unchanged.
                    if (selectedBirthday.getTime() >= currentTime) {
                        ToastUtils.showToast("无法选中未来时间");
                        return;
                    }
                    birthdayValue.setText(dateFormat.format(selectedBirthday));
                    hasChanges = true;
                    birthdayChanged = true;
                    refreshSaveState();
                    User.getInstance().setBirthday(dateFormat.format(selectedBirthday));
                    try {
                        User.getInstance().refreshUser();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).setTitleText("出生日期")
                    .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                    .setDate(dateFormat.parse(pickerValue))
                    .setRange(1930, Calendar.getInstance().get(Calendar.YEAR))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        birthdayPicker.show();
        pickers.add(birthdayPicker);
    }

    private void showNameDialog() {
        nameDialog = new InputDialog(this);
        nameDialog.setTitleText(getString(R.string.change_name));
        nameDialog.setYesButton(getString(R.string.sure), new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(EditText editText) {
                // An empty name or one containing a space shows a toast and leaves the dialog
                // open. An accepted name goes into the row and into User, and saveUserInfo sends
                // User's name because nameChanged is set.
                newName = editText.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showToast(getString(R.string.name_no_empty));
                    return;
                }
                if(newName.contains(" "))
                {
                    ToastUtils.showToast(getString(R.string.input_name));
                    return;
                }
                nameValue.setText(newName);
                hasChanges = true;
                nameChanged = true;
                refreshSaveState();
                User.getInstance().setName(newName);
                nameDialog.dismiss();
            }
        });
        nameDialog.setNoButton(getString(R.string.cancel), new InputDialog.CancelListener() {
            @Override
            public void onCancel() {
                nameDialog.dismiss();
            }
        });
        nameDialog.show();
        nameDialog.setHint(getString(R.string.please_input_name));
        // Posted to this thread's Handler so the keyboard is toggled 100 ms after show() has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
    }

    private boolean refreshSaveState() {
        return false;
    }

    private void saveUserInfo() {
        // Each of the six core fields is sent from User when its flag is set, and from the loaded
        // value otherwise. Area, waistline and profession come from the row texts, with
        // placeholders sent as "", and is_marry comes from the switch.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", User.getInstance().getId() + "");
        if(nameChanged)
        {
            params.put("name", User.getInstance().getName());
        }
        else
        {
            params.put("name", savedName);
        }
        if(sexChanged)
        {
            params.put("sex", User.getInstance().getSex());
        }
        else
        {
            params.put("sex", savedSex + "");
        }
        if(birthdayChanged)
        {
            params.put("birthday", User.getInstance().getBirthday());
        }
        else
        {
            params.put("birthday", savedBirthday);
        }
        if(heightChanged)
        {
            params.put("height", User.getInstance().getHeight());
        }
        else
        {
            params.put("height", savedHeight);
        }
        if(weightChanged)
        {
            params.put("weight", User.getInstance().getWeight());
        }
        else
        {
            params.put("weight", savedWeight);
        }
        Log.d("","saveUserInfo: "+User.getInstance().getLabourStrength());
        if(labourChanged)
        {
            params.put("labour_intensity", User.getInstance().getLabourStrength());
        }
        else
        {
            params.put("labour_intensity", savedLabourStrength);
        }
        params.put("doSubmit","1");
        // The area is the "province city" text exactly as shown in the row.
        params.put("area", getString(R.string.no_choose).equals(addressValue.getText().toString()) ? "" : addressValue.getText().toString());
        params.put("waistline", getString(R.string.no_choose).equals(waistlineValue.getText().toString()) ? "" : (selectedWaistline + ""));
        params.put("profession", getString(R.string.no_write).equals(careerValue.getText().toString()) ? "" : careerValue.getText().toString());
        params.put("is_marry", marriageSwitch.isChecked() ? "1" : "0");
        HttpHelper.postParams("https://api.glucose-care.example/webapp/User/setUserinfo", params, new TipsHttpCallback(this){

            @Override
            public void onSuc(Object o) {
                String result = (String) o;
                handleResponseStatus(result);
            }

            public void handleResponseStatus(String resultStr) {
                try {
                    JSONObject result = new JSONObject(resultStr);
                    // The status value is only read, not compared. A missing or non-numeric status
                    // throws, which skips the toast and the updateSex event.
                    result.getInt("status");
                    ToastUtils.showToast(getString(R.string.info_change_succeed));
                    // Tells other EventBus subscribers that the profile was saved.
                    EventBus.getDefault().post(new FirstEvent("updateSex"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logError("MainFragment2.drawGlucoseScatterChart() is error!");
                }
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // Same handling as in loadUserInfo: a JSON "message" from an HttpException body
                // becomes a toast.
                if(throwable instanceof HttpException)
                {
                    HttpException httpException = (HttpException) throwable;
                    try {
                        String resul = httpException.getResult();
                        JSONObject json = new JSONObject(resul);
                        if(json.has("message"))
                        {
                            String message = json.getString("message");
                            ToastUtils.showToast(x.app(),message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The flags are cleared as soon as the request has been posted, without waiting for onSuc
        // or onErr.
        hasChanges = false;
        refreshSaveState();
        birthdayChanged = false;
        nameChanged = false;
        labourChanged = false;
        weightChanged = false;
        heightChanged = false;
        sexChanged = false;
        labourResultReceived = false;
        marriageChanged = false;
    }
    private void showKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard between shown and hidden rather than forcing it open.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void a(SwitchButton view, boolean isChecked) {
        // Only marriageChanged is updated, not hasChanges. A marriage-only edit still enables
        // saving, but back() then finishes without the prompt.
        marriageChanged = initialMarriage != isChecked;
    }
}
