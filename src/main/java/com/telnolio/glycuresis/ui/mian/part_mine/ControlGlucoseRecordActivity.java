/*
 * Shows how many of the signed-in user's glucose readings were high, normal or low, and offers
 * three entries that open other screens. onCreate binds the annotated views, styles the status
 * bar, looks up the three count labels in onLoad, and only then calls loadGlucoseCounts, which
 * writes to those labels. A logged-out user gets zero counts with no request. Otherwise one POST
 * fetches the records, sorts each reading against AppConstants.DEFAULT_TARGETS, and writes the
 * three counts; on error the counts drop to zero and any server message is shown as a toast.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.PieChartDataBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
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

public class ControlGlucoseRecordActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.relative_near_m_glucose_record)
    private LinearLayout nearRecordLayout;     //近期血糖记录
    @ViewInject(R.id.relative_basic_information)
    private LinearLayout basicInfoLayout;
    @ViewInject(R.id.relative_glucose_record)
    private LinearLayout glucoseRecordLayout;
    private TextView unusedText1;
    private TextView unusedText2;
    private TextView unusedText3;
    /**
     * Reassigned on every navigation click, so it holds only the most recent target.
     */
    private Intent navIntent;
    /**
     * These three labels are not injected; onLoad fills them, and every path of loadGlucoseCounts
     * writes to them.
     */
    private TextView highCountText;
    private TextView normalCountText;
    private TextView lowCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_glucose_record);

        // Must run before the injected fields are used on the next lines, or statusView and
        // titleText would still be null.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        titleText.setText(R.string.control_glucose_record);
        // onLoad has to come before loadGlucoseCounts, because both branches of that method set
        // text on the labels it looks up.
        onLoad();
        loadGlucoseCounts();
        setListeners();

    }

    private void onLoad() {
        highCountText = (TextView) findViewById(R.id.tv_high);
        normalCountText = (TextView) findViewById(R.id.tv_normal);
        lowCountText = (TextView) findViewById(R.id.tv_bottom);
    }

    private void loadGlucoseCounts() {
        // Logged-out users see zero counts and no request is sent.
        if (User.getInstance().isLogout()) {
            highCountText.setText(getString(R.string.time_with_unit_ci, "0"));
            normalCountText.setText(getString(R.string.time_with_unit_ci, "0"));
            lowCountText.setText(getString(R.string.time_with_unit_ci, "0"));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", User.getInstance().getId() + "");
            params.put("page_num", "1");
            // Page 1 with a page size of 10000 lets one request return up to 10000 records.
            params.put("page_size", "10000");
            // Date.getTime() is in milliseconds, and integer division by 1000 turns it into whole
            // seconds.
            params.put("output-measurement_time_begin", "" + new Date().getTime() / 1000);
            params.put("output-way", "3");

            HttpHelper.postParams("http://api.glucosecare.example/webapp/Bloodglucoserecordingindex/lists", params, new TipsHttpCallback(this) {
                @Override
                public void onSuc(Object result) {
                    // The callback result is cast to String and parsed as a JSON body.
                    parseRecords((String) result);
                }

                public void parseRecords(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Slot 0 counts high readings, slot 1 normal and slot 2 low, in the same
                        // order as the list built below and the three labels.
                        final int[] array = {0, 0, 0};

                        JSONArray data = jsonObject.getJSONArray("result");
                        for (int i = 0; i < data.length(); i++) {
                            // Each record's glucose field is read as a string and parsed as a
                            // float.
                            String dataItem = data.getJSONObject(i).getString("glucose");
                            float value = Float.parseFloat(dataItem);
                            // Both comparisons are strict, so a reading exactly equal to either
                            // bound counts as normal; index 0 is the lower bound and index 1 the
                            // upper.
                            if (value > AppConstants.DEFAULT_TARGETS[1]) { //高值
                                array[0]++;
                            } else if (value < AppConstants.DEFAULT_TARGETS[0]) { //低值
                                array[2]++;
                            } else {//正常
                                array[1]++;
                            }
                        }
                        // Each bean holds a percentage share, a colour and the raw count. For
                        // example, 3 high out of 12 records gives 3 * 1f / 12 * 100 = 25. The 1f
                        // forces float division; plain 3 / 12 would give 0.
                        List<PieChartDataBean> formatData = new ArrayList<>();
                        formatData.add(new PieChartDataBean(array[0] * 1f / data.length() * 100, getResources().getColor(R.color.red_pie), array[0]));
                        formatData.add(new PieChartDataBean(array[1] * 1f / data.length() * 100, getResources().getColor(R.color.green_pie), array[1]));
                        formatData.add(new PieChartDataBean(array[2] * 1f / data.length() * 100, getResources().getColor(R.color.yellow_pie), array[2]));

                        // Only the raw counts from getTimes are shown on this screen; the
                        // percentages and colours are not read here.
                        highCountText.setText(getString(R.string.time_with_unit_ci, "" + formatData.get(0).getTimes()));
                        normalCountText.setText(getString(R.string.time_with_unit_ci, "" + formatData.get(1).getTimes()));
                        lowCountText.setText(getString(R.string.time_with_unit_ci, "" + formatData.get(2).getTimes()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    // Counts are reset to zero before any message is looked for, so the screen
                    // never shows stale numbers after a failure.
                    highCountText.setText(getString(R.string.time_with_unit_ci, "0"));
                    normalCountText.setText(getString(R.string.time_with_unit_ci, "0"));
                    lowCountText.setText(getString(R.string.time_with_unit_ci, "0"));

                    // Only an HttpException carries the server's response body, which may hold a
                    // "message" field to show through the application context.
                    if (ex instanceof HttpException) {
                        HttpException httpEx = (HttpException) ex;
                        try {
                            String string = httpEx.getResult();
                            JSONObject jsonObject = new JSONObject(string);
                            if (jsonObject.has("message")) {
                                String message = jsonObject.getString("message");
                                ToastUtils.showToast(x.app(), message);
                            }
                        } catch (JSONException ex1) {
                            ex1.printStackTrace();
                        }
                    }
                }
            });

        }


    }

    /**
     * The activity itself handles all four clicks, and onClick tells them apart by view id.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        nearRecordLayout.setOnClickListener(this);
        glucoseRecordLayout.setOnClickListener(this);
        basicInfoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back arrow simply closes this screen.
                finish();
                break;
            case R.id.relative_near_m_glucose_record:
                navIntent = new Intent(this, BloodGlucoseRecordsActivity.class);
                // Each of the three entries is started through
                // ActivityJumper.startActivityAfterLogin rather than a direct startActivity call.
                ActivityJumper.startActivityAfterLogin(this, navIntent);
                break;
            case R.id.relative_basic_information:
                navIntent = new Intent(this, BaseInformationActivity.class);
                ActivityJumper.startActivityAfterLogin(this, navIntent);
                break;
            case R.id.relative_glucose_record:
                navIntent = new Intent(this, GlucoseRecordActivity.class);
                ActivityJumper.startActivityAfterLogin(this, navIntent);
                break;
        }

    }
}
