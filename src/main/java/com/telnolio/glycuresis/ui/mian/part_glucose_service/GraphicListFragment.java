/*
 * Displays recommended picture schemes in a two-column grid, loaded page by page over HTTP and
 * reloaded whenever a login or logout broadcast arrives. initViews sets up the grid, an empty view
 * that absorbs touches, the adapter with a load-more footer and the broadcast receiver, then
 * requests page 1. loadGraphics and its callback share the page field: a refresh resets it to 1
 * and every successful parse advances it, so the next load-more asks for the following page. The
 * receiver registered in initViews is unregistered in onDestroy.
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
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GraphicAdapter;
import com.telnolio.glycuresis.bean.GraphicBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class GraphicListFragment extends BaseFragment {
    private int page = 1;
    /**
     * Sent as page_size with every request.
     */
    private int pageSize = 20;
    /**
     * Replaced by each reply's result list; the span lookup reads it only to test for null.
     */
    private List<GraphicBean.ResultBean> graphics = new ArrayList<>();
    private EasyRecyclerView recyclerView;
    private GraphicAdapter adapter;
    private GridLayoutManager layoutManager;
    private BroadcastReceiver loginReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_graphic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View rootView) {
        // xUtils view injection runs before the manual view lookups below.
        x.view().inject(this, rootView);
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setRefreshingColorResources(R.color.green_topbar,
                R.color.green_pie, R.color.green_ring);
        layoutManager = new GridLayoutManager(activity, 2);
        // With two spans, each item takes one column, and the position just past the last item,
        // where the footer sits, takes the full row. Example: with 5 items, positions 0 to 4 span
        // 1 and position 5 spans 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (graphics == null) return 2;
                if (position == adapter.getAllData().size()) {// 尾部的单独span
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, null);
        TextView tvEmpty = (TextView) inflate.findViewById(R.id.tv_empty);
        // Returning true consumes every touch on the empty text, so the touch goes no further.
        tvEmpty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvEmpty.setText(getString(R.string.service_no));
        recyclerView.setEmptyView(inflate);
        recyclerView.setAdapterWithProgress(adapter = new GraphicAdapter(getActivity()));
        adapter.a(R.layout.view_more, new RecyclerArrayAdapter.f() {
            @Override
            public void c() {
                loadGraphics(false);
            }
        });


        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOGIN_SUC");
        filter.addAction("ACTION_LOGOUT_SUC");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Login and logout fall through to the same branch and reload from page 1; any
                // other action does nothing.
                switch (action) {
                    case "ACTION_LOGIN_SUC":
                    case "ACTION_LOGOUT_SUC":
                        loadGraphics(true);
                        break;
                }
            }
        };
        activity.registerReceiver(loginReceiver, filter);
        loadGraphics(true);
    }

    private void loadGraphics(final boolean refresh) {
        // A load-more leaves page unchanged here and relies on the increment made after the last
        // successful parse.
        if (refresh) page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "" + pageSize);
        params.put("page_num", "" + page);
        HttpHelper.postParams("http://api.health-service.example/v1_2/Recommend/picScheme", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseGraphics((String) result);
            }

            public void parseGraphics(String result) {

                GraphicBean graphicBean = (GraphicBean) JsonUtils.fromJsonType(result, new TypeToken<GraphicBean>() {
                }.getType());
                LogUtils.logDebug("bean===-----" + graphicBean.getResult());
                graphics = graphicBean.getResult();
                // A refresh clears the old rows before the new page is passed to adapter.a; a
                // load-more keeps them.
                if (refresh) adapter.clear();
                adapter.a(graphics);
                // Example: a refresh requests page 1 and leaves page at 2; the next load-more
                // requests page 2 and leaves page at 3.
                page++;
                // This is checked after the new items are added, so it fires only when the adapter
                // holds no items at all, not merely when this page came back empty.
                if (adapter.getAllData().size() == 0) {
                    recyclerView.c();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean flag) {
                // Exceptions of type HttpException get an empty list, and other errors go to adapter.b().
                // The refresh spinner is stopped in both cases.
                if (refresh) recyclerView.c();
                if (!(ex instanceof HttpException)) {
                    adapter.b();
                } else {
                    adapter.a(new ArrayList());
                }
                // Stops the refresh indicator whichever branch ran.
                recyclerView.setRefreshing(false);
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the registerReceiver call in initViews, so broadcasts reach the fragment
        // until it is destroyed.
        activity.unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

}
