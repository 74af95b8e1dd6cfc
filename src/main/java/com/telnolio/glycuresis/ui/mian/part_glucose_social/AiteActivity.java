/*
 * Shows a paged list of AtMeBean.ResultBean entries from the ated_lists endpoint in an
 * EasyRecyclerView. The first load and pull-to-refresh call loadData(true) for page 1; c() calls
 * loadData(false) for the next page, whose items are added after the current ones. Tapping an item
 * that has at_json opens CommentDetialActivity, and the right-hand title button opens
 * AiteSettingActivity with FROM_AT. The activity reloads on a FirstEvent "update_at_me" and posts
 * FirstEvent "aiteme" when left by the back button or the back key.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AtMeBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.holder.AtListHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AiteActivity extends AppNotiBarActivityParent implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f {

	private ImageView backButton;
	private TextView titleView;
	private ListView listView;
	private TextView emptyView;
	private PtrClassicFrameLayout refreshLayout;
	private TextView settingsText;
	private View placeholderView;
	private EasyRecyclerView recyclerView;
	/**
	 * Sent as EXTRA_FROM_WHERE to AiteSettingActivity, whose switch matches this constant to pick
	 * fun_type 2.
	 */
	public final static int FROM_AT = 1;
	private RecyclerArrayAdapter<AtMeBean.ResultBean> adapter;
	private static final int FROM_DETAIL_CODE = 400;

	/**
	 * Must equal AiteSettingActivity.EXTRA_FROM_WHERE, which reads the extra back under its own
	 * constant.
	 */
	public final static String EXTRA_FROM_WHERE = "from_where";
	private List<String> mentionedNames = new ArrayList<>();
	private Context context = this;
	/**
	 * Page most recently requested, 1-based; loadData moves it before each request.
	 */
	public int page = 1;
	public int pageSize = 20;
	/**
	 * Makes only the very first loadData call show the progress indicator.
	 */
	private boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aite);

		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view),
				true, -1, false);
		EventBus.getDefault().register(this);
		// Order matters: onLoad finds the views setupAdapter uses; setupAdapter creates adapter
		// and starts the first load through onRefresh; bindListeners needs adapter to exist.
		onLoad();
		setupAdapter();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.markAction(this, "008-13", 1);//数据统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.markAction(this, "008-13", 2);//数据统计
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the posting thread, since no threadMode is given; "update_at_me" reloads from
	 * page 1.
	 */
	@Subscribe
	public void onEventMainThread(FirstEvent event) {
		String msg = event.getMsg();
		switch (msg) {
		case "update_at_me":
			loadData(true);
			break;

		}

	}

	private void onLoad() {
		backButton = (ImageView) findViewById(R.id.iv_left);
		titleView = (TextView) findViewById(R.id.tv_center);
		settingsText = (TextView) findViewById(R.id.tv_right);
		listView = (ListView) findViewById(R.id.lv_like_list);
		emptyView = (TextView) findViewById(R.id.tv_no_record);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
		recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		recyclerView.setRefreshingColorResources(R.color.green_topbar,
				R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
		settingsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		settingsText.setVisibility(View.VISIBLE);
	}

	private void setupAdapter() {

		titleView.setText(R.string.at_mine_comment);
		settingsText.setText(getString(R.string.setting));

		// adapter is assigned inside the argument, so it is set before the lines below call into
		// it.
		recyclerView
				.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<AtMeBean.ResultBean>(
						this) {
					@Override
					public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
						// Every row uses AtListHolder, whatever the viewType.
						return new AtListHolder(parent, context);
					}
				});
		recyclerView.setEmptyView(R.layout.no_data);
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
		onRefresh();

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		settingsText.setOnClickListener(this);
		recyclerView.setRefreshListener(this);
		adapter.a((RecyclerArrayAdapter.d_2) this);

	}

	/**
	 * A refresh resets page to 1. Otherwise page is incremented before the request is sent,
	 * and stepped back again if that request fails.
	 */
	public void loadData(final boolean refresh) {

		if (firstLoad) {
			showProgress();
		}
		firstLoad = false;
		if (refresh) {
			page = 1;
		} else {
			// Example: after pages 1 to 3 are shown, a load-more sends page_num 4; if it fails,
			// onErr steps page back to 3, so the next attempt asks for 4 again.
			page++;
		}

		Map<String, String> params = new HashMap<>();
		params.put("page_num", "" + page);
		params.put("page_size", "" + pageSize);
		params.put("role_type_ed", "" + 0);

		HttpHelper.postBody("http://api.glucose-app.example/friend/Newsattindex/ated_lists", params,
				new TipsHttpCallback(this) {
					@Override
					public void onSuc(Object string) {
						handleResponseStatus((String) string);
					}

					public void handleResponseStatus(String result) {

						List<AtMeBean.ResultBean> data = new ArrayList<>();
						AtMeBean atMeBean = JsonUtils.fromJsonType(result,
								new TypeToken<AtMeBean>() {
								}.getType());
						data.addAll(atMeBean.getResult());
						// A refresh drops the old items before adding the new ones; a load-more
						// keeps them, so the new data is appended after the current list.
						if (refresh) {
							adapter.clear();
							if (data.size() == 0) {
								recyclerView.c();

							}
						}
						adapter.a(data);

						LogUtils.logHttpInfoChunked(result);
						dismissProgress();
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {
						// page is only stepped back for a load-more, because a refresh has already
						// set it to 1. Both kinds of failure stop the refresh spinner and the
						// progress indicator.
						if (!refresh) {
							page--;
							adapter.b();
						} else {
							adapter.a(new ArrayList<AtMeBean.ResultBean>());
						}
						recyclerView.setRefreshing(false);
						dismissProgress();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			// The "aiteme" event is posted here and from onBackPressed, so both ways of leaving
			// notify subscribers.
			EventBus.getDefault().post(new FirstEvent("aiteme"));

			break;
		case R.id.tv_right:  //设置
			AnalyticsUtils.onEvent(this, "105_003013", null);//数据统计
			EventTracker.markClick(context, "008-13-01");//数据统计

			Intent intent = new Intent(this, AiteSettingActivity.class);
			intent.putExtra(EXTRA_FROM_WHERE, FROM_AT);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new FirstEvent("aiteme"));

	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void c() {
		loadData(false);
	}

	@Override
	public void a(int position) {   //适配器的 点击item

		// Items whose news info has no at_json are ignored. Others open the detail screen with
		// FROM_DETAIL_CODE under "from", plus the item's news id and role type.
		AtMeBean.ResultBean item = adapter.h(position);
		if (item.getNews_info().getAt_json() == null) {
			return;
		} else {

			AnalyticsUtils.onEvent(this, "105_003016", null);//数据统计
			EventTracker.markClick(context, "008-13-04");//数据统计

			Intent intent = new Intent(this, CommentDetialActivity.class);
			intent.putExtra("from", FROM_DETAIL_CODE);
			intent.putExtra("newsId", adapter.h(position).getNews_id());
			intent.putExtra("role_type_ed", adapter.h(position).getRole_type());
			startActivity(intent);
		}

	}

}
