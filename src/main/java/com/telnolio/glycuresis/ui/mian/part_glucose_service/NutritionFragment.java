/*
 * Shows a two-column, paged list of nutrition plans fetched from the recommendation endpoint, and
 * opens the expert service screen for a tapped plan. initViews builds the grid, the empty view and
 * the adapter, registers a broadcast receiver and makes the first request. loadRecommendations
 * runs again for each load-more and for each login or logout broadcast. pageNum is shared by these
 * calls: a refresh resets it to 1 and each successful response advances it, so the next load-more
 * asks for the following page. The receiver registered in initViews is unregistered in onDestroy.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.SolutionListAdapter;
import com.telnolio.glycuresis.bean.NutritionBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * 营养方案
 */
public class NutritionFragment extends BaseFragment {

    private EasyRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * pageNum is the next page to request; pageSize is sent unchanged with every request.
     */
    private int pageNum=1, pageSize=20;
    private SolutionListAdapter adapter;
    /**
     * Each successful response replaces this with its own page rather than adding to it; the
     * adapter holds the full list of loaded items.
     */
    private List<NutritionBean.ResultBean> beanList=new ArrayList<>();
    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered on the
     * activity.
     */
    private BroadcastReceiver loginReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_graphic;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("NutritionFragment.....");
    }
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews(View root) {
        x.view().inject(this, root);
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        // Two spans per row, and a normal item takes one span, so items are laid out two per row.
        layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
            LogUtils.logDebug("positon--->"+position);
                // The position equal to the adapter's item count is the row after the last item,
                // and it gets both spans so it fills the full width. For example, with 5 items,
                // positions 0 to 4 take one column each and position 5 takes the whole row.
                if (beanList!=null&&!(position==adapter.getAllData().size())){
                    return 1;
                }else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, null);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // Returning true consumes every touch on the empty text, so touches do not pass through to
        // the views beneath it.
        tvEmpty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvEmpty.setText(getString(R.string.service_no));
        recyclerView.setEmptyView(view);
        // The adapter is assigned inside the call, so the span lookup and the later callbacks read
        // the same instance the view shows.
        recyclerView.setAdapterWithProgress(adapter=new SolutionListAdapter(getContext()));
        adapter.a(R.layout.view_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.f() {
            @Override
            public void c() {
                // A load-more keeps pageNum as the last success left it and does not clear the
                // list.
                loadRecommendations(false);
            }
        });
        adapter.a(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.d_2() {
            @Override
            public void a(int position) {
                // The expert and plan ids come from the clicked position in the adapter's full
                // data, which spans all pages loaded so far.
                int expertId = adapter.getAllData().get(position).getExpert_id();
                int planId = adapter.getAllData().get(position).getPlan_id();
                EventTracker.markClick(getContext(), "006-04");
                Intent intent = new Intent(getContext(), ExpertSurpportServiceActivity.class);
                intent.putExtra("which",getString(R.string.wellness_plan));
                intent.putExtra("expert_id", expertId);
                intent.putExtra("plan_id", planId);
                intent.putExtra("position", 2);
                startActivity(intent);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOGIN_SUC");
        filter.addAction("ACTION_LOGOUT_SUC");
        // Both login and logout trigger a refresh from page 1.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                switch (intent.getAction()) {
                    case "ACTION_LOGIN_SUC":
                    case "ACTION_LOGOUT_SUC":
                        loadRecommendations(true);
                        break;
                }
            }
        };
        activity.registerReceiver(loginReceiver, filter);

        // The first load must run after the adapter is assigned, because the response handler
        // writes into it.
        loadRecommendations(true);
    }
    private void loadRecommendations(final boolean refresh) {
        if (refresh) {
            // Only a refresh restarts paging; otherwise the current pageNum is requested.
            pageNum=1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_size", pageSize+"");
        params.put("page_num", pageNum+"");

        HttpHelper.postParams("http://api.health-service.example/v1_2/Recommend/recScheme", params, new BaseHttpCallback() {

            @Override
            public void onSuc(Object o) {
                String result = (String) o;
                handleResponse(result);
            }

            public void handleResponse(String result) {
                Type type=new TypeToken<NutritionBean>(){}.getType();
                NutritionBean bean=JsonUtils.fromJsonType(result,type);
                LogUtils.logDebug("bean===-----"+bean.getResult());
                beanList = bean.getResult();
                // On a refresh the adapter is cleared before the new page is added, so a refresh
                // replaces the list while a load-more extends it.
                if (refresh) {
                    adapter.clear();
                }
                adapter.a(beanList);
                // Advanced only on success, so a page that failed is requested again by the next
                // load-more.
                pageNum++;
                if (adapter.getAllData().size() == 0) {
                    recyclerView.c();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (refresh)
                    recyclerView.c();
                if (!(ex instanceof HttpException)) {
                    adapter.b();
                } else {
                    adapter.a(new ArrayList<NutritionBean.ResultBean>());
                }
                recyclerView.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onHidden() {
    }
    @Override
    protected void onVisible() {
        LogUtils.logError(tag + " onFragmentVisible");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the registerReceiver call in initViews on the same activity.
        activity.unregisterReceiver(loginReceiver);
    }
}
