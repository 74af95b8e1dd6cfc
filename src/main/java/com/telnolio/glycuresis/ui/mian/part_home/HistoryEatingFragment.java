/*
 * Shows a paged list of the user's meal records grouped under date header rows, and opens
 * RecordEatingActivity to add or edit one. initViews wires the views and starts a full load
 * through onLoadingFailed. loadRecords(false) resets to page 1, while the pull-up listener calls
 * loadRecords(true) to append the next page. Each response maps date keys to record arrays: keys
 * are ordered through DateSortBean, a header row is inserted unless the list already ends with
 * that date, and the page counter advances only while HttpHelper.hasPage reports more data.
 * Returning from the edit screen with result code 200 triggers a full reload.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.EatingListAdapter;
import com.telnolio.glycuresis.bean.DateSortBean;
import com.telnolio.glycuresis.bean.EatingBean;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.BaseLoadingFragment;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.RecordEatingActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;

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
public class HistoryEatingFragment extends BaseLoadingFragment {


    private EatingListAdapter adapter;
    private ListView listView;
    private TextView addNowView;
    private RefreshLayout refreshLayout;
    /**
     * Backs the adapter directly and holds header rows and record rows in display order, so a list
     * position maps one-to-one to an entry here.
     */
    List<EatingBean> eatingBeans = new ArrayList<>();
    /**
     * The 1-based page for the next request. A full reload resets it to 1, and only a successful
     * page that HttpHelper.hasPage says may be followed by more advances it.
     */
    private int pageNum = 1;
    /**
     * Only the title reaches the base class; the rows are always fetched by loadRecords.
     */
    public HistoryEatingFragment(String title, List<FoodBean> list) {
        super(title);
    }


    @Override
    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_food);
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
                Intent intent = new Intent(activity, RecordEatingActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        adapter = new EatingListAdapter(activity, eatingBeans);

        // The parent of the add-now text serves as the empty view, so that whole container
        // replaces the list while eatingBeans is empty.
        listView.setEmptyView((View) addNowView.getParent());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes eatingBeans directly because the adapter is built over this
                // same list; header rows are ignored.
                EatingBean bean = eatingBeans.get(i);
                if (bean.isGroup()) return;//日期分组
                AnalyticsUtils.onEvent(activity, "102_002022", null);
                EventTracker.markClick(getContext(), "005-02-07");
                // The whole bean is serialized to JSON under the eatingGsonStr extra, so the edit
                // screen receives id, type, image, ingredients and date in one string; request
                // code 1 is shared with the add button.
                String eatingGsonStr = new Gson().toJson(bean);
                LogUtils.logInfo("eatingGsonStr ---> "+eatingGsonStr);
                Intent intent = new Intent(activity, RecordEatingActivity.class);
                intent.putExtra("eatingGsonStr", eatingGsonStr);
                startActivityForResult(intent, 1);
            }
        });

        // Starts the first load, since onLoadingFailed performs a full reload from page 1.
        onLoadingFailed();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_eatting;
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
     * With loadMore false it shows loading, clears the rows, resets pageNum to 1 and re-enables
     * pull-up loading, which a previous last page may have turned off. With loadMore true it keeps
     * the existing rows and requests the current pageNum. In both cases parsed rows are appended
     * on success.
     */
    private void loadRecords(boolean loadMore) {
        if (!loadMore) {
            showLoading();
            // Clearing and notifying before the request keeps the adapter from showing stale rows
            // while the reload runs.
            eatingBeans.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            refreshLayout.setLoadingEnable(true);
        }
        Map<String,String> map = new HashMap<>();
        map.put("user_id", User.getInstance().getId() + "");
        map.put("page_num", pageNum + "");
        map.put("output-way", "2");
        map.put("page_size", "20");
        String url = "https://api.example/webapp/Dietrecordindex/lists";
        HttpHelper.postBody(url,map, new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object data) {
                try {
                    JSONObject result = new JSONObject((String) data).getJSONObject("result");
                    JSONObject dietrecord = result.getJSONObject("dietrecord");
                    Iterator<String> iterator = dietrecord.keys();
                    // The JSON object's keys have no fixed order. TreeSet sorts them by
                    // DateSortBean's comparison, and keys that compare equal collapse into one.
                    Set<DateSortBean> set = new TreeSet();//按日期排序
                    while (iterator.hasNext()) {
                        set.add(new DateSortBean(iterator.next()));
                    }
                    for (DateSortBean dateSortBean : set) {//日期分组的循环
                        String dateKey = dateSortBean.getDate();
                        JSONArray jsonArray = dietrecord.getJSONArray(dateKey);
                        LogUtils.logInfo("add gorup -- > "+dateKey);
                        // A date can span two pages. If the previous page ended with rows of this
                        // date string, no second header is added and the new rows continue that
                        // group.
                        if (!isLastGroupDate(dateKey))
                            eatingBeans.add(new EatingBean(dateKey, true));
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            int id = object.getInt("id");
                            int calories = object.getInt("all_calories_record");
                            String time_slot = object.getString("time_slot");
                            String ingredient = object.getString("ingredient");
                            String image_url = object.getString("image_url");
                            String dateStr = object.getString("feeding_date");
                            String timeStamp = object.getString("feeding_time");
                            // feeding_time is in seconds; the parsed long times 1000 gives
                            // milliseconds for Date, e.g. 1500000000 becomes 1500000000000.
                            Date date = new Date(Long.parseLong(timeStamp) * 1000);
                            EatingBean bean = new EatingBean(dateStr,calories);
                            bean.setId(id);
                            bean.setEatingType(time_slot);
                            bean.setImgUrl(image_url);
                            bean.setJsonContentFoodStr(ingredient);
                            bean.setDate(date);
                            eatingBeans.add(bean);
                        }//分组内部的循环
                    }
                    adapter.notifyDataSetChanged();
                    // hasPage receives the page number, the page size of 20 and the whole list,
                    // header rows included. When it reports no further page, pull-up loading is
                    // turned off.
                    if (HttpHelper.hasPage(pageNum, 20, eatingBeans))
                        pageNum++;
                    else
                        refreshLayout.setLoadingEnable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a parse failure too, so the loading state is always cleared on a
                // response.
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
                // A failed first load turns pull-up loading off. A failure on a later page leaves
                // it enabled.
                if (eatingBeans.size() == 0)
                    refreshLayout.setLoadingEnable(false);
            }
        });
    }


    /**
     * Returns true only when the last row has a non-null dateStr equal to the given key. An empty
     * list returns false, so the first group always gets a header.
     */
    private boolean isLastGroupDate(String currentGroupDate) {
        int size = eatingBeans.size();
        if (size <= 0) return false;
        EatingBean bean = eatingBeans.get(size - 1);
        boolean isSameDate = (bean.getDateStr() != null) && currentGroupDate.equals(bean.getDateStr());
        return isSameDate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logDebug("HistoryEatingFragment.onActivityResult()");
        // Only result code 200 triggers a full reload; any other result keeps the current rows.
        if (resultCode == 200) {
          loadRecords(false);
        }
    }
}
