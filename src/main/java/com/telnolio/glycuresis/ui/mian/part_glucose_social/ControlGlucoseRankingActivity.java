/*
 * Loads a ranking list with a single POST to the rankLists endpoint and shows it in a refreshable
 * list. The title bar's right text opens a rules dialog. Views are injected by xUtils, so
 * x.view().inject must run right after setContentView and before any annotated field is used.
 * initRecycler must create the adapter before onLoad, because onLoad's callbacks write into it.
 * Every load sends the same empty parameter map, whether it comes from onCreate, a swipe refresh
 * or the error view's retry.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.b.a_2;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.RankingAdapter;
import com.telnolio.glycuresis.bean.ControlGlucoseRankingBean;
import com.telnolio.glycuresis.customview.dialog.ItemDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.umeng.socialize.utils.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 控糖明星排行榜
 */
public class ControlGlucoseRankingActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    /**
     * These annotated fields stay null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.rv_ranking)
    private EasyRecyclerView rankingList;
    /**
     * Created the first time the rules are shown and reused for every later show.
     */
    private ItemDialog rulesDialog;

    private RankingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_glucose_ranking);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        initTitleBar();
        initRecycler();
        onLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same key is marked with 1 here and with 2 in onPause.
        EventTracker.markAction(this, "008-01-14", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "008-01-14", 2);
    }

    private void onLoad() {
        Map<String, String> params = new HashMap<>();
        // There is no paging: the request carries no parameters and each success replaces the
        // whole list.
        HttpHelper.postBody("http://api.backend.example/friend/dynamics/rankLists", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object response) {
                String result = (String) response;
                handleResponseStatus(result);
            }

            public void handleResponseStatus(String response) {
                // Old rows are cleared before the new result is added, so a refresh never
                // duplicates entries.
                adapter.clear();
                ControlGlucoseRankingBean bean = JsonUtils.fromJsonType(response, new TypeToken<ControlGlucoseRankingBean>() {
                }.getType());
                adapter.a(bean.getResult());
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // On failure, an empty list is passed to the adapter; rows left from an earlier
                // success are not cleared on this path.
                adapter.a(new ArrayList());
            }
        });
    }

    private void initRecycler() {
        adapter = new RankingAdapter(this);
        rankingList.setLayoutManager(new LinearLayoutManager(this));
        // Inflated without a parent. Its progress bar's touch listener returns true, so touches on
        // the bar are consumed and never reach the views beneath.
        View progress = LayoutInflater.from(this).inflate(R.layout.view_progress_rv, null);
        progress.findViewById(R.id.progress_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rankingList.setProgressView(progress);
        rankingList.setAdapterWithProgress(adapter);
        rankingList.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        a_2 divider = new a_2(getResources().getColor(R.color.gray_959595), 1, 0, 0);
        rankingList.a(divider);
        // Pulling to refresh reruns the same full load.
        rankingList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoad();
            }
        });
        rankingList.setEmptyView(R.layout.view_empty);
        adapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            // The first callback of the error-view listener does nothing; only the second one
            // recovers.
            @Override
            public void a() {
            }

            @Override
            public void b() {
                // Calls rankingList.d() and then reloads the list.
                rankingList.d();
                onLoad();
            }
        });
    }

    private void initTitleBar() {
        titleText.setText(getString(R.string.the_star_of_control_glucose));
        rightText.setVisibility(View.VISIBLE);
        // The right-hand label is a fixed literal, unlike the title, which comes from string
        // resources.
        rightText.setText("规则");
        rightText.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                AnalyticsUtils.onEvent(b_2.c, "105_002044", null);
                EventTracker.markClick(this, "008-01-15");
                showRulesDialog();
                break;
        }
    }

    /**
     * 显示规则dialog
     */
    private void showRulesDialog() {
        // The dialog's button listener dismisses the same cached instance, so the dialog can be
        // shown again.
        if (null == rulesDialog) {
            rulesDialog = new ItemDialog(this);
            rulesDialog.setButton("知道了", new ItemDialog.ItemClickListener() {
                @Override
                public void onClick() {
                    rulesDialog.dismiss();
                }
            });
        }
        rulesDialog.show();
    }

}
