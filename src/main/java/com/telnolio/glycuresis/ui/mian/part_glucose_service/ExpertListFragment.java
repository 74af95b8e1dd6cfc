/*
 * Shows a paged list of experts for one classification, fetched over HTTP 20 items at a time, with
 * pull-to-refresh and a load-more footer. initViews sets up the list and its divider, starts a
 * page-1 request, then calls onLoadingFailed. onLoadingFailed builds a fresh adapter, attaches the
 * more, no-more and error footer layouts and the empty view, and requests page 1 again through
 * onRefresh. Refresh and load-more requests share the page field: a refresh resets it to 1, and
 * each load-more raises it before the request is sent. a(int) opens the detail screen for the
 * expert at an adapter position.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ExpertClassificationBean;
import com.telnolio.glycuresis.bean.ExpertFragmentBean;
import com.telnolio.glycuresis.holder.ExpertHolder;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.BaseLoadingFragment;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint rule that fragments need a public no-argument constructor, because the only
 * constructor here takes a title and a classification.
 */
@SuppressLint("ValidFragment")
public class ExpertListFragment extends BaseLoadingFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.d_2 {

    /**
     * Holds only the items from the latest reply, because each successful response replaces it
     * with a new list.
     */
    private List<ExpertFragmentBean.ResultBean> experts;
    /**
     * loadExperts sends its getCount() value as the id parameter.
     */
    public ExpertClassificationBean classification;
    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<ExpertFragmentBean.ResultBean> adapter;
    /**
     * One-based number of the page last requested.
     */
    private int page = 1;

    public ExpertListFragment(String pagerTitle, ExpertClassificationBean classification) {
        super(pagerTitle);
        this.classification = classification;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expert_list;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recyclerview_attention);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(R.color.green_topbar,
                R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider thickness is 1 dp converted to pixels by DensityUtils, so the line keeps the
        // same physical size on every screen density.
        com.jude.easyrecyclerview.b.a_2 mItemDecoration = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#d4d4d4"),
                DensityUtils.dp2px(getContext(), 1), 0, 0);
        mItemDecoration.a(false);
        mItemDecoration.b(false);
        recyclerView.a(mItemDecoration);
        loadExperts(true);
        // onLoadingFailed is also where the adapter is created and configured, so rows and footers
        // only exist after it has run.
        onLoadingFailed();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onLoadingFailed() {
        // The new adapter is assigned to the field in the same expression that creates it, so each
        // ExpertHolder receives the adapter that is current when its row is created.
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<ExpertFragmentBean.ResultBean>(getActivity()) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ExpertHolder(parent, getActivity(), adapter);
            }
        });
        adapter.a(this);
        // The view_more footer's callback asks for the next page without clearing the rows already
        // shown.
        adapter.a(R.layout.view_more, new RecyclerArrayAdapter.f() {
            @Override
            public void c() {
                loadExperts(false);
            }
        });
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
        // setEmptyView must run first, so that getEmptyView returns the view whose text is then
        // replaced with the expert-specific string.
        recyclerView.setEmptyView(R.layout.view_none_attention);
        ((TextView) recyclerView.getEmptyView().findViewById(R.id.tv_none)).setText(R.string.expert_data);
        recyclerView.c();
        // Starts a page-1 request so that the new adapter is filled from scratch.
        onRefresh();
    }

    @Override
    protected void onLoadingFinished() {

    }

    private void loadExperts(final boolean refresh) {
        // Example: after two load-more calls page is 3, and a refresh sets it back to 1 before the
        // parameters are built.
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", classification.getCount() + "");
        params.put("page_num", page + "");
        params.put("page_size", "20");
        params.put("AccessToken", "0");
        HttpHelper.getParams("http://api.health-service.example/webapp/service/expertAdvice", params
                , new BaseHttpCallback() {
                    @Override
                    public void onSuc(Object result) {
                        parseExperts((String) result);
                    }

                    public void parseExperts(String result) {
                        // If parsing returns null, experts stays empty and an empty list is still
                        // passed to the adapter.
                        experts = new ArrayList<>();
                        ExpertFragmentBean expertFragmentBean = (ExpertFragmentBean) JsonUtils.fromJsonType(result, new TypeToken<ExpertFragmentBean>() {
                        }.getType());
                        if (expertFragmentBean != null) {
                            experts.addAll(expertFragmentBean.getResult());
                        }
                        // Only a refresh clears the existing rows; a load-more reply is passed on
                        // top of them.
                        if (refresh && adapter != null) {
                            adapter.clear();
                        }
                        adapter.a(experts);
                    }

                    @Override
                    public void onErr(Throwable ex, boolean flag) {
                        // On failure an empty list goes to the adapter, so the adapter still
                        // receives a reply.
                        adapter.a(new ArrayList<ExpertFragmentBean.ResultBean>());
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadExperts(true);
    }

    @Override
    public void a(int position) {
        // position indexes adapter.getAllData(), so it must fall inside the adapter's item range.
        ExpertFragmentBean.ResultBean resultBean = adapter.getAllData().get(position);
        AnalyticsUtils.onEvent(activity, "103_002007", null);
        EventTracker.markClick(getContext(), "006-03-05:"+resultBean.getId());
        // The expert id is sent as the "id" extra, and ActivityJumper starts the screen through
        // its login-gated path.
        Intent advice = new Intent(activity, ExpertDetailActivity.class);
        advice.putExtra("id", resultBean.getId());
        ActivityJumper.startActivityAfterLogin(activity, advice);
    }
}
