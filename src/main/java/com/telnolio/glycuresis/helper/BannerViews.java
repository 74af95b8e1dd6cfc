/*
 * Builds a banner view from one shared layout and fills its ConvenientBanner with one page per
 * bean. It also keeps a title and description overlay in step with the page being shown. Both
 * factory methods follow the same path: inflate the layout, look up the text views, and set the
 * pages through a holder creator. They then attach a page listener that reads the bean at the
 * selected index, and, when the list is not empty, select page 0 and start auto turning. They
 * differ in the holder type they create, and the local variant returns null when given a null
 * context.
 */
package com.telnolio.glycuresis.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.holder.BannerHolder;
import com.telnolio.glycuresis.holder.BannerViewHolder;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.List;

public class BannerViews {

    /**
     * Default auto-turn interval in milliseconds (6 seconds), used when a caller passes a duration
     * of 0.
     */
    public static final int AUTO_SCROLL_DELAY = 6 * 1000;

    /**
     * The duration rule matches createLocalBannerView: 0 uses AUTO_SCROLL_DELAY, a negative value
     * disables turning, and a positive value is used as the interval.
     */
    public static View createAutoBannerView(Context context, final List<BannerBean> beans, int duration) {
        // Inflated without a parent, so the caller must attach the returned root itself.
        View v = LayoutInflater.from(context).inflate(R.layout.view_banner_auto, null);
        final TextView txt1 = (TextView) v.findViewById(R.id.tv_banner_title1);
        final TextView txt2 = (TextView) v.findViewById(R.id.tv_banner_describe1);
        final LinearLayout textLayout = (LinearLayout) v.findViewById(R.id.linear_text);
		/*
         * 初始化广告(自动切换)
		 */
        ConvenientBanner banner = (ConvenientBanner) v.findViewById(R.id.convenient_banner1);
        // 设置图片集合
        banner.setPages(new CBViewHolderCreator() {
            // The banner calls this factory to get page holders, and beans is passed alongside as
            // the page data.
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, beans);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // index is the selected page position and is used directly on beans, so the list
                // must keep the same order and size as the pages given to setPages.
                BannerBean bb = beans.get(index);
                // A null title hides the whole text overlay; a non-null title shows it together
                // with the description, which is set even if it is null.
                if (bb.getTitle() == null) {
                    textLayout.setVisibility(View.GONE);
                } else {
                    textLayout.setVisibility(View.VISIBLE);
                    txt1.setText(bb.getTitle());
                    txt2.setText(bb.getDescribe());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // With an empty list, no page is selected and turning never starts. Examples: duration 0
        // calls startTurning(6000), -1 leaves the banner still, and 3000 turns every 3000.
        if (beans.size() > 0) {
            banner.setcurrentitem(0);
            // 0 使用默认间隔，负数不自动切换
            if (duration >= 0) banner.startTurning(duration == 0 ? AUTO_SCROLL_DELAY : duration);
        }

        return v;
    }

    /**
     * 自动切换(加载项目内图片)
     *
     * @param duration 幻灯广告切换频率，0 自动(默认6秒)，负数 不自动，其它 自动
     */
    public static View createLocalBannerView(Context context, final List<BannerBean> beans, int duration) {
        // A null context logs an error and returns null, so callers must handle a null view.
        if (context == null) {
            LogUtils.logError("initLocalBannerView.context == null");
            return null;
        }

        View v = LayoutInflater.from(context).inflate(R.layout.view_banner_auto, null);
        final TextView txt1 = (TextView) v.findViewById(R.id.tv_banner_title1);
        final TextView txt2 = (TextView) v.findViewById(R.id.tv_banner_describe1);
        final LinearLayout textLayout = (LinearLayout) v.findViewById(R.id.linear_text);
		/*
         * 初始化广告(自动切换)
		 */
        ConvenientBanner banner = (ConvenientBanner) v.findViewById(R.id.convenient_banner1);
        // 设置图片集合
        banner.setPages(new CBViewHolderCreator() {
            // Uses BannerViewHolder instead of BannerHolder; the rest of the setup mirrors
            // createAutoBannerView.
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        }, beans);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                BannerBean bb = beans.get(index);
                if (bb.getTitle() == null) {
                    textLayout.setVisibility(View.GONE);
                } else {
                    textLayout.setVisibility(View.VISIBLE);
                    txt1.setText(bb.getTitle());
                    txt2.setText(bb.getDescribe());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        if (beans.size() > 0) {
            banner.setcurrentitem(0);
            // Same interval rule as above: 0 becomes 6000, a negative value never turns, and any
            // other value is passed through unchanged.
            if (duration >= 0) banner.startTurning(duration == 0 ? AUTO_SCROLL_DELAY : duration);
        }

        return v;

    }
}
