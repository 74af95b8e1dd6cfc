/*
 * Shows one expert's profile, follow state and recent evaluations, and lets the user follow or
 * unfollow the expert and open the consult, wellness-plan or full-evaluation screens. onCreate
 * starts two independent requests: initData fetches the detail, fills the counters, service
 * availability and follow button, then calls onLoad to bind name, title, intro and portrait.
 * loadEvaluations fetches the comment list and keeps at most five entries. The expert id always
 * comes from the "id" extra. focusStatus is written by the detail response and by each follow or
 * unfollow response, and it decides which branch the follow button takes next.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.EvaluationAdapter;
import com.telnolio.glycuresis.bean.AttentionDetailBean;
import com.telnolio.glycuresis.bean.EvaluationBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExpertDetailActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_img_text_consult)
    private LinearLayout consultLayout;
    @ViewInject(R.id.tv_wellness_plan)
    private LinearLayout wellnessPlanLayout;
    @ViewInject(R.id.ll_evaluation)
    private LinearLayout evaluationLayout;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.iv_tuwen)
    private ImageView tuwenIcon;
    @ViewInject(R.id.iv_liaoyang)
    private ImageView liaoyangIcon;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.iv_expert)
    private ImageView expertIcon;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.tv_expert)
    private TextView introText;
    @ViewInject(R.id.btn_attention)
    private Button attentionButton;
    @ViewInject(R.id.tv_attention_count)
    private TextView attentionCountText;
    @ViewInject(R.id.tv_service_num)
    private TextView serviceNumText;
    @ViewInject(R.id.lv_evaluation)
    private ListViewInScrollView evaluationListView;

    /**
     * Replaced by a new adapter on every refreshEvaluationAdapter call; it always wraps the same
     * evaluationList.
     */
    private EvaluationAdapter evaluationAdapter;
    /**
     * footerParent is the footer row of the evaluation list. footerView sits inside it, is visible
     * only when more than four evaluations are kept, and opens the full evaluation screen when
     * tapped.
     */
    private View footerParent, footerView;
    private TextView moreText;

    /**
     * focusStatus follows the server's follow state: 0 shows "+关注", 1 shows "已关注" and 2 shows
     * "互相关注". Both 1 and 2 send the button down the unfollow path.
     */
    private int expertId, serviceNum, attentionCount, focusStatus;
    /**
     * headPortrait starts as the "head_portrait" extra and is replaced by the server value once
     * the detail arrives. The other three stay null until the first detail response.
     */
    private String name, positionalTitles, headPortrait, briefIntroduction;

    /**
     * A new dialog is built on each unfollow tap, so this field only refers to the latest one,
     * which its own listeners dismiss.
     */
    private ConfirmDialog confirmDialog;

    //网络加载头像
    ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_ts).setFailureDrawableId(R.mipmap.ic_m_head_ts).setFadeIn(true).setUseMemCache(true).setCircular(false).build();

    /**
     * Gains one entry holding the returned status for each successful follow or unfollow response.
     */
    private ArrayList<AttentionDetailBean> attentionList = new ArrayList<>();

    /**
     * Holds at most five entries. Only loadEvaluations adds to it, and that runs once from
     * onCreate, so it starts empty.
     */
    private List<EvaluationBean.ResultBean> evaluationList = new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_detail);
        // Runs after setContentView so the @ViewInject fields resolve against this layout before
        // any of them is touched below.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,statusView, true, Color.WHITE, false);
        leftIcon.setVisibility(View.VISIBLE);
        centerTitle.setText(R.string.expert_detail);
        footerParent  = LayoutInflater.from(this).inflate(R.layout.footerparent_listview, null);
        footerView  = footerParent.findViewById(R.id.footer);
        moreText  = (TextView) footerParent.findViewById(R.id.tv_more);
        // The footer is added here, before refreshEvaluationAdapter sets any adapter on the list.
        evaluationListView.addFooterView(footerParent);
        footerParent.setOnClickListener(this);
        wellnessPlanLayout.setOnClickListener(this);
        consultLayout.setOnClickListener(this);
        footerView.setOnClickListener(this);
        // Read before initData so the first, immediate onLoad can already show the portrait passed
        // by the caller.
        headPortrait=getIntent().getStringExtra("head_portrait");
        // Both calls only start asynchronous requests, and their responses may arrive in either
        // order.
        initData();
        loadEvaluations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean fromRecommend=getIntent().getBooleanExtra("fromRecommend",false);
        // The same action id is marked with 1 on each resume and 2 on each pause, but only when
        // the screen was opened with fromRecommend set to true.
        if (fromRecommend){
            EventTracker.markAction(this,"006-04-01",1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        boolean fromRecommend=getIntent().getBooleanExtra("fromRecommend",false);
        if (fromRecommend){
            EventTracker.markAction(this,"006-04-01",2);
        }
    }

    /**
     * 获取专家评价列表
     */
    private void loadEvaluations() {
        // The expert id comes from the "id" extra and is 0 if absent. The same read is repeated in
        // onLoad and initData.
        expertId = getIntent().getIntExtra("id", 0);
        // Page 1 with a large page size, so one request returns the whole list. result.length()
        // below is therefore the total shown in the footer text.
        Map<String, String> paramEva = new HashMap<>();
        paramEva.put("expert_id", expertId + "");
        paramEva.put("page_num", "1");
        paramEva.put("page_size", "10000 ");
        HttpHelper.getParams("http://api.glucose-app.example/webapp/service/getCommentList", paramEva, new BaseHttpCallback() {
            @Override
            public void onSuc(Object data) {
                handleResponse((String) data);
            }

            public void handleResponse(String response) {
                //评价json解析
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    // Only indexes 0 to 4 are parsed into beans. The adapter refresh sits outside
                    // that check, so it runs once for every element of result, including skipped
                    // ones.
                    for (int i = 0; i < result.length(); i++) {
                        if (i < 5) {
                            JSONObject obj = result.getJSONObject(i);
                            String nick_name = obj.getString("nick_name");
                            float grade = Float.parseFloat(obj.getString("comment_score"));
                            String content = obj.getString("msg");
                            String photo = obj.getString("photo");
                            EvaluationBean.ResultBean bean = new EvaluationBean.ResultBean(nick_name,
                                    grade, content, photo);
                            evaluationList.add(bean);
                        }
                        refreshEvaluationAdapter();
                    }
                    // With an empty result the whole evaluation section is hidden. The footer
                    // check below then hides the footer as well.
                    if (evaluationList.size() == 0) {
                        evaluationLayout.setVisibility(View.GONE);
                    }
                    // Example: 7 results keep 5 beans, so the footer shows "全部评价（7）". With exactly
                    // 5 results the footer still shows, with count 5. With 4 or fewer results it
                    // is hidden.
                    if (evaluationList.size() > 4) {
                        footerView.setVisibility(View.VISIBLE);
                        moreText.setText("全部评价（" + result.length() + "）");
                    } else
                        footerView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A malformed response is logged and reported, and dismissProgress below still
                    // runs because it follows the try block.
                    LogUtils.logError(getString(R.string.error_format_json, "http://api.glucose-app.example/webapp/service/expertAdvice"));
                    e.printStackTrace();
                    report("http://api.glucose-app.example/webapp/service/expertAdvice", null, new HashMap<String, String>());
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                report("http://api.glucose-app.example/webapp/service/expertAdvice", ex, new HashMap<String, String>());
                LogUtils.logInfo("请求异常。。。" + ex);
            }
        });
    }

    @Override
    public void onLoad() {
        // Binds whatever the fields hold at call time. initData calls this once before the detail
        // response and once after it.
        expertId = getIntent().getIntExtra("id", 0);
        nameText.setText(name);
        titleText.setText(positionalTitles);
        // Four leading spaces indent the first line, and a null intro leaves just those spaces.
        introText.setText("    "+(briefIntroduction == null ? "" : briefIntroduction));
        // Lets the intro scroll inside its own bounds instead of growing the layout.
        introText.setMovementMethod(ScrollingMovementMethod.getInstance());
        x.image().bind(expertIcon, headPortrait, imageOptions);
        // Gives these views the names a shared-element transition matches on.
        ViewCompat.setTransitionName(expertIcon, "graphic_icon");
        ViewCompat.setTransitionName(nameText, "graphic_title");
        ViewCompat.setTransitionName(titleText, "graphic_positional");

    }

    /**
     * 刷新评论列表
     */
    private void refreshEvaluationAdapter() {
        // A new adapter is set each time rather than updating the existing one, so the list is
        // rebuilt from evaluationList in full.
        evaluationAdapter = new EvaluationAdapter(this, evaluationList);
        evaluationListView.setAdapter(evaluationAdapter);
        evaluationAdapter.notifyDataSetChanged();
    }

    /**
     * 获取专家详情
     */
    @Override
    public void initData() {
        HashMap<String, String> param = new HashMap<>();
        // Also used as the reload after a follow change, where it re-reads counts and status and
        // hides the progress shown by that change.
        expertId = getIntent().getIntExtra("id", 0);
        param.put("expert_id", expertId + "");
        HttpHelper.getParams("http://api.glucose-app.example/webapp/service/expertDetail", param, new BaseHttpCallback() {
            @Override
            public void onSuc(Object data) {
                handleResponse((String) data);
            }

            public void handleResponse(String response) {
                //详情json解析
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject result = obj.getJSONObject("result");
                    // getInt and getString throw if a key is missing or has the wrong type.
                    // Control then jumps to the catch, leaving later fields, onLoad and
                    // dismissProgress untouched.
                    serviceNum = result.getInt("service_num");
                    attentionCount = result.getInt("attention_count");
                    focusStatus = result.getInt("focus_status");
                    int customized_status = result.getInt("customized_status");
                    int graphic_status = result.getInt("graphic_status");
                    briefIntroduction = result.getString("brief_introduction");
                    headPortrait=result.getString("head_portrait");
                    name=result.getString("name");
                    positionalTitles=result.getString("positional_titles");
                    attentionCountText.setText(attentionCount + "");
                    serviceNumText.setText(serviceNum+"");
                    // A status of 0 greys the icon and disables the row so its click never reaches
                    // onClick. No shown path enables it again.
                    if (customized_status == 0) {
                        liaoyangIcon.setImageResource(R.mipmap.fw_img_plan_un2x);
                        wellnessPlanLayout.setEnabled(false);
                    }
                    if (graphic_status == 0) {
                        tuwenIcon.setImageResource(R.mipmap.fw_img_zixun_un2x);
                        consultLayout.setEnabled(false);
                    }
                    // Any value other than 0, 1 or 2 leaves the button text as it was.
                    switch (focusStatus) {
                        case 0:
                            attentionButton.setText("+关注");
                            break;
                        case 1:
                            attentionButton.setText("已关注");
                            break;
                        case 2:
                            attentionButton.setText("互相关注");
                            break;
                    }
                    // This second onLoad shows the server's name, title, intro and portrait.
                    onLoad();
                    dismissProgress();
                } catch (JSONException e) {
                    LogUtils.logError(getString(R.string.error_format_json, "http://api.glucose-app.example/webapp/service/expertDetail"));
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast(ex.toString());
                LogUtils.logInfo("请求服务器数据失败...");
                dismissProgress();
            }
        });
        // Runs straight away, before the response. On the first call it uses the intent portrait
        // and null texts; on later reloads it uses the values from the previous response.
        onLoad();
    }

    /**
     * xUtils binds these ids to this method. iv_right and tv_center have no case and fall to
     * default.
     */
    @Event({R.id.iv_left, R.id.iv_right, R.id.tv_center, R.id.btn_attention})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.btn_attention:
                // A logged-out user is sent to registration, and focusStatus is neither checked
                // nor changed.
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(this);
                } else if (focusStatus == 1 || focusStatus == 2) {
                    // Unfollow asks for confirmation first; the request is sent only from the
                    // dialog's yes button.
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setTitle("取消关注");
                    confirmDialog.setMessage("确定取消关注吗?");
                    confirmDialog.setYesButton("确定", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AnalyticsUtils.onEvent(ExpertDetailActivity.this, "101_003017", null);
                            Map<String, String> param = new HashMap<>();
                            // The unfollow branch sends focus=2 with the expert id; the follow
                            // branch below sends focus=1.
                            param.put("focus", "2");
                            param.put("expert_id", expertId + "");
                            showProgress();
                            HttpHelper.postParams("http://api.glucose-app.example/webapp/service/focus", param, new TipsHttpCallback(ExpertDetailActivity.this) {
                                @Override
                                public void onSuc(Object data) {
                                    handleResponse((String) data);
                                }

                                public void handleResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        JSONObject result = obj.getJSONObject("result");
                                        focusStatus = result.getInt("focus_status");
                                        LogUtils.logInfo("focus_status: " + focusStatus);
                                        AttentionDetailBean detailBean = new AttentionDetailBean(focusStatus);
                                        attentionList.add(detailBean);
                                        // The button text changes right away. The initData
                                        // call below then re-reads the counts and status from the
                                        // server. The progress shown at 306 is hidden only by that
                                        // reload's response, or by the error paths here.
                                        attentionButton.setText("+关注");
                                        initData();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        report("http://api.glucose-app.example/webapp/service/focus", null, new HashMap<String, String>());
                                        dismissProgress();
                                    }
                                }

                                @Override
                                public void onErr(Throwable ex, boolean isOnCallback) {
                                    report("http://api.glucose-app.example/webapp/service/focus", ex, new HashMap<String, String>());
                                    dismissProgress();
                                }
                            });
                            // The dialog closes as soon as the request is sent, without waiting
                            // for its response.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            // Cancel only closes the dialog; no request is sent and focusStatus is
                            // unchanged.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else {
                    //添加关注
                    Map<String, String> param = new HashMap<>();
                    param.put("focus", "1");
                    param.put("expert_id", expertId + "");
                    showProgress();
                    HttpHelper.postParams("http://api.glucose-app.example/webapp/service/focus", param, new BaseHttpCallback() {
                        @Override
                        public void onSuc(Object data) {
                            handleResponse((String) data);
                        }

                        public void handleResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONObject result = obj.getJSONObject("result");
                                focusStatus = result.getInt("focus_status");
                                LogUtils.logInfo("focus_status: " + focusStatus);
                                AttentionDetailBean detailBean = new AttentionDetailBean(focusStatus);
                                attentionList.add(detailBean);
                                // The label updates at once. initData then refreshes the counts
                                // and the real status, and its response hides the progress shown
                                // at 362.
                                attentionButton.setText("已关注");
                                initData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                report("http://api.glucose-app.example/webapp/service/focus", null, new HashMap<String, String>());
                                dismissProgress();
                            }
                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                            report("http://api.glucose-app.example/webapp/service/focus", ex, new HashMap<String, String>());
                            // On failure the button text and focusStatus keep their previous
                            // values.
                            dismissProgress();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both service rows are clickable only when initData left them enabled.
        switch (v.getId()) {
            case R.id.tv_img_text_consult:
                //图文咨询
                AnalyticsUtils.onEvent(this, "101_003018", null);
                EventTracker.markClick(this,"006-03-01");
                Intent intent1 = new Intent(this, ExpertSurpportServiceActivity.class);
                // "which" carries the localized service name and "expert_id" the id read from the
                // intent. The two service rows differ only in that name and the tracking ids.
                intent1.putExtra("which", getString(R.string.img_text_consult));
                intent1.putExtra("expert_id", expertId);
                startActivity(intent1);
                break;
            case R.id.tv_wellness_plan:
                //个性化服务
                AnalyticsUtils.onEvent(this, "101_003019", null);
                EventTracker.markClick(this,"006-03-03");
                Intent intent2 = new Intent(this, ExpertSurpportServiceActivity.class);
                intent2.putExtra("which", getString(R.string.wellness_plan));
                intent2.putExtra("expert_id", expertId);
                startActivity(intent2);
                break;
            case R.id.footer:
                //跳转到全部评价界面
                startActivity(new Intent(this, AllEvaluationActivity.class).putExtra("id", expertId));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted before super.onBackPressed, so subscribers receive it while this
        // activity is still finishing.
        EventBus.getDefault().post(new FirstEvent("expert"));
        super.onBackPressed();
    }
}
