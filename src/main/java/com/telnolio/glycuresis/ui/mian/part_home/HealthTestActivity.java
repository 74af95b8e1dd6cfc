/*
 * Shows health assessments in a two-column grid that loads 10 items per page and opens
 * TestTitleActivity for the tapped item. onCreate injects the views, sets up the grid and adapter,
 * then starts the first request. When scrolling stops on the last item and hasMore is true, the
 * scroll listener sets loading, increments pageNum and loads again. The loading flag tells the
 * response handler whether to append or replace. A failed request decrements pageNum so the same
 * page can be requested again.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.HealthTestAdapter;
import com.telnolio.glycuresis.bean.HealthAssessmentListBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HealthTestActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    /**
     * These fields are filled by x.view().inject in onCreate, which must run after setContentView
     * and before setupRecyclerView uses them.
     */
    @ViewInject(R.id.rv_health_test)
    RecyclerView recyclerView;
    @ViewInject(R.id.tv_center)
    TextView titleView;
    @ViewInject(R.id.iv_left)
    ImageView backButton;
    @ViewInject(R.id.status_view)
    private View statusView;

    private HealthTestAdapter adapter;
    private List<HealthAssessmentListBean.ResultBean> assessments = new ArrayList<>();
    /**
     * True only while a next-page request started from the scroll listener is in flight. It blocks
     * overlapping requests and makes the handler append.
     */
    private boolean loading;
    private boolean hasMore;
    private int pageNum = 1;
    private int pageSize = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_test);
        // Injection and status-bar setup come before setupRecyclerView, so the adapter exists
        // before any response arrives.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        setupRecyclerView();
        loadAssessments();
        setupListeners();

    }

    private void loadAssessments() {
        showProgressWithMessage(getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + pageNum);
        map.put("page_size", "" + pageSize);
        HttpHelper.postBody("http://api.health-app.example/webapp/Assessindex/lists", map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                HealthAssessmentListBean healthAssessmentListBean = JsonUtils.fromJson(result, HealthAssessmentListBean.class);
                // loading is false on the first load, so the list is replaced. Next-page loads
                // append.
                if (!loading) {
                    assessments.clear();
                }
                if (healthAssessmentListBean != null && healthAssessmentListBean.getResult() != null) {
                    assessments.addAll(healthAssessmentListBean.getResult());
                    adapter.notifyDataSetChanged();
                }
                // More pages are assumed while every page so far came back full. With pageNum 2
                // and size 10, 20 items give true and 15 give false.
                hasMore = pageNum * pageSize <= assessments.size();
                dismissProgress();
                loading = false;
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // For HTTP errors the body's message field decides the toast. When it equals the
                // fixed no-data text, paging stops and a fixed toast is shown instead of the
                // server text.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String body = httpEx.getResult();
                        JSONObject jo = new JSONObject(body);
                        if (jo.has("message")) {
                            String message = jo.getString("message");
                            if ("暂无数据！".equals(message)) {
                                hasMore = false;
                                ToastUtils.showToast("没有更多数据啦");
                            } else {
                                ToastUtils.showToast(x.app(), message);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissProgress();
                loading = false;
                // Undoes the increment made before the request, so the next scroll to the end asks
                // for the same page again.
                pageNum--;
            }


        });
    }

    private void setupRecyclerView() {
        titleView.setText(R.string.health_test);

        final GridLayoutManager layoutManager =
                new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HealthTestAdapter(assessments, this);
        recyclerView.setAdapter(adapter);
        // The tapped item's assess_id and image_url go to TestTitleActivity through
        // ActivityJumper.startActivityAfterLogin.
        adapter.setItemListener(new HealthTestAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EventTracker.markClick(HealthTestActivity.this, "004-11-01");
                AnalyticsUtils.onEvent(HealthTestActivity.this, "101_002025", null);
                Intent intent = new Intent(HealthTestActivity.this, TestTitleActivity.class);
                intent.putExtra("assess_id", assessments.get(position).getAssess_id());
                intent.putExtra("image_url", assessments.get(position).getImage_url());
                ActivityJumper.startActivityAfterLogin(HealthTestActivity.this, intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging only triggers when scrolling has stopped and the last adapter position is
                // visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if (hasMore && !loading) {
                        loading = true;
                        pageNum++;
                        loadAssessments();
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
