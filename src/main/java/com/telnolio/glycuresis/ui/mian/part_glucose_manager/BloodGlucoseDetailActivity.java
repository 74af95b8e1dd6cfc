/*
 * Shows one blood glucose reading passed in as a JSON string extra and colours it by the status
 * that GlucoseBean computes. It then posts the reading's slot and value to the server and fills
 * the page from the reply. onCreate parses the extra first and closes the screen if the extra is
 * missing or lacks any of its three fields. Only after the local fields are shown does it start
 * the request behind a progress indicator. The success callback's parseDetail adds the advice
 * text, one full-width image per returned image and one row per recommended task, and each row can
 * open an eating, sport or timed-reminder screen.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_home.RecordSportActivity;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 血糖记录详情
 */

public class BloodGlucoseDetailActivity extends AppNotiBarActivityParent {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.tv_glucose)
    private TextView glucoseText;
    @ViewInject(R.id.tv_date)
    private TextView dateText;
    @ViewInject(R.id.tv_content)
    private TextView contentText;
    @ViewInject(R.id.linear_img)
    private LinearLayout imageLayout;
    @ViewInject(R.id.linear_recommend_task)
    private LinearLayout recommendTaskLayout;
    @ViewInject(R.id.linear_result)
    private LinearLayout resultLayout;
    /**
     * Built once from the default-image mipmap and reused for every image loaded in parseDetail.
     */
    ImageOptions imageOptions = ImageUtils.createOptions(R.mipmap.ic_load_img_default);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_glucose_detail);
        // Injection must run after setContentView and before any annotated field is used; until
        // then every @ViewInject field is null, and the @Event handler below is not wired.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        titleText.setText(R.string.glucose_detail);
        // The back arrow is hidden, so the right-hand confirm text (handled in onRightClick) and
        // the system back key are the ways to leave this screen.
        leftIcon.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.confirm);
        rightText.setTextSize(14);

        // Expected to be a JSON object with glucose, time_slot and measurement_time; getString
        // throws JSONException for any missing key, which the outer catch turns into finish().
        String glucoseDetail = getIntent().getStringExtra("I_GLUCOSE_OBJECT");
        if (glucoseDetail == null) {
            finish();
        } else {
            try {
                JSONObject object = new JSONObject(glucoseDetail);
                final String glucose = object.getString("glucose");
                final String time_slot = object.getString("time_slot");
                String measurement_time = object.getString("measurement_time");
                // The value is shown exactly as the string received, without reformatting.
                glucoseText.setText(glucose);

                // Formats in the device's default time zone, so the shown time follows the phone's
                // zone setting.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // measurement_time is in seconds, so it is scaled to the milliseconds Date
                // expects, e.g. 90 becomes 90000.
                long time = Long.parseLong(measurement_time) * 1000;//毫秒
                String date = format.format(new Date(time));
                // The slot code is mapped to a string resource id, and its label is appended after
                // the formatted time with a single space.
                String repast = getString(GlucoseTimeUtil.getSlotStringResId(time_slot));
                dateText.setText(date + " " + repast);

                // The same glucose string is parsed here for the status and sent unchanged in the
                // request below.
                GlucoseBean glucoseBean = new GlucoseBean(Float.parseFloat(glucose));
                glucoseBean.setRecordEatingPoint(time_slot);
                int status = glucoseBean.getGlucoseStatus();
                // Any status other than 0, 1 or -1 matches no case, leaving the text colour and
                // the result background at their layout defaults.
                switch (status) {//0:正常(绿色) 1:偏高(红色) -1:偏低(黄色)
                    case 0:
                        glucoseText.setTextColor(getResources().getColor(R.color
                                .green_pie));
                        resultLayout.setBackgroundResource(R.mipmap
                                .ic_w_circle_green);
                        break;
                    case 1:
                        glucoseText.setTextColor(getResources().getColor(R.color
                                .red_pie));
                        resultLayout.setBackgroundResource(R.mipmap
                                .ic_w_circle_red);
                        break;
                    case -1:
                        glucoseText.setTextColor(getResources().getColor(R.color
                                .yellow_pie));
                        resultLayout.setBackgroundResource(R.mipmap
                                .ic_w_circle_yellow);
                        break;
                }

                // Closed again both in onErr and at the end of parseDetail, so each outcome of the
                // request dismisses it.
                showProgress();
                // The detail is requested by slot and value rather than by a record id; both are
                // the raw strings from the extra.
                Map<String, String> params = new HashMap<>();
                params.put("time_slot", time_slot);
                params.put("glucose", glucose);

                HttpHelper.postParams("https://api.glucose-app.example/webapp/Bloodglucoserecordingindex/read",
                        params, new
                                BaseHttpCallback() {
                                    @Override
                                    public void onSuc(Object result) {
                                        // The success result is taken to be the response body as a
                                        // String.
                                        parseDetail((String) result);
                                    }

                                    // Any JSONException here stops filling the rest of the page,
                                    // but dismissProgress below still runs because it sits after the
                                    // catch.
                                    public void parseDetail(String body) {
                                        try {
                                            // Expected shape: a top-level result object holding a
                                            // string info and arrays images and tasks; info is set
                                            // before either array is used.
                                            JSONObject jsonObject = new JSONObject
                                                    (body);
                                            JSONObject data = jsonObject.getJSONObject
                                                    ("result");
                                            String info = data.getString("info");
                                            final JSONArray images = data.getJSONArray("images");
                                            final JSONArray tasks = data.getJSONArray("tasks");
                                            contentText.setText(info);

                                            // An empty list hides the image container instead of
                                            // leaving a blank area.
                                            if (images.length() == 0) {
                                                imageLayout.setVisibility(View.GONE);
                                            } else {
                                                for (int i = 0; i < images.length(); i++) {
                                                    JSONObject jsonObject1 = images
                                                            .getJSONObject(i);
                                                    ImageView imageView = new ImageView
                                                            (BloodGlucoseDetailActivity.this);
                                                    // Added before its size is set; setLayoutParams
                                                    // below replaces the default params it gets here.
                                                    imageLayout.addView(imageView);
                                                    // Each image spans the screen width minus 40 dp;
                                                    // e.g. if 40 dp is 120 px on a 1080 px screen,
                                                    // maxWidth is 960.
                                                    int maxWidth = AppConstants.screenWidth
                                                            - DensityUtils.dpToPx
                                                            (BloodGlucoseDetailActivity.this, 40);
                                                    // Width is always maxWidth; only the height depends
                                                    // on the entry's sizes.
                                                    int width = maxWidth;
                                                    int height = LinearLayout
                                                            .LayoutParams.WRAP_CONTENT;
                                                    // optString yields an empty string for an absent
                                                    // key, so a missing or non-numeric height or width
                                                    // throws NumberFormatException and leaves the height
                                                    // at WRAP_CONTENT.
                                                    try {
                                                        int m = Integer.parseInt
                                                                (jsonObject1.optString
                                                                        ("height"));
                                                        int n = Integer.parseInt
                                                                (jsonObject1.optString
                                                                        ("width"));

                                                        // Keeps the source aspect ratio; multiplying before
                                                        // dividing avoids losing precision to integer
                                                        // division, e.g. height 600, width 800, maxWidth 960
                                                        // gives 600 * 960 / 800 = 720.
                                                        height = m * maxWidth / n;
                                                    } catch (NumberFormatException e) {

                                                    }
                                                    LinearLayout.LayoutParams params = new
                                                            LinearLayout.LayoutParams(width,
                                                            height);
                                                    imageView.setLayoutParams(params);
                                                    // image_url is read with getString, so an entry
                                                    // without it throws and ends parsing after its
                                                    // ImageView was already added.
                                                    ImageUtils.displayImage(imageView,
                                                            jsonObject1.getString("image_url"),
                                                            imageOptions);
                                                }
                                            }

                                            // With no tasks, the whole recommendation section is
                                            // hidden.
                                            if (tasks.length() == 0) {
                                                recommendTaskLayout.setVisibility(View.GONE);
                                            } else {
                                                for (int i = 0; i < tasks.length(); i++) {
                                                    JSONObject jsonObject1 = tasks.getJSONObject
                                                            (i);
                                                    // Inflated without a parent, so the root's XML
                                                    // layout params are not applied; addView at the end
                                                    // gives the row default LinearLayout params.
                                                    View taskItem = LayoutInflater.from
                                                            (BloodGlucoseDetailActivity.this)
                                                            .inflate(R.layout
                                                                    .item_finish_glucose_recomand, null);
                                                    ImageView taskImg = (ImageView) taskItem
                                                            .findViewById(R.id.iv_icon);
                                                    TextView taskTitle = (TextView)
                                                            taskItem
                                                            .findViewById(R.id
                                                                    .tv_title);
                                                    TextView taskValue = (TextView)
                                                            taskItem
                                                            .findViewById(R.id
                                                                    .tv_value);
                                                    taskTitle.setText(jsonObject1.getString
                                                            ("name"));
                                                    // Only task1 (eating), task2 (sport) and task3
                                                    // (timed reminder) get an icon and a click action;
                                                    // any other key still adds the row, titled but with
                                                    // no icon or action.
                                                    switch (jsonObject1.getString
                                                            ("key")) {
                                                        case "task1"://饮食
                                                            taskImg.setImageResource(R.mipmap
                                                                    .ic_record_yinshi);
                                                            taskItem.setOnClickListener(new
                                                                    View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View
                                                                                view) {
                                                                            // Opens the eating record screen with no extras.
                                                                            startActivity(new
                                                                                    Intent
                                                                                    (BloodGlucoseDetailActivity.this, RecordEatingActivity
                                                                                            .class));
                                                                        }
                                                                    });
                                                            break;
                                                        case "task2"://运动
                                                            taskImg.setImageResource(R.mipmap
                                                                    .ic_record_sport);
                                                            taskItem.setOnClickListener(new
                                                                    View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View
                                                                                view) {
                                                                            // Opens the sport record screen with no extras.
                                                                            startActivity(new
                                                                                    Intent
                                                                                    (BloodGlucoseDetailActivity.this, RecordSportActivity
                                                                                            .class));
                                                                        }
                                                                    });
                                                            break;
                                                        case "task3"://定时提醒
                                                            taskImg.setImageResource(R.mipmap
                                                                    .ic_record_time);
                                                            // Read while parsing rather than on tap, so a
                                                            // missing or non-integer minute throws here and
                                                            // stops the remaining rows.
                                                            final int minute = jsonObject1.getInt
                                                                    ("minute");
                                                            taskItem.setOnClickListener(new
                                                                    View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View
                                                                                view) {
                                                                            Calendar cal =
                                                                                    Calendar
                                                                                    .getInstance();
                                                                            // The reminder time is computed at tap time, not
                                                                            // when the page loaded; e.g. at 10:50 with minute 30
                                                                            // it gives 11:20, and Calendar carries across
                                                                            // midnight, so 23:50 plus 30 gives hour 0.
                                                                            long time = cal
                                                                                    .getTimeInMillis()
                                                                                    + minute * 60 *
                                                                                    1000;
                                                                            cal.setTimeInMillis
                                                                                    (time);
                                                                            // Only the hour and minute of the computed time are
                                                                            // passed, together with is_auto set to true; the day
                                                                            // part is dropped.
                                                                            startActivity(new
                                                                                    Intent
                                                                                    (BloodGlucoseDetailActivity.this, AddTimedReminderActivity
                                                                                            .class)
                                                                                    .putExtra
                                                                                            ("is_auto", true)
                                                                                    .putExtra
                                                                                            ("auto_hour", cal.get(Calendar
                                                                                                    .HOUR_OF_DAY))
                                                                                    .putExtra
                                                                                            ("auto_minute", cal.get(Calendar
                                                                                                    .MINUTE)));
                                                                        }
                                                                    });
                                                            break;
                                                    }
                                                    // Each task row is added whether or not its key
                                                    // matched a case.
                                                    recommendTaskLayout.addView(taskItem);
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // The error is only logged; nothing is shown to the
                                            // user.
                                            e.printStackTrace();
                                        }
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onErr(Throwable throwable, boolean b) {
                                        // On failure only the progress indicator is closed; the
                                        // value, date and colour set earlier stay on screen, and
                                        // nothing is added to the advice, image or task sections.
                                        dismissProgress();
                                    }
                                });

            } catch (JSONException e) {
                // Reached when the extra is not valid JSON or lacks a field; the screen closes
                // because there is nothing to show.
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Bound through xUtils on inject(this); the confirm text just goes back, like the system back
     * key.
     */
    @Event(R.id.tv_right)
    private void onRightClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                onBackPressed();
                break;
        }
    }
}
