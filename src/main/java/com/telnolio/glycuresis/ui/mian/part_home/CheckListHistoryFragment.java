/*
 * Shows the user's examination sheets in pages of twenty, each with its remark, time and attached
 * images, grouped under a header row per day. initViews sets up the empty view, load-more and item
 * clicks, then triggers a full load. loadData requests a page, and its callback adds a header when
 * the day string changes, then builds one bean per sheet, including its image list. resultList
 * backs both the adapter and the click handler, so header rows and sheet rows share positions. Any
 * return from another screen reloads the list from page one.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CheckListAdapter;
import com.telnolio.glycuresis.bean.HistoryCheckListBean;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.BaseLoadingFragment;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddCheckListActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述 历史检查单界面
 */
@SuppressLint("ValidFragment")
public class CheckListHistoryFragment extends BaseLoadingFragment {

	private RefreshLayout refreshLayout;
	private ListView listView;
	private CheckListAdapter adapter;

	/**
	 * Header beans and sheet beans in display order. The adapter keeps this same instance, so
	 * changes are made in place and followed by notifyDataSetChanged.
	 */
	private List<HistoryCheckListBean.ResultBean> resultList = new ArrayList<>();
	private int pageNum = 1;
	/**
	 * Sent as page_size and also passed to hasPage, so the request and the more-pages test use the
	 * same size.
	 */
	private int pageSize = 20;
	private View emptyView;
	public CheckListHistoryFragment(String values,
									List<HistoryCheckListBean.ResultBean> list) {
		super(values);
	}

	@Override
	protected void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.lv_food);
		// The empty layout is shared, so its text is set here to the no-sheets-yet message.
		emptyView = view.findViewById(R.id.linear_empty);
		((TextView) emptyView.findViewById(R.id.tv_no_record)).setText("暂未添加检查单");
		listView.setEmptyView(emptyView);

		refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				loadData(true);
			}
		});
		adapter = new CheckListAdapter(activity,resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				HistoryCheckListBean.ResultBean bean = resultList.get(position);
				// Header rows only mark a day and cannot be opened.
				if(bean.isGroupName()){
					return;
				}
				AnalyticsUtils.onEvent(activity, "102_002030", null);
				Intent intent = new Intent(activity,AddCheckListActivity.class);
				// Type 2 with es_id opens an existing sheet. Request code 1 triggers a reload on
				// return.
				intent.putExtra("INTENT_TYPE", 2);
				intent.putExtra("es_id", bean.getEs_id());
				startActivityForResult(intent, 1);

			}
		});
		// The initial load reuses onLoadingFailed, which performs a full reload.
		onLoadingFailed();
	}

	/**
	 * With loadMore false, rows are cleared, paging restarts at 1 and load-more is re-enabled
	 * before the request. With loadMore true, the page at pageNum is appended.
	 */
	private void loadData(final boolean loadMore) {
		if (!loadMore) {
			showLoading();
			refreshLayout.setLoadingEnable(true);
			resultList.clear();
			adapter.notifyDataSetChanged();
			pageNum = 1;
		}

		Map<String, String> map = new HashMap<>();
		map.put("page_num", pageNum + "");
		map.put("page_size", pageSize +"");
		HttpHelper.userRequest("https://api.app.example/webapp/examination_sheet/lists", map,
				new TipsHttpCallback(getActivity()) {

					@Override
					public void onSuc(Object res) {
						String json = (String) res;
						parseResponse(json);
					}

					public void parseResponse(String json) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							JSONArray resultArray = jsonObject.optJSONArray("result");
							for (int i = 0; i < resultArray.length(); i++) {
								JSONObject resultObject = resultArray
										.optJSONObject(i);

								// The server's day string is used unchanged as the grouping key. A
								// header is added only when it differs from the last row's day,
								// including across page boundaries.
								String day = resultObject.optString("day");
								if (!isLastDay(day)) {
									HistoryCheckListBean.ResultBean timeListBean = new HistoryCheckListBean.ResultBean(day, true);
									resultList.add(timeListBean);
								}
								int es_id = resultObject.optInt("es_id");
								int user_id = resultObject.optInt("user_id");
								String remark = resultObject.optString("remark");
								// add_time is in seconds and is multiplied to milliseconds, e.g.
								// 3600 becomes 3,600,000.
								long add_time = resultObject.optLong("add_time") * 1000;

								JSONArray imageArray = resultObject
										.optJSONArray("image");

								List<HistoryCheckListBean.ResultBean.ImageBean> imageList = new ArrayList<>();
								// A missing image array gives an empty list, so every sheet bean
								// carries a non-null image list.
								for(int j = 0;imageArray != null && j < imageArray.length();j++){
									HistoryCheckListBean.ResultBean.ImageBean imageBean = new HistoryCheckListBean.ResultBean.ImageBean();
									imageBean.setImage_id(imageArray.optJSONObject(j).optString("image_id"));
									imageBean.setImage_url(imageArray.optJSONObject(j).optString("image_url"));
									imageList.add(imageBean);
								}

								HistoryCheckListBean.ResultBean   bean = new HistoryCheckListBean.ResultBean(day,false);
								bean.setImage(imageList);
								bean.setEs_id(es_id);
								bean.setAdd_time(add_time);
								bean.setRemark(remark);
								bean.setUser_id(user_id);
								resultList.add(bean);
							}
							adapter.notifyDataSetChanged();
							// When hasPage reports more, pageNum advances. Otherwise load-more is
							// disabled until the next full reload.
							if (HttpHelper.hasPage(pageNum, pageSize, resultList)) {
								pageNum++;
							} else {
								refreshLayout.setLoadingEnable(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after success or a caught JSON error, so loading is always hidden.
						hideLoading();
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {
						hideLoading();
						// Only an empty list disables load-more. With rows shown, the next pull
						// requests the same pageNum again.
						if (resultList.size() == 0) {
							refreshLayout.setLoadingEnable(false);
						}
					}
				});
	}


	/**
	 * True only when the last row's day equals the given string. An empty list or a null day
	 * counts as a new day.
	 */
	private boolean isLastDay(String dateString) {

		int size = resultList.size();
		if (size <= 0) {
			return false;
		}
		HistoryCheckListBean.ResultBean resultBean = resultList
				.get(size - 1);
		if (resultBean.getDay() == null) {
			return false;

		}
		String date = resultBean.getDay();

		return dateString.equals(date);

	}

	@Override
	protected void onLoadingFinished() {
		refreshLayout.setLoading(false);
	}

	@Override
	protected void onLoadingFailed() {
		loadData(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page one for every request and result code, not only request code 1.
		loadData(false);
	}

	@Override
	protected void onHidden() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_history_sport;
	}

	@Override
	protected void onVisible() {
		
	}
}
