/*
 * Fetches comment entries from the commented_lists endpoint one page at a time and shows them in a
 * refreshable list. Tapping an entry opens either a comment detail screen or a reply list.
 * onCreate finds the views, builds the adapter and then attaches listeners. Adapter setup ends by
 * calling onRefresh, so the first page is requested before the listeners are bound. Every load
 * shares pageNum and firstLoad. EventBus messages from other screens force a reload, and leaving
 * through the back arrow or the back key posts a "comment" event.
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
import com.telnolio.glycuresis.bean.CommentMeBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.holder.CommentMeHolder;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论我
 */
public class CommentMeActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f {
    /**
     * Sent as the "from" extra to both screens opened from a list entry; FROM_PAGE_TYPE is sent
     * under FROM_WHERE_KEY to the settings screen.
     */
    public static final int FROM_SOURCE_CODE = 300;
    public static final int FROM_PAGE_TYPE = 2;
    public static final String FROM_WHERE_KEY = "from_where";
    private Context context = this;
    /**
     * Holds the page number of the most recent request: a refresh sets it to 1, a later-page load
     * raises it by one, and a failed later-page load lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private ImageView leftIcon;
    private TextView centerTitle;
    private TextView rightText;
    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<CommentMeBean.ResultBean> adapter;
    /**
     * Makes only the first request show the progress dialog; it is cleared as soon as any load
     * starts, whatever that load's outcome.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_me);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, -1, false);
        // Paired with the unregister in onDestroy, so the subscription lasts exactly as long as
        // the activity.
        EventBus.getDefault().register(this);
        // Must run before setupAdapter, which writes to centerTitle and rightText and attaches the
        // adapter to recyclerView, all of which are looked up here.
        onLoad();
        // Its closing onRefresh call sends the page-1 request while firstLoad is still true, so
        // the progress dialog appears.
        setupAdapter();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same key is marked with 1 here and with 2 in onPause.
        EventTracker.markAction(this, "008-14", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "008-14", 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件监听
     *
     * @param event 事件参数
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Both recognised messages trigger the same reload from page 1; any other message is
        // ignored.
        switch (msg) {
            case "update_reply":
                //更新评论列表
                loadComments(true);
                break;
            case "update_comment_me":
                //更新评论列表
                loadComments(true);
                break;
            default:
                break;
        }
    }

    /**
     * Only looks up and styles views; no data is requested here.
     */
    private void onLoad() {
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        centerTitle = (TextView) findViewById(R.id.tv_center);
        rightText = (TextView) findViewById(R.id.tv_right);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightText.setVisibility(View.VISIBLE);
    }

    private void setupAdapter() {
        centerTitle.setText(R.string.comment_me);
        rightText.setText(getString(R.string.setting));
        // Every row uses CommentMeHolder whatever the viewType; the holder receives the activity
        // context.
        adapter = new RecyclerArrayAdapter<CommentMeBean.ResultBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new CommentMeHolder(parent, context);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setEmptyView(R.layout.no_data);
        // This activity is handed over together with the view_more layout; its c() method is the
        // one that loads the next page.
        adapter.a(R.layout.view_more, this);
        adapter.d(R.layout.view_nomore);
        // Both callbacks of the listener registered with the view_error layout make the same
        // adapter.c() call.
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
        onRefresh();
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        recyclerView.setRefreshListener(this);
        // The cast selects the overload that takes d_2; in this class that interface's method is
        // a(int position).
        adapter.a((RecyclerArrayAdapter.d_2) this);
    }

