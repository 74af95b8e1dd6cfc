/*
 * Shows the food categories as a three-column grid loaded from the server, with a search bar and a
 * header area that open other screens. onCreate injects the views and styles the status bar and
 * title bar. It then calls onLoad to wire the click listeners, the adapter and the grid, and only
 * after that does initData post the category request. The response callback appends one bean per
 * category to dataList, which is the list the adapter was built on, then refreshes the adapter and
 * closes the progress dialog. Tapping a category starts FoodClassifyActivity with that category's
 * title, and onClick routes the back icon, search bar and header taps.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.HeaderFooterAdapter;
import com.telnolio.glycuresis.bean.FoodClassifyBean;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * onLoad and initData from Lifecycle are not framework callbacks here; onCreate calls them
 * explicitly, in that order.
 */
public class FoodDatabaseActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.linear_search)
    private LinearLayout searchLayout;
    @ViewInject(R.id.layout_head)
    private LinearLayout headLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Null until onLoad runs, so the span lookup below and the response callback both depend on
     * onLoad having been called first.
     */
    private HeaderFooterAdapter adapter;
    /**
     * Backing list for the grid; only the response parser adds to it.
     */
    private ArrayList<SimpleListDataBean> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_database);
        // xUtils fills the @ViewInject fields here, so every injected view field is null before
        // this call and usable after it.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        // The activity itself is passed as a listener; onClick's R.id.iv_left case finishes the
        // screen.
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.food_database));
        // onLoad must run before initData, because the response callback calls
        // adapter.notifyDataSetChanged() and the adapter is only created in onLoad.
        onLoad();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: the same key is marked with 1 here and with 2 when the screen
        // pauses.
        EventTracker.markAction(this, "004-06-04", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-06-04", 2);        //用户行为
    }

    @Override
    public void onLoad() {
        searchLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        // The adapter shares this same dataList instance that initData appends to. Replacing the
        // list object instead of mutating it would leave the adapter showing the old one.
        adapter = new HeaderFooterAdapter(this, dataList, new ItemSelectionListener() {
            @Override
            public void onItemSelected(View view, int position) {
                LogUtils.logInfo("onMyselfClick --- > " + position);
                // The adapter position is used directly as the dataList index. The tapped bean
                // supplies the tracking suffix from getCount() and the title passed to
                // FoodClassifyActivity as "selectTitle".
                SimpleListDataBean bean = dataList.get(position);
                AnalyticsUtils.onEvent(FoodDatabaseActivity.this, "101_002011", null);        //用户行为
                EventTracker.markClick(FoodDatabaseActivity.this, "004-06-01:" + bean.getCount());
                Intent intent = new Intent(FoodDatabaseActivity.this, FoodClassifyActivity.class);
                intent.putExtra("selectTitle", bean.getFirstTitle());
                startActivity(intent);
            }

            // Deselection needs no handling on this screen.
            @Override
            public void onItemDeselected(View view, int position) {
            }
        });
        // Three spans per row, and each ordinary item takes one span, so categories sit three to a
        // row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer rows take the full width
                return adapter.isHeadPosition(position) || adapter.isFootPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Every path through the callback ends with dismissProgress, both after parsing and on
        // error.
        showProgress();
        // The same URL is passed to report and to the JSON error message, so logs name the
        // endpoint that failed.
        String url_typelist = "http://api.foodcare.example/webapp/Foodmaterialindex/lists_ingredientcat";
        Map<String, String> params = new HashMap<String, String>();
        params.put("AccessToken", "");
        HttpHelper.postParams(url_typelist, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                // The result is cast to String and handed to parseResponse below.
                parseResponse((String) result);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "result" array throws JSONException, and so does a missing
                    // "image_url", "name" or "id" in any entry; either ends the loop. Beans added
                    // before the failing entry stay in dataList, so if the third entry lacks "id",
                    // the first two categories still show.
                    JSONArray resultArr = json.getJSONArray("result");
                    for (int i = 0; i < resultArr.length(); i++) {
                        JSONObject obj = resultArr.getJSONObject(i);
                        String imgPath = obj.getString("image_url");
                        String title = obj.getString("name");
                        int id = obj.getInt("id");
                        // initData only appends and never clears dataList, so each call adds the
                        // whole category list again.
                        dataList.add(new FoodClassifyBean(imgPath, title, "", id));
                    }
                } catch (JSONException e) {
                    // The error is logged and reported with a null throwable. Execution then falls
                    // through to the refresh below, so the progress dialog closes on bad JSON too.
                    LogUtils.logError(FoodDatabaseActivity.this.getString(R.string.error_format_json, url_typelist));
                    e.printStackTrace();
                    report(url_typelist, null, new HashMap<>());
                }
                adapter.notifyDataSetChanged();
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Network and server failures are reported with the throwable before the dialog
                // closes. dataList is left unchanged, so the grid keeps whatever it already
                // showed.
                report(url_typelist, ex, new HashMap<>());

                dismissProgress();
                // Only for HttpException errors is getResult() parsed as JSON. If the body is not JSON or has no
                // "message" key, no toast appears.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    String responseMsg = httpEx.getResult();
                    try {
                        // A body that is not valid JSON lands in the catch below and is only
                        // printed.
                        JSONObject jsonObj = new JSONObject(responseMsg);
                        if (jsonObj.has("message")) {
                            String message = jsonObj.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed is ignored.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.linear_search:
                // The search bar logs an analytics event, then opens SearchActivity.
                AnalyticsUtils.onEvent(this, "101_002012", null);        //用户行为
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_head:
                // The header area logs two tracking events, then opens GIActivity.
                AnalyticsUtils.onEvent(this, "101_002021", null);        //用户行为
                EventTracker.markClick(this, "004-06-05");
                startActivity(new Intent(this, GIActivity.class));
                break;
        }
    }
}
