/*
 * Lists articles from the article-list endpoint for the classification picked in a radio-button
 * row. It asks for page 1 with a page size of 10000, so each category arrives in one response.
 * initViews wires the tab listener, sets a vertical layout, sends the first request for
 * classification 37 and then builds the adapter. A single articles list is created with the
 * fragment and is cleared and refilled on every successful response. The adapter is cleared before
 * the refilled list is added, so each response replaces the shown rows.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.holder.CouponListHolder;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleTabSecondFragment extends BaseFragment implements RecyclerArrayAdapter.d_2 {
    private RadioGroup tabGroup;
    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<ArticleListBean.ResultBean> adapter;
    /**
     * Allocated once here, and handleSuccess clears and refills this same instance, so it is never
     * null inside the callback.
     */
    private List<ArticleListBean.ResultBean> articles = new ArrayList<>();

    @Override
    protected void initViews(View rootView) {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_top_menue);
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recyclerview);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Tab to classification_id: rb_use sends "37", rb_used "39" and rb_overdue "40".
                // Any other checked id sends no request.
                switch (checkedId) {
                    case R.id.rb_use:
                        LogUtils.logDebug("dev-------------> rb_use");
                        loadArticles(37);
                        break;
                    case R.id.rb_used:
                        LogUtils.logDebug("dev-------------> rb_used");
                        loadArticles(39);
                        break;
                    case R.id.rb_overdue:
                        LogUtils.logDebug("dev-------------> rb_overdue");
                        loadArticles(40);
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Uses the same id as the rb_use case, so a list is requested as soon as the views exist.
        loadArticles(37);
        initAdapter();
    }

    private void loadArticles(int classificationId) {
        Map<String, String> params = new HashMap<>();
        params.put("page_num", "1");
        // Page 1 with 10000 rows per page means there is no paging, and the whole category comes
        // back in one answer.
        params.put("page_size", "10000");
        params.put("classification_id", classificationId + "");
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
                // Clearing instead of reallocating keeps one list object for the fragment's life,
                // and the previous tab's rows are dropped here before the new ones are added.
                articles.clear();
                ArticleListBean articleListBean = JsonUtils.fromJsonType(result, new TypeToken<ArticleListBean>() {
                }.getType());
                // A response that does not parse into an ArticleListBean adds nothing, so the
                // adapter is handed an empty list.
                if (articleListBean != null) {
                    articles.addAll(articleListBean.getResult());
                }
                if (adapter != null) {
                    // Old rows are removed first, so a new tab replaces the shown list rather than
                    // adding to it.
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
                // Rows are built by CouponListHolder, which also gets the adapter.
                return new CouponListHolder(parent, getActivity(), adapter);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.a(this);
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
        // The empty view is inflated from view_none_attention, and its tv_none text is set to the
        // no_article string.
        recyclerView.setEmptyView(R.layout.view_none_attention);
        TextView emptyText = (TextView) recyclerView.getEmptyView().findViewById(R.id.tv_none);
        emptyText.setText(R.string.no_article);
        recyclerView.c();
    }

    /**
     * Required by RecyclerArrayAdapter.d_2 and does nothing here.
     */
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
        return R.layout.fragment_my_coupons;
    }

}
