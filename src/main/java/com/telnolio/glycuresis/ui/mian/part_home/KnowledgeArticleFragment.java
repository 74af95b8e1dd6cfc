/*
 * Shows one article category as a paged list with pull-to-refresh, posting the page number and
 * size to the article list endpoint and appending each parsed page to the adapter. The category is
 * an ArticleClassifyBean whose getCount() value acts as the category id. The two-argument
 * constructor saves it into the arguments and onCreate rebuilds it from them, so it exists before
 * initViews and the lifecycle callbacks read it. initViews sets up the list, then onLoadingFailed
 * builds the adapter and refreshes. pageNum is shared by refresh, load-more and the response
 * handler, and tapping a row opens ArticleDetailActivity.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleClassifyBean;
import com.telnolio.glycuresis.bean.ArticleListBean;
import com.telnolio.glycuresis.holder.ArticleListViewHolder;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.BaseLoadingFragment;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class KnowledgeArticleFragment extends BaseLoadingFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.d_2 {

    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<ArticleListBean.ResultBean> articleAdapter;
    private List<ArticleListBean.ResultBean> articles;
    /**
     * Formats each article's add_time as a year-month-day string for the detail screen.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Page last requested; loadArticles resets it to 1 on refresh and increments it for each
     * further page.
     */
    private int pageNum = 1;
    private ArticleClassifyBean classifyBean;

    /** The one the system makes again after process death; the category comes from the arguments. */
    public KnowledgeArticleFragment() {
        super(null);
    }

    public KnowledgeArticleFragment(String title, ArticleClassifyBean classifyBean) {
        super(title);
        this.classifyBean = classifyBean;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The count value is stored under "classifyId"; onCreate reads it back together with the
        // title to rebuild the bean.
        bundle.putInt("classifyId", classifyBean.getCount());
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any bean passed to the constructor, so every later read of classifyBean uses
        // the values kept in the arguments.
        classifyBean = new ArticleClassifyBean(getArguments().getString("title"), getArguments().getInt("classifyId"));
    }

    @Override
    protected void initViews(View v) {
        recyclerView = v.findViewById(R.id.recyclerview_toplic);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Divider in colour #d4d4d4, one dp tall converted to pixels for this screen, with both
        // trailing arguments zero.
        com.jude.easyrecyclerview.b.a_2 divider = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#d4d4d4"), DensityUtils.dip2px(getContext(), 1.0F), 0, 0);
        divider.a(false);
        divider.b(false);
        recyclerView.a(divider);
        // Page 1 is requested here, and onLoadingFailed, which creates the adapter, then calls
        // onRefresh and requests page 1 again.
        loadArticles(true);
        onLoadingFailed();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logHttpInfoChunked("--------------visible");
        // For category 5 the tracking key is "004-09:5"; action 1 marks the page becoming active
        // and pairs with action 2 in onPause.
        EventTracker.markClick(getContext(), "004-09:" + classifyBean.getCount());
        EventTracker.markAction(getContext(), "004-09:" + classifyBean.getCount(), 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.markAction(getContext(), "004-09:" + classifyBean.getCount(), 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_article;
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onLoadingFinished() {

    }

    @Override
    protected void onLoadingFailed() {
        // The new adapter is assigned to the field inside this call, so the view holder factory
        // below passes that same adapter to each ArticleListViewHolder.
        recyclerView.setAdapterWithProgress(articleAdapter = new RecyclerArrayAdapter<ArticleListBean.ResultBean>(getActivity()) {

            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ArticleListViewHolder(parent, getActivity(), articleAdapter);
            }
        });
        articleAdapter.a(this);
        // The callback registered with the view_more layout asks for the next page through
        // loadArticles(false).
        articleAdapter.a(R.layout.view_more, new RecyclerArrayAdapter.f() {

            @Override
            public void c() {
                loadArticles(false);
            }
        });
        articleAdapter.d(R.layout.view_nomore);
        // Both callbacks registered with the error layout make the same adapter call.
        articleAdapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                articleAdapter.c();
            }

            @Override
            public void b() {
                articleAdapter.c();
            }
        });
        // When the list has no rows, the empty layout shows the no_article text in its tv_none
        // label.
        recyclerView.setEmptyView(R.layout.view_none_attention);
        ((TextView) (recyclerView.getEmptyView()).findViewById(R.id.tv_none)).setText(R.string.no_article);
        recyclerView.c();
        onRefresh();
    }

    /**
     * With refresh false, pages advance one at a time: after a refresh sets 1, two further calls
     * request pages 2 and 3.
     */
    private void loadArticles(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_num", "" + pageNum);
        params.put("page_size", "20");
        // Category 0 asks for recommended articles; any other value filters by that classification
        // id.
        if (classifyBean.getCount() == 0) {
            params.put("is_recommended", "1");
        } else {
            params.put("classification_id", classifyBean.getCount() + "");
        }
        HttpHelper.postParams("http://api.health-app.example/webapp/Articlemanagementindex/lists", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String result) {
                // Each response gets a new list; if parsing yields null, the list stays empty and
                // the adapter still receives it.
                articles = new ArrayList<>();
                ArticleListBean articleListBean = JsonUtils.fromJsonType(result, new TypeToken<ArticleListBean>() {
                }.getType());
                if (articleListBean != null) {
                    articles.addAll(articleListBean.getResult());
                }
                // Only a refresh clears the old rows; a next-page response appends to what is
                // already shown.
                if (refresh && articleAdapter != null) {
                    articleAdapter.clear();
                }
                articleAdapter.a(articles);
                articleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // On a failed request an empty list is passed to the adapter, so no rows are
                // added.
                articleAdapter.a(new ArrayList<ArticleListBean.ResultBean>());
            }
        });
    }

    @Override
    public void onRefresh() {
        loadArticles(true);
    }

    /**
     * Opens the detail screen for the tapped position, reading the article from the adapter's full
     * data and sending its fields as intent extras.
     */
    @Override
    public void a(int position) {
        ArticleListBean.ResultBean articleBean = articleAdapter.getAllData().get(position);
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("titleStr", articleBean.getTitle());
        intent.putExtra("imgUrl", articleBean.getImage_url());
        intent.putExtra("articleId", articleBean.getId() + "");
        intent.putExtra("classifyId", classifyBean.getCount() + "");
        intent.putExtra("dateStr", dateFormat.format(articleBean.getAdd_time()));
        // The reading count is turned into a string and inserted into the time_with_unit_renyuedu
        // resource text.
        intent.putExtra("readingNumStr", getString(R.string.time_with_unit_renyuedu, articleBean.getReading_number() + ""));
        intent.putExtra("top", articleBean.getTop());
        startActivity(intent);
    }


}
