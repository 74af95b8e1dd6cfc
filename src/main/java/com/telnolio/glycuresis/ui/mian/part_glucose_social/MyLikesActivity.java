/*
 * Shows a paged list of items from the like_lists endpoint in an EasyRecyclerView with
 * pull-to-refresh. onCreate finds the views, then builds the adapter, whose setup ends by calling
 * onRefresh for the first page, then binds listeners. loadLikes owns pageNum: a refresh sets it to
 * 1, a load-more increments it before the request, and a failed load-more steps it back. Tapping
 * an item opens CommentDetialActivity with ids taken from the item, choosing the source by the
 * item's type. An "update_my_like" event reloads page 1, and resume and pause are reported to
 * EventTracker.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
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
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MyLikesBean;
import com.telnolio.glycuresis.holder.MyLikesViewHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的点赞的activity
 */
public class MyLikesActivity extends AppNotiBarActivityParent implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f {
    private ImageView ivBack;
    private TextView titleText;
    private EasyRecyclerView recyclerView;
    /**
     * Initialised with the activity itself; it is used to build views and intents.
     */
    private Context context = this;
    /**
     * Limits showProgress to the first request; later refreshes rely on the list's own spinner.
     */
    private boolean firstLoad = true;
    private RecyclerArrayAdapter<MyLikesBean.ResultBean> adapter;
    /**
     * Page of the most recent request, starting from 1, with 20 items per page.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    private static final int DEFAULT_TYPE = 1;
    /**
     * Sent as the "from" extra of every detail intent this screen starts.
     */
    private static final int FROM_LIKES = 500;

    /**
     * onLoad must run before initAdapter, which uses recyclerView and immediately sends the first
     * request through onRefresh.
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_my_likes);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, -1, false);
        EventBus.getDefault().register(this);
        onLoad();
        initAdapter();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports "008-12" with DEFAULT_TYPE (1) on resume; onPause reports the same code with 2.
        EventTracker.markAction(this,"008-12",DEFAULT_TYPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this,"008-12",2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(FirstEvent firstEvent) {
        String msg = firstEvent.getMsg();
        switch (msg) {
            // Any other message is ignored.
            case "update_my_like":
                loadLikes(true);
                break;
        }
    }

    private void onLoad() {
        ivBack = (ImageView) findViewById(R.id.iv_left);
        titleText = (TextView) findViewById(R.id.tv_center);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // Colours for the pull-to-refresh spinner.
        recyclerView.setRefreshingColorResources(
                R.color.green_topbar,
                R.color.green_pie,
                R.color.blue_54E2C2,
                R.color.green_ring);
    }

    private void initAdapter() {
        titleText.setText(R.string.mine_likes);
        // Every view type gets a MyLikesViewHolder; the type argument is not used.
        adapter = new RecyclerArrayAdapter<MyLikesBean.ResultBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup vg, int vt) {
                return new MyLikesViewHolder(vg, context, 1, false);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setEmptyView(R.layout.no_data);
        // This activity is passed together with the view_more layout; its c() override loads the
        // next page.
        adapter.a(R.layout.view_more, this);
        adapter.d(R.layout.view_nomore);
        // Both callbacks of the view_error listener make the same adapter call.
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
        // Sends the first request for page 1.
        onRefresh();
    }

    public void loadLikes(final boolean refresh) {
        if (firstLoad) {
            showProgress();
        }
        firstLoad = false;

        // Example: after pages 1 and 2, a load-more requests page 3; if it fails, onErr steps back
        // to 2.
        if (refresh) {

            pageNum = 1;
        } else {

            pageNum = pageNum + 1;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", pageSize + "");
        params.put("page_num", pageNum + "");
        // Every request uses role_type "0".
        params.put("role_type", "0");

        HttpHelper.postBody("http://api.social-service.example/friend/Newsattindex/like_lists", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {

                handleResponseStatus((String) result);
            }

            private void handleResponseStatus(String result) {
                // The parsed result is copied into a new list; getResult must not be null, or
                // addAll throws.
                List<MyLikesBean.ResultBean> list = new ArrayList<>();
                MyLikesBean myLikesBean = JsonUtils.fromJsonType(result,
                        new TypeToken<MyLikesBean>() {
                        }.getType());
                list.addAll(myLikesBean.getResult());
                // On refresh the old items are cleared only once the response arrives. An empty
                // first page also triggers the call on recyclerView.
                if (refresh) {
                    adapter.clear();
                    if (list.size() == 0) {
                        recyclerView.c();
                    }
                }

                adapter.a(list);
                LogUtils.logInfo(result);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A failed load-more restores pageNum so the next attempt requests the same page.
                // A failed refresh hands the adapter an empty list instead.
                if (!refresh) {
                    pageNum--;
                    adapter.b();
                } else {
                    adapter.a(new ArrayList<MyLikesBean.ResultBean>());
                }
                // The refresh spinner and progress are both stopped on failure.
                recyclerView.setRefreshing(false);
                dismissProgress();
            }
        });
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        recyclerView.setRefreshListener(this);
        // The activity is passed to the adapter as its d_2 listener.
        adapter.a((RecyclerArrayAdapter.d_2) this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2:

                break;


            // The back arrow just finishes the activity.
            case R.id.iv_left:
                finish();
                break;
        }

    }

    // 加载更多
    @Override
    public void c() {

        // Passing false makes loadLikes advance pageNum before requesting.
        loadLikes(false);
    }

    @Override
    public void onRefresh() {

        // Called by pull-to-refresh and by initAdapter; always reloads from page 1.
        loadLikes(true);
    }

    @Override
    public void a(int position) {

        // The item's news_info is read without a check, so only a null user_info stops the tap.
        // Analytics are recorded only for items that pass this check.
        MyLikesBean.ResultBean resultBean = adapter.h(position);
        if (resultBean.getNews_info().getUser_info()== null) {
            return;
        }
        AnalyticsUtils.onEvent(this, "105_003012", null);
        EventTracker.markClick(context, "008-12-02");
        // Type 0 takes newsId from the item's news_id; any other type takes it from comment_info's
        // news_id. Both intents carry FROM_LIKES, role type and news_comment_id.
        if (resultBean.getType() == 0) {
            Intent intent = new Intent(this, CommentDetialActivity.class);
            intent.putExtra("newsId", resultBean.getNews_id());
            intent.putExtra("from", FROM_LIKES);
            intent.putExtra("role_type_ed", resultBean.getRole_type());
            intent.putExtra("news_comment_id", resultBean.getNews_comment_id());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CommentDetialActivity.class);
            intent.putExtra("newsId", resultBean.getComment_info().getNews_id());
            intent.putExtra("from", FROM_LIKES);
            intent.putExtra("news_comment_id", resultBean.getNews_comment_id());
            intent.putExtra("role_type_ed", resultBean.getRole_type());
            startActivity(intent);
        }
    }
}
