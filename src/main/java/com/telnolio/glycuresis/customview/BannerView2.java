/*
 * Shows a paging banner of topic images and titles that advances itself on a timer and reports
 * taps by list position. setPics copies the items, builds a pager adapter whose pages load each
 * image with Glide, jumps to the start position and schedules the first tick. The handler then
 * moves one page forward every delay and reschedules itself until stopAutoScroll removes the
 * pending message. The three touch overrides share the optional refresh layout set through
 * setConflictView and stop it from intercepting gestures that happen inside the banner.
 */
package com.telnolio.glycuresis.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.BannerPagerAdapter;
import com.telnolio.glycuresis.bean.TopicsListBean;
import com.telnolio.glycuresis.customview.transformer.BannerPageTransformer;
import com.telnolio.glycuresis.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 广告栏
 */
public class BannerView2 extends RelativeLayout {
    private ViewPager viewPager;
    /**
     * The view's own copy of the items; the adapter reads this same list and click positions are
     * looked up in it.
     */
    private ArrayList<TopicsListBean.ResultBean> pics = new ArrayList<TopicsListBean.ResultBean>();
    /**
     * Milliseconds between automatic page advances, used both for the first tick and for each
     * reschedule.
     */
    private int delay = 4000;
    /**
     * Page the pager jumps to whenever items are set or scrolling is restarted.
     */
    private int startPosition = 2;
    private CanDisallowTouchEventRefreshLayout refreshLayout;
    private OnBannerItemClickListener itemClickListener;
    /**
     * Created lazily by the first page built and then shared by every page, all set to
     * MATCH_PARENT in both directions.
     */
    private ViewGroup.LayoutParams layoutParams;

    public BannerView2(Context context) {
        this(context, null);
    }

    public BannerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Inflated without attaching so that the single addView at the end of this method adds it
        // exactly once.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_converstion_banner_layout, this, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        RelativeLayout layout = view.findViewById(R.id.banner_parent);
        // Touches landing on the parent layout are passed to the pager, so swiping there also
        // pages it; returning true consumes them.
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                viewPager.onTouchEvent(event);
                return true;
            }
        });

        // 设置page间间距，注意值的设置
        viewPager.setPageMargin(DensityUtils.dipToPx(getContext(), 28));
        // 设置缓存的页面数量
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new BannerPageTransformer());
        addView(view);
    }

    public void setPics(List<TopicsListBean.ResultBean> pics) {
        // Clearing and refilling keeps the same list object that click lookups use, rather than
        // holding the caller's list.
        this.pics.clear();
        this.pics.addAll(pics);
        // A new adapter is built on every call, so earlier pages are discarded with the old
        // adapter.
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter<TopicsListBean.ResultBean>(getContext(), this.pics, viewPager) {
            @Override
            protected View createPage(final TopicsListBean.ResultBean item) {
                View view = View.inflate(getContext(), R.layout.view_conversation_banner, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_conversation);
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context).load(item.getDefault_image())
                        .placeholder(R.mipmap.topic_banner_default)
                        .error(R.mipmap.topic_banner_default)
                        .into(imageView);
                TextView textView = (TextView) view.findViewById(R.id.tv_conversation);
                textView.setText(item.getTitle());

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            // Reports the index of the first element equal to this page's item, so
                            // with equal duplicates the earlier position is reported.
                            itemClickListener.onItemClick(BannerView2.this.pics.indexOf(item));
                        }
                    }
                });
                view.setLayoutParams(layoutParams);
                return view;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // 从起始位置开始轮播
        viewPager.setCurrentItem(startPosition);
        // Removing any pending tick first keeps only one timer running when items are set again.
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, delay);
    }
    public List<TopicsListBean.ResultBean> getPics() {
        return pics;
    }
    /**
     * Only cancels the pending tick; the current page stays where it is.
     */
    public void stopAutoScroll() {
        scrollHandler.removeMessages(1);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        scrollHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Same as startAutoScroll but first jumps back to startPosition.
     */
    public void restartAutoScroll() {
        stopAutoScroll();
        viewPager.setCurrentItem(startPosition);
        scrollHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Built with no looper argument, so it runs on the thread that created the view; message 1 is
     * the only message used.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick moves one page forward with animation and schedules the next, so with a
            // 4000 ms delay the banner advances every four seconds until stopped.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            sendEmptyMessageDelayed(1, delay);
        }
    };

    /**
     * Without this layout the touch overrides below do nothing extra.
     */
    public void setConflictView(CanDisallowTouchEventRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For every event except ACTION_UP the refresh layout is told not to intercept, so a drag
        // inside the banner is not taken as a pull-to-refresh; the same check is repeated in the
        // two methods below.
        if (refreshLayout != null && ev.getAction() != MotionEvent.ACTION_UP) {
            refreshLayout.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshLayout != null && event.getAction() != MotionEvent.ACTION_UP) {
            refreshLayout.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshLayout != null && event.getAction() != MotionEvent.ACTION_UP) {
            refreshLayout.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        itemClickListener = listener;
    }
    /**
     * 轮播图点击事件
     */
    public interface OnBannerItemClickListener {
        /***
         * 轮播图 Item点击
         */
        void onItemClick(int position);
    }
}
