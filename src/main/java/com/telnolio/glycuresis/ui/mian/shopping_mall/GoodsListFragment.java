/*
 * Shows one category's goods, taken from the "cat_id" argument, in a two-column EasyRecyclerView
 * with pull-to-refresh. onRefresh and c() each set the refreshing flag and call loadGoods.
 * loadGoods resets or advances pageNum and captures the flag for its response, so a refresh clears
 * both the adapter and the goods list before the new rows arrive. The goods list mirrors the
 * adapter's rows, which lets the span lookup find the footer position. A progress dialog is shown
 * only on the first load. a(position) looks up the adapter item at that position, logs analytics,
 * and opens GoodInfoActivity.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DividerItemDecoration;
import com.telnolio.glycuresis.bean.GoodsInfo;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.holder.GoodsHolder;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class GoodsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f {

    /**
     * Counts showLoading calls minus hideLoading calls. hideLoading dismisses the dialog
     * regardless of this count.
     */
    public int loadingCount;
    /**
     * True for a refresh and false for a next-page load. It is read once per request into
     * isRefresh, so the callback keeps the value that was in effect when the request was sent.
     */
    private boolean refreshing = true;
    private Context context;
    private RecyclerArrayAdapter<GoodsInfo.ResultBean.GoodsBean> adapter;
    /**
     * Copy of the rows handed to the adapter, kept in step with it so getSpanSize can find the
     * position just past the last item.
     */
    private List<GoodsInfo.ResultBean.GoodsBean> goods = new ArrayList<>();
    public ProgressDialog progressDialog;
    private EasyRecyclerView recyclerView;
    private int pageNum = 1;
    private int pageSize = 20;
    private String catId;
    /**
     * Makes only the first loadGoods call show the progress dialog.
     */
    private boolean firstLoad = true;

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.good_list_fragment;
    }

    @Override
    protected void initViews(View view) {
        context = getContext();
        catId = getArguments().getString("cat_id");
        progressDialog = new ProgressDialog(context);

        progressDialog.setMessage(getString(R.string.loading));
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(8);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the footer after the last item spans both columns
                if (null != goods) {
                    // Example: with 20 goods, positions 0 to 19 take one column each and position
                    // 20 takes both.
                    return (position == goods.size()) ? 2 : 1;
                }
                return 2;
            }
        });
        recyclerView.a(decoration);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green, R.color.red);

        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<GoodsInfo.ResultBean.GoodsBean>(context) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new GoodsHolder(parent, context);
            }
        });
        recyclerView.setEmptyView(R.layout.no_good);
        recyclerView.c();
        adapter.a(R.layout.view_more, this);
        adapter.d(R.layout.view_nomore_good);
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
        bindListeners();
        // Starts the first page load, which also shows the progress dialog.
        onRefresh();
    }

    private void bindListeners() {
        recyclerView.setRefreshListener(this);
        adapter.a(this);
    }

    public void loadGoods() {
        if (firstLoad) {
            showLoading();
            firstLoad = false;
        }
        // Example: after pages 1 and 2, a next-page load requests page_num 3 and a refresh goes
        // back to 1. pageNum changes before the request is sent, even if the request later fails.
        if (refreshing) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_num", pageNum + "");
        params.put("page_size", pageSize + "");
        params.put("type", "1");
        params.put("orderBy_id", "1");
        params.put("cat_id",catId);
        // Snapshot of the flag for this request's callback.
        final boolean isRefresh = refreshing;
        HttpHelper.postSigned(AppConstants.ApiUrls.GOODS_LIST, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                Log.d("", "good_list:  " + result);
                try {
                    // Stops the refresh indicator before parsing, so it stops even when parsing
                    // throws.
                    recyclerView.setRefreshing(false);

                    // If parsing yields null, the exception is caught below, before the list
                    // has been cleared.
                    GoodsInfo info = JsonUtils.fromJsonType(result, new TypeToken<GoodsInfo>() {
                    }.getType());
                    // A copy of the server's list. The same list is passed to the adapter and then
                    // copied into goods.
                    List<GoodsInfo.ResultBean.GoodsBean> newGoods = new ArrayList<>(info.getResult().getGoods());
                    // The adapter and goods are cleared together, so the span lookup stays aligned
                    // with adapter positions.
                    if (isRefresh) {
                        adapter.clear();
                        goods.clear();
                    }
                    adapter.a(newGoods);
                    goods.addAll(newGoods);
                    Log.d("", "good_list:  " + newGoods.size());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error or missing field passes an empty list to the adapter in
                    // place of a page.
                    adapter.a(new ArrayList<GoodsInfo.ResultBean.GoodsBean>());
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
                // For an HttpException, the error body from getResult() is parsed as JSON and its
                // "message" field, if present, is shown as a toast. A body that is not JSON is
                // only logged.
                if (ex instanceof HttpException) {

                    HttpException ex1 = (HttpException) ex;
                    String result = ex1.getResult();
                    try {
                        JSONObject j = new JSONObject(result);
                        if (j.has("message")) {
                            result = j.getString("message");

                            ToastUtils.showToast(x.app(), result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Every failure ends with an empty list passed to the adapter and the refresh
                // indicator stopped.
                adapter.a(new ArrayList<GoodsInfo.ResultBean.GoodsBean>());

                recyclerView.setRefreshing(false);

            }
        });
    }

    @Override
    public void c() {
        refreshing = false;
        loadGoods();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        loadGoods();
    }

    @Override
    public void a(int position) {
        AnalyticsUtils.onEvent(activity, "101_002032", null);

        // The item is taken from the adapter at the given position. Its default product id is used
        // for the click mark and, together with its goods id, to open GoodInfoActivity.
        GoodsInfo.ResultBean.GoodsBean good = adapter.h(position);
        EventTracker.markClick(activity, "009-01-02:" + good.getDefault_product_id());
        GoodInfoActivity.start(activity, good.getDefault_product_id(), good.getGoods_id());
    }

    public void showLoading() {
        // When the activity is gone or destroyed, no dialog is shown and the count is not raised.
        if (isActivityDestroyed()) return;
        loadingCount++;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        // Always dismisses the dialog, even if other callers have raised loadingCount.
        loadingCount--;
        progressDialog.dismiss();
    }

    /**
     * A null activity counts as destroyed. isDestroyed exists only from API 17, so older devices
     * report false unless the activity is null.
     */
    private boolean isActivityDestroyed() {
        if (this.getActivity() == null) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getActivity().isDestroyed();
        }
        return false;
    }

    /**
     * Stores the category id under "cat_id", which initViews reads back.
     */
    public static GoodsListFragment newInstance(String cat_id) {
        Bundle args = new Bundle();
        args.putString("cat_id", cat_id);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
