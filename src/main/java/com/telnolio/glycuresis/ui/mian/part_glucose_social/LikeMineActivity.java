/*
 * Shows a paged list of the likes the current user has received, fetched from the server twenty
 * entries at a time. onCreate finds the views, builds the adapter, which at once requests page
 * one, and then wires the click, refresh and row listeners. loadData is the single path for both
 * pull-to-refresh and loading further pages, and every call shares pageNum and firstLoad. An
 * EventBus subscription reloads the list when an "update_like_me" message arrives, both ways of
 * leaving post a "praise" message, and tapping an entry opens CommentDetialActivity for the liked
 * item.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MyLikesBean;
import com.telnolio.glycuresis.bean.MyLikesBean.ResultBean;
import com.telnolio.glycuresis.holder.MyLikesViewHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的赞界面
 *
 */
public class LikeMineActivity extends AppNotiBarActivityParent implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f {
    /**
     * Intent extra key that tells the settings screen where it was opened from; FROM_AITE_SETTING
     * is the value sent with it.
     */
    private static final String FROM_WHERE = "from_where";
    private static final int FROM_AITE_SETTING = 3;
    /**
     * Passed as the type argument to every MyLikesViewHolder this adapter creates.
     */
    private static final int LIKE_LIST_TYPE = 2;
    /**
     * Sent as the "from" extra to CommentDetialActivity, but only for entries of type 0.
     */
    private static final int FROM_COMMENT = 200;
    private ImageView leftButton;
    private TextView titleView;
    private TextView rightView;
    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<ResultBean> adapter;
    /**
     * Holds the activity itself; the initialiser runs at construction, so the field is set before
     * onCreate uses it.
     */
    private Context context = this;
    /**
     * Page to request next; a refresh resets it to 1 and a load-more increments it before the
     * request, so after a refresh two load-mores ask for pages 2 and 3.
     */
    public int pageNum = 1;// 默认加载第1页
    public int pageSize = 20;

