/*
 * Shows recommended articles, sent as is_recommended "1", in a pull-to-refresh list that loads 20
 * rows at a time. pageNum is the shared paging state: a refresh resets it to 1, and each load-more
 * request raises it by one before the request is sent. The response handler uses the isRefresh
 * flag captured for its own request to decide whether to clear the list first. A swipe reaches
 * loadArticles through onRefresh, and the callback registered with the view_more layout reaches it
 * with isRefresh false.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.holder.ArticleItemHolder;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.d_2 {

    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<ArticleListBean.ResultBean> adapter;
    private List<ArticleListBean.ResultBean> articles;
    /**
     * Page number of the most recent request. It starts at 1 and is changed only in loadArticles.
     */
    private int pageNum = 1;

    @Override
    protected void initViews(View rootView) {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recyclerview_toplic);
        // This fragment is the refresh listener, so a swipe calls onRefresh and reloads page 1.
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadArticles(true);
        initAdapter();
    }

    /**
     * isRefresh is final so the anonymous callback can read the value that belonged to this
     * request when its response arrives.
     */
    private void loadArticles(final boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        } else {
            // Example: after a refresh pageNum is 1, and two load-more calls then request pages 2
            // and 3.
            pageNum++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_num", pageNum + "");
        // Twenty rows per page, so page 3 covers rows 41 to 60 of the server's list.
        params.put("page_size", "20");
        params.put("is_recommended", "1");
        HttpHelper.request("http://api.health-app.example/webapp/Articlemanagementindex/lists", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object s) {
                handleSuccess((String) s);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                adapter.a(new ArrayList<ArticleListBean.ResultBean>());
            }

            public void handleSuccess(String result) {
                // Holds only this response's page, not an accumulated list of all pages.
                articles = new ArrayList<>();
                ArticleListBean articleListBean = JsonUtils.fromJsonType(result, new TypeToken<ArticleListBean>() {
                }.getType());
                // A response that does not parse adds no rows. On a load-more, the rows already
                // shown stay as they are.
                if (articleListBean != null) {
                    articles.addAll(articleListBean.getResult());
                }
                // Only refresh responses reach adapter.clear(). Load-more responses go straight to
                // adapter.a.
                if (isRefresh && adapter != null) {
                    adapter.clear();
                }
                adapter.a(articles);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapter() {
        adapter = new RecyclerArrayAdapter<ArticleListBean.ResultBean>(getActivity()) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows are built by ArticleItemHolder, which also gets the adapter.
                return new ArticleItemHolder(parent, getActivity(), adapter);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.a(this);
        adapter.a(R.layout.view_more, new RecyclerArrayAdapter.f() {
            @Override
            public void c() {
                // Called with isRefresh false, so the next page number is requested and its rows
                // are appended.
                loadArticles(false);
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
        recyclerView.setEmptyView(R.layout.view_none_attention);
        TextView emptyText = (TextView) recyclerView.getEmptyView().findViewById(R.id.tv_none);
        emptyText.setText(R.string.no_article);
        recyclerView.c();
        // Runs after the adapter is assigned, so the callback of this page-1 request finds the
        // adapter in place.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        loadArticles(true);
    }

    @Override
    public void a(int pos) {
    }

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
}
