/*
 * Shows two coupon tabs, usable and unusable, in a ViewPager bound to a TabLayout. onCreate
 * injects the views, then onLoad builds the fragment list and hands it to CouponsPagerAdapter,
 * which reads that list for both pages and titles. Each fragment carries its tab title in its
 * arguments, set by withTitle. setClickListeners then wires the back icon, which opens
 * MainActivity and finishes, and the right text, which opens the coupon statement.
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


/**
 * Function: 选择优惠券页面
 */

public class ChooseCouponsActivity extends AppNotiBarActivityParent {
    @ViewInject(R.id.activity_my_service)

    private List<Fragment> fragments;

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.iv_left)
    private ImageView backIcon;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.vp)
    ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    TabLayout tabLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, 0xffffffff, false);
       onLoad();
       setClickListeners();
    }

    private void onLoad(){
        titleText.setText(R.string.choose_coupons);
        backIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.coupon_statement);
        // The list must be filled before setAdapter, because the adapter reads its size and items
        // from this field.
        fragments = new ArrayList<>();
        fragments.add(withTitle(new ArticleListFragment(),"可用优惠券"));
        fragments.add(withTitle(new KnowledgeArticleFragment(),"不可用优惠券"));
        viewPager.setAdapter(new CouponsPagerAdapter(getSupportFragmentManager()));
        // Called after the adapter is set so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The listener only logs the selected page index; scroll events are ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.logHttpInfoChunked("--------"+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void setClickListeners(){
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts MainActivity explicitly and then finishes this screen instead of
                // returning to the previous one.
                startActivity(new Intent(ChooseCouponsActivity.this, MainActivity.class));
                finish();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             startActivity(new Intent(ChooseCouponsActivity.this,CouponStatementActivity.class));
            }
        });
    }
    /**
     * Serves pages straight from the outer fragments list in insertion order, so index 0 is the
     * usable tab and index 1 the unusable tab.
     */
    class CouponsPagerAdapter extends FragmentPagerAdapter{

        public CouponsPagerAdapter(FragmentManager fm) {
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
            // Every fragment must have gone through withTitle; without arguments getArguments
            // returns null here.
            return fragments.get(position).getArguments().getString("title");
        }
    }


    /**
     * Replaces the fragment's arguments with a bundle holding only the title, so it must be called
     * before the fragment is attached.
     */
    private Fragment withTitle(Fragment fragment,String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

}
