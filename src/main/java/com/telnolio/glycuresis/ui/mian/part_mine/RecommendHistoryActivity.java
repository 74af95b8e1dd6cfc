/*
 * Shows a paged list of invite records with pull-to-refresh and load-more. onCreate first sets up
 * the RecyclerView's layout, then builds the adapter (which starts the first refresh), then
 * connects the back button and refresh listener. loadData requests one page of pageSize rows at
 * pageNum and parses the reply into RecommendBean. A refresh clears the adapter and a load-more
 * keeps the rows already shown. Load-more requests arrive through c(), which calls
 * loadData(false).
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.RecommendBean;
import com.telnolio.glycuresis.holder.RecommendHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.EventTracker;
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


@SuppressWarnings("unchecked")
public class RecommendHistoryActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.f {
    @ViewInject(R.id.status_view)
    private View status_view;
    @ViewInject(R.id.iv_left)
    private ImageView iv_back;
    @ViewInject(R.id.tv_center)
    private TextView tv_title;
    @ViewInject(R.id.recycler_view)
    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<RecommendBean.ResultBean> adapter;
    private Context context = this;
    /**
     * Makes the progress dialog appear only for the very first request, not for later refreshes or
     * pages.
     */
    private boolean firstLoad = true;
    private int pageSize = 20;
    /**
     * Pages start at 1; a refresh always resets to 1.
     */
    private int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoomed_history);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, status_view, true, Color.WHITE, false);
        // Only sets the layout manager and refresh colours, with no network call; it runs before
        // setupAdapter, which attaches the adapter and starts the first request.
        onLoad();
        setupAdapter();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.markAction(this.context, "003-14-02", 1);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this.context, "003-14-02", 2);
    }

    private void onLoad() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
    }

    private void setupAdapter() {
        tv_title.setText(R.string.recommend_history);
        adapter = new RecyclerArrayAdapter<RecommendBean.ResultBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row gets its own holder, built from the parent view and this activity's
                // context.
                RecommendHolder recommend = new RecommendHolder(parent, RecommendHistoryActivity.this.context);
                return recommend;
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        // The no_history layout takes the list's place when the adapter has no rows.
        recyclerView.setEmptyView(R.layout.no_history);
        adapter.a(R.layout.view_more, this);
        adapter.d(R.layout.view_nomore_history);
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

        // Starts the first page right after the adapter is attached; firstLoad makes this the
        // request that shows the progress dialog.
        onRefresh();
    }

    private void setListeners() {
        iv_back.setOnClickListener(this);
        // Pull gestures call onRefresh, which reloads from page 1.
        recyclerView.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }


    /**
     * The flag picks between a reset to page 1 and the next page, and decides later whether the
     * adapter is cleared.
     */
    public void loadData(final boolean onRefresh) {
        if (firstLoad) {
            showProgress();
            firstLoad = false;
        }
        // Load-more increments before the request, so the first load-more asks for page 2. pageNum
        // is stepped back if the request fails.
        if (onRefresh) {
            // For example, after two load-mores pageNum is 3; a refresh sets it to 1, and the next
            // load-more asks for 2.
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Both values go as decimal strings, for example "1" and "20".
        params.put("page_num", pageNum + "");
        params.put("page_size", pageSize + "");
        HttpHelper.postBody("http://api.invite.example/webapp/Inviteindex/inviteLists", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object t) {
                handleResponseStatus((String) t);
            }

            public void handleResponseStatus(String data) {
                try {
                    LogUtils.logDebug(data);
                    List<RecommendBean.ResultBean> list = new ArrayList<>();
                    RecommendBean recommendBean = (RecommendBean) JsonUtils.fromJsonType(data, new TypeToken<RecommendBean>() {
                    }.getType());
                    // A reply without a result list throws here and lands in the catch below,
                    // leaving the adapter unchanged.
                    list.addAll(recommendBean.getResult());
                    if (onRefresh) {
                        // The clear comes only after a successful parse, so a failed refresh keeps
                        // the old rows on screen.
                        adapter.clear();
                    }
                    adapter.a(list);
                    // Stops the pull-to-refresh spinner once the new rows are in.
                    recyclerView.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the progress dialog is dismissed even when parsing fails.
                RecommendHistoryActivity.this.dismissProgress();

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (!onRefresh) {
                    // For example, if the request for page 3 fails, pageNum goes back to 2, so the
                    // next load-more asks for page 3 again. A failed refresh leaves it at 1.
                    pageNum--;
                }
                List<RecommendBean.ResultBean> data = new ArrayList<>();
                adapter.a(data);
                RecommendHistoryActivity.this.dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2:

                break;
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void c() {
        loadData(false);
    }
}
