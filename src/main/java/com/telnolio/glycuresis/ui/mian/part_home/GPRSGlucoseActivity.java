/*
 * Shows a paged, pull-to-refresh list of GPRS glucose meters fetched from the server, with an
 * empty view that offers to buy a meter and a layout that starts binding by scanning a code.
 * onCreate injects views, then initViews inflates the empty view before onLoad hands it to the
 * EasyRecyclerView, so that order matters; loadGlucoseList then requests the first page. The
 * refreshing flag and pageNum are shared by the refresh listener, the load-more and error
 * callbacks, onActivityResult and the network callback. A full reload resets to page 1 and clears
 * the adapter on reply, while load-more appends and moves to the next page. buyUrl and productId
 * come from each reply and decide what the buy button opens.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.b.a_2;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GprsGlucoseListAdapter;
import com.telnolio.glycuresis.bean.GPRSGlucoseListBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.shopping_mall.GoodInfoActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class GPRSGlucoseActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    /**
     * Request code used when launching the scanner; onActivityResult never checks it and looks
     * only at the result code.
     */
    public static final int REQUEST_CODE_ADD_DEVICE = 1;
    /**
     * Result code that a returning activity can send to force a reload from page 1.
     */
    public static final int RESULT_CODE_RELOAD = 2;
    @ViewInject(R.id.tv_center)
    TextView titleText;
    @ViewInject(R.id.iv_left)
    ImageView backButton;
    @ViewInject(R.id.tv_right)
    TextView helpButton;
    @ViewInject(R.id.layout_to_bind_device)
    LinearLayout bindDeviceLayout;
    @ViewInject(R.id.rv_device)
    EasyRecyclerView deviceList;
    /**
     * emptyView and buyDeviceButton are not injected; initViews inflates them, so they are null
     * until it runs.
     */
    LinearLayout emptyView;
    TextView buyDeviceButton;
    @ViewInject(R.id.status_view)
    private View statusView;
    /**
     * buyUrl and productId are overwritten on every successful reply and stay null until the first
     * one arrives.
     */
    private String buyUrl;
    private String productId;
    private GprsGlucoseListAdapter adapter;
    /**
     * Next page to request: it starts at 1, goes up after each successful reply and goes back to 1
     * on a full reload. With pageSize 10, a refresh asks for page 1 and leaves pageNum at 2; two
     * load-mores then ask for pages 2 and 3, the last one being items 21 to 30.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * True for full reloads (first load, pull-to-refresh, reload result) and false for load-more;
     * it decides whether pageNum resets and whether the adapter is cleared on reply. It starts
     * true so the load from onCreate fetches page 1.
     */
    private boolean refreshing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gprs_glycose);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // initViews must run first because onLoad passes emptyView, which initViews creates, to
        // the list.
        initViews();
        onLoad();
        loadGlucoseList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the page's tracking code with state 1 on resume; onPause sends the same code with
        // 2.
        EventTracker.markAction(this, "004-19-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-19-01", 2);
    }

    private void onLoad() {
        adapter = new GprsGlucoseListAdapter(this);
        deviceList.setLayoutManager(new LinearLayoutManager(this));

        View progressView = LayoutInflater.from(this).inflate(R.layout.view_progress_rv, null);
        // swallow touches while the progress view is shown
        progressView.findViewById(R.id.progress_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        deviceList.setEmptyView(emptyView);
        deviceList.setProgressView(progressView);
        deviceList.setAdapterWithProgress(adapter);
        deviceList.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);

        // Built from a gray colour resource and a 10 dp height converted to pixels, then passed to
        // the list's a method.
        a_2 divider = new a_2(getResources().getColor(R.color.gray_main_bg), DensityUtils.dp2px(this, 10.0F), 0, 0);
        deviceList.a(divider);

        deviceList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh takes the full-reload path, and the old rows stay on screen
                // until the reply clears them.
                refreshing = true;
                loadGlucoseList();
            }
        });
        // Callback registered with the error layout. Its b method, after a failed full reload,
        // calls d on the list and requests page 1 again. After a failed load-more it calls c on
        // the adapter and sends no request.
        adapter.a(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.c_2() {
            @Override
            public void b() {
                if (refreshing) {
                    deviceList.d();
                    loadGlucoseList();
                } else {
                    adapter.c();
                }
            }

            @Override
            public void a() {

            }
        });
        // Callback registered with the load-more layout; its a method switches to append mode and
        // requests the current pageNum.
        adapter.a(R.layout.view_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.g() {
            @Override
            public void a() {
                refreshing = false;
                loadGlucoseList();
            }

            @Override
            public void b() {
                //do nothing
            }
        });

    }


    private void loadGlucoseList() {
        // Only full reloads reset the page; load-more reuses the value left by the last success,
        // so a failed load-more asks for the same page again.
        if (refreshing) {
            pageNum = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "" + pageSize);
        params.put("page_num", "" + pageNum);
        HttpHelper.postBody("http://api.example/webapp/glucose_meter/lists", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String status) {
                Type type = new TypeToken<GPRSGlucoseListBean>() {
                }.getType();
                // Parses the raw body into the list bean; the buy link and product id are stored
                // before the rows are added.
                GPRSGlucoseListBean bean = JsonUtils.fromJsonType(status, type);

                buyUrl = bean.getBuy_url();
                productId = bean.getProduct_id();

                // Clearing on reply rather than at request time keeps the previous rows visible
                // until new ones are ready.
                if (refreshing) {
                    adapter.clear();
                }
                adapter.a(bean.getResult());
                // Advances only on success, so the next load-more asks for the following page.
                pageNum++;
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // A failed full reload empties the list before calling b on the adapter; a failed
                // load-more keeps the rows already shown.
                if (refreshing) {
                    adapter.clear();
                }
                adapter.b();
            }
        });
    }


    private void initViews() {
        helpButton.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.glycuresis_gprs_glucose_device));
        helpButton.setText(getString(R.string.help));
        helpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        emptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_gprs_list_empty, null);
        buyDeviceButton = (TextView) emptyView.findViewById(R.id.tv_buy_device);
        bindDeviceLayout.setOnClickListener(this);
        buyDeviceButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started for a result here can trigger a reload by returning result code 2,
        // whatever the request code.
        if (resultCode == RESULT_CODE_RELOAD) {
            refreshing = true;
            loadGlucoseList();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                AnalyticsUtils.onEvent(this, "101_002029", null);
                EventTracker.markClick(this, "004-19-01-03");
                startActivity(new Intent(this, GPRSBindIntroduceActivity.class));
                break;
            case R.id.layout_to_bind_device:
                EventTracker.markClick(this, "004-19-01-01");
                AnalyticsUtils.onEvent(this, "101_002027", null);
                startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_ADD_DEVICE);
                break;
            case R.id.tv_buy_device:
                EventTracker.markClick(this, "004-19-01-02");
                AnalyticsUtils.onEvent(this, "101_002028", null);
                // Opens the in-app product page when a product id arrived, otherwise opens buyUrl
                // through ACTION_VIEW, and shows a toast when neither was received, for example
                // when every list request failed.
                if (!TextUtils.isEmpty(productId)) {
                    GoodInfoActivity.start(this, productId, "");
                } else {
                    if (!TextUtils.isEmpty(buyUrl)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(buyUrl);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast("网络异常，请刷新重试");
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
