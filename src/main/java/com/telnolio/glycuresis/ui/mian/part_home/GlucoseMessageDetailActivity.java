/*
 * Shows one glucose record for a family member. It reads the "title" extra as a placeholder name
 * and sends the "id" extra as record_family_id. The JSON reply then fills the avatar, name, sex
 * icon, measurement time, reading with its time slot, and a rank text. The record's status chooses
 * the label, the advice string and the text style, and a normal reading hides the call row. The
 * mobile number kept from the reply is what the call row dials.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GlucoseMessageDetailActivity extends AppNotiBarActivityParent {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_sex)
    private ImageView sexIcon;
    @ViewInject(R.id.tv_time)
    private TextView timeText;
    @ViewInject(R.id.tv_glucose_result)
    private TextView resultText;
    @ViewInject(R.id.tv_glucose_rank)
    private TextView rankText;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.iv_icon)
    private ImageView avatarIcon;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.linear_call)
    private LinearLayout callLayout;
    /**
     * Set from family_info.mobile in the reply; it stays null if the request fails or parsing
     * throws before that step.
     */
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glucose_message_detail);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityJumper.setImageTransitionName(nameText);
        }
        onLoad();
    }

    private void onLoad() {
        String name = getIntent().getStringExtra("title");
        String id = getIntent().getStringExtra("id");
        titleText.setText(R.string.glucose_detail);
        // A missing title extra shows an empty name instead of null; the reply's nick_name
        // replaces it later.
        nameText.setText(name == null ? "" : name);
        Map<String, String> params = new HashMap<>();
        params.put("record_family_id", id);
        HttpHelper.postBody("http://api.example/webapp/User/getFamilyRecordInfo", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // On failure only the progress is dismissed, so the placeholder views and the call
                // row stay as laid out.
                dismissProgress();
            }

            public void handleResponseStatus(String status) {
                try {
                    // A missing key or wrong type throws JSONException and skips all later view
                    // updates, but dismissProgress still runs after the catch.
                    JSONObject result = new JSONObject(status);
                    JSONObject record = result.getJSONObject("result");
                    JSONObject userInfo = record.getJSONObject("family_info");
                    phoneNumber = userInfo.getString("mobile");
                    String avatar = userInfo.getString("image_url");
                    int sex = userInfo.getInt("sex");
                    String time = record.getString("time_slot");
                    // measurement_time is seconds read as an int and multiplied by 1000 for Date,
                    // e.g. 1700000000 becomes 1700000000000 ms.
                    long testTime = record.getInt("measurement_time");
                    String glucose = record.getString("glucose");
                    int status_ = record.getInt("status");
                    // These defaults are the low label, the low advice and the yellow style, so
                    // status 3 and any value other than 1 or 2 render the same way.
                    String statusStr = getString(R.string.little_low);
                    String rank = getString(R.string.tpis_glucose_rank_low);
                    int fontId = R.style.TextAppearanceYellow;
                    switch (status_) {
                        default:
                            break;
                        case 1:
                            statusStr = getString(R.string.normal);
                            fontId = R.style.TextAppearanceGreen;
                            rank = getString(R.string.tpis_glucose_rank_normal);
                            // Only a normal reading hides the call row; high, low and unknown
                            // statuses keep it visible.
                            callLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                            statusStr = getString(R.string.little_high);
                            fontId = R.style.TextAppearanceRed;
                            rank = getString(R.string.tpis_glucose_rank_high);
                            break;
                        case 3:
                            statusStr = getString(R.string.little_low);
                            rank = getString(R.string.tpis_glucose_rank_low);
                            break;
                    }
                    ImageUtils.displayImageDefault(avatarIcon, avatar);
                    Date date = new Date();
                    date.setTime(testTime * 1000);
                    timeText.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(date));
                    nameText.setText(userInfo.getString("nick_name"));
                    // Sex 1 shows the male icon; every other value, 0 included, shows the female
                    // one.
                    sexIcon.setImageResource(sex == 1 ? R.mipmap.man2x : R.mipmap.woman2x);
                    rankText.setText(rank);
                    // The label reaches applyStatusStyle only when statusStr equals one of the
                    // three literals; every branch makes the same call.
                    switch (statusStr) {
                        case "正常":
                            applyStatusStyle(statusStr, fontId);
                            break;
                        case "偏高":
                            applyStatusStyle(statusStr, fontId);
                            break;
                        case "偏低":
                            applyStatusStyle(statusStr, fontId);
                            break;
                    }
                    // The value, the unit and the slot name from GlucoseTimeUtil form the text,
                    // and then only the glucose digits are passed to SpanUtil for the status
                    // style.
                    resultText.setText(glucose + " mmol/L（" + getString(GlucoseTimeUtil.getSlotStringResId(time)) + "）");
                    SpanUtil.setTextAppearanceForAll(resultText, fontId, new String[]{glucose});

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }
        });
    }

    /**
     * Passes the status label as the text within rankText that receives the chosen appearance.
     */
    private void applyStatusStyle(String statusText, int fontId) {
        SpanUtil.setTextAppearanceForAll(rankText, fontId, new String[]{statusText});
    }

    @Event({R.id.iv_left, R.id.linear_call})
    private void handleClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.linear_call:
                // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
                // permission.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNumber)));
                break;
        }
    }


}
