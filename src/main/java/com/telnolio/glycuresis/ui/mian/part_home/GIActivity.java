/*
 * Shows a paged list of foods with their GI values, fetched from the backend and sortable by
 * flipping a sort flag. onCreate wires up the views, builds the adapter over the foods list and
 * requests page 1. Pull-to-refresh, load-more and sort toggles all lead into loadFoods, which
 * posts page and sort parameters and then either replaces or appends the parsed items. Callers set
 * the refreshing and loadingMore flags before calling loadFoods, and its callback reads them to
 * decide whether to clear the list, which spinner to stop and whether the blocking progress was
 * shown; both flags are reset once a response or error arrives. Tapping a row opens a detail
 * screen for that food's id.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GiFoodAdapter;
import com.telnolio.glycuresis.bean.GiFoodBean;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GIActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener,
        RefreshLayout.OnLoadListener {
    private Context context = this;
    private View statusView;
    private TextView titleView;
    private ImageView leftIcon, rightIcon;
    private TextView emptyView;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private TextView rightText;
    /**
     * Mutated in place by the response callback, which then calls notifyDataSetChanged; row clicks
     * also index into this list by position.
     */
    private List<GiFoodBean> foods = new ArrayList<>();
    private GiFoodAdapter adapter;
    /**
     * True while a pull-to-refresh or sort change is in flight, so the response clears foods
     * before adding the new page 1.
     */
    private boolean refreshing;
    /**
     * One-based page sent as page_num: refresh and sort toggle reset it to 1, load-more increments
     * it, and a failed load-more steps it back.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private boolean loadingMore;
    /**
     * Always 0 or 1; toggleSort flips it, it is sent as gi_sort, and onRefresh resets it to 0.
     */
    private int sortType;
    private LinearLayout clickLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gi);
        // initViews must run first because initData and bindListeners dereference the views it
        // looks up.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        statusView = findViewById(R.id.status_view);
        titleView = (TextView) findViewById(R.id.tv_center);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        emptyView = (TextView) findViewById(R.id.tv_no_record);
        listView = (ListView) findViewById(R.id.lv_gi_food);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);

        rightText = (TextView) findViewById(R.id.tv_right);
        clickLayout = (LinearLayout) findViewById(R.id.layout_click);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        refreshLayout.setRefreshEnable(true);
        rightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action key is marked with 1 on resume and 2 on pause, bracketing the time the
        // screen is in the foreground.
        EventTracker.markAction(this, "004-06-05", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-06-05", 2);
    }

    private void initData() {
        titleView.setText(getString(R.string.gi_food));
        adapter = new GiFoodAdapter(context, foods);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Initial load with neither flag set, so loadFoods shows the blocking progress and the
        // response appends to the still-empty list.
        loadFoods(0);
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.green_topbar);
        listView.setOnItemClickListener(this);
        clickLayout.setOnClickListener(this);
    }

    public void loadFoods(int gi_sort) {
        // Only the initial load shows the progress dialog, because refresh and load-more already
        // show the layout's own spinners.
        if (!refreshing && !loadingMore){
            showProgress(); // 如果是第一次就显示progress
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + pageNum);
        map.put("page_size", "" + pageSize);
        map.put("way", "1");
        map.put("is_gi", "1");
        map.put("gi_sort", "" + gi_sort);
        HttpHelper.postBody("http://api.app-backend.example/webapp/Foodmaterialindex/lists_ingredient", map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                try {
                    // A refresh replaces the list, while load-more and the initial load append.
                    // Clearing inside the callback keeps the old rows visible until new data
                    // arrives.
                    if (refreshing && !loadingMore) {
                        foods.clear();
                    }
                    JSONObject json = new JSONObject(result);
                    JSONArray data = json.optJSONArray("result");
                    for (int i = 0; i < data.length(); i++) {
                        String name = data.optJSONObject(i).optString("name");
                        String imageUrl = data.optJSONObject(i).optString("image_url");
                        int foodId = data.optJSONObject(i).optInt("id");
                        double gi = data.optJSONObject(i).optDouble("gi");
                        int energykcal = data.optJSONObject(i).optInt("energykcal");
                        GiFoodBean foodBean = new GiFoodBean();
                        foodBean.name = name;
                        foodBean.imgUrl = imageUrl;
                        foodBean.foodId = foodId;
                        foodBean.energykcal = energykcal;
                        foodBean.gi = gi;
                        foods.add(foodBean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so a malformed body still dismisses
                // progress, stops the spinners and resets both flags.
                LogUtils.logHttpInfoChunked(result);
                dismissProgress();
                if (refreshing) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadingMore) {
                    refreshLayout.setLoading(false);
                }
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                if (loadingMore) {
                    refreshLayout.setLoading(false);
                    // Undoes the increment from onLoad so the next load-more asks for the same
                    // page again; for example, if page 3 fails, pageNum returns to 2.
                    pageNum--;
                }
                refreshing = false;
                loadingMore = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                toggleSort();
                break;
            case R.id.layout_click:
                toggleSort();
                break;
        }
    }

    /**
     * 切换排序状态
     */
    private void toggleSort(){
        sortType = (sortType == 0 ?  1 : 0);
        AnalyticsUtils.onEvent(this,"101_003021",null);
        rightIcon.setImageResource(sortType == 0 ? R.mipmap.ic_top_012x_gray : R.mipmap.ic_top_022x_gray);
        // A sort change restarts from page 1 with refreshing set, so the response replaces the
        // list instead of appending rows in the new order after rows in the old one.
        pageNum = 1;
        refreshing = true;
        loadFoods(sortType);
    }


    /**
     * Sets the opacity of the whole window, from 0 to 1, through its layout params;
     * DismissAlphaResetListener puts it back to 1 when a popup is dismissed.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    class DismissAlphaResetListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLoad() {
        loadingMore = true;
        // Incremented before the request so the next page is fetched with the current sortType;
        // onErr reverts it on failure.
        pageNum++;
        loadFoods(sortType);
    }

    @Override
    public void onRefresh() {
        // Refresh also drops any chosen sort back to 0 before reloading page 1.
        sortType = 0;
        refreshing = true;
        pageNum = 1;
        loadFoods(sortType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsUtils.onEvent(this,"101_003020",null);
        Intent intent = new Intent(this, FoodDetailActivity2.class);
        // Takes the tapped row's food from foods by position and passes its id under the foodId
        // extra.
        intent.putExtra("foodId", foods.get(position).foodId);
        startActivity(intent);
    }

}