    /**
     * Example: after pages 1 and 2 have loaded, pageNum is 2, so loadComments(false) sends
     * page_num=3. If that request fails, onErr brings pageNum back to 2 and the next attempt asks
     * for page 3 again.
     */
    private void loadComments(final boolean refresh) {
        if (firstLoad) {
            showProgress();
        }
        firstLoad = false;
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum = pageNum + 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_num", "" + pageNum);
        params.put("page_size", "" + pageSize);
        // Every request sends role_type_ed as "0" together with the page number and the fixed page
        // size of 20.
        params.put("role_type_ed", "0");
        HttpHelper.getParams("http://api.backend.example/friend/Newsattindex/commented_lists", params, new TipsHttpCallback(this) {

            @Override
            public void onSuc(Object response) {
                handleResponseStatus((String) response);
            }

            public void handleResponseStatus(String response) {
                LogUtils.logHttpInfoChunked(response);
                // The parsed result is copied into a fresh list before it reaches the adapter.
                List<CommentMeBean.ResultBean> mList = new ArrayList<>();
                CommentMeBean bean = JsonUtils.fromJsonType(response, new TypeToken<CommentMeBean>() {
                }.getType());
                mList.addAll(bean.getResult());
                // A refresh clears the old rows first, so afterwards the list holds only page 1.
                // recyclerView.c() is called when that page comes back with no entries.
                if (refresh) {
                    adapter.clear();
                    if (mList.size() == 0) {
                        recyclerView.c();
                    }
                }
                // Rows are appended in both cases, so later pages add to the rows already shown.
                adapter.a(mList);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // After a failed later page, pageNum is stepped back so a retry requests the same
                // page. After a failed refresh, an empty list is passed instead. Both paths stop
                // the refresh indicator and close the progress dialog.
                if (!refresh) {
                    pageNum--;
                    adapter.b();
                } else {
                    adapter.a(new ArrayList<CommentMeBean.ResultBean>());
                }
                recyclerView.setRefreshing(false);
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                // Posts the same "comment" event as onBackPressed, so both ways out notify
                // listeners.
                EventBus.getDefault().post(new FirstEvent("comment"));
                break;
            case R.id.tv_right:
                AnalyticsUtils.onEvent(this, "105_003019", null);
                EventTracker.markClick(context, "008-14-07");
                Intent intent = new Intent(this, AiteSettingActivity.class);
                intent.putExtra(FROM_WHERE_KEY, FROM_PAGE_TYPE);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key sends the same event as the title-bar back arrow.
        EventBus.getDefault().post(new FirstEvent("comment"));
    }


    @Override
    public void c() {
        // Loads the page after the current one.
        loadComments(false);
    }

    @Override
    public void onRefresh() {
        // Called from the swipe gesture and once from setupAdapter; always reloads from page 1.
        loadComments(true);
    }

    @Override
    public void a(final int position) {
        CommentMeBean.ResultBean bean = adapter.h(position);
        // Entries whose news has no user info are skipped, because the reply branch reads
        // head_url, nick_name and label from it.
        if (bean.getNews_info().getUser_info() == null) {
            return;
        }
        // parent_id chooses the target screen. A value of 0 opens CommentDetialActivity, keyed by
        // news id and news_comment_id. Any other value opens ReplyListsActivity with parent_id
        // passed as newsCommentId.
        if (bean.getParent_id() == 0) {//话题评论
            AnalyticsUtils.onEvent(this, "105_003021", null);
            EventTracker.markClick(context, "008-14-09");
            Intent intent1 = new Intent(this, CommentDetialActivity.class);
            intent1.putExtra("newsId", bean.getNews_id());
            intent1.putExtra("from", FROM_SOURCE_CODE);
            intent1.putExtra("role_type_ed", bean.getRole_type());
            intent1.putExtra("news_comment_id", bean.getNews_comment_id());
            startActivity(intent1);
        } else {//话题评论的评论
            AnalyticsUtils.onEvent(this, "105_003022", null);
            EventTracker.markClick(context, "008-14-10");
            Intent intent2 = new Intent(this, ReplyListsActivity.class);
            // The reply screen receives the list position together with the news text and its
            // author's display data, so it can show them.
            intent2.putExtra("position", position);
            intent2.putExtra("add_time", bean.getAdd_time());
            intent2.putExtra("at_json", (Serializable) bean.getNews_info().getAt_json());
            intent2.putExtra("from", FROM_SOURCE_CODE);
            intent2.putExtra("newsCommentId", bean.getParent_id());
            intent2.putExtra("headUrl", bean.getNews_info().getUser_info().getHead_url());
            intent2.putExtra("nick_name", bean.getNews_info().getUser_info().getNick_name());
            intent2.putExtra("label", bean.getNews_info().getUser_info().getLabel());
            intent2.putExtra("content", bean.getNews_info().getNews());
            intent2.putExtra("role_type_ed", bean.getRole_type_ed());
            intent2.putExtra("newsId", bean.getNews_id());
            intent2.putExtra("comment_user_id", bean.getComment_user_id());
            intent2.putExtra("news_comment_id", bean.getNews_comment_id());
            startActivity(intent2);
        }
    }
}
