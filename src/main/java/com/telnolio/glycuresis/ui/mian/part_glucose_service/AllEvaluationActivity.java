/*
 * Shows a paged, pull-to-refresh list of comments for the expert whose id arrives in the "id"
 * intent extra. onCreate injects the views, onLoad configures the list, and initData builds the
 * adapter and triggers the first fetch through onRefresh. Every fetch goes through loadComments,
 * which sets the shared page counter before requesting ten items per page: it resets the counter
 * to 1 on refresh and advances it by one otherwise. The response handler clears the adapter only
 * on refresh and appends otherwise. The activity itself is passed as the load-more callback, and
 * its c() override requests the next page.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.EvaluationBean;
import com.telnolio.glycuresis.holder.EvaluationHolder;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class AllEvaluationActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.f, Lifecycle {
    @ViewInject(R.id.recyclerview_attention)
    EasyRecyclerView recyclerView;
    private int expertId;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    private RecyclerArrayAdapter<EvaluationBean.ResultBean> adapter;
    /**
     * 1-based page number shared by requests and responses; loadComments moves it before each
     * request, and the error handler rolls back a failed next-page request.
     */
    private int page = 1;
    /**
     * Replaced by a fresh list on every successful response, so it holds only the latest page,
     * never the accumulated rows.
     */
    private List<EvaluationBean.ResultBean> comments;
    /**
     * Kept as the activity so it can be cast to the load-more callback type when the footer is
     * attached.
     */
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_evaluation);

        // Injection must run before anything below touches the @ViewInject fields, otherwise they
        // are still null.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        // onLoad configures the list view first because initData attaches the adapter to it and
        // immediately starts loading.
        onLoad();
        initData();
    }


    @Override
    public void onLoad() {
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.all_evaluation));
        backButton.setOnClickListener(this);

        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        recyclerView.setEmptyView(R.layout.view_none_attention);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        com.jude.easyrecyclerview.b.a_2 providerSystem = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#d4d4d4"), DensityUtils.dpToPx(this, 1.0F), 0, 0);
        providerSystem.a(false);
        providerSystem.b(false);
        recyclerView.a(providerSystem);
    }

    @Override
    public void initData() {
        adapter = new RecyclerArrayAdapter<EvaluationBean.ResultBean>(context) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // The adapter field is read when a holder is created, which happens after the
                // assignment in initData has finished.
                return new EvaluationHolder(parent, AllEvaluationActivity.this.adapter);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                adapter.c();
            }

            @Override
            public void b() {
                adapter.c();
            }
        });
        adapter.d(R.layout.view_nomore);
        // The first page is loaded through the same path as a pull-to-refresh, so page starts at 1
        // and the adapter is cleared.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        loadComments(true);
    }

    /**
     * Load-more entry point; it is reached because this activity is passed as the callback when
     * the footer is attached in the response handler.
     */
    @Override
    public void c() {
            loadComments(false);
    }

    public void loadComments(final boolean isRefresh) {
        // A refresh always restarts at page 1; any other call advances the counter, e.g. from 2 to
        // 3.
        if (isRefresh) page = 1;else page++;

        // Re-read on every request; 0 is sent when the extra is absent.
        expertId = getIntent().getIntExtra("id", 0);
        Map<String, String> params = new HashMap<>();
        params.put("expert_id", expertId + "");
        params.put("page_num", page + "");
        params.put("page_size", "10 ");

        HttpHelper.getParams("http://api.health-service.example/webapp/service/getCommentList", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String responseString) {
                comments = new ArrayList<>();
                EvaluationBean pojo = (EvaluationBean) JsonUtils.fromJsonType(responseString,new TypeToken<EvaluationBean>(){}.getType());
                comments.addAll(pojo.getResult());

                // Only a refresh clears existing rows; a next-page result is appended after them.
                if (isRefresh) {
                    if(adapter != null){
                        adapter.clear();
                    }
                }

                adapter.a(comments);
                adapter.notifyDataSetChanged();
                if (adapter.getAllData().size() == 0) {
                    if(comments == null || comments.size() == 0){
                        recyclerView.c();
                        LogUtils.logDebug("showEmpty-------------->001");
                    }
                }

                //可能还有下一页时显示加载更多
                if (((comments.size() >= 10) || page > 1) && HttpHelper.hasPage(page, 10, comments)) {
                    adapter.a(R.layout.view_more, (RecyclerArrayAdapter.f) context);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                adapter.a(new ArrayList<EvaluationBean.ResultBean>());
                if (page == 1) {
                    recyclerView.c();
                    LogUtils.logDebug("showEmpty-------------->002");
                }
                // A failed next-page request undoes its increment, e.g. page 3 back to 2, so the
                // next load-more asks for page 3 again; a refresh stays at 1.
                if (!isRefresh) page--;
                recyclerView.setRefreshing(false);
            }
        });
        recyclerView.setRefreshing(false);
    }
}
