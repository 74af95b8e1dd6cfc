/*
 * Shows feedback entries fetched from the server as a paged, pull-to-refresh list in an
 * EasyRecyclerView. onCreate registers with EventBus, styles the list in onLoad, builds the
 * adapter in initData (which immediately requests page 1) and then wires listeners, so the adapter
 * must exist before initListeners runs. loadFeedbackList is the single request path: a refresh
 * resets pageNum to 1, any other call advances it by one, and the response either replaces or
 * extends the rows. Opening an entry records clickedPosition, and a later "index" FirstEvent
 * redraws just that row; leaving the screen posts a "point" FirstEvent.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FeedBackListBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.holder.FeedbackViewHolder;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyFeedbackActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f, Lifecycle {
	@ViewInject(R.id.iv_left)
	ImageView backButton;
	@ViewInject(R.id.tv_right)
	TextView rightText;
	@ViewInject(R.id.tv_center)
	TextView titleText;
	@ViewInject(R.id.recyclerview_attention)
	EasyRecyclerView recyclerView;

	/**
	 * Holds the activity itself; the paging code casts it to RecyclerArrayAdapter.f, which works
	 * because this class implements that interface.
	 */
	private Context context=this;

	/** 页码 */
	private int pageNum=1;
	@ViewInject(R.id.status_view)
	View statusView;

	private RecyclerArrayAdapter<FeedBackListBean.ResultBean> adapter;
	/**
	 * Holds only the rows of the most recent response and is replaced on every success, while the
	 * adapter keeps the accumulated rows.
	 */
	private List<FeedBackListBean.ResultBean> feedbackList;
	/**
	 * Adapter index of the last opened entry, kept so that only that row is redrawn when an
	 * "index" event arrives.
	 */
	private int clickedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		// Injection must run before any @ViewInject field is used, because onLoad and initData
		// dereference them.
		x.view().inject(this);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(MyFeedbackActivity.this, statusView, true, Color.WHITE,false);
		// 事件绑定
		EventBus.getDefault().register(this);
		// Order matters: onLoad configures the list, initData creates the adapter and starts the
		// first load, and initListeners uses the adapter, so moving it earlier would hit a null
		// adapter.
		onLoad();
		initData();
		initListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same tracking key is marked with 1 on resume and with 2 on pause.
		EventTracker.markAction(this,"003-10-02-02",1);
	}


	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.markAction(this,"003-10-02-02",2);
	}

	@Override
	public void onLoad() {
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.my_feed_back);
		recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2,
				R.color.green_ring);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		// When the adapter holds no rows, the feedback information layout is shown in place of the
		// list.
		recyclerView.setEmptyView(R.layout.view_feedback_information);
		com.jude.easyrecyclerview.b.a_2 mDividerItemDecoration = new com.jude.easyrecyclerview.b.a_2(
				Color.parseColor("#d4d4d4"), DensityUtils.dp2px(this, 1.0F), 0, 0);
		mDividerItemDecoration.a(false);
		mDividerItemDecoration.b(false);
		recyclerView.a(mDividerItemDecoration);

	}

	@Override
	public void initData() {
		// The adapter is assigned inline, so every FeedbackViewHolder the anonymous subclass
		// creates receives this same instance through the field.
		recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<FeedBackListBean.ResultBean>(context) {
			@Override
			public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent,int viewType) {
				return new FeedbackViewHolder( parent ,adapter);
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

		adapter.a((RecyclerArrayAdapter.d_2) this);
		// Requests page 1 at once, so loading starts as soon as the screen is created.
		onRefresh();
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		recyclerView.setRefreshListener(this);
		adapter.a((RecyclerArrayAdapter.d_2) this);
		rightText.setOnClickListener(this);
	}
	@Override
	public void onRefresh() {
		loadFeedbackList(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				// The "point" event is posted here and in onBackPressed, so either way of leaving
				// the screen sends it once.
				EventBus.getDefault().post(new FirstEvent("point"));
				finish();
				break;

		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new FirstEvent("point"));
	}
	/**
	 * Opens FeedbackDetailActivity for the row at position, passing the entry's id. A replied
	 * entry (is_reply == 1) is marked read in memory first, so redrawing the row after the "index"
	 * event shows the change without a refetch.
	 */
	@Override
	public void a(int position) {
		FeedBackListBean.ResultBean feedBackBean = adapter.getAllData().get(position);
		if(feedBackBean.getIs_reply() == 1){
			feedBackBean.setIs_read(1);
		}
		startActivity(new Intent(context,  FeedbackDetailActivity.class).putExtra("id",feedBackBean.getId()));
		clickedPosition = position;
	}
	/**
	 * Requests the following page by calling loadFeedbackList without refresh, which increments
	 * pageNum.
	 */
	@Override
	public void c() {
		loadFeedbackList(false);
	}

	/**
	 * Sends page_num, a fixed page_size of 10 and role_type 0. Example: a refresh sends page 1,
	 * two later non-refresh calls send 2 and then 3, and the next refresh returns to 1.
	 */
	private void loadFeedbackList(final boolean refresh){
		Map<String , String> params = new HashMap<>();
		if(refresh){
			pageNum = 1;
		}else{
			pageNum++;
		}
		params.put("page_num",pageNum +"");
		params.put("page_size","10");
		params.put("role_type","0");

		HttpHelper.postParams("http://api.service.example/webapp/Feedbackindex/lists", params,new TipsHttpCallback() {
			@Override
			public void onSuc(Object result) {
				String strResult = (String) result;
				handleResponseStatus(strResult);
			}

			@Override
			public void onErr(Throwable ex, boolean onCallback) {

				// An empty page is added on failure. On page 1 the error is handled at the
				// recycler level; later pages set the view_nomore layout instead.
				adapter.a(new ArrayList());
				if(pageNum == 1 ){
					recyclerView.c();
					LogUtils.logDebug("showEmpty-------------->002");
				}else{
					adapter.d(R.layout.view_nomore);
				}
				recyclerView.setRefreshing(false);
			}

			public void handleResponseStatus(String strResult) {
				feedbackList = new ArrayList<>();
				//使用gson解析json
				FeedBackListBean feedBackListBean = (FeedBackListBean) JsonUtils.fromJsonType(strResult,
						new TypeToken<FeedBackListBean>() {
						}.getType());
				// addAll throws if the parsed response has no result list.
				feedbackList.addAll(feedBackListBean.getResult());

				// A refresh clears the old rows before the new page is added, while a next-page
				// load appends to them.
				if (refresh && adapter != null) {

					adapter.clear();
				}
				adapter.a(feedbackList);
				adapter.notifyDataSetChanged();

				// Paging footers are set only once at least one full page of 10 rows is present,
				// and HttpHelper.hasPage then chooses between the view_more and view_nomore
				// layouts. Example: a first page of 7 rows sets neither.
				if(adapter.getAllData().size() >= 10){
					if (HttpHelper.hasPage(pageNum, 10, feedbackList)) {
						adapter.a(R.layout.view_more, (RecyclerArrayAdapter.f) context);
						LogUtils.logDebug("更多加载继续。。。");
					} else {

						adapter.d(R.layout.view_nomore);
						LogUtils.logDebug("更多加载结束。。。");
					}
				}
			}
		});
		recyclerView.setRefreshing(false);
	}
	@Subscribe
	public void onEventMainThread(FirstEvent event) {
		String str = event.getMsg();

		switch (str){
			case "index":

				// Redraws only the last opened row, so a read state set in a(position) becomes
				// visible.
				adapter.notifyItemChanged(clickedPosition);
				LogUtils.logDebug("zzf--->MyFeedbackActiviy");
				break;
			default:
				break;
		}
	}

	/**
	 * 在BUS中 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
