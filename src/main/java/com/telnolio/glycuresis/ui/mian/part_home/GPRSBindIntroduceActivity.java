/*
 * Help screen that pages through three introduction fragments below a tab indicator whose tabs are
 * labelled from the titles list. onCreate inflates the layout, lets xUtils fill the annotated view
 * fields, styles the status bar and then builds the pager; the back icon finishes the screen.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ViewPagerIndicator;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class GPRSBindIntroduceActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.indicator)
    private ViewPagerIndicator indicator;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    /**
     * Tab titles, matched to fragments by index; their order must stay aligned with the order in
     * which initViewPager adds the fragments.
     */
    private List<String> titles = Arrays.asList("血糖仪简介", "绑定说明", "测量操作说明");
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gprsbind_introduce);
        // Fills the @ViewInject fields from the layout, so it must come after setContentView and
        // before any use of those views.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        onLoad();

    }

    private void onLoad() {
        titleView.setText(getString(R.string.help_introduce));
        leftIcon.setOnClickListener(this);
        initViewPager();
    }


    private void initViewPager() {
        GprsBindIntroduceFragment bindFragment3 = new GprsBindIntroduceFragment();
        GprsBindFragment fBindFragment = new GprsBindFragment();
        GprsMeasureFragment sFragment = new GprsMeasureFragment();
        fragments.add(bindFragment3);
        fragments.add(fBindFragment);
        fragments.add(sFragment);
        // Pages come from the prebuilt fragments list rather than new instances on each call, and
        // because destroyItem is left empty, each page stays attached once it has been created.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // Pages are kept alive instead of being destroyed
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }
        };
        // Titles are set on the indicator first; the indicator is linked to the pager, with
        // position 0, only after the adapter is in place.
        indicator.setTabItemTitles(titles);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