    /**
     * Cleared by the first loadData call, so only the initial request shows the progress overlay
     * and later refreshes or page loads show none.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_mine);
        /**将statusBar弄透明*/
        StatusBarUtils.setTransparentStatusBar(this);
        /**statusBar风格*/
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);
        // Registered before the first request goes out and unregistered in onDestroy, so update
        // messages are handled only while the activity exists.
        EventBus.getDefault().register(this);
        // Order matters: onLoad must find the views before initAdapter sets their text and
        // attaches the adapter, and the adapter must exist before bindListeners registers this
        // activity on it.
        onLoad();
        initAdapter();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same tracking tag is reported with 1 here and with 2 in onPause, once for each time
        // the screen comes to and leaves the foreground.
        EventTracker.markAction(this, "008-15", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "008-15", 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收消息,收到 update_like_me 时刷新列表
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Only "update_like_me" triggers a reload, restarting from page 1 through loadData(true);
        // every other message is ignored.
        switch (msg) {
            case "update_like_me":
                loadData(true);
                break;
            default:
                break;
        }
    }

    private void onLoad() {
        leftButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        rightView = (TextView) findViewById(R.id.tv_right);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie,
                R.color.blue_54E2C2, R.color.green_ring);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightView.setVisibility(View.VISIBLE);
    }

    private void initAdapter() {
        titleView.setText(R.string.like_me);
        rightView.setText(getString(R.string.setting));
        // Each row is a MyLikesViewHolder built with the activity context and the list type
        // constant.
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<ResultBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new MyLikesViewHolder(parent, context, LIKE_LIST_TYPE, true);
            }
        });
        recyclerView.setEmptyView(R.layout.no_data);
        // This activity is handed over together with the view_more layout; its c() method requests
        // the next page.
        adapter.a(R.layout.view_more, this);
        adapter.d(R.layout.view_nomore);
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
        // Requests page one as soon as the adapter is in place, so the list fills without a pull
        // gesture.
        onRefresh();
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightView.setOnClickListener(this);
        recyclerView.setRefreshListener(this);
        adapter.a((RecyclerArrayAdapter.d_2) this);
    }

    /**
     * 网络请求赞过我的人的列表
     *
     * @param refresh 是否是下拉刷新
     */
    public void loadData(final boolean refresh) {
        // The flag is cleared before the request is sent, so even a failed first request leaves
        // later calls without the overlay.
        if (firstLoad) {
            showProgress();
        }
        firstLoad = false;
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        // All values go out as strings, and role_type_ed is always "0" for this list.
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "" + pageSize);
        params.put("page_num", "" + pageNum);
        params.put("role_type_ed", "0");
        HttpHelper.postBody("http://api.app-server.example/friend/Newsattindex/liked_lists", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object response) {
                handleResponseStatus((String) response);
            }

            @Override
            public void onErr(Throwable throwable, boolean isOnCallback) {
                // A failed refresh hands the adapter an empty page, a failed load-more shows the
                // error footer; both stop the pull-to-refresh spinner.
                if (!refresh) {
                    // Undoes the increment made before the request, so a failed load of page 3
                    // leaves pageNum at 2 and the next attempt asks for page 3 again.
                    pageNum--;
                    adapter.b();
                } else {
                    adapter.a(new ArrayList<ResultBean>());
                }
                recyclerView.setRefreshing(false);
                dismissProgress();
            }

            public void handleResponseStatus(String response) {
                // A null bean or a null result leaves this list empty instead of throwing.
                List<ResultBean> datas = new ArrayList<>();
                MyLikesBean bean = JsonUtils.fromJsonType(response, new TypeToken<MyLikesBean>() {
                }.getType());
                LogUtils.logHttpInfoChunked(response);
                if (bean != null && bean.getResult() != null) {
                    datas.addAll(bean.getResult());
                }
                // On refresh the old rows are removed before the new page is added, and an empty
                // first page also calls recyclerView.c(); on load-more the page is appended to the
                // rows already shown.
                if (refresh) {
                    adapter.clear();
                    if (datas.size() == 0) {
                        recyclerView.c();
                    }
                }
                // Even an empty page is passed on, so every successful response reaches the
                // adapter.
                adapter.a(datas);
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Posts "praise" after finishing, as onBackPressed does, so the toolbar button and
                // the system back key notify subscribers the same way.
                finish();
                EventBus.getDefault().post(new FirstEvent("praise"));
                break;
            case R.id.tv_right:
                AnalyticsUtils.onEvent(this, "105_003023", null);
                EventTracker.markClick(context, "008-15-01");
                // Opens AiteSettingActivity and tells it through FROM_WHERE that it was opened
                // from this screen.
                Intent intent = new Intent(this, AiteSettingActivity.class);
                intent.putExtra(FROM_WHERE, FROM_AITE_SETTING);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("praise"));
    }

    /**
     * 子条目的点击事件接口
     */
    @Override
    public void a(int pos) {
        ResultBean mResultBean = adapter.h(pos);
        // Entries whose news info carries no user info are ignored, with no analytics and no
        // navigation.
        if (mResultBean.getNews_info().getUser_info() == null) {
            return;
        }

        AnalyticsUtils.onEvent(this, "105_003025", null);
        EventTracker.markClick(context, "008-15-03");
        // Type 0 entries carry their own news_id and are opened with the FROM_COMMENT origin;
        // other entries take the news id from their comment info and send no "from" extra. Both
        // pass the role type and the comment id.
        if (mResultBean.getType() == 0) {
            Intent intent = new Intent(LikeMineActivity.this, CommentDetialActivity.class);
            intent.putExtra("newsId", mResultBean.getNews_id());
            intent.putExtra("from", FROM_COMMENT);
            intent.putExtra("role_type_ed", mResultBean.getRole_type());
            intent.putExtra("news_comment_id", mResultBean.getNews_comment_id());
            startActivity(intent);
        } else {
            Intent intent = new Intent(LikeMineActivity.this, CommentDetialActivity.class);
            intent.putExtra("newsId", mResultBean.getComment_info().getNews_id());
            intent.putExtra("role_type_ed", mResultBean.getRole_type());
            intent.putExtra("news_comment_id", mResultBean.getNews_comment_id());
            startActivity(intent);
        }
    }

    @Override
    public void c() {
        // Requests the following page; this activity is registered alongside the view_more layout
        // in initAdapter.
        loadData(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the initial load both come through here and restart from page one.
        loadData(true);
    }
}
