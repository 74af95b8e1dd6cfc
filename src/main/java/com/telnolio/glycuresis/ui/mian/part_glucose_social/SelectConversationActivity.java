/*
 * Lists topics in a pull-to-refresh recycler view, paging through the topic list endpoint 20 at a
 * time. The topic whose title matches the "conversation" intent extra is marked as selected.
 * onRefresh and a callback registered with the adapter alongside R.layout.view_more both go
 * through loadTopics, which shares pageNum and the topics list as paging state.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.SelectTopicAdapter;
import com.telnolio.glycuresis.bean.TopicsListBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class SelectConversationActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.lv_select_conversation)
    private EasyRecyclerView topicRecyclerView;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    private SelectTopicAdapter topicAdapter;
    private List<TopicsListBean.ResultBean> topics = new ArrayList<>();
    /**
     * The next page to request. It is reset to 1 on refresh and raised only after a successful
     * load.
     */
    private int pageNum = 1;
    /**
     * The title to preselect. When the extra is absent or empty, no topic is marked.
     */
    private String conversationName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_conversation);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        onLoad();
    }

    private void onLoad() {
        // The extra is read before the first load, so a match can already be marked on page 1.
        conversationName = getIntent().getStringExtra("conversation");
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.select_the_conversation));
        topicRecyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        topicRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new SelectTopicAdapter(this);
        topicRecyclerView.setAdapterWithProgress(topicAdapter);
        topicRecyclerView.setRefreshListener(this);
        topicAdapter.a(R.layout.view_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.f() {
            @Override
            public void c() {
                // Passing false keeps pageNum and the loaded topics, so the next page is appended.
                loadTopics(false);
            }
        });
        topicRecyclerView.setEmptyView(R.layout.view_none_attention);
        // getEmptyView depends on the setEmptyView call just above, and its text is replaced with
        // the no-topic message.
        TextView textView = (TextView) topicRecyclerView.getEmptyView().findViewById(R.id.tv_none);
        textView.setText(R.string.no_topic);
        topicRecyclerView.c();
        loadTopics(true);
    }


    @Override
    public void onRefresh() {
        loadTopics(true);
    }

    private void loadTopics(final boolean isRefreshing) {
        if (isRefreshing) {
            // A refresh restarts from page 1. The offset below is then 0, and the old topics are
            // dropped only after the new page has arrived.
            pageNum = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + pageNum);
        map.put("page_size", "20");
        map.put("type", "1");
        map.put("is_recommend", "0");
        map.put("is_limit", "1");
        map.put("role_type", "0");
        HttpHelper.getParams("http://api.example/friend/topic/lists", map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object msg) {
                List<TopicsListBean.ResultBean> lists = new ArrayList<>();
                TopicsListBean listBeanes = JsonUtils.fromJsonType((String) msg, new TypeToken<TopicsListBean>() {
                }.getType());
                List<TopicsListBean.ResultBean> now = listBeanes.getResult();
                // Only the first matching title on this page is marked. The index given to the
                // adapter is its position within the whole loaded list.
                int offset = isRefreshing ? 0 : topics.size();
                if (!TextUtils.isEmpty(conversationName)) {
                    for (int i = 0; i < now.size(); i++) {
                        if (conversationName.equals(now.get(i).getTitle())) {
                            now.get(i).setSelect(true);
                            topicAdapter.setSelectedPosition(offset + i);
                            break;
                        }
                    }
                }
                lists.addAll(now);
                if (isRefreshing) {
                    topics.clear();
                }
                topics.addAll(now);

                if (isRefreshing && topicAdapter != null) {
                    // On refresh, the adapter is emptied before the new page is handed to it, so
                    // old rows do not remain above the new ones.
                    topicAdapter.clear();
                }
                topicAdapter.a(lists);
                // Advanced only on success, so a failed load asks for the same page again.
                pageNum++;
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Neither error branch changes pageNum or topics, so the next attempt repeats the
                // same page.
                if (!(ex instanceof HttpException)) {
                    topicAdapter.b();
                } else {
                    topicAdapter.a(new ArrayList<TopicsListBean.ResultBean>());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_left) {
            finish();
        }
    }
}
