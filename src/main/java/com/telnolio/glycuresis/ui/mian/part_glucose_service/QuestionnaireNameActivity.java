/*
 * Shows one questionnaire as a list. onCreate reads the questionnaire id and title from the
 * intent, sets up the RecyclerView, then requests the questionnaire detail from the server. The
 * response becomes a header entry, one entry per question with its options, and a trailing entry,
 * all appended to questionList, which QuestionnaireAdapter displays. A status of 0 or an is_used
 * of 0 shows the empty-state text instead. An EventBus event marks the answers as changed, and
 * from then on back navigation asks for confirmation before closing.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jude.easyrecyclerview.b.a_2;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.QuestionnaireAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.QuestionnaireNameListBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuestionnaireNameActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    TextView titleText;
    @ViewInject(R.id.tv_empty)
    TextView emptyText;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Questionnaire id from the "rs_id" extra, -1 when absent, sent unchanged in the detail
     * request.
     */
    private int rsId;
    private String questionnaireName;
    private QuestionnaireAdapter questionnaireAdapter;
    /**
     * Set only by the change event and never reset, so once it is set every later back press asks
     * for confirmation.
     */
    private boolean hasChanged;
    private ConfirmDialog backConfirmDialog;
    /**
     * The same list instance is given to the adapter, so entries appended here appear after
     * notifyDataSetChanged.
     */
    private List<QuestionnaireNameListBean.ResultBean.JsonListBean> questionList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_name);
        x.view().inject(this);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBar(this, statusView, true, Color.WHITE, false);
        // Registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
         rsId = getIntent().getIntExtra("rs_id", -1);//问卷ID
        questionnaireName = getIntent().getStringExtra("name"); //问卷名称
        initRecyclerView();
        onLoad();
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. Only the
     * "refreshQuestionnaireChange" message has an effect; other messages are ignored.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String message = event.getMsg();
        switch (message) {
            case "refreshQuestionnaireChange":
                hasChanged = true;
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Called once from onCreate after initRecyclerView, so the layout manager is in place before
     * the adapter is attached.
     */
    private void onLoad() {
        Map<String, String> params = new HashMap<>();
        params.put("rs_id", rsId + "");
        HttpHelper.postParams("https://api.health-app.example/v2_3/Research/detail",
                params, new BaseHttpCallback() {
                    @Override
                    public void onSuc(Object result) {
                        handleResponseStatus((String) result);
                    }

                    public void handleResponseStatus(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int statusCode = jsonObject.optInt("status");
                            // optInt gives 0 for a missing status too, so a response without a
                            // status field also shows the empty-state text.
                            if (statusCode==0){
                                recyclerView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                               return;
                            }
                            JSONObject jRs = jsonObject.optJSONObject("result");
                            QuestionnaireNameListBean.ResultBean rs = new QuestionnaireNameListBean.ResultBean();
                            rs.setRs_id(jRs.optInt("rs_id"));
                            rs.setRa_id(jRs.optInt("ra_id"));
                            // The adapter is created and attached before the is_used check, so
                            // even an unused questionnaire gets an empty adapter. It uses the
                            // server's name rather than the title from the intent.
                            questionnaireAdapter = new QuestionnaireAdapter(QuestionnaireNameActivity.this, questionList, recyclerView, jRs.optString("name"));
                            recyclerView.setAdapter(questionnaireAdapter);
                            int isUsed = jRs.optInt("is_used");
                            // An is_used of 0, or a missing is_used, hides the list and shows the
                            // empty-state text.
                            if (isUsed == 0){
                                recyclerView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                return;
                            }
                            JSONArray jsonList = jRs.optJSONArray("jsonList");
                            List<QuestionnaireNameListBean.ResultBean.JsonListBean> jsonListBeen = new ArrayList<>();
                            rs.setJsonList(jsonListBeen);
                            // Example: 3 questions produce 5 entries: the header, the three
                            // questions and the trailing type-6 entry. An empty array produces no
                            // entries at all, not even the header.
                            for (int i = 0; i < jsonList.length(); i++) {
                                if (i == 0) {//判断是否是第一个
                                    QuestionnaireNameListBean.ResultBean.JsonListBean countListBean = new QuestionnaireNameListBean.ResultBean.JsonListBean();
                                    countListBean.setType(0);
                                    // The header entry reuses the rs_id field to carry the
                                    // question count and has type 0.
                                    countListBean.setRs_id(jsonList.length());
                                    countListBean.setRa_id(jRs.optInt("ra_id"));
                                    jsonListBeen.add(countListBean);
                                }
                                JSONObject jlItem = jsonList.optJSONObject(i);
                                QuestionnaireNameListBean.ResultBean.JsonListBean jsonListBean = new QuestionnaireNameListBean.ResultBean.JsonListBean();
                                jsonListBeen.add(jsonListBean);
                                jsonListBean.setRp_id(jlItem.optInt("rp_id"));
                                jsonListBean.setRs_id(jlItem.optInt("rs_id"));
                                jsonListBean.setType(jlItem.optInt("type"));
                                jsonListBean.setMust(jlItem.optInt("must"));
                                jsonListBean.setSort(jlItem.optInt("sort"));
                                jsonListBean.setTitle(jlItem.optString("title"));
                                List<QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean> optionBeen = new ArrayList<>();
                                jsonListBean.setOption(optionBeen);
                                // A question without an "option" array gets an empty option list.
                                JSONArray option = jlItem.optJSONArray("option");
                                for (int j = 0; option != null && j < option.length(); j++) {
                                    // Missing key or val fields become empty strings through
                                    // optString.
                                    JSONObject optionItem = option.optJSONObject(j);
                                    QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean optionJson = new QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean();
                                    optionJson.setKey(optionItem.optString("key"));
                                    optionJson.setVal(optionItem.optString("val"));
                                    optionBeen.add(optionJson);
                                }
                                if (i == jsonList.length() - 1) {
                                    QuestionnaireNameListBean.ResultBean.JsonListBean addListBean = new QuestionnaireNameListBean.ResultBean.JsonListBean();
                                    // The trailing entry has type 6 and no other fields set.
                                    addListBean.setType(6);
                                    jsonListBeen.add(addListBean);
                                }
                            }

                            // Entries are appended, not replacing anything; since the load runs
                            // once, the list starts empty.
                            questionList.addAll(jsonListBeen);
                            questionnaireAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                    }

                    // A failed request does nothing: the list stays empty and the empty-state view
                    // is left unchanged.
                    @Override
                    public void onErr(Throwable e, boolean isOnCallback) {
                    }
                });
    }

    private void initRecyclerView() {
        leftIcon.setOnClickListener(this);
        // The toolbar title comes from the intent extra, while the adapter receives the name from
        // the server response.
        titleText.setText(questionnaireName);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        a_2 itemDecoration = new a_2(Color.parseColor("#f5f9fa"), DensityUtils.dp2px(this, 10.0F));
        itemDecoration.a(false);
        itemDecoration.b(false);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // After a change event, back shows a confirm dialog that is created once and reused.
        // Confirming closes the screen and cancelling stays on it; without changes, back behaves
        // normally.
        if (hasChanged) {
            if (backConfirmDialog == null) {
                backConfirmDialog = new ConfirmDialog(this);
                backConfirmDialog.setMessage(getString(R.string.comfire_back_message));
                backConfirmDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        backConfirmDialog.dismiss();
                    }
                });

                backConfirmDialog.setYesButton("确认", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        backConfirmDialog.dismiss();
                        finish();
                    }
                });
            }

            backConfirmDialog.show();

        } else {
            super.onBackPressed();
        }
    }
}
