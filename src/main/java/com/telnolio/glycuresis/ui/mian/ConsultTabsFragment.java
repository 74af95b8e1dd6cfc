/*
 * Builds a consultation screen with two buttons, a two-page tab pager and an unread-message badge.
 * Each button records an analytics event and a click marker, then opens its own activity. The
 * pager's tabs are bound to a GraphicListFragment and a NutritionFragment. After the first layout
 * pass, the tab views are resized by reflection so they share the strip width equally. The badge
 * follows "unreadCount" EventBus events between the registration in initViews and the
 * unregistration in onDestroy.
 */
package com.telnolio.glycuresis.ui.mian;

import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FragmentListAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.ExpertConsultActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.GraphicListFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.NutritionFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.TuringRobotsActivity;
import com.telnolio.glycuresis.ui.mian.part_home.MessageActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConsultTabsFragment extends BaseFragment implements View.OnClickListener {

    private TextView unreadText;
    /**
     * Last count received through EventBus; zero hides the badge and any other value shows it.
     */
    private int unreadCount;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * List order is the page order: index 0 pairs with the first tab title and index 1 with the
     * second.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView autoConsultView, expertConsultView;
    private LinearLayout unreadLayout;

    public ConsultTabsFragment() {
        // Sets the tag field inherited from BaseFragment when no tag is supplied.
        tag = "MainFragment3";
    }

    public ConsultTabsFragment(String tag) {
        super(tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_fragment3;
    }

    @Override
    protected void initViews(View convertView) {
        // Registration lasts until onDestroy, so events can still arrive while the fragment is
        // hidden or paused.
        EventBus.getDefault().register(this);
        unreadText = (TextView) convertView.findViewById(R.id.tv_unread);
        tabLayout = (TabLayout) convertView.findViewById(R.id.tablayout);
        autoConsultView = (TextView) convertView.findViewById(R.id.tv_auto_consult);
        unreadLayout = (LinearLayout) convertView.findViewById(R.id.ll_unread_message);
        expertConsultView = (TextView) convertView.findViewById(R.id.tv_perfactional_consult);
        autoConsultView.setOnClickListener(this);
        expertConsultView.setOnClickListener(this);
        fragments.add(new GraphicListFragment());//图文咨询
        fragments.add(new NutritionFragment());//营养服务
        viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.addTab(tabLayout.newTab().setText("图文咨询"));
        tabLayout.addTab(tabLayout.newTab().setText("营养服务"));
        // setupWithViewPager repopulates the tabs from the adapter, so the titles are set again
        // below on the tabs it creates.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("图文咨询");
        tabLayout.getTabAt(1).setText("营养服务");
        // Posting defers the resize until the tab views are laid out inside the strip, which
        // setTabMargins walks.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabMargins(tabLayout, 30, 30);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two consult buttons register this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_auto_consult:
                AnalyticsUtils.onEvent(activity, "103_001003", null);
                EventTracker.markClick(getContext(), "006-02");
                startActivity(new Intent(activity, TuringRobotsActivity.class));
                break;
            case R.id.tv_perfactional_consult:
                AnalyticsUtils.onEvent(activity, "103_001004", null);
                EventTracker.markClick(getContext(), "006-03");
                startActivity(new Intent(activity, ExpertConsultActivity.class));
                break;
        }
    }

    @Override
    protected void onHidden() {
    }

    @Override
    protected void onVisible() {
    }

    /**
     * Without a threadMode, EventBus delivers on the posting thread, so the view updates below
     * rely on posters using the main thread.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Only the "unreadCount" message is handled; other FirstEvent messages are ignored.
        switch (event.getMsg()) {
            case "unreadCount":
                unreadCount = event.getValue();
                updateUnreadBadge();
                break;
        }
    }

    private void updateUnreadBadge() {
        // The count is re-posted under a different key, "unread_count", so this fragment's own
        // subscriber does not react to it and loop.
        EventBus.getDefault().post(new FirstEvent("unread_count", unreadCount));
        // Only exactly zero hides the layout; every other value shows it with the formatted count.
        if (unreadCount == 0) {
            unreadLayout.setVisibility(View.GONE);
        } else {
            unreadLayout.setVisibility(View.VISIBLE);
            unreadText.setText(getString(R.string.unread_count, unreadCount));
            // The listener is replaced on each update and routes MessageActivity through the login
            // check in ActivityJumper.
            unreadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityJumper.startActivityAfterLogin(activity,
                            new Intent(activity, MessageActivity.class));
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is a string resource plus an "f" suffix; onPause uses the same name so the
        // resume and pause pair up.
        AnalyticsUtils.onPageResume(getString(R.string.tab_sw_serve) + "f");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPagePause(getString(R.string.tab_sw_serve) + "f");
    }

    /**
     * Reads TabLayout's private strip field ("slidingTabIndicator" in design 28) by reflection.
     * getDeclaredField searches only the exact runtime class, so tabLayout must be a plain
     * TabLayout whose strip field has that name.
     */
    public void setTabMargins(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField matches private fields of the runtime class only, not those of its
            // superclasses.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Needed because the strip field is private; without it, get throws
        // IllegalAccessException.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Dip values are converted with the system display metrics and truncated, so at density
        // 2.0, 30 dip gives 60 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        // Each tab view gets zero padding and weight 1 with width 0, so tabs split the width left
        // after margins; a 360 px strip with 60 px margins leaves 120 px, or 60 px per tab for two
        // tabs.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A fresh LayoutParams replaces whatever the TabLayout had set, including any fixed
            // width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
