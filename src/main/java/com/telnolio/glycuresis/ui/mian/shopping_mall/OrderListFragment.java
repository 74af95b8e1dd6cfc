/*
 * Shows one status bucket of the user's mall orders in a paged, pull-to-refresh list. onCreate
 * turns the "position" argument into an order_status string, initViews registers on the EventBus
 * and builds the list, and loadOrders sends the request for the current bucket. Swipe refresh, the
 * public refresh method and a "refresh_order_manager" event all clear isLoadingMore and reload
 * page 1. The load-more callback sets isLoadingMore and asks for the next page. isLoadingMore and
 * pageNum are shared between these entry points and the response handler, which parses the order
 * JSON by hand into OrderManagerBean objects.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.OrderManagerAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.OrderManagerBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：订单列表页
 */
public class OrderListFragment extends BaseFragment {

    /**
     * Set once in onCreate from the position argument and sent as order_status on every request.
     */
    private String orderStatus;
    private OrderManagerAdapter adapter;
    /**
     * The page to request next. It is reset to 1 for any request that is not a load-more and
     * raised by one only after a page is parsed.
     */
    private int pageNum = 1;
    private EasyRecyclerView recyclerView;
    /**
     * Read when a request is built and read again when its response arrives, so the response is
     * handled according to the value at arrival time.
     */
    private boolean isLoadingMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be given arguments. Bundle.getInt returns 0 when "position" is
        // missing, and 0 selects "all".
        int position = getArguments().getInt("position");
        // Positions 0 to 6 map to fixed status strings, so position 2 gives "nodelivery". Any
        // other value leaves orderStatus null.
        switch (position) {
            case 0:
                orderStatus = "all";
                break;
            case 1:
                orderStatus = "unpayed";
                break;
            case 2:
                orderStatus = "nodelivery";
                break;
            case 3:
                orderStatus = "noreceived";
                break;
            case 4:
                orderStatus = "evaluate";
                break;
            case 5:
                orderStatus = "finish";
                break;
            case 6:
                orderStatus = "dead";
                break;
        }
    }

    @Override
    protected void initViews(View rootView) {
        // Paired with the unregister call in onDestroyView, so both stay tied to the view's lifetime.
        EventBus.getDefault().register(this);
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.rv_order);
        initRecycler();
    }

    private void initRecycler() {
        adapter = new OrderManagerAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The empty view is built by hand so its title reads no_order and its image shows
        // pd_ic_order_none before it is attached.
        View emptyView = View.inflate(getContext(), R.layout.view_rv_shopping_empty, null);
        TextView emptyTitle = (TextView) emptyView.findViewById(R.id.tv_title);
        emptyTitle.setText(getString(R.string.no_order));
        ImageView image = (ImageView) emptyView.findViewById(R.id.iv_empty);
        image.setImageResource(R.mipmap.pd_ic_order_none);
        recyclerView.setEmptyView(emptyView);
        recyclerView.c();
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshingColorResources(R.color.floor_tab_bg);
        com.jude.easyrecyclerview.b.a_2 dividerLine = new com.jude.easyrecyclerview.b.a_2(getResources().getColor(R.color.gray_main_bg), DensityUtils.dp2px(getContext(), 10f));
        recyclerView.a(dividerLine);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag makes loadOrders reset to page 1 and makes the response clear
                // the list before adding rows.
                isLoadingMore = false;
                loadOrders();
            }
        });

        adapter.a(R.layout.view_more, new RecyclerArrayAdapter.g() {
            @Override
            public void a() {
                // Marks the request as a continuation, so pageNum is kept and the response is
                // appended without clearing the list or stopping the spinner.
                isLoadingMore = true;
                loadOrders();
            }

            @Override
            public void b() {

            }
        });
        adapter.d(R.layout.view_nomore_good);
        adapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            @Override
            public void b() {
                recyclerView.d();
                loadOrders();
            }

            @Override
            public void a() {

            }
        });
        // The first load: isLoadingMore is still false here, so page 1 is requested.
        loadOrders();
    }

    /**
     * Entry point for callers outside the fragment, with the same effect as a swipe refresh.
     */
    public void refresh() {
        isLoadingMore = false;
        loadOrders();
    }

    private void loadOrders() {
        // Example: a refresh sends page_num "1", and a successful parse leaves pageNum at 2. The
        // next load-more sends "2" and leaves 3.
        if (!isLoadingMore) {
            pageNum = 1;
        }
        Map<String, String> params = new HashMap<>();
        // member_id comes from the User singleton, so the user's mall id must be set before orders
        // can load.
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("platform", "ts");
        params.put("order_status", orderStatus);
        params.put("page_num", pageNum + "");
        params.put("page_size", "20");
        HttpHelper.requestMall(AppConstants.ApiUrls.ORDER_LIST, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object s) {
                handleResponseStatus((String) s);
            }

            // A failure keeps pageNum, stops the refresh spinner and shows the error footer,
            // whose tap asks for the same page again.
            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                recyclerView.setRefreshing(false);
                adapter.b();
            }

            public void handleResponseStatus(String response) {
                // Only a page-1 answer reaches adapter.clear() and setRefreshing(false). Appended pages
                // skip both.
                if (!isLoadingMore) {
                    adapter.clear();
                    recyclerView.setRefreshing(false);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.optJSONObject("result");
                    JSONArray orderData = result.optJSONArray("orderData");
                    List<OrderManagerBean.ResultBean.OrderDataBean> list = new ArrayList<>();
                    // Each entry becomes an OrderDataBean. It is added to the list before its
                    // fields are filled, which gives the same result because the list holds the
                    // reference.
                    for (int i = 0; i < orderData.length(); i++) {
                        JSONObject itemObject = orderData.optJSONObject(i);
                        OrderManagerBean.ResultBean.OrderDataBean dataBean = new OrderManagerBean.ResultBean.OrderDataBean();
                        list.add(dataBean);
                        // optString returns "" for a missing key, so absent order fields become
                        // empty strings instead of failing the parse.
                        dataBean.setOrder_id(itemObject.optString("order_id"));
                        dataBean.setItemnum(itemObject.optString("itemnum"));
                        dataBean.setAmount(itemObject.optString("amount"));
                        dataBean.setOrder_status(itemObject.optString("order_status"));
                        JSONArray item = itemObject.optJSONArray("item");
                        // A missing "item" array gives the order an empty item list instead of
                        // null.
                        if (item == null) {
                            dataBean.setItem(new ArrayList<OrderManagerBean.ResultBean.OrderDataBean.ItemBean>());
                        } else {
                            List<OrderManagerBean.ResultBean.OrderDataBean.ItemBean> items = new ArrayList<>();
                            dataBean.setItem(items);
                            for (int j = 0; j < item.length(); j++) {
                                JSONObject itemObj = item.optJSONObject(j);
                                OrderManagerBean.ResultBean.OrderDataBean.ItemBean itemBean = new OrderManagerBean.ResultBean.OrderDataBean.ItemBean();
                                items.add(itemBean);
                                itemBean.setGoods_name(itemObj.optString("goods_name"));
                                // optInt gives 0 when goods_id, product_id or quantity is missing
                                // or not a number.
                                itemBean.setGoods_id(itemObj.optInt("goods_id"));
                                itemBean.setProduct_id(itemObj.optInt("product_id"));
                                itemBean.setQuantity(itemObj.optInt("quantity"));
                                itemBean.setSpec_info(itemObj.optString("spec_info"));
                                itemBean.setPrice(itemObj.optString("price"));
                                itemBean.setItem_type(itemObj.optString("item_type"));
                                JSONObject goods_pic = itemObj.optJSONObject("goods_pic");
                                // A missing goods_pic is replaced by an empty object, so every
                                // item still gets a GoodsPicBean, with "" for s_url, l_url and
                                // m_url.
                                if (goods_pic == null) {
                                    goods_pic = new JSONObject();
                                }
                                OrderManagerBean.ResultBean.OrderDataBean.ItemBean.GoodsPicBean goodsPicBean = new OrderManagerBean.ResultBean.OrderDataBean.ItemBean.GoodsPicBean();
                                itemBean.setGoods_pic(goodsPicBean);
                                goodsPicBean.setS_url(goods_pic.optString("s_url"));
                                goodsPicBean.setL_url(goods_pic.optString("l_url"));
                                goodsPicBean.setM_url(goods_pic.optString("m_url"));
                            }
                        }
                    }
                    adapter.a(list);
                    // Reached only when the whole response parsed, so a JSONException leaves
                    // pageNum unchanged and adds no rows from that response.
                    pageNum++;
                } catch (JSONException e) {
                    // The exception is printed and otherwise dropped. For a page-1 answer the list
                    // was already cleared and the spinner stopped above.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_manger;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Only "refresh_order_manager" triggers a reload, and any other message is ignored.
        switch (msg) {
            case "refresh_order_manager":
                // Same page-1 reload as a swipe refresh, so the current bucket is fetched again
                // from the start.
                isLoadingMore = false;
                loadOrders();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
