/*
 * Lets the user rate an order on three criteria and write a comment of up to 100 characters, then
 * posts them. The order comes from the "order_id" intent extra and defaults to 0. Submission is
 * blocked locally until the trimmed text is non-empty and all three ratings are non-zero. Each of
 * the three ways out posts a FirstEvent("evaluation") on the EventBus default instance, so
 * listeners hear about every exit: the back icon, the system back key and a successful submit.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customview.RatingBar;
import com.telnolio.glycuresis.helper.ItemViews;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.parentclass.WithFragmentActivityParent;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EvaluationActivity extends WithFragmentActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.service_attitude)
    private RelativeLayout attitudeLayout;
    @ViewInject(R.id.reply_speed)
    private RelativeLayout speedLayout;
    @ViewInject(R.id.solve_problem)
    private RelativeLayout solveLayout;
    @ViewInject(R.id.tv_right)
    private TextView submitButton;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.et_evaluation)
    private EditText contentEditText;
    @ViewInject(R.id.tv_text_count)
    private TextView countText;
    private RatingBar attitudeRating;
    private RatingBar speedRating;
    private RatingBar solveRating;
    private int orderId;
    /**
     * Star values as read from the rating bars; they are sent as float text, so 4 stars goes out
     * as "4.0".
     */
    float attitudeScore;
    float speedScore;
    float solveScore;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.evaluation));
        ItemViews.bindRatingItem(attitudeLayout, getString(R.string.service_attitude), 0, null);
        ItemViews.bindRatingItem(speedLayout, getString(R.string.reply_speed), 0, null);
        ItemViews.bindRatingItem(solveLayout, getString(R.string.solve_problem), 0, null);

        orderId = getIntent().getIntExtra("order_id",0);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.submit));
        submitButton.setTextSize(16);

        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        onLoad();
        initTextWatcher();
    }

    private void onLoad() {
        // All three rows use the same room_ratingbar id, so each lookup is scoped to its own row
        // layout to get three distinct bars.
        attitudeRating = (RatingBar) attitudeLayout.findViewById(R.id.room_ratingbar);
        speedRating = (RatingBar) speedLayout.findViewById(R.id.room_ratingbar);
        solveRating = (RatingBar) solveLayout.findViewById(R.id.room_ratingbar);

        attitudeRating.setStepSize(RatingBar.StepSize.Full);
        speedRating.setStepSize(RatingBar.StepSize.Full);
        solveRating.setStepSize(RatingBar.StepSize.Full);
    }

    private void initTextWatcher() {
        InputFilter[] filters = new InputFilter[1];
        // The LengthFilter stops input at 100 characters, so afterTextChanged never sees more than
        // that, and a length of exactly 100 is the only over-limit signal.
        filters[0] = new InputFilter.LengthFilter(100);
        contentEditText.setFilters(filters);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The toast fires on any edit that leaves the text at the cap, including a longer
                // paste that the filter cut down to 100.
                if (editable.length() == 100){
                    ToastUtils.showToast("对不起，输入字数超过限制，最多只能输入100字");
                }
                int lengths = editable.toString().length();
                int count = 100;
                // The counter reads like "37/100"; it counts spaces that the submit step later
                // trims.
                countText.setText(lengths + "" + "/" + count);
            }
        });
    }

    @Override
    @TargetApi(21)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Posts the same event as onBackPressed and a successful submit before closing.
                EventBus.getDefault().post(new FirstEvent("evaluation"));
                finish();
                break;
            case R.id.tv_right:
                // Trimmed, so a comment of only spaces counts as empty and is rejected below.
                content = contentEditText.getText().toString().trim();
                attitudeScore = attitudeRating.getStar();
                speedScore = speedRating.getStar();
                solveScore = solveRating.getStar();
                LogUtils.logDebug("服务态度="+attitudeScore+"+++回复速度="+speedScore+"+++解决问题="+solveScore);
                // Example: ratings 5, 4 and 0 with any text show the incomplete-evaluation toast
                // and send nothing.
                if(content.equals("")||attitudeScore==0||speedScore ==0 || solveScore == 0){
                    ToastUtils.showToast(this,"评价信息不完整");
                }else {
                    submitComment();
                }
                break;
        }
    }

    private void submitComment() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId + "");
        params.put("attitude_score", attitudeScore + "");
        params.put("speed_score", speedScore + "");
        params.put("satisfied_score", solveScore + "");
        params.put("msg", content + "");
        HttpHelper.postParams("http://api.health-service.example/webapp/service/planComment", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object object) {
                handleResponseStatus((String)object);
            }

            public void handleResponseStatus(String responseString) {
                // The body is not inspected; any reply routed to onSuc posts the event and closes
                // the screen.
                EventBus.getDefault().post(new FirstEvent("evaluation"));
                finish();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Only HTTP errors give feedback: the body is parsed as JSON, and its "message"
                // field, if present, is shown; other exceptions and non-JSON bodies produce no
                // toast.
                if (ex instanceof HttpException) { //网络错误
                    HttpException httpEx = (HttpException) ex;
                    String responseMsg = httpEx.getResult();
                    try {
                        JSONObject responseJson = new JSONObject(responseMsg);
                        if(responseJson.has("message"))
                        {
                            String str = responseJson.getString("message");
                            ToastUtils.showToast(x.app(), str);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The event is posted after the superclass handles back, so it goes out even though the
        // activity is already finishing.
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("evaluation"));
    }
}
