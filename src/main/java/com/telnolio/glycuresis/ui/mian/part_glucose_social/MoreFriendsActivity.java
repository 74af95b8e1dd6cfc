/*
 * Shows the results of a friend search, paging through the users that match a keyword passed in
 * the "keywords" intent extra. Views are bound by xUtils annotation injection. After that,
 * initViews reads the keyword and sets up the list, and initAdapter builds the adapter and at once
 * requests page one. onLoad then attaches the back and refresh listeners. loadData serves both
 * pull-to-refresh and further pages and shares pageNum and firstLoad across calls, and tapping a
 * row opens that user's HomepageActivity.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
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
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.d_2;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.f;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MoreFriendBean;
import com.telnolio.glycuresis.holder.MoreFriendViewHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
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


public class MoreFriendsActivity extends AppNotiBarActivityParent implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, d_2,
        f {
    /**
     * Fields marked with ViewInject stay null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.iv_left)
    ImageView backButton;// 返回按钮
    @ViewInject(R.id.tv_center)
    TextView titleView;// 标题
    @ViewInject(R.id.recyclerview_attention)
    EasyRecyclerView recyclerView;// 内容列表
    @ViewInject(R.id.status_view)
    private View statusView;// statusBar
    private RecyclerArrayAdapter<MoreFriendBean.ResultBean> adapter;
    /**
     * 搜索的关键字
     */
    private String searchKeywords;
    /**
     * 请求的页码
     */
    private int pageNum = 1;
    private Context context = this;
    private List<MoreFriendBean.ResultBean> results = new ArrayList<>();
    /**
     * 只在第一次加载时显示加载效果
     */
    private boolean firstLoad = true;
    /**
     * 每页显示多少个
     */
    public int pageSize = 20;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_friends);
        // Must follow setContentView, since the annotated ids are looked up in the layout just
        // set, and must come before any use of the injected fields.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        // statusView is the injected status_view, so this call also depends on the injection
        // above.
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        initViews();
        // initViews runs first so the keyword is read before initAdapter sends the first request
        // through onRefresh.
        initAdapter();
        onLoad();


    }

    private void onLoad() {
        backButton.setOnClickListener(this);
        recyclerView.setRefreshListener(this);
        adapter.a((d_2) this);
    }

    private void initAdapter() {
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<MoreFriendBean.ResultBean>(context) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

                // Each row is a MoreFriendViewHolder built with the activity context.
                return new MoreFriendViewHolder(parent, context);
            }
        });
        adapter.a(R.layout.view_error,
                new RecyclerArrayAdapter.c_2() {

                    @Override
                    public void b() {
                        adapter.c();
                    }

                    @Override
                    public void a() {
                        adapter.c();
                    }
                });

        adapter.a((d_2) this);
        adapter.a(R.layout.view_more, this);
        // Loads page one straight away, so results appear without a pull gesture.
        onRefresh();
    }


    private void initViews() {
        // 得到跳转过来的搜索关键词
        searchKeywords = getIntent().getStringExtra("keywords");
        titleView.setText("糖友的搜索结果");
        backButton.setVisibility(View.VISIBLE);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie,
                R.color.blue_54E2C2, R.color.green_ring);
        recyclerView.setEmptyView(R.layout.view_none_attention);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 加载搜索到的糖友列表
     *
     * @param refresh 是否是下拉刷新
     */
    public void loadData(final boolean refresh) {
        // Only the first call shows the progress overlay; the flag is cleared before the request,
        // whatever its outcome.
        if (firstLoad) {
            showProgress();
        }
        firstLoad = false;
        // A refresh restarts at page 1 and a load-more advances first, so after a refresh two
        // load-mores ask for pages 2 and 3.
        if (refresh) {
            pageNum = 1;
        } else {
            ++pageNum;
        }
        Map<String, String> params = new HashMap<>();
        // Sent as query parameters of a GET request, with role_type fixed at "0".
        params.put("page_num", "" + pageNum);
        params.put("page_size", "" + pageSize);
        params.put("keywords", "" + searchKeywords);
        params.put("role_type", "0");
        HttpHelper.getParams("http://api.app-server.example/friend/friend_search/moreFriends", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object response) {
                handleResponseStatus((String) response);
            }

            @Override
            public void onErr(Throwable throwable, boolean isOnCallback) {
                // A failure hands the adapter the same empty page whether the call was a refresh
                // or a load-more.
                adapter.a(new ArrayList<MoreFriendBean.ResultBean>());
                recyclerView.setRefreshing(false);
                dismissProgress();
            }

            public void handleResponseStatus(String response) {
                // A parse failure or a null result is printed and swallowed. The adapter then
                // receives nothing for this page, and dismissProgress is skipped.
                try {
                    List<MoreFriendBean.ResultBean> datas = new ArrayList<>();
                    MoreFriendBean addFriendBean = JsonUtils.fromJsonType(
                            response, new TypeToken<MoreFriendBean>() {
                            }.getType());
                    datas.addAll(addFriendBean.getResult());
                    LogUtils.logHttpInfoChunked(response);
                    // On refresh the previous rows are cleared first; otherwise the page is
                    // appended after the rows already shown.
                    if (refresh) {
                        adapter.clear();
                    }
                    adapter.a(datas);
                    dismissProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setRefreshing(false);
    }

    /**
     * RecyclerView的子条目的点击事件
     */
    @Override
    public void a(int pos) {
        // The tapped position indexes the adapter's full data list, and that row's user_id and
        // role_type are passed to HomepageActivity.
        MoreFriendBean.ResultBean addFriendBean = adapter.getAllData().get(pos);
        startActivity(new Intent(this.context, HomepageActivity.class)
                .putExtra("user_id", addFriendBean.getUser_id())
                .putExtra("role_type", addFriendBean.getRole_type()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back button only closes this screen; unlike the likes list, it posts no
                // event.
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void c() {
        // Requests the following page; this activity is registered with the view_more layout in
        // initAdapter.
        loadData(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the initial load from initAdapter both restart from page one here.
        loadData(true);
    }
}
