/*
 * Shows the user's services in two tabs, ongoing and ended. Both tab fragments are built with the
 * fromMine flag from the launching Intent. onCreate sets up the views, then calls onLoad to build
 * the pager and the back button, and initData to pull IM nickname data. fromMine also chooses
 * which analytics event a tab change reports, and whether onResume and onPause record enter and
 * leave actions. Both the system back and the top-left button lead to MainActivity.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 我的服务的界面, 带有服务管理Tab
 */
public class MyServiceActivity extends AppNotiBarActivityParent implements StateChangeListener,Lifecycle
{

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @ViewInject(R.id.tablayout)
    TabLayout tabLayout;

    /**
     * Set to a new list in onLoad and read by ServicePagerAdapter for items, count and titles.
     */
    @ViewInject(R.id.activity_my_service)
    private List<Fragment> fragments;

    @ViewInject(R.id.vp)
    ViewPager viewPager;

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    /**
     * Read in onLoad during onCreate, so it is already set when onResume and onPause first use it.
     */
    private boolean fromMine;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true,
                Color.WHITE, false);
        onLoad();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired marks, 1 on resume and 2 on pause, recorded only when the screen was opened with
        // fromMine.
        if (fromMine) {
            EventTracker.markAction(this, "003-05-01", 1);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (fromMine) {
            EventTracker.markAction(this, "003-05-01", 2);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Does not call super. It brings an existing MainActivity forward with CLEAR_TOP, which
        // also closes this activity if MainActivity is below it.
        Intent intent = new Intent(MyServiceActivity.this, MainActivity
                .class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    class ServicePagerAdapter extends FragmentPagerAdapter
    {
        public ServicePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return fragments.get(position).getArguments().getString("title");
        }
    }

    /**
     * Returns the same fragment so it can be added inline. getPageTitle depends on every listed
     * fragment passing through here.
     */
    private Fragment addTitledFragment(Fragment fragment, String title)
    {
        // The title joins the arguments the fragment keeps for itself.
        Bundle bundle = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onLoad()
    {
        // Read before the fragments are built, because both fragment constructors receive it.
        fromMine = getIntent().getBooleanExtra("fromMine", false);
        titleView.setText(R.string.my_service);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike onBackPressed, this starts MainActivity without flags and finishes this
                // activity explicitly.
                startActivity(new Intent(getApplicationContext(),
                        MainActivity.class));
                finish();
            }
        });
        fragments = new ArrayList<>();
        // List order sets the tab index: 0 is ongoing and 1 is ended, matching the click marks in
        // onPageSelected.
        fragments.add(addTitledFragment(new ServiceListFragment(fromMine), "服务中"));
        fragments.add(addTitledFragment(new MineServiceFragment(fromMine), "已结束"));
        viewPager.setAdapter(new ServicePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                LogUtils.logHttpInfoChunked("--------" + position);
                // Each tab change reports one analytics event chosen by fromMine, and one click
                // mark chosen by the selected position.
                if (fromMine) {
                    AnalyticsUtils.onEvent(MyServiceActivity.this, "104_002021",
                            null);
                } else {
                    AnalyticsUtils.onEvent(MyServiceActivity.this, "103_002001", null);
                }
                if (position == 0) {
                    EventTracker.markClick(MyServiceActivity.this, "006-01-01");
                } else {
                    EventTracker.markClick(MyServiceActivity.this, "006-01-02");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    @Override
    public void initData()
    {
        // Pulls the IM nickname data through the User singleton. The tab fragments are not
        // involved.
        User.getInstance().pullIMNickName();
    }

    /**
     * true shows the progress indicator, and false leaves hiding it to hideProgressIfIdle.
     */
    @Override
    public void onStateChanged(boolean isRequesting)
    {
        if (isRequesting) {
            showProgress();
        } else {
            hideProgressIfIdle();
        }
    }

    public static void trackEvent(String action, String category, String label)
    {
    }
}
