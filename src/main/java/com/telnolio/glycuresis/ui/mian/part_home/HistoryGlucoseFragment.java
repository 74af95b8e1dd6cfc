/*
 * Shows a paged list of blood glucose records grouped under date header rows, and opens
 * AddGlucoseRecordActivity to add a record or edit a tapped one. initViews wires the list, empty
 * view and pull-up loading, then starts a full load through onLoadingFailed. loadRecords(false)
 * restarts at page 1, and loadRecords(true) appends the next page of 20. The date keys of the
 * response are sorted through DateSortBean. Each key becomes a header unless the last row already
 * formats to that date, and its records follow. A result code of 2 from the edit screen reloads
 * everything.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GlucoseListAdapter;
import com.telnolio.glycuresis.bean.DateSortBean;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.BaseLoadingFragment;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlucoseRecordActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HistoryGlucoseFragment extends BaseLoadingFragment {


    private ListView listView;
    private GlucoseListAdapter adapter;
    private RefreshLayout refreshLayout;
    private TextView addNowView;
    /**
     * The adapter's own data list, holding header rows and records in display order; positions
     * from item clicks index it directly.
     */
    List<GlucoseBean> glucoseRecords = new ArrayList<>();
    /**
     * The 1-based page to request next. It is reset on full reloads and incremented only after a
     * successful page that hasPage allows.
     */
    private int pageNum = 1;

    /**
     * Only the title is passed on; the records always come from loadRecords.
     */
    public HistoryGlucoseFragment(String title, List<GlucoseBean> records) {
        super(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_glucose;
    }


    @Override
    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_glucose);
        addNowView = (TextView) view.findViewById(R.id.tv_add_now);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadRecords(true);
            }
        });
        addNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AddGlucoseRecordActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        adapter = new GlucoseListAdapter(activity, glucoseRecords);

        // The parent container of the add-now text appears whenever glucoseRecords is empty.
        listView.setEmptyView((View) addNowView.getParent());//配置空view

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GlucoseBean bean = glucoseRecords.get(i);
                // Header rows open nothing.
                if (bean.isGroupName()) return;
                AnalyticsUtils.onEvent(activity, "102_002020", null);
                EventTracker.markClick(getContext(), "005-01-04");
                Intent intent = new Intent(activity, AddGlucoseRecordActivity.class);
                // putExtra accepts the bean only because GlucoseBean is Serializable or
                // Parcelable. The remark is also sent as a separate string extra.
                intent.putExtra("object", bean);
                intent.putExtra("remark", glucoseRecords.get(i).getRemake());
                startActivityForResult(intent, 1);
            }
        });

        // Triggers the initial full load, because onLoadingFailed calls loadRecords(false).
        onLoadingFailed();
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
     * A false loadMore resets state before requesting: it shows loading, empties the list and
     * refreshes the adapter, restarts at page 1 and re-enables pull-up loading. A true loadMore
     * only requests the current pageNum and appends.
     */
    private void loadRecords(boolean loadMore) {
        if (!loadMore) {
            showLoading();
            glucoseRecords.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            refreshLayout.setLoadingEnable(true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", User.getInstance().getId() + "");
        map.put("page_num", pageNum + "");
        map.put("page_size", "20");
        map.put("output-way", "2");
        String url = "https://api.example/webapp/Bloodglucoserecordingindex/lists";
        HttpHelper.postBody(url, map, new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object data) {
                try {
                    // Here the date keys sit directly in result, with no nested object between
                    // them.
                    JSONObject result = new JSONObject((String) data).getJSONObject("result");
                    Iterator<String> iterator = result.keys();
                    // TreeSet gives the unordered JSON keys a fixed order through DateSortBean's
                    // comparison; it also drops keys that compare equal.
                    Set<DateSortBean> set = new TreeSet();//按日期排序
                    while (iterator.hasNext()) {
                        set.add(new DateSortBean(iterator.next()));
                    }
                    for (DateSortBean dateSortBean : set) {//日期分组的循环
                        String dateKey = dateSortBean.getDate();
                        JSONArray jsonArray = result.getJSONArray(dateKey);//List包含几个JSONObject
                        LogUtils.logInfo("add gorup -- > " + dateKey);
                        // Avoids a duplicate header when a page starts with the same date the
                        // previous page ended on.
                        if (!isLastGroupDate(dateKey))
                            glucoseRecords.add(new GlucoseBean(dateKey, true));
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            //当前的血糖值
                            float glucose = Float.parseFloat(object.getString("glucose"));
                            int id = object.getInt("id");
                            //就餐点，时间区间
                            String time_slot = object.getString("time_slot");
                            //数据来源
                            String measurement_data = object.getString("measurement_data");
                            //图片地址
                            String image_url = object.getString("image_url");
//                            备注
                            String remarks = object.getString("remarks");
                            String way = object.getString("way");
                            //记录时间
                            String timeStamp = object.getString("measurement_time");
                            // measurement_time is in seconds and Date needs milliseconds, e.g.
                            // 1500000000 becomes 1500000000000L. The multiplication is done in
                            // long.
                            long millis = Long.parseLong(timeStamp) * 1000;
                            GlucoseBean record = new GlucoseBean(glucose, measurement_data);
                            record.setRecordEatingPoint(time_slot);
                            record.setId(id);
                            record.setRecordDate(new Date(millis));
                            record.getRecordEatingPoint();
                            record.setRemake(remarks);
                            // way arrives as a numeric string and is stored as an int.
                            record.setRecordWay(Integer.parseInt(way));
                            glucoseRecords.add(record);
                        }
                    }
                    // Refreshes the list once per page, after all groups of the response have been
                    // appended.
                    adapter.notifyDataSetChanged();
                    // The page check counts every row, headers included, against page size 20. A
                    // page judged to be the last turns pull-up loading off.
                    if (HttpHelper.hasPage(pageNum, 20, glucoseRecords))
                        pageNum++;
                    else
                        refreshLayout.setLoadingEnable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both successful parsing and a caught JSONException, so the loading
                // state is always cleared.
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
                // Pull-up loading is turned off only when nothing is loaded yet. Existing rows
                // keep it enabled after a failed later page.
                if (glucoseRecords.size() == 0)
                    refreshLayout.setLoadingEnable(false);
            }
        });
    }


    /**
     * Formats the last row's recordDate as yyyy-MM-dd and compares it with the date key. An empty
     * list, or a last row with a null recordDate, gives false and therefore a new header.
     */
    private boolean isLastGroupDate(String currentGroupDate) {
        int size = glucoseRecords.size();
        if (size <= 0) return false;
        GlucoseBean bean = glucoseRecords.get(size - 1);
        boolean isSameDate = false;
        // Grouping across pages only works while this pattern matches the format of the server's
        // date keys.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (bean.getRecordDate() != null) {
            String lastDateStr = format.format(bean.getRecordDate());
            isSameDate = currentGroupDate.equals(lastDateStr);
        }
        return isSameDate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo("这个是fragment的onActivityResult...");
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logDebug("HistoryGlucoseFragment.onActivityResult()");
        // Only result code 2 reloads the list from page 1; other results leave it as is.
        if (resultCode == 2) {
            //更新当前数据
          loadRecords(false);
        }
    }
}
