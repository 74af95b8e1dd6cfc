/*
 * Shows a paged, pull-to-refresh list of newly followed users and lets the user open one user's
 * homepage or a settings screen. onCreate injects the views, reads the followed user id and
 * registers with EventBus. It then sets up the toolbar and list, builds the adapter and requests
 * page 1. loadFriends posts page_num and page_size to the server, and its callback parses the
 * reply into the adapter, replacing the rows on a refresh and appending them otherwise. Leaving by
 * the back arrow or the back key posts a "newfriend" FirstEvent, and an "attention" event rebuilds
 * the adapter and reloads.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AttentionBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.holder.AttentionListHolder;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewFriendActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f, Lifecycle {

    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.tv_center)
    TextView tvCenter;
    @ViewInject(R.id.recyclerview_attention)
    EasyRecyclerView recyclerView;

    private RecyclerArrayAdapter<AttentionBean.ResultBean> adapter;
    /**
     * 1-based page index that loadFriends resets to 1 on refresh and increments before each
     * next-page request, so it always names the page last requested.
     */
    private int pageNum = 1;
    /**
     * Holds this activity; the success callback casts it to RecyclerArrayAdapter.f, which works
     * because the activity implements that interface.
     */
    private Context context = this;
    /**
     * Replaced by a new list on every successful response, so it holds only the latest page, not
     * every row the adapter shows.
     */
    private List<AttentionBean.ResultBean> attentionList;
    /**
     * Comes from the "followed_user_id" extra (0 when absent) and is handed to every
     * AttentionListHolder the adapter creates.
     */
    private int followedUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        x.view().inject(this);
        followedUserId = getIntent().getIntExtra("followed_user_id", 0);

        // Registered here and unregistered in onDestroy, so onEventMainThread receives FirstEvent
        // posts for the activity's whole life.
        EventBus.getDefault().register(this);

        // onLoad sets the layout manager before initData attaches the adapter and starts the first
        // load, and bindListeners comes last because it calls adapter.a on the adapter that
        // initData creates.
        onLoad();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks "008-10" with 1 on resume, paired with 2 in onPause.
        EventTracker.markAction(this,"008-10",1);

    }
    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this,"008-10",2);
    }

    private void bindListeners() {
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        recyclerView.setRefreshListener(this);
        adapter.a((RecyclerArrayAdapter.d_2) this);
    }

    /**
     * true reloads page 1 and false fetches the next page; every request asks for 20 rows with
     * role_type_ed fixed at 0. For example, two next-page loads after a refresh move pageNum 1 → 2
     * → 3.
     */
    private void loadFriends(final boolean refresh) {
        if (refresh)
            pageNum = 1;
        else pageNum++;
        Map<String, String> map = new HashMap<>();
        map.put("page_num", pageNum + "");
        map.put("page_size", "20");
        map.put("role_type_ed", 0 + "");
        HttpHelper.postParams("https://api.health-app.example/friend/Newsattindex/new_followed_lists", map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object jsonStr) {
                handleResponseStatus((String) jsonStr);
            }

            private void handleResponseStatus(String jsonStr) {
                LogUtils.logDebug("result==" + jsonStr);
                attentionList = new ArrayList<AttentionBean.ResultBean>();
                AttentionBean attentionBean = JsonUtils.fromJsonType(jsonStr, new TypeToken<AttentionBean>() {
                }.getType());
                attentionList.addAll(attentionBean.getResult());
                // On a refresh the old rows are cleared before the new page is added; on a
                // next-page load the new rows are appended after the existing ones.
                if (refresh && adapter != null)
                    adapter.clear();
                adapter.a(attentionList);
                // The empty view appears only when the adapter holds no rows at all after the add,
                // such as a refresh that returned an empty result.
                if (adapter.getAllData().size() == 0 && (attentionList == null || attentionList.size() == 0)) {
                    recyclerView.setEmptyView(R.layout.view_none_newfriend);
                    recyclerView.c();//显示EmptyView
                }
                // A footer is set only when the first page has at least 10 rows or a later page
                // was loaded, so a single first page of 7 rows gets none; HttpHelper.hasPage then
                // chooses between the "more" and "no more" layouts.
                if (attentionList.size() >= 10 || pageNum > 1) {
                    if (HttpHelper.hasPage(pageNum, 10, attentionList))
                        adapter.a(R.layout.view_more, (RecyclerArrayAdapter.f) NewFriendActivity.this.context);
                    else adapter.d(R.layout.view_nomore);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // The branch depends on the failure type: anything other than an HttpException
                // adds an empty list, while an HttpException calls adapter.b().
                if (!(ex instanceof HttpException))
                    adapter.a(new ArrayList<AttentionBean.ResultBean>());
                else adapter.b();
                adapter.e(R.layout.view_empty);
                // A failed refresh shows the empty view, while a failed next-page load shows the
                // "no more" footer instead.
                if (refresh) {//第一页
                    recyclerView.setEmptyView(R.layout.view_none_newfriend);
                    recyclerView.c();//显示EmptyView
                } else
                    adapter.d(R.layout.view_nomore);
                recyclerView.setRefreshing(false);

            }
        });
        recyclerView.setRefreshing(false);

    }

    /**
     * Shows the back arrow and a 16sp "setting" label, sets the title and refresh colours, and
     * gives the list a vertical LinearLayoutManager.
     */
    @Override
    public void onLoad() {
        ivLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvRight.setText(getString(R.string.setting));

        tvCenter.setText(getString(R.string.tv_new_friend));
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void initData() {
        // Each call creates a new adapter and installs it, so an "attention" event drops the
        // current rows and restarts from page 1 through onRefresh.
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<AttentionBean.ResultBean>(context) {
            //onCreateViewHolder
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Every row holder gets the adapter, followedUserId and the constant 3.
                return new AttentionListHolder(parent, adapter, followedUserId, 3);
            }
        });
        // Both callbacks of the view_error registration call adapter.c().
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

        adapter.a((RecyclerArrayAdapter.d_2) this);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                // Both exits post the same "newfriend" FirstEvent: this back arrow and the system
                // back key in onBackPressed.
                EventBus.getDefault().post(new FirstEvent("newfriend"));
                break;
            case R.id.tv_right:
                AnalyticsUtils.onEvent(this,"105_003007",null);
                EventTracker.markClick(context,"008-10-03");
                Intent intent = new Intent(this, NewFriendSetActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("newfriend"));
    }

    @Override
    public void onRefresh() {
        loadFriends(true);
    }

    /**
     * Fetches the next page through loadFriends(false), which increments pageNum first.
     */
    @Override
    public void c() {
        loadFriends(false);
    }

    /**
     * position indexes adapter.getAllData(), so it must fall within the rows currently held; the
     * user's id and role type travel as the "user_id" and "role_type" extras.
     */
    @Override
    public void a(int position) {//跳转到他人详情页面
        EventTracker.markClick(context,"008-10-02");
        AnalyticsUtils.onEvent(this,"105_003006",null);
        AttentionBean.ResultBean resultBean = adapter.getAllData().get(position);
        Intent intent = new Intent(context, HomepageActivity.class)
                .putExtra("user_id", resultBean.getUser_id())
                .putExtra("role_type", resultBean.getRole_type());
        startActivity(intent);
    }

    //收到attention事件时重新加载列表
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Any other message, including the "newfriend" this activity posts itself, falls through
        // the switch and is ignored.
        String msg = event.getMsg();
        switch (msg) {
            case "attention":
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
