/*
 * Shows the user's coupons in two tabs, mall coupons and service coupons. Each tab is a fragment
 * in a ViewPager linked to a TabLayout. The header adds a back button that returns to MainActivity
 * and a button that opens the coupon statement screen. onLoad builds the fragment list and stores
 * each tab title in its fragment's arguments, and CouponPagerAdapter reads the fragments and their
 * titles back from that list.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Intent;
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
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class MyCouponsActivity extends AppNotiBarActivityParent{
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_right)
    private TextView statementButton;
    @ViewInject(R.id.tablayout)
    TabLayout tabLayout;
    @ViewInject(R.id.vp)
    ViewPager viewPager;
    @ViewInject(R.id.activity_my_service)
    private List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, 0xffffffff, false);


        onLoad();
        setListeners();
    }
   
    private void onLoad() {
        titleView.setText(R.string.my_coupons);
        backButton.setVisibility(View.VISIBLE);
        statementButton.setVisibility(View.VISIBLE);
        statementButton.setText(R.string.coupon_statement);
        // The order of this list fixes the tab order: index 0 is mall coupons and index 1 is
        // service coupons.
        fragments = new ArrayList<>();
        fragments.add(withTitle(new ArticleTabSecondFragment(), "商城优惠券"));
        fragments.add(withTitle(new ArticleTabFragment(), "服务优惠券"));

        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter has to
        // be set first.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only logs the selected page index; tab switching itself is handled by the
                // TabLayout link.
                LogUtils.logHttpInfoChunked("--------"+position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back explicitly starts MainActivity and then finishes this screen, rather than
                // only finishing.
                startActivity(new Intent(MyCouponsActivity.this, MainActivity.class));
                finish();
            }
        });
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCouponsActivity.this, CouponStatementActivity.class));
            }
        });
    }

    /**
     * Stores the title under "title" in a new arguments Bundle, which replaces any arguments the
     * fragment already had; getPageTitle reads the same key.
     */
    private Fragment withTitle(Fragment f, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }
    /**
     * Reads the outer activity's fragments list, so that list must be filled before the adapter is
     * queried.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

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
            // The "title" key must match the one written by withTitle.
            return fragments.get(position).getArguments().getString("title");
        }
    }
}
