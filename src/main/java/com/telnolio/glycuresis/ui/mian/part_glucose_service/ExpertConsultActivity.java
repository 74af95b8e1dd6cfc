/*
 * Loads the list of expert categories and shows one ExpertListFragment per category in tabs above
 * a swipeable pager. onCreate sets up the title bar and calls initData, whose request fills titles
 * and classifications in matching order. Only after that does onLoad build the fragments, tabs and
 * adapter from those lists. A progress indicator is shown during the request and dismissed on both
 * success and failure. Resume and pause each record the same tracking action with a different
 * value.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FragmentTabAdapter;
import com.telnolio.glycuresis.bean.ExpertClassificationBean;
import com.telnolio.glycuresis.customviewgroup.IndexViewPager;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.WithFragmentActivityParent;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExpertConsultActivity extends WithFragmentActivityParent implements View.OnClickListener, Lifecycle {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    private IndexViewPager viewPager;
    @ViewInject(R.id.tv_right)
    private TextView rightButton;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    /**
     * titles, classifications and fragments are index-aligned: entry i of each comes from the same
     * JSON element.
     */
    private List<String> titles = new ArrayList<>();
    private List<ExpertClassificationBean> classifications = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfactional_consult);

        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        TitleBarViews.setupTextTitleBar(topBar, this, this, getString(R.string.perfectional_consult));

        rightButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume sends value 1 for this action id, and onPause sends 2 for the same id.
        EventTracker.markAction(ExpertConsultActivity.this, "006-03-04",1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(ExpertConsultActivity.this, "006-03-04",2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void onLoad() {
        // Reads classifications by the same index as titles, so the two lists must have equal
        // length.
        for (int i = 0; i < titles.size(); i++) {
            ExpertListFragment fragment = new ExpertListFragment(titles.get(i), classifications.get(i));
            fragments.add(fragment);
        }

        // Five or more categories use scrollable tabs, e.g. 6 tabs scroll while 4 share the width.
        if (titles.size() >= 5) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i).toString()));
        }

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setScanScroll(true);
        tabLayout.setupWithViewPager(viewPager);

        // A single category hides the tab strip and shows only its page; with zero categories the
        // pager is empty and the strip stays visible.
        if (titles.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("AccessToken", "5");
        HttpHelper.getParams("http://api.health-service.example/webapp/service/classLists", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String responseString) {
                try {
                    // Expects a JSON object whose "result" array holds objects with "name" and
                    // "id".
                    JSONArray array = new JSONObject(responseString).getJSONArray("result");
                    LogUtils.logInfo(responseString);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject result = array.getJSONObject(i);
                        final String name = result.getString("name");
                        int id = result.getInt("id");
                        ExpertClassificationBean bean = new ExpertClassificationBean(name, id);

                        // Both lists are appended only after name and id have parsed, so a bad
                        // element cannot leave them misaligned.
                        titles.add(name);
                        classifications.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    report("http://api.health-service.example/webapp/service/classLists", null, new HashMap());
                }
                dismissProgress();
                // Tabs are built only on this path; after a request failure onLoad is never called
                // and the screen stays without tabs.
                onLoad();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                report("http://api.health-service.example/webapp/service/classLists", ex, new HashMap());
                dismissProgress();
            }
        });
    }
}
