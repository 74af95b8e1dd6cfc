/*
 * Lets the user write feedback of up to 200 characters and submit it. After a successful submit, a
 * task completion is reported to the server, and the response can open a points dialog. In
 * onCreate, xUtils injection binds the views and the two header click handlers; the prompt text,
 * the listeners and the marker on item_right from redPoint are set up after that. submitTask
 * always posts update_integral over EventBus, and both exits post points. The activity subscribes
 * to EventBus from onCreate until onDestroy.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 */
public class FeedBackActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView title_view;
    @ViewInject(R.id.tv_item_right)
    private TextView item_right;
    @ViewInject(R.id.et_feedback)
    private EditText et_feedback;
    @ViewInject(R.id.prompting)
    private TextView prompting;
    @ViewInject(R.id.tv_text_count)
    private TextView tv_text_count;
    @ViewInject(R.id.btn_submit)
    private Button submit;

    /**
     * Trimmed text captured by readFeedbackInput just before a submit and sent as
     * feedback_content.
     */
    private String feedback;

    /**
     * A new dialog is created on each showIntegralPopup call. Its listener dismisses whichever
     * instance this field holds at that moment.
     */
    private SignSuccessDialog integralPopup;
    /**
     * Task result from the latest submitTask response; replaced by an empty TaskBean when that
     * request fails.
     */
    public TaskBean tb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Must stay after setContentView and before the @ViewInject fields are read. statusView and the
        // views used by onLoad and bindListeners are assigned only through those annotations.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        EventBus.getDefault().register(this);
        onLoad();
        bindListeners();
        loadRedPoint();
    }

    private void onLoad() {
        SpannableStringBuilder text_style = new SpannableStringBuilder(
                "您可在此留下宝贵的建议，或添加示例官方微信号：demoacct001反馈。我们将及时给予答复。");
        // Colors characters 23 to 33, exactly the 11-character account id after the full-width
        // colon. The end index 34 is exclusive, so editing the text means recounting both offsets.
        text_style.setSpan(new ForegroundColorSpan(Color.parseColor("#05d380")), 23, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        prompting.setText(text_style);
    }

    /**
     * Posts role_type 0 and reads an integer result: 0 hides item_right, and any other number
     * shows it. getInt throws JSONException when result is missing or not a number, which leaves
     * the visibility unchanged; a failed request also changes nothing.
     */
    private void loadRedPoint() {
        Map<String, String> map = new HashMap<>();
        map.put("role_type", "0");
        HttpHelper.postParams("https://api.app.example/webapp/Feedbackindex/redPoint",map,new TipsHttpCallback(){

            @Override
            public void onSuc(Object r) {
                handleResponseStatus((String) r);
            }

            public void handleResponseStatus(String r) {
               try{
                   JSONObject jsonObject=new JSONObject(r);
                   if (jsonObject.getInt("result")==0){
                       item_right.setVisibility(View.GONE);
                   }else {
                       item_right.setVisibility(View.VISIBLE);
                   }
               }catch (JSONException e){
                   e.printStackTrace();
               }
            }

            @Override
            public void onErr(Throwable ex, boolean b) {
            }
        });
    }

    private void bindListeners() {
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the text; empty input, or input made only of whitespace, sends nothing.
                if (!readFeedbackInput()) {
                    return;
                }
                EventTracker.markClick(FeedBackActivity.this, "003-10-10");
                Map<String, String> params = new HashMap<>();
                params.put("feedback_content", feedback);
                params.put("doSubmit", "1");
                params.put("role_type", "0");
                params.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");
                // Device model and system version are added only when the first entry of
                // REQUIRED_PERMISSIONS is not missing; otherwise the feedback goes out without
                // them.
                if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
                    params.put("unit_type", DeviceInfoUtil.getPhoneInfo(FeedBackActivity.this, 24) + "");
                    params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(FeedBackActivity.this, 23));
                }

                HttpHelper.postParams("https://api.app.example/webapp/Feedbackindex/add", params, new TipsHttpCallback() {
                    @Override
                    public void onSuc(Object r) {
                        handleResponseStatus((String) r);
                    }

                    // The user is thanked, the points task is reported with action type 15, and
                    // the box is cleared. Clearing also resets the counter to 0/200 through the
                    // TextWatcher.
                    public void handleResponseStatus(String r) {
                        ToastUtils.showToast("感谢您的反馈意见");
                        submitTask(15, FeedBackActivity.this);
                        et_feedback.setText("");
                    }

                    // Only an HttpException is shown to the user: its body is parsed as JSON, and
                    // the message field, if present, is toasted. Other errors, and bodies that are
                    // not JSON, show nothing.
                    @Override
                    public void onErr(Throwable ex, boolean b) {
                            if (ex instanceof HttpException) {
                                HttpException httpEx = (HttpException) ex;
                                try {
                                    String requestError = httpEx.getResult();
                                    JSONObject jsonObject = new JSONObject(requestError);
                                    if (jsonObject.has("message")) {
                                        String message = jsonObject.getString("message");
                                        ToastUtils.showToast(x.app(), message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                    }
                });
            }
        });
        // The filter blocks input past 200 characters, so afterTextChanged never sees a longer
        // text.
        et_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        title_view.setText(R.string.advice_feedback);
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the filter in place, hitting the cap leaves exactly 200 characters; that is
                // when this warning shows and the counter reads 200/200.
                if (s.length() == 200)
                    ToastUtils.showToast("对不起，输入字数超过限制，最多只能输入200字");
                String string_length = s.toString();
                int length = string_length.length();
                tv_text_count.setText(length + "/200");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.markAction(this, "003-10-02", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-10-02", 2);
    }

    /**
     * Reports a completed task of the given action type by GET, with the same device fields as the
     * submit. A parsed status of 1 opens the points dialog, and both success and failure post
     * update_integral so subscribers can refresh points.
     */
    public void submitTask(int action_type, final Activity context) {
        Map<String, String> params = new HashMap<>();
        params.put("action_type", action_type + "");
        params.put("app_version", GlycuresisApplication.getInstance().getVersionName()+ "");
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", DeviceInfoUtil.getPhoneInfo(this, 24) + "");
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }

        HttpHelper.getParams("https://api.app.example/webapp/task/task", params, new TipsHttpCallback(context) {

            @Override
            public void onSuc(Object r) {
                handleResponseStatus((String) r);
            }

            public void handleResponseStatus(String r) {
                // tb is overwritten with each response; the whole body is parsed as a TaskBean.
                tb = JsonUtils.fromJsonType(r, new TypeToken<TaskBean>() {
                }.getType());
                if (tb.getStatus() == 1) {
                    showIntegralPopup(tb);
                }
                EventBus.getDefault().post(new FirstEvent("update_integral"));
            }

            @Override
            public void onErr(Throwable ex, boolean b) {
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                tb = new TaskBean();
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String requestError = httpEx.getResult();
                        JSONObject jsonObject = new JSONObject(requestError);
                        if (jsonObject.has("message")) {
                            jsonObject.getString("message");
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Fills SignSuccessDialog with the click count, maximum and points from tb's result. If
     * reading them throws, for example when result is null, the dialog is still shown without that
     * information. hideDayNum is called after show.
     */
    private void showIntegralPopup(final TaskBean tb) {
        integralPopup = new SignSuccessDialog(FeedBackActivity.this, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                integralPopup.dismiss();
            }

            @Override
            public void onExchange() {
                // Opens IntegralShopActivity and then closes the dialog.
                Intent integral = new Intent(FeedBackActivity.this, IntegralShopActivity.class);
                startActivity(integral);
                integralPopup.dismiss();
            }
        });
        try {
            integralPopup.setSignInfo("意见反馈", tb.getResult().getClick_num(), tb.getResult().getMax_num(), tb.getResult().getPoints());
        }catch (Exception e){
            e.printStackTrace();
        }
        integralPopup.show();
        integralPopup.hideDayNum();
    }

    private boolean readFeedbackInput() {
        // Locks on the activity while the field is written and tested; the submit handler reads
        // feedback right after this returns true.
        synchronized (this) {
            feedback = et_feedback.getText().toString().trim();
            return !TextUtils.isEmpty(feedback);
        }
    }

    /**
     * Bound by x.view().inject in onCreate. The back icon posts points before finishing, and
     * tv_right opens MyFeedbackActivity.
     */
    @Event({R.id.iv_left, R.id.tv_right})
    private void onViewClicked(View v) {
        switch (v.getId()) {

            case R.id.iv_left:
                EventBus.getDefault().post(new FirstEvent("points"));
                finish();
                break;

            case R.id.tv_right:
                AnalyticsUtils.onEvent(this, "104_003045", null);
                EventTracker.markClick(this, "003-10-02-02");
                Intent intent = new Intent(this, MyFeedbackActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Posts the same points event as the back icon, so both exits notify subscribers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("points"));
    }

    /**
     * Called on the posting thread because no threadMode is set. Only the point message is
     * handled, and it reloads the marker on item_right.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        switch (msg) {
            case "point":
                loadRedPoint();
                LogUtils.logDebug("dev--->FeedBackActiviy");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate, so this activity stops receiving events once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


}
