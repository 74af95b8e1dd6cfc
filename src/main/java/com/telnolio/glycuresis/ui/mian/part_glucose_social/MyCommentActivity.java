/*
 * Lists the comments the user has written, fetched 20 at a time, with pull-to-refresh, loading of
 * further pages and taps that open a detail screen. Every load goes through loadComments, which
 * decides the page from pageNum before posting. The first page is requested when onRefresh runs on
 * creation, by a pull, or after EventBus messages. A later page comes from c(). A tap on a
 * top-level comment (parent_id 0) opens the comment detail, and any other tap opens the reply list
 * of its parent comment.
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
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.CommentMeBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.holder.MyCommentHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:我的评论界面
 */

public class MyCommentActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f {
    /**
     * Sent as the "from" extra to both target screens, so they can tell they were opened from this
     * list.
     */
    public static final int PAGE_FROM=100;
    private ImageView backIcon;
    private TextView titleText;
    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<CommentMeBean.ResultBean> adapter;
    private Context context = this;
    /**
     * One-based page counter shared by every load; it is changed before the request is sent and
     * rolled back only when a next-page request fails.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    /**
     * Only the very first request shows the progress dialog; every later load, including
     * refreshes, runs without it.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);

        // onDestroy unregisters, so the two update messages reload the list only while this screen
        // exists.
        EventBus.getDefault().register(this);

        // onLoad finds the views, initData builds the adapter and triggers the first load, and
        // initListeners comes last because it registers the activity with that adapter.
        onLoad();
        initData();
        initListeners();

    }
    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.markAction(this, "008-11", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "008-11", 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }

    /**
     * Both messages reload from page 1, so the list reflects a comment or reply changed elsewhere;
     * other messages are ignored.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        switch (event.getMsg()) {

            case "update_my_comment":

                loadComments(true);
                break;

            case "update_reply":

                loadComments(true);
                break;

            default:

                break;
        }
    }

    /**
     * The page number is chosen here: a refresh resets it to 1, and otherwise it grows by one,
     * e.g. after pages 1 and 2 a next-page load asks for 3.
     */
    private void loadComments(final boolean isRefresh) {
        if (isFirstLoad) {
            showProgress();
        }
        isFirstLoad = false;
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }

        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + pageNum);
        map.put("page_size", "" + pageSize);
        // The list is always requested with role_type "0".
        map.put("role_type", "0");
        HttpHelper.postBody("https://api.healthapp.example/friend/Newsattindex/comment_lists", map, new BaseHttpCallback() {

            @Override
            public void onSuc(Object obj) {
                parseResponse((String)obj);

            }

            private void parseResponse(String result) {
                List<CommentMeBean.ResultBean> comments = new ArrayList<>();

                Type type = new TypeToken<CommentMeBean>() {
                }.getType();

                CommentMeBean bean = JsonUtils.fromJsonType(result, type);
                comments.addAll(bean.getResult());
                if (isRefresh) {
                    // Clearing first makes a refreshed page replace the current rows instead of
                    // following them.
                    adapter.clear();
                    if (comments.size()==0){
                        recyclerView.c();
                    }
                }
                adapter.a(comments);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                LogUtils.logHttpInfoChunked("-------" + ex.getMessage());
                // Undoing the increment means the retry asks for the same page, e.g. a failed
                // request for page 3 leaves pageNum at 2.
                if (!isRefresh) {
                    pageNum--;
                    adapter.b();
                } else {
                    adapter.a(new ArrayList<CommentMeBean.ResultBean>());
                }
                // The refresh spinner is stopped on the failure path so a failed pull does not
                // stay spinning.
                recyclerView.setRefreshing(false);
                dismissProgress();

            }
        });

    }

    /**
     * 初始化控件
     */
    private void onLoad() {

        //返回键
        backIcon = (ImageView) findViewById(R.id.iv_left);
        //标题
        titleText = (TextView) findViewById(R.id.tv_center);

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);

        //        设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);

    }

    /**
     * 填充数据
     */

    private void initData() {

        titleText.setText(R.string.mine_comment);

        //        设置适配器
        adapter = new RecyclerArrayAdapter<CommentMeBean.ResultBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Every row uses MyCommentHolder, whatever the view type.
                return new MyCommentHolder(parent, context);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        //        当没有数据的时候显示空布局
        recyclerView.setEmptyView(R.layout.no_data);

        adapter.a(R.layout.view_more,this);
        adapter.d(R.layout.view_nomore);
        adapter.a(R.layout.view_error,
                new RecyclerArrayAdapter.c_2() {
                    @Override
                    public void a() {
                        adapter.c();
                    }

                    @Override
                    public void b() {
                        adapter.c();
                    }
                });

        // Starts the first page load; isFirstLoad is still true, so this is the request that shows
        // progress.
        onRefresh();

    }

    private void initListeners() {

        backIcon.setOnClickListener(this);
        recyclerView.setRefreshListener(this);

        // The cast picks which listener overload receives the activity, since it implements
        // several of the adapter's interfaces.
        adapter.a((RecyclerArrayAdapter.d_2) this);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_left:
                finish();
                break;

            case 2:

                break;
        }
    }

    //加载更多
    @Override
    public void c() {

        // Asks for the page after the current one; a failure rolls pageNum back in loadComments.
        loadComments(false);

    }

    @Override
    public void onRefresh() {

        loadComments(true);

    }

    @Override
    public void a(int position) {
        CommentMeBean.ResultBean bean = adapter.h(position);
        // Items without the news author's user_info are ignored, because the reply branch below
        // reads the author's avatar, name and label from it.
        if (bean.getNews_info().getUser_info()==null)return;
        Intent intent;

        // parent_id 0 marks a top-level comment and opens its detail; any other value means this
        // is a reply, and the parent id is passed as newsCommentId.
        if (bean.getParent_id()==0){

            //评论详情点击
            AnalyticsUtils.onEvent(this, "105_003009", null);
            EventTracker.markClick(context, "008-11-02");
            intent=new Intent(this,CommentDetialActivity.class);
            intent.putExtra("newsId", bean.getNews_id());
            intent.putExtra("news_comment_id",bean.getNews_comment_id());
            intent.putExtra("role_type_ed", bean.getRole_type());//圈子类型
            intent.putExtra("from",PAGE_FROM);
            startActivity(intent);
        }else {
            AnalyticsUtils.onEvent(this, "105_003010", null);
            EventTracker.markClick(context, "008-11-03");
            intent = new Intent(this, ReplyListsActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("add_time", bean.getAdd_time());
            // The cast makes putExtra pick its Serializable overload; the list object must really
            // implement Serializable, or the cast fails at runtime.
            intent.putExtra("at_json", (Serializable) bean.getNews_info().getAt_json());//@信息
            intent.putExtra("from",PAGE_FROM);//跳转来源
            intent.putExtra("newsCommentId",bean.getParent_id());//评论编号
            intent.putExtra("headUrl", bean.getNews_info().getUser_info().getHead_url());   //头像
            intent.putExtra("nick_name", bean.getNews_info().getUser_info().getNick_name()); //姓名
            intent.putExtra("label", bean.getNews_info().getUser_info().getLabel());         //总标签
            intent.putExtra("content", bean.getNews_info().getNews()); //评论内容
            intent.putExtra("role_type_ed", bean.getRole_type_ed());//圈子类型
            intent.putExtra("newsId", bean.getNews_id());//动态
            intent.putExtra("comment_user_id",bean.getComment_user_id());//评论者编号
            intent.putExtra("news_comment_id",bean.getNews_comment_id());//评论编号
            startActivity(intent);
        }
    }
}
