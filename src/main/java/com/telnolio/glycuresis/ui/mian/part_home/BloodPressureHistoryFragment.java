/*
 * Shows the user's blood pressure records in pages of twenty, grouped under one header row per
 * day. initViews wires the list, the pull-to-load-more layout and item clicks, then starts the
 * first load. loadData sends the page request, and its callback turns each record into a bean,
 * adding a header whenever the day changes, then decides whether more pages remain. resultList is
 * shared by the adapter, the click handler and isSameDate, so list positions index it directly.
 * Returning from an opened record reloads the list from page one.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.BloodPressureAdapter;
import com.telnolio.glycuresis.bean.HistoryBloodPressureBean;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.BaseLoadingFragment;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddBloodPressureRecordActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BloodPressureHistoryFragment extends BaseLoadingFragment {

	private BloodPressureAdapter adapter;
	private ListView listView;
	private RefreshLayout refreshLayout;
	/**
	 * Next page to request, starting at 1. It is reset on a full reload and advanced only after a
	 * response has been parsed.
	 */
	private int pageNum = 1;
	/**
	 * Holds day-header beans and record beans in display order. The adapter is built over this
	 * same instance, so it must be changed in place and followed by notifyDataSetChanged, never
	 * replaced.
	 */
	List<HistoryBloodPressureBean.ResultBean> resultList = new ArrayList<>();

	/**
	 * Formats each record's time into the day key, which serves both as header text and as the
	 * test for a new day.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

	public BloodPressureHistoryFragment(String values,
			List<HistoryBloodPressureBean> list) {
		super(values);
	}

	@Override
	protected void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.lv_blood_pressure);
		TextView tv_add_now = (TextView) view.findViewById(R.id.tv_add_now);
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
		// Pulling for more appends the page at pageNum without clearing the rows already shown.
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				loadData(true);
			}
		});
		adapter = new BloodPressureAdapter(activity, resultList);
		// The parent of the add-now text becomes the empty view, so it appears whenever resultList
		// has no rows.
		listView.setEmptyView((View) tv_add_now.getParent());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HistoryBloodPressureBean.ResultBean bean = resultList
						.get(position);
				// Header rows carry only a date and have no record to open.
				if (bean.isGroupName()) {
					return;
				}
				AnalyticsUtils.onEvent(activity, "102_002026", null);
				Intent intent = new Intent(activity,
						AddBloodPressureRecordActivity.class);

				// Type 2 together with the record id opens an existing record. Request code 1 is
				// matched again in onActivityResult.
				intent.putExtra("INTENT_TYPE", 2);
				intent.putExtra("blood_record_id",
						bean.getBlood_record_id());
				startActivityForResult(intent, 1);

			}
		});
		// The first load goes through the same path as a retry, because onLoadingFailed does a
		// full reload from page one.
		onLoadingFailed();
	}

	@Override
	protected void onLoadingFinished() {
		refreshLayout.setLoading(false);
	}

	@Override
	protected void onLoadingFailed() {
		loadData(false);
	}

	/**
	 * With loadMore false this is a full reload: rows are emptied, paging restarts at 1 and
	 * load-more is switched back on before the request. With loadMore true the existing rows stay
	 * and the current pageNum is requested.
	 */
	private void loadData(final boolean loadMore) {
		if (!loadMore) {
			showLoading();
			resultList.clear();
			adapter.notifyDataSetChanged();
			pageNum = 1;
			refreshLayout.setLoadingEnable(true);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("page_num", pageNum + "");
		map.put("page_size", "20");
		HttpHelper.userRequest("https://api.app.example/webapp/blood_pressure/lists", map,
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
							JSONArray resultArray = jsonObject
									.optJSONArray("result");
							for (int i = 0; i < resultArray.length(); i++) {
								JSONObject resultObject = resultArray
										.optJSONObject(i);
								// measure_time arrives in seconds and is scaled to milliseconds
								// for formatting, e.g. 86400 becomes 86,400,000.
								long measureTime = resultObject
										.optLong("measure_time") * 1000;
								String dateString = dateFormat.format(Long.valueOf(measureTime));
								// A header is added only when this day differs from the last row's
								// day. The check also sees rows from earlier pages, so a day that
								// continues onto the next page gets no second header.
								if (!isSameDate(dateString)) {

									HistoryBloodPressureBean.ResultBean timeListBean = new HistoryBloodPressureBean.ResultBean(
											dateString, true);
									resultList.add(timeListBean);
								}
								int bloodRcordId = resultObject
										.optInt("blood_record_id");
								int userId = resultObject.optInt("user_id");
								String remark = resultObject.optString("remark");

								String diastolic = resultObject
										.optString("diastolic_pressure");
								String systolic = resultObject
										.optString("systolic_pressure");
								int way = resultObject.optInt("way");

								HistoryBloodPressureBean.ResultBean   bean = new HistoryBloodPressureBean.ResultBean(dateString,false);
								bean.setBlood_record_id(bloodRcordId);
								bean.setUser_id(userId);
								bean.setRemark(remark);
								bean.setMeasure_time(measureTime);
								bean.setDiastolic_pressure(diastolic);
								bean.setSystolic_pressure(systolic);
								bean.setWay(way);
								resultList.add(bean);
							}
							adapter.notifyDataSetChanged();
							// When hasPage reports another page, pageNum moves on so the next pull
							// fetches it. Otherwise load-more stays off until the next full
							// reload.
							if (HttpHelper.hasPage(pageNum, 20, resultList)) {
								pageNum++;
							} else {
								refreshLayout.setLoadingEnable(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success and after a caught JSON error alike, so the
						// loading state is always hidden.
						hideLoading();
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {
						hideLoading();
						// Load-more is disabled only when nothing is loaded. With rows already
						// shown, the next pull requests the same pageNum again.
						if (resultList.size() == 0) {
							refreshLayout.setLoadingEnable(false);
						}
					}
				});
	}

	/**
	 * Returns true only when the last row has the same day string. An empty list, or a last row
	 * without a date, counts as a new day.
	 */
	private boolean isSameDate(String dateString) {

		int size = resultList.size();
		if (size <= 0) {
			return false;
		}
		HistoryBloodPressureBean.ResultBean resultBean = resultList
				.get(size - 1);
		if (resultBean.getMeasure_date() == null) {
			return false;

		}
		String date = resultBean.getMeasure_date();

		return dateString.equals(date);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.logInfo("这个是fragment的onActivityResult...");
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.logDebug("HistoryGlucoseFragment.onActivityResult()");
		// Request code 1 comes from opening a record, so the list is rebuilt from page one
		// whatever result code comes back.
		if (requestCode == 1) {
			loadData(false);
		}
	}

	@Override
	protected void onHidden() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_history_blood_list;
	}

	@Override
	protected void onVisible() {
	}
}
