/*
 * Shows the user's daily tasks: a header with today's earned points, a three-tab pager of mission
 * pages, and a button that opens the points shop. onCreate finds the views, builds one
 * MissionFragment per tab title, then requests the task list. The response fills the points label,
 * stores the task list and posts an update_mission event, after which the pages can read their
 * actions through getActions. An update_integral event received over EventBus repeats the request,
 * so the registration made in onCreate must be undone in onDestroy.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.customview.ViewPagerIndicator;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.fragment.MissionFragment;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * 今日任务
 */

public class TodayMissionActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    private ImageView leftButton;
    private TextView titleView, integralView;
    private ImageView redeemButton;
    private ViewPagerIndicator tabIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Filled only by a successful task-list response and null until then; getActions returns null
     * while it is null.
     */
    private List<MissionBean.TaskBean> taskList;
    /**
     * Holds one fragment per entry in tabTitles, created once in initData and handed out by the
     * adapter by position, so its order must match the tab order.
     */
    private List<MissionFragment> fragmentList = new ArrayList<>();
    /**
     * The number of labels fixes how many pages are built, and each label's index becomes the type
     * argument given to its fragment.
     */
    private List<String> tabTitles = Arrays.asList("推荐任务", "日常任务", "健康管理");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_mission);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);
        // Registered before the first load so that an update_integral event can trigger a reload;
        // it is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Order matters: initData uses the views found by initView, and the network load writes
        // into integralView.
        initView();
        initData();
        onLoad();
        setListener();
    }

    /*
    以下增加App埋点接口
     */

    @Override
    protected void onResume() {
        super.onResume();
        // App埋点接口，在onResume的方法中调用
        EventTracker.markAction(this, "004-10-05", 1);
    }

    // App埋点接口，在onPause的方法中调用
    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-10-05", 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Only update_integral is acted on; any other message, including the update_mission event
        // this activity posts itself, is ignored.
        switch (event.getMsg()) {
            case "update_integral":
                onLoad();
                break;
            default:
                break;
        }
    }

    private void onLoad() {
        // The progress indicator is dismissed on both the success path and the error path below.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("app_version", "" + GlycuresisApplication.getInstance().getAppVersion());
        // Device model and system fields are sent only when the first required permission is
        // granted; otherwise the request carries just app_version.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", DeviceInfoUtil.getPhoneInfo(this, 24) + "");
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }
        HttpHelper.getParams("http://api.app-backend.example/webapp/task/taskList", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                parseMissionList((String) result);
            }

            public void parseMissionList(String result) {
                try {
                    MissionBean missionBean = JsonUtils.fromJsonType(result, new TypeToken<MissionBean>() {
                    }.getType());
                    // A null bean or result leaves the screen unchanged, and a null list keeps any
                    // earlier taskList and posts no update.
                    if (missionBean != null && missionBean.getResult() != null) {
                        integralView.setText(missionBean.getResult().getToday_get() + "");
                        if (missionBean.getResult().getList() != null) {
                            taskList = missionBean.getResult().getList();
                            // Posted only after taskList is set, so subscribers that call
                            // getActions see the new data.
                            EventBus.getDefault().post(new FirstEvent("update_mission"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing throws, because the exception is caught above.
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                // Only an HttpException carries a response body; its message field, when present,
                // is shown as a toast, while other errors only close the progress indicator.
                if (ex instanceof HttpException) {
                    HttpException httpex = (HttpException) ex;
                    String json = "";
                    try {
                        json = httpex.getResult();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * type is the tab index from 0 to 2 given to each fragment and is used directly as a position
     * in taskList, e.g. type 1 reads the second task's action list.
     */
    public List<MissionBean.ActionBean> getActions(int type) {
        if (taskList != null) {
            return taskList.get(type).getAction();
        } else return null;
    }

    private void initView() {
        leftButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        redeemButton = (ImageView) findViewById(R.id.redeem);
        integralView = (TextView) findViewById(R.id.tv_today_integral);
        tabIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initData() {
        titleView.setText(R.string.today_mission);
        for (int i = 0; i < tabTitles.size(); i++) {
            MissionFragment fragment = new MissionFragment();
            Bundle bundle = new Bundle();
            // The fragment reads this index to know which tab, and which taskList entry, it shows.
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int pos) {
                return getFragment(pos);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            // Left empty, so pages scrolled off screen are never detached and all three fragments
            // keep their views.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            public MissionFragment getFragment(int position) {
                return fragmentList.get(position);
            }

        };
        tabIndicator.setTabItemTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Binds the indicator to the pager and starts on the first tab.
        tabIndicator.setViewPager(viewPager, 0);
    }

    private void setListener() {
        leftButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            // Records the click with both analytics helpers before opening the points shop.
            case R.id.redeem:
                AnalyticsUtils.onEvent(this, "104_002005", null);
                EventTracker.markClick(this, "004-10-06");
                intent = new Intent(this, IntegralShopActivity.class);
                startActivity(intent);
                break;
        }
    }

}
