/*
 * Builds one ArticleListFragment tab per recommended classification, hosts the tabs in a
 * ViewPager, and binds the parent SocialFragment's indicator to that pager. initViews injects the
 * ViewPager, so showClassifications works only after it has run. setChildFragmentVisible forwards
 * a visibility change to the page currently shown, and onVisible posts a "showHeader" event each
 * time this fragment becomes visible.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FragmentTitleAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customview.ViewPagerIndicator;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.ui.mian.SocialFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.b.GlucoseSocialBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: <RecommendFragment>  推荐
 */
public class RecommendFragment extends BaseFragment {
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    private FragmentTitleAdapter pagerAdapter;
    /**
     * titles and fragments are index-aligned: entry i of each belongs to the same classification,
     * and both are cleared and refilled together.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initViews(View contentView) {
        x.view().inject(this, contentView);
    }

    public void showClassifications(List<GlucoseSocialBean.RecommendBean2> recommend) {
        // A null or empty list leaves the existing tabs untouched instead of clearing them.
        if (recommend != null && recommend.size() > 0) {
            titles.clear();
            fragments.clear();
            for (GlucoseSocialBean.RecommendBean2 recommendBean2 : recommend) {
                titles.add(recommendBean2.getName());
                ArticleListFragment fragment = new ArticleListFragment();
                Bundle bundle = new Bundle();
                // Each child fragment receives its classification id under "classification_id".
                bundle.putInt("classification_id", recommendBean2.getId());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            setupViewPager();
            // The limit equals the tab count, so with 4 classifications all 4 pages stay alive
            // instead of being recreated on swipe.
            viewPager.setOffscreenPageLimit(recommend.size());
        }
    }

    public void setupViewPager() {
        // A new adapter is built on every call over the child fragment manager, so the pages are
        // nested inside this fragment.
        pagerAdapter = new FragmentTitleAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Assumes this fragment is nested in a SocialFragment; any other parent fails the cast,
        // and a missing parent makes the next call throw.
        SocialFragment parentFragment = (SocialFragment) getParentFragment();
        ViewPagerIndicator indicator = parentFragment.getIndicator();
        indicator.setTabItemTitles(titles);
        indicator.setViewPager(viewPager, 0);
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onVisible() {
        EventBus.getDefault().post(new FirstEvent("showHeader", 0));
    }

    public void setChildFragmentVisible(boolean isVisibleToUser) {
        // Guards calls that arrive before showClassifications has built any tabs.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        // Casts the item at the current index to ArticleListFragment, which matches the only page
        // type that showClassifications adds.
        ArticleListFragment fragment = (ArticleListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        fragment.refresh(isVisibleToUser);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }
}
