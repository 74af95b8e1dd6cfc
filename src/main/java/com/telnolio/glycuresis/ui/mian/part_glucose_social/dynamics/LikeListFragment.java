/*
 * Pages through the list of users who liked one post, twenty per request. onCreate reads userId
 * and newsId from the arguments and registers with EventBus, and onDestroy unregisters. initViews
 * sets up the recycler and issues the first request. Each response is appended to the adapter, and
 * the page counter advances only when the server's pager reports further pages. A "jumpTop"
 * FirstEvent scrolls the list back to the top.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.LikeListAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.LikeBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 点赞人列表
 */
public class LikeListFragment extends BaseFragment implements RecyclerArrayAdapter.c_2, RecyclerArrayAdapter.f {

    private EasyRecyclerView recyclerView;
    private LikeListAdapter adapter;
    /**
     * One-based page number. It advances only after a successful response whose current page is
     * below the page count, so after a failed request the next call asks for the same page again.
     */
    private int page = 1;
    private int userId;
    private int newsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, otherwise getArguments() is null and this throws; an
        // absent key reads as 0.
        userId = getArguments().getInt("userId");
        newsId = getArguments().getInt("newsId");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops any further FirstEvent from reaching a
        // fragment whose views are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews(View contentView) {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recycler_view);
        setupRecyclerView();
        loadPraiseList();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new LikeListAdapter(activity);
        adapter.a(R.layout.view_more, (RecyclerArrayAdapter.f) this);
        adapter.a(R.layout.view_error, (RecyclerArrayAdapter.c_2) this);
        recyclerView.setAdapterWithProgress(adapter);
        // The empty view forwards every touch to the inner RecyclerView and consumes it, so
        // gestures made over the empty view still reach the list.
        recyclerView.getEmptyView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recyclerView.getRecyclerView().onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public void c() {
        loadPraiseList();
    }

    @Override
    public void a() {
        adapter.c();
    }

    @Override
    public void b() {
        adapter.c();
    }

    @Override
    protected void onHidden() {

    }

    /**
     * The parameter values are sent as strings; for example, newsId 57 on page 2 sends news_id
     * "57", page_size "20" and page_num "2".
     */
    public void loadPraiseList() {
        Map<String, String> params = new HashMap<>();
        params.put("news_id", newsId + "");
        params.put("liked_user_id", userId + "");
        params.put("page_size", "20");
        params.put("page_num", page + "");
        HttpHelper.getParams("http://api.sample-health.example/friend/dynamics/praiseList", params, new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object response) {
                handleResponseStatus((String) response);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                adapter.b();
            }

            public void handleResponseStatus(String response) {
                LikeBean bean = JsonUtils.fromJsonType(response, new TypeToken<LikeBean>() {
                }.getType());
                // The new results are appended before the count check below, so that check covers
                // every page loaded so far, not only this response.
                adapter.a(bean.getResult());
                if (adapter.m() == 0) {
                    recyclerView.c();
                } else {
                    recyclerView.e();
                    //更多信息
                    LikeBean.PagerBean pagerBean = bean.getPager();
                    // A response without pager data takes the same adapter call as reaching the
                    // last page, and page is not advanced.
                    if (pagerBean == null) {
                        adapter.a();
                        return;
                    }
                    // With currpage 2 of pagecount 3, page becomes 3 for the next request; with
                    // currpage 3 of 3, the else branch runs instead.
                    if (pagerBean.getCurrpage() < pagerBean.getPagecount()) {
                        page++;
                    } else {
                        adapter.a();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // The constant is compared first, so an event whose message is null is ignored rather than
        // throwing.
        if ("jumpTop".equals(event.getMsg())) {
            recyclerView.a(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.like_fragment;
    }

    @Override
    protected void onVisible() {
    }
}
