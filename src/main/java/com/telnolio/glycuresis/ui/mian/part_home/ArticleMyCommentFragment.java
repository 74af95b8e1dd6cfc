/*
 * Shows the server's paged list of article comments, requested with role_type set to 0, in an
 * EasyRecyclerView using MyCommentViewHolder rows. Pull-to-refresh and the first load in initViews
 * request page 1 and replace the rows, while c() requests the next page and appends it. The
 * pageNum field holds the next page to request: it is reset through a refresh and advanced after
 * each successful reply. The adapter is built in onCreate and configured in initViews, so
 * initViews depends on onCreate having run first.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.os.Bundle;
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
import com.telnolio.glycuresis.bean.ArticleMyCommentBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.holder.MyCommentViewHolder;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ArticleMyCommentFragment extends BaseFragment implements
		RecyclerArrayAdapter.f{
	private EasyRecyclerView recyclerView;
	private RecyclerArrayAdapter<ArticleMyCommentBean.ResultBean> adapter;
	/**
	 * Next page for c() to request; a successful load of page p sets it to p + 1.
	 */
	public int pageNum = 1;
	/**
	 * Rows per request, sent as page_size.
	 */
	public int pageSize = 20;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_article_comment_me;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before initViews, which attaches it to the list and registers its handlers.
		adapter = new RecyclerArrayAdapter<ArticleMyCommentBean.ResultBean>(getContext()) {
			@Override
			public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
				return new MyCommentViewHolder(parent, l());
			}
		};

	}

	@Override
	protected void initViews(View view) {
		recyclerView = (EasyRecyclerView) view
				.findViewById(R.id.rv_comment_article);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie,
                R.color.blue_54E2C2, R.color.green_ring);
		// The shared no_data layout is reused, and its text is replaced with the no-comments
		// string.
		View empty_view = LayoutInflater.from(getContext())
				.inflate(R.layout.no_data, null);
		((TextView)empty_view.findViewById(R.id.tv_empty)).setText(R.string.no_article_comment);
		recyclerView.setEmptyView(empty_view);
		recyclerView.c();
		adapter.a(R.layout.view_more, this);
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
		// A pull-to-refresh requests page 1, and the existing rows stay visible until the reply
		// clears them.
		recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadComments(true);
			}
		});

		// The first load is a refresh, so pageNum becomes 2 once it succeeds.
		loadComments(true);

	}

    /**
     * Posts one page request and adds the reply's rows. Example: after a refresh (page 1), pageNum
     * is 2; c() requests page 2 and on success sets pageNum to 3.
     */
    private void loadComments(final boolean refresh) {
		// Captured as final so the reply updates pageNum from the page that was actually sent, not
		// from whatever pageNum holds when the reply arrives.
		final int page = refresh ? 1 : pageNum;

        Map<String, String> params = new HashMap<>();
        params.put("role_type","0");
		params.put("page_num", page + "");
		params.put("page_size", pageSize + "");
		HttpHelper.postBody("http://api.sugarcare.example/webapp/articlemanagementindex/commentLists",params, new TipsHttpCallback() {
			@Override
			public void onSuc(Object t) {
				handleResponseStatus((String) t);
			}

			public void handleResponseStatus(String t) {
				ArticleMyCommentBean comments = (ArticleMyCommentBean) JsonUtils
						.fromJsonType(t, new TypeToken<ArticleMyCommentBean>() {
						}.getType());
				// Only a refresh empties the adapter; other loads append after the current rows.
				if(refresh){
					adapter.clear();
				}

				adapter.a(comments.getResult());
				// A refresh always leaves this at 2, whatever it was before.
				pageNum = page + 1;
				recyclerView.setRefreshing(false);
			}

			@Override
			public void onErr(Throwable e, boolean isNetWorkErr) {
				recyclerView.setRefreshing(false);
				adapter.b();
			}
		});
	}
	@Override
	public void c() {
		loadComments(false);
	}
	@Override
	protected void onVisible() {

	}

	@Override
	protected void onHidden() {
	}
}
