/*
 * Lists the user's exchange orders page by page, with pull-to-refresh and load-more. onCreate
 * injects the annotated views, onLoad sets up the layout manager and refresh colors, initAdapter
 * builds the adapter and starts the first refresh, and bindListeners attaches the listeners.
 * loadOrders owns the page counter: a refresh restarts at page 1 and clears the adapter, while
 * load-more advances one page and adds to it. Leaving through the back icon or the system back
 * button posts a FirstEvent "success" on EventBus, which the shop screen in this document answers
 * by reloading its goods from page 1.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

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
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.IntegralHistoryAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.OrderListsBean;
import com.telnolio.glycuresis.holder.IntegralHolder;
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

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralHistoryActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.d_2, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.f {

    public static final String TAG = "IntegralHistoryActivity";

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.recycler_view)
    private EasyRecyclerView recyclerView;

    private ImageView backIcon;
    private TextView titleView;

    private IntegralHistoryAdapter adapter;
    /**
     * Holds this activity so that anonymous classes, such as the view-holder factory, can pass it
     * to IntegralHolder.
     */
    private Context context;

    private com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<OrderListsBean.ResultBean> orderAdapter;

    /**
     * 1-based page number shared by refresh and load-more; the page size sent with it is fixed at
     * 20.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Only the very first request shows the blocking progress indicator; later loads rely on the
     * list's own refresh and more views.
     */
    private boolean firstLoad = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_history);
        x.view().inject(this);
        context = this;
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, -1, false);
        // onLoad must run before initAdapter, because it finds titleView, which initAdapter sets,
        // and prepares the recycler view that the first refresh fills.
        onLoad();
        initAdapter();
        bindListeners();
    }


    /**
     * pageNum changes before the request is sent, so a failed load-more still leaves it advanced.
     * Example: a refresh sends page_num 1, two load-mores send 2 and 3, and the next refresh goes
     * back to 1.
     */
    public void loadOrders(final boolean refresh) {
        if(firstLoad) {
            showProgress();
        }
        firstLoad = false;
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }

        Map<String, String> params = new HashMap<>();
        params.put("page_num", "" + pageNum);
        params.put("page_size", "" + pageSize);
        HttpHelper.postBody("http://api.sugarhealth.example/webapp/Orderindex/lists", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);
            }

            // Parses the body into OrderListsBean; on a refresh the old items are cleared before
            // the new page is handed to the adapter. Any exception while parsing or updating is
            // only printed, and the progress indicator is dismissed either way.
            public void handleResponse(String response) {
                try {
                    LogUtils.logDebug(response);
                    List<OrderListsBean.ResultBean> resultBeans = new ArrayList<>();
                    OrderListsBean bean = JsonUtils.fromJsonType(response, new TypeToken<OrderListsBean>() {
                    }.getType());
                    resultBeans.addAll(bean.getResult());
                    if (refresh) orderAdapter.clear();
                    orderAdapter.a(resultBeans);
                    recyclerView.setRefreshing(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean b) {
                List<OrderListsBean.ResultBean> beans = new ArrayList<>();
                orderAdapter.a(beans);
                if (refresh) {
                    recyclerView.c();
                }
                recyclerView.setRefreshing(false);
                dismissProgress();
            }
        });
    }

    private void onLoad() {
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        //初始化刷新字形加载进度条的颜色
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
    }

    private void initAdapter() {
        titleView.setText(R.string.exchange_history);
        // Every row is an IntegralHolder built with this activity's context.
        recyclerView.setAdapterWithProgress(orderAdapter = new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<OrderListsBean.ResultBean>(this) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new IntegralHolder(parent, context);
            }
        });
        recyclerView.setEmptyView(R.layout.view_empty);
        orderAdapter.a(R.layout.view_more, this);
        orderAdapter.d(R.layout.view_nomore_history);
        orderAdapter.a(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                orderAdapter.c();
            }

            @Override
            public void b() {
                orderAdapter.c();
            }
        });
        // Starts the first page load right after orderAdapter is assigned, because the loadOrders
        // callbacks use it.
        onRefresh();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        recyclerView.setRefreshListener(this);
        orderAdapter.a((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.d_2) this);
    }


    /**
     * The back icon finishes the screen and posts the event. finish only schedules closing, so the
     * post still runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_testOther2:
                break;
            case R.id.iv_left:
                finish();
                EventBus.getDefault().post(new FirstEvent("success"));
                break;
        }
    }

    /**
     * Mirrors the back icon, so both ways of leaving post the same event.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("success"));
    }

    @Override
    public void onRefresh() {
        loadOrders(true);
    }

    /**
     * Requests the next page without clearing the current items.
     */
    @Override
    public void c() {
        loadOrders(false);
    }

    /**
     * Opens the exchange detail screen with the order_id of the tapped item.
     */
    @Override
    public void a(int position) {
        Intent intent = new Intent(IntegralHistoryActivity.this, ExchangeDetialActivity.class);
        intent.putExtra("order_id", orderAdapter.h(position).getOrder_id());
        startActivity(intent);
    }
}
