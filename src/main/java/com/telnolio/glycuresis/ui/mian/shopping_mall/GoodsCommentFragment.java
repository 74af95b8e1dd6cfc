/*
 * Shows a product's comments in a ListView placed inside a slide layout and a SmartRefreshLayout,
 * and relays navigation through EventBus. Views are injected in onCreateView and set up in
 * onActivityCreated, which also starts the first page load for the "product_id" argument.
 * loadComments holds the loading flag until the request returns. handleComments passes the results
 * to adapter.addComments and sets pageNum and hasMore from the pager, so the scroll listener asks
 * for the next page only when the last response reported more. The fragment posts "jumpPre" and
 * "jumpNext" events and handles "comment_to_top".
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.g.d_2;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CommentListAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.GoodsCommentBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.NormalHeader;
import com.telnolio.glycuresis.customview.SlideDetailsLayout;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsCommentFragment extends Fragment implements d_2, SlideDetailsLayout.OnSlideDetailsListener {
    @ViewInject(R.id.comment_slidelayout)
    public SlideDetailsLayout slideLayout;
    @ViewInject(R.id.comment_refreshlayout)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.comment_header)
    public NormalHeader header;
    @ViewInject(R.id.comment_view)
    public ListView listView;
    /**
     * Set only after a successful response whose pager reports currpage below pagecount. It is
     * false until the first response arrives.
     */
    private boolean hasMore = false;
    /**
     * True while a request is outstanding. Both onSuc and onErr clear it.
     */
    private boolean loading = false;
    /**
     * Page to request next. It advances only after a response that says more pages exist, so a
     * failed request asks for the same page again.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private String productId;
    private CommentListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription covers the whole
        // fragment lifetime rather than only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. xUtils then fills the @ViewInject fields from this view.
        View view = inflater.inflate(R.layout.fragment_goods_comment, null);
        x.view().inject(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupHeader adds the list footer before setupList sets the adapter, which older ListView
        // versions require. bindListeners runs last, on views that are already set up.
        setupHeader();
        setupList();
        bindListeners();
    }

    private void setupHeader() {
        header.setArrowResource(R.mipmap.pub_ic_down_refresh);
        header.setTitleTextSize(13.0F);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Footer inflated without a parent. Because it sits after the last comment, reaching it is
        // what the bottom check in the scroll listener detects.
        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.include_footer_goods, null);
        listView.addFooterView(footer);

    }

    private void setupList() {
        adapter = new CommentListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滚动停止时
                        //判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // Because of the footer, this fires when the footer becomes visible.
                            // pageNum advances only in handleComments, so no request is made
                            // while one is still pending.
                            if (hasMore && !loading) {
                                loadComments();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Read from the arguments. The fragment needs a "product_id" argument before its activity
        // is created.
        productId = getArguments().getString("product_id");
        loadComments();
    }

    private void bindListeners() {
        slideLayout.setOnSlideDetailsListener(this);
        refreshLayout.a(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void a_(h refreshlayout) {
        refreshlayout.l(100);
        // Posts "jumpPre" for other subscribers each time this callback runs.
        EventBus.getDefault().post(new FirstEvent("jumpPre"));
    }

    @Override
    public void onStatusChanged(SlideDetailsLayout.SlideState currentState) {
        // Only the OPEN state posts "jumpNext"; all other states are ignored.
        if (currentState == SlideDetailsLayout.SlideState.OPEN) {
            EventBus.getDefault().post(new FirstEvent("jumpNext"));
        }
    }

    private void loadComments() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        // The user id is sent as text. productId is whatever the argument held, which may be null.
        params.put("user_id", User.getInstance().getId() + "");
        params.put("product_id", productId);
        params.put("page_num", pageNum + "");
        params.put("page_size", pageSize + "");
        HttpHelper.postBody("http://api.shop.example/webapp/goods/commentList", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                // Cleared before parsing, so an exception while parsing still leaves loading
                // false.
                loading = false;
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                handleComments(result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A failure leaves pageNum and hasMore unchanged, so the next idle scroll at the
                // bottom requests the same page.
                loading = false;

            }


        });
    }

    /**
     * Status 1 means success. The comments go to the adapter, and paging continues while currpage
     * < pagecount: currpage 2 of pagecount 3 sets hasMore and advances pageNum, while 3 of 3
     * stops. Any other status shows the server message as a toast.
     */
    private void handleComments(String result) {
        GoodsCommentBean commentBean = JsonUtils.fromJsonType(result, new TypeToken<GoodsCommentBean>() {
        }.getType());
        if (1 == commentBean.getStatus()) {
            adapter.addComments(commentBean.getResult());
            GoodsCommentBean.PagerBean pagerBean = commentBean.getPager();
            if (pagerBean != null && pagerBean.getCurrpage() < pagerBean.getPagecount()) {
                hasMore = true;
                pageNum++;
            } else {
                hasMore = false;
            }
        } else {
            ToastUtils.showToast(commentBean.getMessage());
        }
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Only "comment_to_top" is handled. It moves the list to the first row and closes the
        // slide layout.
        switch (event.getMsg()) {
            case "comment_to_top":
                listView.setSelection(0);
                slideLayout.close(true);
                break;
        }
    }
}
