/*
 * Lets the user set height, weight and labour strength, turns them into a suggested daily calorie
 * intake and saves them to the server. onCreate seeds the three fields from the User singleton and
 * shows either each value or a prompt. The two pickers and the labour-strength chooser then
 * overwrite both the fields and their labels. Pressing calculate validates the fields, shows the
 * calorie figure in a confirm dialog, and on confirm posts the values. A successful post updates
 * the cached user JSON and the User singleton, returns the calorie to the caller, posts an event
 * and finishes.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.LabourStrengthChooseActivity;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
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
 * 类名： SettingDailyEatingTargetActivity<br/>
 * 描述： 饮食建议中设置饮食目标<br/>
 */

public class SettingDailyEatingTargetActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBarLayout;

    /**
     * Extra key under which the computed calorie integer is returned to the launching activity in
     * the result intent.
     */
    public static final String TARGET_CALORISE_KEY = "KEY_I_TARGET_CALORISE";
    /**
     * Used both as the request code when starting the labour-strength chooser and as the result
     * code this activity sets on success, so onActivityResult here and the caller both test for
     * the value 1.
     */
    public static final int REQUEST_LABOUR_STRENGTH = 1;

    @ViewInject(R.id.tv_height)
    private TextView heightText;
    @ViewInject(R.id.tv_weight)
    private TextView weightText;
    @ViewInject(R.id.tv_labour_strength)
    private TextView labourStrengthText;
    @ViewInject(R.id.btn_calculate)
    private TextView calculateButton;
    @ViewInject(R.id.ll_height)
    private LinearLayout heightLayout;
    @ViewInject(R.id.ll_weitht)
    private LinearLayout weightLayout;
    @ViewInject(R.id.ll_labour_strength)
    private LinearLayout labourStrengthLayout;

    private OptionsPickerView dietPicker;
    private OptionsPickerView heightPicker;
    private OptionsPickerView weightPicker;

    /**
     * Both defaults are replaced in onCreate by the values parsed from the User singleton, so they
     * only apply before that point.
     */
    private float weight = 60f;
    private int height = 170;
    /**
     * Labour strength as text; onActivityResult replaces it with the chooser's selection, and it
     * must be non-null, not "0" and not empty before calculating.
     */
    private String labourStrength;
    /**
     * Height choices in centimetres, filled once by initHeightOptions; a picker index maps
     * straight into this list.
     */
    private List<Integer> heightOptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_daily_eating_target);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(SettingDailyEatingTargetActivity.this);
        StatusBarUtils.setStatusBarStyle(SettingDailyEatingTargetActivity.this, statusView, true, Color.WHITE, false);
        TitleBarViews.setupIconTitleBar(topBarLayout, SettingDailyEatingTargetActivity.this, null, getString(R.string.daily_eating_target));

        // The stored height and weight strings are parsed directly, so a stored "0" becomes 0 here
        // and is rejected by the calculate checks until the user picks a value.
        height = Integer.parseInt(User.getInstance().getHeight());
        weight = Float.parseFloat(User.getInstance().getWeight());
        labourStrength = User.getInstance().getLabourStrength();

        initHeightOptions();

        // A stored "0" means no value yet, so the label shows a prompt instead; showHeightPicker
        // and onLoad recognise that prompt text when choosing their default positions.
        if (User.getInstance().getHeight().equals("0")) {
            heightText.setText(getString(R.string.chooseHeight));
        } else {
            heightText.setText(height + "cm");
        }
        if (User.getInstance().getWeight().equals("0")) {
            weightText.setText(getString(R.string.chooseWeight));
        } else {
            weightText.setText(weight + "kg");
        }
        labourStrengthText.setText(labourStrength.equals("") ? getString(R.string.chooseLabor) : labourStrength);

        heightText.setOnClickListener(this);
        weightText.setOnClickListener(this);
        labourStrengthText.setOnClickListener(this);
        calculateButton.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        labourStrengthLayout.setOnClickListener(this);
    }

    private void initHeightOptions() {
        // Starts at 29 and adds i + 1, giving 30 through 250 inclusive (221 entries); for example
        // indexOf(170) is 140.
        for (int i = 29; i < 250; ++i) {
            heightOptions.add(i + 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked with flag 1 here and 2 in onPause under the same id, bracketing each time the
        // screen is in the foreground.
        EventTracker.markAction(this, "005-02-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "005-02-01", 2);
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive from the row layouts; the height and weight rows open their pickers, and
        // the labour row starts the chooser with the current label text under labour_strength_key.
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.ll_height:
                showHeightPicker();
                break;
            case R.id.ll_weitht:
                onLoad();
                break;
            case R.id.ll_labour_strength:
                Intent intent = new Intent(SettingDailyEatingTargetActivity.this, LabourStrengthChooseActivity.class);
                intent.putExtra("labour_strength_key", labourStrengthText.getText().toString());
                startActivityForResult(intent, REQUEST_LABOUR_STRENGTH);
                break;
            case R.id.btn_calculate:
                // Each check shows a toast and returns before any calculation, so submitTarget
                // only runs with a non-zero height and weight and a labour strength that is
                // neither null, "0" nor empty.
                if (SettingDailyEatingTargetActivity.this.height == 0) {
                    ToastUtils.showToast("请选择身高");
                    return;
                }
                if (SettingDailyEatingTargetActivity.this.weight == 0) {
                    ToastUtils.showToast("请选择体重");
                    return;
                }
                if (labourStrength == null || labourStrength.equals("0") || labourStrength.equals("")) {
                    ToastUtils.showToast("请选择劳动强度");
                    return;
                }
                // The click is tracked only once validation has passed.
                EventTracker.markClick(this, "005-02-02");
                submitTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Computes the calorie figure and asks for confirmation; nothing is sent unless the positive
     * button is pressed.
     */
    private void submitTarget() {
        // The calorie comes from the label text, not the labourStrength field, together with the
        // current weight and height; it is final so the success callback returns the same value
        // shown in the dialog.
        final int calorie = HealthCalc.calcScore(labourStrengthText.getText().toString(), weight, height);
        new AlertDialog.Builder(SettingDailyEatingTargetActivity.this)
                .setTitle(R.string.calculate_result)
                .setMessage(getString(R.string.tips_calculate_result_sug_intake, calorie))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress indicator stays up until the request finishes; both onErr
                        // and handleSuccess dismiss it.
                        showProgress();
                        Map<String, String> params = new HashMap<>();
                        // All values go as strings; weight uses float formatting, so 60 becomes
                        // "60.0", and labour_intensity is the label text.
                        params.put("user_id", "" + User.getInstance().getId());
                        params.put("height", "" + SettingDailyEatingTargetActivity.this.height);
                        params.put("weight", "" + SettingDailyEatingTargetActivity.this.weight);
                        params.put("labour_intensity", "" + labourStrengthText.getText().toString());
                        params.put("doSubmit", "1");
                        HttpHelper.postParams("https://api.health-app.example/webapp/User/setUserinfo", params, new BaseHttpCallback() {
                            @Override
                            public void onSuc(Object response) {
                                handleSuccess((String) response);
                            }

                            @Override
                            public void onErr(Throwable e, boolean isOnCallback) {
                                dismissProgress();
                                // Only an HttpException whose getResult() text parses as JSON with a message key
                                // shows that message. Every other failure just hides the progress.
                                if (e instanceof HttpException) {
                                    final HttpException httpEx = (HttpException) e;
                                    try {
                                        String stringEx = httpEx.getResult();
                                        JSONObject jsonEx = new JSONObject(stringEx);
                                        if (jsonEx.has("message")) {
                                            String msg = jsonEx.getString("message");
                                            ToastUtils.showToast(x.app(), msg);
                                        }
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }

                            public void handleSuccess(String responseStr) {
                                // Broadcast first, so listeners for ACTION_UPDATE_EATING are told
                                // even if the local cache update below fails.
                                sendBroadcast(new Intent("ACTION_UPDATE_EATING"));
                                try {
                                    // If the cached user string cannot be parsed, the catch skips
                                    // both the cache write and the User singleton update, but the
                                    // result is still returned and the screen still finishes.
                                    String userInfoStr = AppPrefs.getString("SKEY_USER_INFO_STR");
                                    JSONObject jsonObject = new JSONObject(userInfoStr);
                                    jsonObject.put("height", "" + SettingDailyEatingTargetActivity.this.height);
                                    jsonObject.put("weight", "" + SettingDailyEatingTargetActivity.this.weight);
                                    jsonObject.put("labour_intensity", "" + labourStrengthText.getText().toString());
                                    AppPrefs.putString("SKEY_USER_INFO_STR", jsonObject.toString());
                                    User user = User.getInstance();
                                    user.setHeight("" + SettingDailyEatingTargetActivity.this.height);
                                    user.setWeight("" + SettingDailyEatingTargetActivity.this.weight);
                                    user.setLabourStrength(labourStrengthText.getText().toString());
                                    user.refreshUser();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // update the new targetCalorise
                                Intent intent = new Intent();
                                // The caller reads the calorie under TARGET_CALORISE_KEY; the
                                // result code is 1, the same constant used for the labour request.
                                intent.putExtra(TARGET_CALORISE_KEY, calorie);
                                SettingDailyEatingTargetActivity.this.setResult(REQUEST_LABOUR_STRENGTH, intent);
                                // A FirstEvent tagged targetCalorise goes to the default EventBus
                                // so subscribers elsewhere can react to the new target.
                                EventBus.getDefault().post(new FirstEvent("targetCalorise"));
                                SettingDailyEatingTargetActivity.this.finish();
                                dismissProgress();
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    /**
     * Builds and shows a new weight picker on each call: the first column holds whole kilograms 10
     * to 250 followed by the AppConstants.GLUCOSE_OPTIONS_LOW values, the second the tenths digit
     * 0 to 9, with the columns unlinked.
     */
    public void onLoad() {
        //选项1
        final List<String> optionsItems1 = new ArrayList<>();
        for (int i = 10; i < 251; i++) {
            optionsItems1.add("" + i);
        }
        for (int i = 0; i < AppConstants.GLUCOSE_OPTIONS_LOW.length; i++) {
            optionsItems1.add("" + AppConstants.GLUCOSE_OPTIONS_LOW[i]);
        }

        //选项2
        final List<List<String>> options2Items = new ArrayList<>();
        final List<String> options2 = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            options2.add("" + i);
        }
        options2Items.add(options2);

        int upIndex = 0;
        int downIndex = 0;
        String weightStr = weightText.getText().toString();
        // With no weight shown yet, the picker opens at 60 in the first column, which is index 50.
        if (getString(R.string.chooseWeight).equals(weightStr) || getString(R.string.no).equals(weightStr)) {
            upIndex = optionsItems1.indexOf("60");
            downIndex = optionsItems1.indexOf("0");
        } else {
            // Otherwise the label is split at the decimal point, the whole part locating the first
            // column and the remainder looked up in the digit list.
            String[] upDownS = weightStr.split("\\.");
            upIndex = optionsItems1.indexOf(upDownS[0]);
            downIndex = options2.indexOf(upDownS[1]);
        }

        weightPicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Joins the two selections into a decimal string, e.g. indexes 50 and 3
                        // give "60.3", parsed to 60.3f and shown as "60.3kg".
                        String tx = optionsItems1.get(options1) + "."
                                + options2.get(option2);
                        weight = Float.parseFloat(tx);
                        weightText.setText(weight + "kg");
                        LogUtils.logInfo("result---->" + weight);
                    }
                }).setSelectOptions(upIndex, downIndex).setLinkage(false).setLabels(".", "kg", null).build();

        weightPicker.setPicker(optionsItems1, options2Items);
        weightPicker.show();
    }


    /**
     * Rebuilds the height picker on each call, opening at 170 cm (index 140) when no height is
     * shown, otherwise at the shown value.
     */
    public void showHeightPicker() {
        int defaultIndex;
        String heightStr = heightText.getText().toString();
        if (getString(R.string.chooseHeight).equals(heightStr) || getString(R.string.no).equals(heightStr)) {
            defaultIndex = heightOptions.indexOf(170);
        } else {
            // Splitting "175cm" at "c" leaves "175", whose index in heightOptions is 145.
            String[] tmps = heightStr.split("c");
            defaultIndex = heightOptions.indexOf(Integer.parseInt(tmps[0]));
        }
        heightPicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The selected index maps directly into heightOptions, updating both the
                        // field used for the calculation and the label.
                        height = heightOptions.get(options1);
                        heightText.setText(height + "cm");
                    }
                }).setSelectOptions(defaultIndex).setLabels("cm", null, null).build();
        heightPicker.setPicker(heightOptions);
        heightPicker.show();
    }

    /**
     * Back first closes whichever picker is showing, height before weight, and only leaves the
     * screen when neither is open.
     */
    @Override
    public void onBackPressed() {
        if (heightPicker != null && heightPicker.isShowing()) {
            heightPicker.dismiss();
        } else if (weightPicker != null && weightPicker.isShowing()) {
            weightPicker.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's result is matched by result code 1 rather than by request code; a null
        // selectStr leaves the current labour strength untouched.
        if (resultCode == REQUEST_LABOUR_STRENGTH) {
            String selectStr = data.getStringExtra("selectStr");
            if (selectStr != null) {
                labourStrength = selectStr;
                labourStrengthText.setText(selectStr);
            }
        }
    }
}
