/*
 * Shows a paged list of glycosylated hemoglobin measurements grouped by day, and opens
 * AddGlycosylatedHemoglobinActivity with a tapped record's values. initViews sets up the empty
 * view, pull-up loading and item clicks, then starts a full load through onLoadingFailed. Each
 * response is a flat array in server order, 10 items per page. A header row is added whenever an
 * item's day differs from the last row's day. Any return from the edit screen reloads from page 1.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.HistoryRecordAdapter;
import com.telnolio.glycuresis.bean.HistoryGlycosylatedHemoglobinBean;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.BaseLoadingFragment;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlycosylatedHemoglobinActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HistoryGlycosylatedHemoglobinFragment extends BaseLoadingFragment {
    private ListView listView;
    private RefreshLayout refreshLayout;
    private HistoryRecordAdapter adapter;
    /**
     * Shared with the adapter as its data, mixing header rows and measurement rows in display
     * order.
     */
    private List<HistoryGlycosylatedHemoglobinBean.ResultBean> resultBeans = new ArrayList<>();
    /**
     * The 1-based page for the next request. It resets on full reloads and advances only after a
     * successful page that hasPage allows.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the server and also used by hasPage to decide whether more pages may
     * follow.
     */
    private int pageSize = 10;

    /**
     * Only the title is kept; rows come from loadRecords.
     */
    public HistoryGlycosylatedHemoglobinFragment(String title, List<HistoryGlycosylatedHemoglobinBean.ResultBean> list) {
        super(title);

    }


    @Override
    protected void initViews(View view) {
        listView = view.findViewById(R.id.lv_food);
        // This list uses its own empty layout, with the no-record text set in code.
        View emptyView = view.findViewById(R.id.linear_empty);
        TextView tvNoRecord = emptyView.findViewById(R.id.tv_no_record);
        tvNoRecord.setText("暂未添加糖化血红蛋白");
        listView.setEmptyView(emptyView);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadRecords(true);
            }
        });
        adapter = new HistoryRecordAdapter(activity, resultBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HistoryGlycosylatedHemoglobinBean.ResultBean resultBean = resultBeans.get(i);
                // Header rows carry no measurement and are ignored.
                if (resultBean.isGroupName())//日期分组
                    return;
                AnalyticsUtils.onEvent(activity, "102_002028", null);
                Intent intent = new Intent(activity, AddGlycosylatedHemoglobinActivity.class);
                // Instead of a serialized bean, INTENT_TYPE 2 and each field are passed as
                // separate extras.
                intent.putExtra("INTENT_TYPE", 2);
                intent.putExtra("measure_time", resultBean.getMeasure_time());
                intent.putExtra("remark", resultBean.getRemark());
                intent.putExtra("measure_value", resultBean.getMeasure_value());
                intent.putExtra("gh_id", resultBean.getGh_id());
                startActivityForResult(intent, 1);
            }
        });
        // The first load goes through onLoadingFailed, which reloads from page 1.
        onLoadingFailed();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_sport;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onLoadingFinished() {
        refreshLayout.setLoading(false);
    }

    @Override
    protected void onLoadingFailed() {
        loadRecords(false);
    }

    /**
     * A false loadMore clears rows, refreshes the adapter, resets pageNum to 1 and re-enables
     * pull-up loading before the request. A true loadMore appends the current page.
     */
    private void loadRecords(boolean loadMore) {
        if (!loadMore) {
            showLoading();
            refreshLayout.setLoadingEnable(true);
            resultBeans.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_num", pageNum + "");
        map.put("page_size", pageSize + "");
        String url = "https://api.example/webapp/glycosylated_hemoglobin/lists";
        HttpHelper.postBody(url, map, new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject((String) data);
                    // A missing or non-array result is treated as an empty page, which hasPage
                    // then judges.
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    if (jsonArray == null)
                        jsonArray = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String day = object.optString("day");
                        // Items keep server order, so a header appears at each change of day. If a
                        // page begins with the day the previous page ended on, that group simply
                        // continues.
                        if (!isLastDate(day)) {
                            resultBeans.add(new HistoryGlycosylatedHemoglobinBean.ResultBean(day, true));//分组空数据
                        }
                        float measure_value = Float.parseFloat(object.optString("measure_value"));
                        int gh_id = object.optInt("gh_id");
                        int user_id = object.optInt("user_id");
                        String remark = object.optString("remark");
                        // optLong returns 0 for a missing field. The seconds value is scaled to
                        // milliseconds, e.g. 1500000000 becomes 1500000000000.
                        long measure_time = object.optLong("measure_time") * 1000;
                        HistoryGlycosylatedHemoglobinBean.ResultBean resultBean = new HistoryGlycosylatedHemoglobinBean.ResultBean();
                        resultBean.setGh_id(gh_id);
                        resultBean.setMeasure_time(measure_time);
                        resultBean.setMeasure_value(measure_value);
                        resultBean.setRemark(remark);
                        resultBean.setUser_id(user_id);
                        resultBean.setDay(day);
                        resultBeans.add(resultBean);
                    }
                    adapter.notifyDataSetChanged();
                    // hasPage compares page number, page size 10 and the full row count, headers
                    // included. When no next page is expected, pull-up loading is disabled.
                    if (HttpHelper.hasPage(pageNum, pageSize, resultBeans))
                        pageNum++;
                    else
                        refreshLayout.setLoadingEnable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
                // Pull-up loading is disabled only if the list is still empty after the failure.
                if (resultBeans.size() == 0)
                    refreshLayout.setLoadingEnable(false);
            }
        });
    }

    /**
     * True only when the list is non-empty and its last row's day equals the given day; the first
     * item of a fresh list always gets a header.
     */
    private boolean isLastDate(String day) {
        int size = resultBeans.size();
        if (size <= 0) return false;
        boolean existSameDate = day.equals(resultBeans.get(size - 1).getDay());
        return existSameDate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, whatever the request or result code.
        loadRecords(false);
    }
}
