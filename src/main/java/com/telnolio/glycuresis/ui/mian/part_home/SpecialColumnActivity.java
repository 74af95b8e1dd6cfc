/*
 * Shows the articles of one special column as a paged, pull-to-refresh list topped by a header row
 * with the column image. The column id and title come from the launching intent; loadArticles
 * posts column id, page number and page size and appends the parsed articles, with a refresh
 * clearing the list and re-adding the header first. Pull-to-refresh calls loadArticles(true) and
 * the load-more callback c() calls loadArticles(false), so pageNum is the paging state they share.
 * Tapping an article opens ArticleDetailActivity with its title, image, id and reading count.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;
import com.telnolio.glycuresis.holder.ArticleHeadHolder;
import com.telnolio.glycuresis.holder.ArticleListViewHolder;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SpecialColumnActivity extends AppCompatActivity implements View.OnClickListener, RecyclerArrayAdapter.f {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.rv_special_column)
    private EasyRecyclerView recyclerView;

    private RecyclerArrayAdapter<ArticleListBean.ResultBean> adapter;

    /**
     * Next page to request, starting at 1; a refresh resets it and each successful parse advances
     * it, while a failure leaves it so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Articles requested per page.
     */
    private int pageSize = 20;

    /**
     * Column id from the intent's id extra, -1 when the extra is absent; sent as column_id on
     * every request.
     */
    private int columnId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_column);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        setupList();
    }

    private void setupList() {
        columnId = getIntent().getIntExtra("id", -1);
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);
        backButton.setOnClickListener(this);
        // Position 0 holds the header built from column_url and gets ArticleHeadHolder; every
        // other position holds an article.
        adapter = new RecyclerArrayAdapter<ArticleListBean.ResultBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new ArticleHeadHolder(parent, SpecialColumnActivity.this);
                } else {
                    return new ArticleListViewHolder(parent, SpecialColumnActivity.this, adapter);
                }
            }

            @Override
            public int getViewType(int position) {
                return position;
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        // The empty-state view reuses the generic no-data layout with its text set for this list.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.no_data, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("暂无文章");
        recyclerView.setEmptyView(emptyView);
        recyclerView.c();
        //Load more
        adapter.a(R.layout.view_more, this);
        //Nomore
        adapter.d(R.layout.view_nomore);
        //Load error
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

        //Refresh
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 and rebuilds the header.
                loadArticles(true);
            }
        });

        //Click
        adapter.a(new RecyclerArrayAdapter.d_2() {
            @Override
            public void a(int position) {
                // The header row is not an article, so tapping it does nothing.
                if (position == 0) {
                    return;
                }
                AnalyticsUtils.onEvent(SpecialColumnActivity.this, "101_002030", null);
                EventTracker.markClick(SpecialColumnActivity.this, "004-24-01");
                // The header occupies index 0 of the adapter data, so the clicked position indexes
                // the data list directly without an offset.
                ArticleListBean.ResultBean articleBean = adapter.getAllData().get(position);
                Intent intent = new Intent(SpecialColumnActivity.this, ArticleDetailActivity.class);
                intent.putExtra("titleStr", articleBean.getTitle());
                intent.putExtra("imgUrl", articleBean.getImage_url());
                intent.putExtra("articleId", articleBean.getId() + "");
                // The reading count is formatted into a display string here, before it reaches the
                // detail screen.
                intent.putExtra("readingNumStr", getString(R.string.time_with_unit_renyuedu, articleBean.getReading_number() + ""));
                startActivity(intent);
            }
        });

        // The initial load runs as a refresh, so the first response also inserts the header.
        loadArticles(true);
    }

    private void loadArticles(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("column_id", columnId + "");
        params.put("page_num", pageNum + "");
        params.put("page_size", pageSize + "");
        HttpHelper.postBody("https://api.health-app.example/webapp/special_column/read", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object response) {
                handleResponseStatus((String) response);
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                // On any failure, including a parse failure routed here from handleResponseStatus,
                // the refresh spinner stops and pageNum stays unchanged.
                recyclerView.setRefreshing(false);
                adapter.b();
            }

            public void handleResponseStatus(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr).optJSONObject("result");
                    List<ArticleListBean.ResultBean> list = new ArrayList<>();
                    // A refresh clears existing rows and puts first a header bean carrying only
                    // column_url as its image, keeping the header at index 0.
                    if (refresh) {
                        adapter.clear();
                        ArticleListBean.ResultBean header = new ArticleListBean.ResultBean();
                        header.setImage_url(jsonObject.optString("column_url"));
                        list.add(header);
                    }
                    JSONArray jsonArray = jsonObject.optJSONArray("article");
                    // Each article object maps id, l_url, title and reading_num into a bean;
                    // missing keys fall back to the optInt and optString defaults.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject article = jsonArray.optJSONObject(i);
                        ArticleListBean.ResultBean bean = new ArticleListBean.ResultBean();
                        bean.setId(article.optInt("id"));
                        bean.setImage_url(article.optString("l_url"));
                        bean.setTitle(article.optString("title"));
                        bean.setReading_number(article.optInt("reading_num"));
                        list.add(bean);
                    }
                    adapter.a(list);
                    // Advanced only after parsing succeeds; e.g. the first refresh requests page 1
                    // and leaves pageNum at 2 for the next load-more.
                    pageNum++;
                    recyclerView.setRefreshing(false);
                } catch (JSONException e) {
                    // A malformed response is treated like a network error by reusing onErr with a
                    // null throwable.
                    onErr(null, false);
                }
            }
        });
    }

    /**
     * Callback for RecyclerArrayAdapter.f. Fetches the next page without resetting pageNum.
     */
    @Override
    public void c() {
        loadArticles(false);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }
}
