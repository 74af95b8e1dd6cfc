/*
 * Shows a paged list of recommended articles in an EasyRecyclerView with pull-to-refresh.
 * initViews wires the view and the refresh listener, and setupAdapter then builds the adapter and
 * its header, footer, error and empty layouts. Refreshes and the callback given with the view_more
 * layout both go through loadArticles, which differs only in whether pageNum is reset or advanced.
 * pageNum is the only paging state, and it changes before each request is sent.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.holder.CouponListHolder;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.d_2 {
    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<ArticleListBean.ResultBean> adapter;
    private List<ArticleListBean.ResultBean> articles;
    /**
     * 1-based page index sent as page_num. It is reset to 1 on refresh and incremented before
     * every next-page request.
     */
    private int pageNum = 1;

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_article;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recyclerview_toplic);
        recyclerView.setRefreshListener(this);

        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first load starts here, before setupAdapter exists. setupAdapter ends by calling
        // onRefresh, which starts a second page-1 load.
        loadArticles(true);

        setupAdapter();
    }

    /**
     * With refresh true the request is for page 1 again: after pages 1 to 3 have loaded, the next
     * refresh asks for page_num 1. With false, pageNum 3 becomes 4. Page size is fixed at 20, and
     * only recommended articles are asked for.
     */
    private void loadArticles(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_num", pageNum + "");
        params.put("page_size", "20");
        params.put("is_recommended", "1");
        HttpHelper.postParams("http://api.shop.example/webapp/Articlemanagementindex/lists", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                // A new list is built for each response, so the adapter is handed only this page.
                // If parsing yields null, the page is empty.
                articles = new ArrayList<>();
                ArticleListBean list = JsonUtils.fromJsonType(result, new TypeToken<ArticleListBean>() {
                }.getType());
                if (list != null) {
                    articles.addAll(list.getResult());
                }
                // Only a refresh clears the earlier rows. For a next-page response the existing
                // rows are kept.
                if (refresh && adapter != null) {
                    adapter.clear();
                }
                adapter.a(articles);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On failure an empty list is passed to adapter.a in place of a page.
                adapter.a(new ArrayList<ArticleListBean.ResultBean>());
            }


        });
    }

    /**
     * Every row uses CouponListHolder. All extra layouts are attached to the adapter before the
     * page-1 refresh at the end.
     */
    private void setupAdapter() {
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<ArticleListBean.ResultBean>(getActivity()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new CouponListHolder(parent, getActivity(), adapter);
            }
        });
        adapter.a(this);

        // Callback given with the view_more layout. It requests the next page.
        adapter.a(R.layout.view_more, new RecyclerArrayAdapter.f() {
            @Override
            public void c() {
                loadArticles(false);
            }
        });

        adapter.d(R.layout.view_nomore);
        adapter.a(new RecyclerArrayAdapter.b_2() {
            @Override
            public View a(ViewGroup parent) {
                // The header is inflated with no parent, and onBindView leaves it unchanged.
                return LayoutInflater.from(getContext()).inflate(R.layout.view_coupons_head, null, false);
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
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
        // The text is set on the empty layout that was just installed, replacing it with the
        // no-article string.
        recyclerView.setEmptyView(R.layout.view_none_attention);
        ((TextView) recyclerView.getEmptyView().findViewById(R.id.tv_none)).setText(R.string.no_article);
        recyclerView.c();
        // Starts a page-1 load now that the adapter exists.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadArticles(true);
    }

    /**
     * Empty body: this d_2 callback does nothing in this fragment.
     */
    @Override
    public void a(int position) {
    }

}
