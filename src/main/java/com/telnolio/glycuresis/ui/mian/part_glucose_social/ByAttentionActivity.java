/*
 * Shows the users who follow a given user, paged from the server into an EasyRecyclerView with 20
 * rows requested per page. onCreate reads the target user id and role from the intent and
 * registers with EventBus, then runs onLoad, initData and initListener in that order. initListener
 * calls into the adapter that initData creates, so it must come last. pageNum is shared between
 * loadData and its callbacks, and an "attention" event on the bus rebuilds the adapter and reloads
 * page one.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AttentionBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.holder.AttentionHolder;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用来显示别人关注用户的界面
 */

public class ByAttentionActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f, Lifecycle {

    @ViewInject(R.id.iv_left)
    ImageView backButton;
    @ViewInject(R.id.tv_center)
    TextView titleView;
    @ViewInject(R.id.recyclerview_attention)
    EasyRecyclerView recyclerView;
    /**
     * Reset to 1 on refresh and incremented on load-more. The callbacks compare it against 1.
     */
    private int pageNum = 1;//当前页面

    private List<AttentionBean.ResultBean> list;
    private RecyclerArrayAdapter<AttentionBean.ResultBean> adapter;
    private Context context = this;
    /**
     * Defaults to 0 when the extra is absent. Comparing it with the signed-in user's id selects
     * the own or other-user request.
     */
    private int followedUserId;//被关注的用户ID
    /**
     * Sent as role_type_ed only for another user's list. For the user's own list, 0 is sent
     * instead.
     */
    private int roleTypeEd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        x.view().inject(this);
        followedUserId = getIntent().getIntExtra("followed_user_id", 0);
        roleTypeEd = getIntent().getIntExtra("role_type_ed", 0);
        EventBus.getDefault().register(this);
        onLoad();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks entry with 1, and onPause marks the exit with 2 under the same code.
        EventTracker.markAction(this, "008-09", 1);

    }

    @Override
    protected void onPause() {
        super.onPause();
        //离开被关注界面
        EventTracker.markAction(this, "008-09", 2);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        backButton.setOnClickListener(this);
        recyclerView.setRefreshListener(this);
        adapter.a((RecyclerArrayAdapter.d_2) this);

    }

    /**
     * 从服务器端加载数据
     *
     * @param refresh true 表示重新加载第一页，false 表示加载下一页
     */
    private void loadData(final boolean refresh) {
        // Example: a refresh requests page 1, and the next two load-more calls request pages 2 and
        // 3.
        if (refresh)
            pageNum = 1;
        else
            pageNum++;
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + pageNum);
        map.put("page_size", "20");
        map.put("role_type_user", "0");
        // Unlike AttentionActivity, only the id decides own versus other here, and the role is
        // ignored. Example: the current user 42 viewing id 42 with any role sends role_type_ed 0
        // and no user id.
        if (followedUserId != User.getInstance().getId()) {//非自己的主页
            map.put("followed_user_id", "" + followedUserId);
            map.put("role_type_ed", "" + roleTypeEd);
        } else {
            map.put("role_type_ed", "0");
        }

        // Uses the same id comparison as the parameters, so the endpoint always matches the
        // parameter set.
        String url = (followedUserId == User.getInstance().getId()) ? "https://api.host.example/friend/Newsattindex/followed_lists" : "https://api.host.example/friend/Newsattindex/other_followed_lists";

        HttpHelper.postParams(url, map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object s) {
                handleResponseStatus((String) s);
            }

            @Override
            public void onErr(Throwable e, boolean b) {
                // Appends an empty batch. Page 1 and later pages then take different paths, and
                // later pages pass the view_nomore layout to the adapter.
                adapter.a(new ArrayList<AttentionBean.ResultBean>());
                if (pageNum == 1) {
                    recyclerView.c();
                    LogUtils.logDebug("showEmpty-------------->002");
                } else {
                    adapter.d(R.layout.view_nomore);
                }
                recyclerView.setRefreshing(false);
            }

            public void handleResponseStatus(String result) {
                list = new ArrayList<>();
                AttentionBean bean = JsonUtils.fromJsonType(result, new TypeToken<AttentionBean>() {
                }.getType());
                list.addAll(bean.getResult());
                // On refresh the old rows are cleared first, so page 1 replaces the list.
                // Load-more pages are appended instead.
                if (refresh && adapter != null) {
                    adapter.clear();
                }
                adapter.a(list);
                adapter.notifyDataSetChanged();
                if (adapter.getAllData().size() == 0 && (list == null || list.size() == 0)) {
                    //如果是本人，需要设置显示的界面
                    if (followedUserId == User.getInstance().getId()) {
                        recyclerView.setEmptyView(R.layout.view_none_byattention);
                        Button btnPub = (Button) recyclerView.findViewById(R.id.btn_publish_dynamic);
                        btnPub.setOnClickListener(ByAttentionActivity.this);
                    } else {//不是本人
                        recyclerView.setEmptyView(R.layout.view_empty);
                    }
                    recyclerView.c();
                }
                // The footer check runs once a batch has at least 10 rows or the request was past
                // page 1. Example: 4 rows on page 1 sets no footer, while 4 rows on page 2 still
                // lets hasPage pick view_more or view_nomore.
                if (list.size() >= 10 || pageNum > 1) {
                    if (HttpHelper.hasPage(pageNum, 10, list))
                        adapter.a(R.layout.view_more, (RecyclerArrayAdapter.f) context);
                    else
                        adapter.d(R.layout.view_nomore);
                }

            }
        });
        recyclerView.setRefreshing(false);
    }


    @Override
    public void onLoad() {
        titleView.setText(getString(R.string.by_attention));
        backButton.setVisibility(View.VISIBLE);

        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        // The own-profile empty layout is the default before any data arrives. An empty response
        // for another user switches it to view_empty.
        recyclerView.setEmptyView(R.layout.view_none_byattention);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void initData() {
        // Builds a new adapter on each call, and also on every "attention" event. Each holder gets
        // the adapter and followedUserId.
        adapter = new RecyclerArrayAdapter<AttentionBean.ResultBean>(context) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new AttentionHolder(parent, adapter, followedUserId);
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
        adapter.a((RecyclerArrayAdapter.d_2) this);
        onRefresh();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                // The "attention" post is sent after finish() is called.
                EventBus.getDefault().post(new FirstEvent("attention"));
                break;
            case R.id.btn_publish_dynamic://发布动态

                // Reached from the button in the own-profile empty layout. It opens
                // AddDynamicActivity with topic id 0.
                startActivity(new Intent(this, AddDynamicActivity.class).putExtra("topicId", 0)
                        .putExtra("topicName", "hage"));
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts the same "attention" event as the toolbar back button.
        EventBus.getDefault().post(new FirstEvent("attention"));
    }


    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void c() {
        // Loads the next page, since loadData(false) increments pageNum first.
        loadData(false);
    }

    @Override
    public void a(int position) {
        LogUtils.logDebug("条目" + position + "被点击了。。。");
        EventTracker.markClick(context, "008-09-02");
        AnalyticsUtils.onEvent(ByAttentionActivity.this, "105_003004", null);
        // The position indexes all accumulated rows. The row's user_id and role_type are passed to
        // HomepageActivity.
        AttentionBean.ResultBean resultBean = adapter.getAllData().get(position);
        startActivity(new Intent(context, HomepageActivity.class).putExtra("user_id", resultBean.getUser_id()).putExtra("role_type", resultBean.getRole_type()));
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {

        String msg = event.getMsg();
        // Only "attention" rebuilds the adapter and reloads page 1. Other messages are ignored.
        switch (msg) {
            case "attention":
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate, so events stop reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
