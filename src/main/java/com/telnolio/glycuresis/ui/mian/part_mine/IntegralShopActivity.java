/*
 * Shows the points shop: the user's point total above a two-column grid of goods, with
 * pull-to-refresh and a next-page load when a touch ends at the bottom of the scroll view. Every
 * load goes through onLoad, which posts the current pageNum. The isRefreshing and needReset flags
 * tell the response handler to clear the shared goods list before appending; isLoadingMore only
 * affects whether the progress dialog is shown. The screen registers on EventBus in onCreate and
 * unregisters in onDestroy; a FirstEvent "success" or "back" reloads from page 1. Taps open My
 * Integral, the exchange history or a product page, each passed the displayed total as text.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DividerItemDecoration;
import com.telnolio.glycuresis.adapter.IntegralGoodAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.IntegralGoodBean;
import com.telnolio.glycuresis.customview.CustomScrollView;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class IntegralShopActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, IntegralGoodAdapter.OnItemClickListener {

    public static final String TAG = "IntegralShopActivity";
    private ImageView backIcon;
    private TextView titleView;
    private TextView myIntegralView;
    private LinearLayout myIntegralLayout;
    private TextView historyView;
    private RecyclerView goodsList;
    private RefreshLayout refreshLayout;
    private CustomScrollView scrollView;


    private IntegralGoodAdapter goodsAdapter;
    private Context context;
    /**
     * Handed to the adapter in initRecycler. It is cleared and appended in place, and
     * notifyDataSetChanged is then called.
     */
    private List<IntegralGoodBean.ResultBean.GoodsBean> goods;


    /**
     * Set by onRefresh and flipped back to false by the next successful response.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * Set by the EventBus handler and flipped back to false after one successful response has
     * cleared the list.
     */
    private boolean needReset;


    private int pageNum = 1;
    private int pageSize = 20;
    private IntegralGoodBean goodBean; //数据实体类


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_shop);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, -1, false);
        context = this;
        goods = new ArrayList<>();
        // Registering here pairs with the unregister in onDestroy, so events posted while this
        // screen is in the back stack still reload it.
        EventBus.getDefault().register(this);
        initViews();
        initRecycler();
        // initViews and initRecycler must run first, because the response handler uses
        // refreshLayout, goodsAdapter and myIntegralView.
        onLoad();
        bindListeners();
    }

    private void onLoad() {
        // The progress dialog appears only when neither a pull refresh nor a load-more is in
        // progress, such as the first load and reloads driven by events.
        if (!isRefreshing && !isLoadingMore) {
            showProgress();
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_num", "" + pageNum);
        params.put("page_size", "" + pageSize);
        HttpHelper.postBody("http://api.sugarhealth.example/webapp/Goodsindex/lists", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);
            }

            // Clears the goods list when a pull refresh or an event reset is pending, flipping
            // that flag back to false; otherwise the page is appended. Example: page 1 gives 20
            // goods, and load-more appends page 2 to make 40. An event then sets pageNum to 1 and
            // replaces the list with page 1 alone.
            public void handleResponse(String result) {
                IntegralGoodBean bean = JsonUtils.fromJsonType(result, new TypeToken<IntegralGoodBean>() {
                }.getType());

                if (isRefreshing) {
                    goods.clear();
                    refreshLayout.setRefreshing(false);
                    isRefreshing = !isRefreshing;
                }
                if (needReset) {
                    goods.clear();
                    needReset = !needReset;
                }
                goods.addAll(bean.getResult().getGoods());
                goodsAdapter.notifyDataSetChanged();
                Log.d(TAG, "onSuc: " + result);
                dismissProgress();
                // The total is kept only as view text; the click handlers read it back and pass it
                // on as the "total" extra.
                myIntegralView.setText(bean.getResult().getPoint() + "");
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                refreshLayout.setRefreshing(false);
                goodsAdapter.notifyDataSetChanged();
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String result = httpEx.getResult();
                        JSONObject json = new JSONObject(result);

                        if (json.has("message")) {
                            String message = json.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        myIntegralView = (TextView) findViewById(R.id.tv_my_integral);
        myIntegralLayout = (LinearLayout) findViewById(R.id.layout_my_integral);
        historyView = (TextView) findViewById(R.id.tv_integral_history);
        goodsList = (RecyclerView) findViewById(R.id.rv_integral_list);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        scrollView = (CustomScrollView) findViewById(R.id.scrollview);
        refreshLayout.setColorSchemeResources(R.color.green_topbar);
    }

    private void initRecycler() {
        titleView.setText("积分商城");
        goodsAdapter = new IntegralGoodAdapter(context, goods);
        // Two columns; 8 is passed to the divider decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        // With nested scrolling off, the grid scrolls along with the outer CustomScrollView, whose
        // touch events trigger the next-page load.
        goodsList.setNestedScrollingEnabled(false);
        goodsList.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(8);
        goodsList.addItemDecoration(itemDecoration);

        goodsList.setAdapter(goodsAdapter);

        goodsAdapter.setOnItemClickListener(this);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        myIntegralLayout.setOnClickListener(this);
        historyView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        scrollView.setOnTouchListener(this);
    }

    /**
     * Both messages do the same thing: restart at page 1 and set needReset, so the response
     * replaces the list instead of appending to it.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        switch (event.getMsg()) {
            case "success":
                pageNum = 1;
                needReset = true;
                onLoad();
                break;
            case "back":
                pageNum = 1;
                needReset = true;
                onLoad();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_left:
                finish();
                break;

            //jump to my integral page
            case R.id.layout_my_integral:
                //跳转到我的积分
                AnalyticsUtils.onEvent(context, "104_002030", null);
                EventTracker.markClick(this, "007-01-01");
                Intent intent = new Intent(IntegralShopActivity.this, MyIntegralActivity.class);
                // Sends the displayed text, so before the first response it is whatever the layout
                // shows initially.
                intent.putExtra("total", myIntegralView.getText().toString());
                ActivityJumper.startActivityAfterLogin(context, intent);
                break;

            //jump to exchange history
            case R.id.tv_integral_history:
                AnalyticsUtils.onEvent(context, "104_002031", null);
                EventTracker.markClick(this, "007-02");
                ActivityJumper.startActivityAfterLogin(context, new Intent(IntegralShopActivity.this, IntegralHistoryActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        AnalyticsUtils.onEvent(context, "104_002032", null);
        EventTracker.markClick(this, "007-01-02");
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The position is used directly as an index into goods, the list given to the adapter.
        intent.putExtra("good_id", goods.get(position).getGood_id());
        intent.putExtra("total", myIntegralView.getText().toString());
        startActivity(intent);
    }


    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }


    @Override
    public void onRefresh() {
        // Restarts at page 1; isRefreshing makes the response clear the list and stop the refresh
        // spinner.
        pageNum = 1;
        isRefreshing = true;
        onLoad();
    }

    /**
     * On finger lift, checks whether the view is scrolled exactly to the bottom, that is, child
     * height minus viewport height equals scrollY. Example: content 2000, viewport 1200 and
     * scrollY 800 request the next page. ACTION_UP returns false; every other action is passed to
     * scrollView.onTouchEvent and its result returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int scrollY = scrollView.getScrollY();
            int height = scrollView.getHeight();
            int scrollViewMeasuredHeight = scrollView.getChildAt(0).getHeight();
            // reached the bottom: load the next page
            if (scrollViewMeasuredHeight - height == scrollView.getScrollY()) {
                pageNum++;
                isLoadingMore = true;
                onLoad();
            }
            return false;
        }
        return scrollView.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
