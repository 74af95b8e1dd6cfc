/*
 * Lists the foods of one category from the server in pages of twenty, sorted by energy in the
 * order set through EventBus messages. initViews configures the recycler view and requests page
 * one. setupAdapter builds the adapter with its load-more, no-more, error and empty layouts, then
 * refreshes. loadData requests a page and hands the parsed results to the adapter, clearing it
 * first on a refresh. Sort messages are received between onCreate and onDestroy, and each one
 * restarts paging from page one.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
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
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.FoodClassifyBean;
import com.telnolio.glycuresis.bean.FoodListBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.holder.FoodHolder;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页列表界面
 */
@SuppressLint("ValidFragment")
public class FoodClassifyListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private EasyRecyclerView recyclerView;
	private RecyclerArrayAdapter<FoodListBean.ResultBean> adapter;
	/**
	 * loadData changes this before sending, so it always holds the page currently being requested.
	 */
	private int pageNum = 1;
    public FoodClassifyListFragment(String values, FoodClassifyBean foodClassifyBean) {
        super(values);
        this.foodClassifyBean = foodClassifyBean;

    }

    /**
     * Supplies the cat_id parameter through its getCount value.
     */
    private FoodClassifyBean foodClassifyBean;
    private List<FoodListBean.ResultBean> resultList;
    /**
     * Either asc or desc, sent as energykcal_sort. initViews sets it to asc.
     */
    private String orderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Until then every posted FirstEvent reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Only asc and desc change the order, each reloading from page one. Any other message is
        // ignored.
        switch (msg) {
            case "asc":
                orderType = "asc";
                loadData(true);
                break;
            case "desc":
                orderType = "desc";
                loadData(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
	protected void initViews(View view) {
        orderType = "asc";
		recyclerView = (EasyRecyclerView) view
				.findViewById(R.id.recyclerview_toplic);
		recyclerView.setRefreshListener(this);
		recyclerView.setRefreshingColorResources(R.color.green_topbar,
				R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The divider is built from the #eeeeee colour and from sizes of 1 dp and 86 dp, converted
		// to pixels for this screen.
		com.jude.easyrecyclerview.b.a_2 divider = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#eeeeee"),
				DensityUtils.dp2px(getContext(), 1.0F), DensityUtils.dp2px(getContext(), 86.0F), 0);
		divider.a(false);
		divider.b(false);
		recyclerView.a(divider);
        loadData(true);
		setupAdapter();
	}

	private void setupAdapter() {
		// Every row is rendered by FoodHolder.
		adapter = new RecyclerArrayAdapter<FoodListBean.ResultBean>(getActivity()) {
			@Override
			public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
				return new FoodHolder(parent, getActivity());
			}
		};
		recyclerView.setAdapterWithProgress(adapter);
        /* 设置滚动到底部加载更多监听 */
		adapter.a(R.layout.view_more, new RecyclerArrayAdapter.f() {

			@Override
			public void c() {
                // loadData(false) increments pageNum before the request, so after page 1 this asks
                // for page 2.
                loadData(false);
            }
		});
        /* 设置没有更多数据界面布局 */
		adapter.d(R.layout.view_nomore);
        /* 设置错误界面监听 */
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
        /* 设置没有数据界面 */
        recyclerView.setEmptyView(R.layout.view_none_attention);
        /* 设置没有数据界面提示 */
        ((TextView) recyclerView.getEmptyView().findViewById(R.id.tv_none)).setText(R.string.no_article);
		recyclerView.c();
        // Starts a page-one load once the adapter and its layouts are set up.
        onRefresh();
	}

    /**
     * 加载数据
     *
     * @param refresh 刷新或更多
     */
    private void loadData(final boolean refresh) {
        // A refresh restarts at page 1, while load-more advances by one, e.g. after pages 1 and 2
        // the next load-more requests page 3.
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_num", pageNum + "");
        map.put("page_size", "20");
        map.put("cat_id", foodClassifyBean.getCount() + "");
        map.put("energykcal_sort", orderType + "");
        String url = "http://api.app.example/webapp/Foodmaterialindex/lists_ingredient";
        HttpHelper.request(url, map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object res) {
                String json = (String) res;
                parseResponse(json);
            }

            public void parseResponse(String json) {
                // A fresh list is made for each response. If parsing yields null, an empty list is
                // passed on, so the adapter still receives a result.
                resultList = new ArrayList<>();
                Type type = new TypeToken<FoodListBean>() {
                }.getType();
                FoodListBean foodListBean = JsonUtils.fromJsonType(json, type);
                if (null != foodListBean) {
                    resultList.addAll(foodListBean.getResult());
                }
                // Only a refresh clears the adapter before the page is handed over.
                if (refresh) {
					if(adapter != null)
	                	adapter.clear();
                }
                adapter.a(resultList);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
				// On failure an empty list is handed to the adapter in place of a page.
				adapter.a(new ArrayList<FoodListBean.ResultBean>());
            }
        });
    }

    /**
     * 刷新
     */
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page one.
		loadData(true);
	}
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_food_classify;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }
}
