/*
 * Shows the user's orders in seven tabs, each backed by an OrderListFragment that is given its tab
 * index and title as arguments. The first tab shown comes from the launching intent's position
 * extra, 0 by default. Leaving by the back arrow or the system back key goes to MainActivity and
 * posts get_order_count before this screen finishes.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderManagerActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.table_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.tv_center)
    TextView titleView;

    @ViewInject(R.id.status_view)
    private View statusView;

    /**
     * The order of these titles fixes the position each fragment receives and the meaning of the
     * position extra.
     */
    private String[] titles;
    /**
     * Filled once in initView and held for the life of the activity; the pager adapter always
     * returns these same instances.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        // Seven titles give seven tabs, with indexes 0 to 6.
        titles = new String[]{getString(R.string.all), getString(R.string.pending_payment),
                getString(R.string.pending_delivery), getString(R.string.goods_received),
                getString(R.string.pending_comment), getString(R.string.finished),
                getString(R.string.alway_cancel)};
        initView();
    }

    private void initView() {
        titleView.setText(getString(R.string.my_order));
        ivLeft.setOnClickListener(this);
        for (int i = 0; i < titles.length; i++) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putString("title", titles[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // getItem returns the prebuilt fragments instead of creating new ones, and getPageTitle
        // feeds the tab labels after setupWithViewPager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // pages are kept instead of being destroyed
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // The page listener is added after this jump, so selecting the starting tab is not logged
        // as a tab change.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab change logs the same two event ids, whichever tab was chosen.
                AnalyticsUtils.onEvent(OrderManagerActivity.this, "104_002051", null);
                EventTracker.markClick(OrderManagerActivity.this, "003-17-01");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    /**
     * The back arrow calls this too, so both ways out open MainActivity and post get_order_count
     * before finishing.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        FirstEvent firstEvent = new FirstEvent("get_order_count");
        EventBus.getDefault().post(firstEvent);
        finish();
    }
}
