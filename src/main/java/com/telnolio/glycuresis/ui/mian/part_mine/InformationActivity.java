/*
 * Lists family applications fetched from the server in a pull-to-refresh list. onCreate finds the
 * views, builds the adapter over applyList, starts the first load and then wires the listeners.
 * Each load posts a page number and page size and replaces the list contents with the result. The
 * isRefreshing flag tells onLoad and its callbacks whether a pull gesture started the load, which
 * picks between showProgress and the refresh spinner. Leaving by the back arrow or the system back
 * key posts a "red_dot" FirstEvent.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FamilyApplyAdapter;
import com.telnolio.glycuresis.bean.ApplyBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * 
 * <p>
 * description : 消息页面 
 * </p>
 */
public class InformationActivity extends AppNotiBarActivityParent implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	public static final String TAG = "InformationActivity";
	private ImageView backIcon;
	private TextView titleView, emptyView;
	private ListView listView;
	private RefreshLayout refreshLayout;
	private FamilyApplyAdapter adapter;
	/**
	 * True from onRefresh until a callback stops the spinner.
	 */
	private boolean isRefreshing;
	private List<ApplyBean.ResultBean> applyList = new ArrayList<>();
	private Context context = this;
	/**
	 * onRefresh is the only place that writes this, resetting it to 1, so every request sends
	 * page_num 1 with page_size 30.
	 */
	private int pageNum = 1;
	private int pageSize = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this,
				findViewById(R.id.status_view), true, Color.WHITE, false);
		findViews();
		initAdapter();
		// initAdapter must run before the load, because the success callback notifies the adapter.
		onLoad();
		bindListeners();
	}

	private void onLoad() {
		// A pull gesture already shows the refresh spinner, so showProgress is used only for the
		// other loads.
		if(!isRefreshing){
			showProgress();
		}
		Map<String, String> map = new HashMap<>();
		map.put("page_num", pageNum + "");
		map.put("page_size", pageSize + "");
		HttpHelper.postBody("https://api.health-app.example/webapp/User/applyFamilyLists",
				map, new TipsHttpCallback(this) {
					@Override
					public void onSuc(Object result) {
						handleResponseStatus((String)result);
					}

					public void handleResponseStatus(String result) {
						ApplyBean application = JsonUtils.fromJsonType(result,
								new TypeToken<ApplyBean>() {
								}.getType());

						// The spinner is stopped and the flag cleared before the list is touched.
						if (isRefreshing) {
							refreshLayout.setRefreshing(false);
							isRefreshing = !isRefreshing;
						}

						Log.d(TAG, "apply_list: " + result);
						// The list is cleared and refilled in place, so a refresh replaces the
						// entries instead of adding to them.
						applyList.clear();
						applyList.addAll(application.getResult());
						adapter.notifyDataSetChanged();
						dismissProgress();
					}

					@Override
					public void onErr(Throwable t, boolean isOnCallback) {
						// Errors reset the same state that success does, so neither the spinner
						// nor the progress indicator stays up.
						if (isRefreshing) {
							refreshLayout.setRefreshing(false);
							isRefreshing = false;
						}
						dismissProgress();
						// For HttpException errors, the string from getResult() is parsed as JSON and its "message"
						// field, if present, is toasted. Other errors show nothing.
						if (t instanceof HttpException) {
							HttpException exception = (HttpException) t;
							String errorResult;
							try {
								errorResult = exception.getResult();
								JSONObject jsonObject = new JSONObject(
										errorResult);
								if (jsonObject.has("message")) {
									String message = jsonObject
											.getString("message");
									ToastUtils
											.showToast(
													x
															.app(),
															message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * description :监听事件
	 */
	private void bindListeners() {
		backIcon.setOnClickListener(this);
		refreshLayout.setRefreshEnable(true);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.green_topbar);
	}

	/**
	 * description :初始化数据
	 */
	private void initAdapter() {
		titleView.setText(R.string.information);
		// The adapter is built over applyList itself, and the load callbacks later clear and
		// refill that list.
		adapter = new FamilyApplyAdapter(context, applyList);
		listView.setAdapter(adapter);
		// The ListView shows emptyView whenever the adapter has no rows, including before the
		// first answer arrives.
		listView.setEmptyView(emptyView);

	}

	/**
	 * description :初始化组件状态
	 */
	private void findViews() {
		backIcon = (ImageView) findViewById(R.id.iv_left);
		titleView = (TextView) findViewById(R.id.tv_center);
		emptyView = (TextView) findViewById(R.id.tv_no_record);
		listView = (ListView) findViewById(R.id.lv_info);
		refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			// onBackPressed posts the same event, so both ways out send it.
			EventBus.getDefault().post(new FirstEvent("red_dot"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the page and setting the flag before onLoad lets onLoad skip showProgress.
		pageNum = 1;
		isRefreshing = true;
		onLoad();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new FirstEvent("red_dot"));
	}
}
