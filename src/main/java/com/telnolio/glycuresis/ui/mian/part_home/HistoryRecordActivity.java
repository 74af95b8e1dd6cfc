/*
 * Hosts six history pages (glucose, eating, sport, blood pressure, glycosylated hemoglobin, check
 * list) in a ViewPager with a scrollable radio-button tab strip. titles, fragments and pageIds
 * share one index order, and the tab handler relies on that order. The ViewPager and radio group
 * each follow the other. A tab check moves the pager and scrolls the strip, and a page swipe
 * checks the matching button. Result codes returned from child screens are gathered into
 * resultIntent, which goes back with RESULT_UPDATED whenever the screen is left by back press or
 * the top-bar icon.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FragmentTabAdapter;
import com.telnolio.glycuresis.customviewgroup.MyRadioGroup;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.WithFragmentActivityParent;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.helper.TitleBarViews;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 历史记录
 */
public class HistoryRecordActivity extends WithFragmentActivityParent implements Lifecycle {
    /**
     * Sent on every exit through the back press or the title-bar icon, whether or not anything
     * changed.
     */
    public static final int RESULT_UPDATED = 100;
    /**
     * The three keys below hold the result code that was received, as set in onActivityResult.
     */
    public static final String KEY_GLUCOSE_UPDATE = "KEY_I_UPDATE_GLUCOSE";
    public static final String KEY_EATING_UPDATE = "KEY_I_UPDATE_EATING";
    public static final String KEY_SPORT_UPDATE = "KEY_I_UPDATE_SPORT";

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.rg_top)
    private MyRadioGroup radioGroup;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.horizontal_scrollview)
    private HorizontalScrollView scrollView;

    private List<Fragment> fragments = new ArrayList<>();
    final List<String> titles = new ArrayList<>();
    /**
     * Analytics ids indexed the same way as titles, so a checked tab at index i reports
     * pageIds[i].
     */
    private String[] pageIds = new String[]{"102_002019", "102_002021", "102_002023", "102_002025", "102_002027", "102_002029"};

    /**
     * Accumulates extras across several child-screen returns and is handed back to the caller on
     * exit.
     */
    private Intent resultIntent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        // The title bar and page listener are set up before initData creates the tabs and pages.
        onLoad();
        initData();
    }

    @Override
    public void onLoad() {
        TitleBarViews.setupIconTitleBar(topBar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_UPDATED, resultIntent);
                finish();
            }
        }, null, getString(R.string.history_record));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {//ViewPage状态改变，让Radio状态随着改变
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void initData() {
        // Defaults to 0, and titles.get(index) below requires a value from 0 to 5.
        final int index = getIntent().getIntExtra("showIndex", 0);
        titles.add(getString(R.string.blood_glucose));
        titles.add(getString(R.string.eating));
        titles.add(getString(R.string.sport));
        titles.add(getString(R.string.blood_pressure));
        titles.add(getString(R.string.glycosylated_hemoglobin));
        titles.add(getString(R.string.check_list));
        fragments.add(new HistoryGlucoseFragment(titles.get(0), null));
        fragments.add(new HistoryEatingFragment(titles.get(1), null));
        fragments.add(new SportHistoryFragment(titles.get(2), null));
        fragments.add(new BloodPressureHistoryFragment(titles.get(3), null));
        fragments.add(new HistoryGlycosylatedHemoglobinFragment(titles.get(4), null));
        fragments.add(new CheckListHistoryFragment(titles.get(5), null));
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        // Buttons are created from titles. onCheckedChanged finds a page by comparing the checked
        // button's tag with these titles.
        radioGroup.addItemsAutoWidth(titles, R.layout.view_radiobuttom_simple);
        EventTracker.markClick(this, "005-01-07:" + titles.get(index));

        radioGroup.setDefaultIndex(index);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {//Radio状态改变，让Viewpage随着改变
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                String checkedTag = (String) radioButton.getTag();
                LogUtils.logInfo("group.checkedTag----" + checkedTag);
                EventTracker.markClick(HistoryRecordActivity.this, "005-01-07:" + checkedTag);
                // A linear search over titles gives the page index that drives the pager,
                // analytics and strip scroll.
                for (int i = 0; i < titles.size(); i++) {
                    if (checkedTag.equals(titles.get(i))) {
                        AnalyticsUtils.onEvent(HistoryRecordActivity.this, pageIds[i], null);
                        viewPager.setCurrentItem(i);
                        // With screenWidth 800: 800/4/2 = 100, and (800 − 100)/4 = 175 per
                        // tab. For i = 3 the offset is 2 × 175 − 87 = 263.
                        int everyEatingPointWidth = (AppConstants.screenWidth - AppConstants.screenWidth / 4 / 2) / 4;
                        int lastDistance = (i - 1) * everyEatingPointWidth - everyEatingPointWidth / 2;
                        scrollView.smoothScrollTo(lastDistance, 0);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 2, 200 and 201 are recorded, each under its own key, and any other code is
        // ignored. A later return with the same code overwrites the earlier extra.
        switch (resultCode) {
            case 2://血糖
                resultIntent.putExtra(KEY_GLUCOSE_UPDATE, resultCode);
                break;
            case 200://饮食
                resultIntent.putExtra(KEY_EATING_UPDATE, resultCode);
                break;
            case 201:
                resultIntent.putExtra(KEY_SPORT_UPDATE, resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity so that it
        // reaches the caller.
        setResult(RESULT_UPDATED, resultIntent);
        super.onBackPressed();
    }
}
