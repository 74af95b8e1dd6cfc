/*
 * Shows a food detail screen topped by an auto-turning image banner, built from two fixed image
 * URLs with its text row hidden. onCreate injects the views, styles the status bar and sets the
 * "more" click listener. onLoad then builds the banner, inserts it into bannerLayout and sets the
 * title from the "title" intent extra. Tapping the "more" layout opens FoodDetailActivity2 with a
 * fixed "jsondata" extra.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.helper.BannerViews;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class FoodDetailActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    /**
     * Not injected; it is assigned in onLoad from the inflated banner view and used again in
     * onPause.
     */
    private ConvenientBanner banner;
    @ViewInject(R.id.linear_banner)
    private LinearLayout bannerLayout;
    @ViewInject(R.id.linear_more)
    private LinearLayout moreLayout;
    /**
     * Banner items; onLoad adds both entries before the banner view is created from this list.
     */
    private List<BannerBean> bannerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        moreLayout.setOnClickListener(this);
        onLoad();

    }

    private void onLoad() {
        bannerList.add(new BannerBean("", "", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1487326883219&di=5503c20d2957ec5fb2d24ce14afea92f&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F13%2F10%2F74%2F98U58PICXAs_1024.jpg"));
        bannerList.add(new BannerBean("", "", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1487326883215&di=25ff52194740c7841161903d6076bb9b&imgtype=0&src=http%3A%2F%2Fimg3.mypsd.com.cn%2F20110228%2FMypsd_13920_201102281733300033B.jpg"));
        // The banner view is built from the list, then inserted at index 0 so it sits ahead of any
        // existing children of bannerLayout.
        View view = BannerViews.createAutoBannerView(this, bannerList, 0);
        banner = (ConvenientBanner) view.findViewById(R.id.convenient_banner1);
        bannerLayout.addView(view, 0);
        // The banner's text row is hidden so only the images show.
        view.findViewById(R.id.linear_text).setVisibility(View.GONE);
        // With the two items added above, the size is 2 and this branch runs: it sets a
        // CENTER_HORIZONTAL indicator alignment and calls startTurning(5000L), turning pages every
        // 5000 ms.
        if (bannerList.size() > 1) {
            banner.a(new int[]{R.mipmap.point_normal_white, R.mipmap.point_selected_yellow}).a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            banner.startTurning(5000L);
        } else {
            banner.c();
            banner.setEnabled(false);
            banner.setCanLoop(false);
        }

        // Null if the starting intent carried no "title" extra.
        String title = getIntent().getStringExtra("title");
        // The activity is passed for both listener arguments; onClick handles R.id.iv_left and
        // R.id.iv_right.
        TitleBarViews.setupIconTitleBar(topBar, this, this, title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // banner is assigned in onLoad, which onCreate always calls, so it is set by the time
        // onPause runs.
        banner.c();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // The right icon has no action.
                break;
            case R.id.linear_more:
                Intent intent = new Intent(this, FoodDetailActivity2.class);
                intent.putExtra("jsondata", "{ddddddddddddddddddddddddddddddddd}");
                startActivity(intent);
                break;
        }
    }

}
