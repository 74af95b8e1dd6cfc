/*
 * Shows the paged measurement history of one glucose meter, identified by the sn extra, in a
 * recycler list grouped by day. onCreate injects the views and reads the serial, then configures
 * the list's progress, divider, empty, error and load-more views, and requests the first page with
 * refreshing set. loadRecords posts the serial, page size and page number. Its callback converts
 * each record's timestamp (in seconds) to a day and a time, inserts a header row whenever the day
 * differs from the last accumulated row, and hands the page to the adapter. The refreshing flag
 * decides between restarting at page 1 with cleared data and appending the next page.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GprsDeviceRecordAdapter;
import com.telnolio.glycuresis.bean.GPRSDeviceRecordBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GPRSDeviceRecordActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.rv_record)
    private EasyRecyclerView recordList;
    private GprsDeviceRecordAdapter adapter;
    /**
     * True for the first load and for pull-to-refresh, false for load-more; loadRecords and its
     * callbacks read it to reset paging and to clear data.
     */
    private boolean refreshing;
    private String deviceSn;
    /**
     * Next page to request; reset to 1 on refresh and incremented only after a page parses
     * successfully.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Formats in the device's default time zone; the single space in the pattern is what the
     * callback splits on to get the day part and the HH:mm part.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Every header and data row accumulated across pages; isNewDate compares against its last
     * element so that a day header is not repeated when a page continues the previous day.
     */
    private ArrayList<GPRSDeviceRecordBean.ResultBean> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gprs_device_record);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        // Must run before loadRecords because it sets deviceSn, which is sent as the sn parameter.
        initViews();

        // Creates the adapter that loadRecords and its callbacks use, so it must also come before
        // the first request.
        onLoad();

        refreshing = true;
        loadRecords();   // 第一次刷新数据，显示错误,或无数据
    }

    private void onLoad() {
        adapter = new GprsDeviceRecordAdapter(this);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        View view = LayoutInflater.from(this).inflate(R.layout.view_progress_rv, null);
        view.findViewById(R.id.progress_bar).setOnTouchListener(new View.OnTouchListener() {
            // Consume touches so they do not reach the list behind the progress view
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        recordList.setProgressView(view);
        recordList.setAdapterWithProgress(adapter);
        recordList.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        com.jude.easyrecyclerview.b.a_2 divider = new com.jude.easyrecyclerview.b.a_2(getResources().getColor(R.color.gray_e5e5e5), 1, DensityUtils.dp2px(this, 18.0F), 0);
        recordList.a(divider);
        recordList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging: loadRecords resets pageNum to 1 and the response
                // replaces the list.
                refreshing = true;
                loadRecords();
            }
        });
        recordList.setEmptyView(R.layout.view_empty_gprs_record);
        //设置错误的页面
        adapter.a(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.c_2() {
            @Override
            public void b() {
                // If the failed request was a refresh, refreshing is still true, so the retry
                // reloads from page 1; otherwise only the adapter call runs.
                if (refreshing) {
                    recordList.d();
                    loadRecords();
                } else {
                    adapter.c();
                }
            }

            @Override
            public void a() {

            }
        });
        //设置加载更多
        adapter.a(R.layout.view_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.g() {
            @Override
            public void a() {
                // Load-more appends: with refreshing false, pageNum keeps its advanced value and
                // nothing is cleared.
                refreshing = false;
                loadRecords();
            }

            @Override
            public void b() {

            }
        });
    }

    private void loadRecords() {
        if (refreshing) {
            pageNum = 1;
        }

        Map<String, String> map = new HashMap<>();
        map.put("sn", deviceSn);
        map.put("page_size", "" + pageSize);
        map.put("page_num", "" + pageNum);

        HttpHelper.postParams("http://api.app-backend.example/webapp/glucose_meter/singleHistory", map, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {

                // records is cleared along with the adapter, so isNewDate starts fresh and the
                // first row of a refreshed page 1 always gets a header.
                if (refreshing) {
                    adapter.clear();
                    records.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray resultArray = jsonObject.optJSONArray("result");

                    ArrayList<GPRSDeviceRecordBean.ResultBean> currPage = new ArrayList<>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject r = resultArray.optJSONObject(i);
                        long measurement_time = r.optLong("measurement_time");
                        //把时间戳转换成年月日时分
                        String str = df.format(new Date(measurement_time * 1000)); //秒=》毫秒
                        String[] split = str.split(" ");
                        //判断是不是第一条 或者 判断是否为新的月份日期
                        if (isNewDate(split[0])) {
                            // The header row is added to both currPage and records before the data
                            // row, so each data row follows its day's header.
                            GPRSDeviceRecordBean.ResultBean temp = new GPRSDeviceRecordBean.ResultBean(true, split[0]);
                            temp.setMeasurement_time(measurement_time);
                            currPage.add(temp);
                            records.add(temp);
                        }
                        GPRSDeviceRecordBean.ResultBean resultBean = new GPRSDeviceRecordBean.ResultBean(false, split[0]);
                        resultBean.setGlucose(r.optString("glucose"));
                        resultBean.setMeasurement_time(measurement_time);
                        resultBean.setTime_slot(r.optString("time_slot"));
                        resultBean.setTime(split[1]);
                        resultBean.setState(r.optInt("state"));
                        records.add(resultBean);
                        currPage.add(resultBean);
                    }
                    // Only this page's rows go to the adapter, while records keeps the full
                    // history for header decisions.
                    adapter.a(currPage);
                    // Advanced only on success, so a failed load-more asks for the same page
                    // again.
                    pageNum++;
                } catch (JSONException e) {
                    // Parse failures go through the same handling as network errors.
                    onErr(null, false);
                }

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (refreshing) {
                    adapter.clear();
                }
                adapter.b();
            }
        });
    }

    private boolean isNewDate(String date) {
        // True for the very first row, or when the day string differs from the last accumulated
        // row; a page that starts on the same day the previous page ended on therefore adds no
        // header.
        return records.size() == 0 || !date.equals(records.get(records.size() - 1).getDate());
    }


    private void initViews() {
        titleView.setText(getString(R.string.history_record));
        leftIcon.setOnClickListener(this);

        // Read from the launching intent's sn extra and sent unchanged as the request's sn
        // parameter.
        deviceSn = getIntent().getStringExtra("sn");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
