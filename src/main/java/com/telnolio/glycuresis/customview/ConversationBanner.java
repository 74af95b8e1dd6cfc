/*
 * Shows a horizontally paging carousel of topic items, each an image with a title, that moves
 * forward on a timer. setPics copies the items, builds an adapter whose item views load images
 * with Glide and report taps by list index, then jumps to the start page and arms the timer. A
 * Handler moves the pager one page on message 1 and rearms itself every intervalMillis. Pause,
 * resume and reset clear that message before arming it again, so only one timer chain runs.
 */
package com.telnolio.glycuresis.customview;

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
import com.telnolio.glycuresis.adapter.BannerAdapter;
import com.telnolio.glycuresis.bean.TopicsListBean;
import com.telnolio.glycuresis.customview.transformer.BannerPageTransformer;
import com.telnolio.glycuresis.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社群轮播图
 */
public class ConversationBanner extends RelativeLayout {
    private ViewPager bannerPager;
    private CanDisallowTouchEventRefreshLayout conflictView;
    private ItemClickListener itemClickListener;

    /**
     * Replaces the contents of pics rather than the reference, so getPics keeps returning the same
     * list object across calls.
     */
    public void setPics(List<TopicsListBean.ResultBean> list) {
        pics.clear();
        pics.addAll(list);
        BannerAdapter<TopicsListBean.ResultBean> adapter = new BannerAdapter<TopicsListBean.ResultBean>(getContext(), pics, bannerPager) {
            @Override
            protected View createItemView(final TopicsListBean.ResultBean item) {
                View view = View.inflate(getContext(), R.layout.view_conversation_banner, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_conversation);
                // One LayoutParams instance is created lazily and shared by every item view,
                // making each page fill the pager.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(mContext).load(item.getDefault_image()).placeholder(R.mipmap.topic_banner_default).error(R.mipmap.topic_banner_default).into(imageView);
                TextView textView = (TextView) view.findViewById(R.id.tv_conversation);
                textView.setText(item.getTitle());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // indexOf finds the first equal element, so the reported index is the
                            // item's position in pics, and with equal duplicates the first match
                            // wins.
                            itemClickListener.onItemClick(pics.indexOf(item));
                        }
                    }
                });
                view.setLayoutParams(layoutParams);

                return view;
            }
        };
        bannerPager.setAdapter(adapter);
        bannerPager.setCurrentItem(startPosition);
        // Clearing pending message 1 before sending makes repeated setPics calls restart the 4000
        // ms countdown instead of stacking timers that would advance pages faster.
        autoPlayHandler.removeMessages(1);
        autoPlayHandler.sendEmptyMessageDelayed(1, intervalMillis);
    }

    public List<TopicsListBean.ResultBean> getPics() {
        return pics;
    }

    private ArrayList<TopicsListBean.ResultBean> pics = new ArrayList<>();
    private ViewGroup.LayoutParams layoutParams;
    private int intervalMillis = 4000;
    /**
     * Page used on every reload and reset: with intervalMillis at 4000, the first auto-advance
     * goes from page 2 to page 3 four seconds later.
     */
    private int startPosition = 2;

    public void pauseAutoPlay() {
        autoPlayHandler.removeMessages(1);
    }

    public void resumeAutoPlay() {
        pauseAutoPlay();
        autoPlayHandler.sendEmptyMessageDelayed(1, intervalMillis);
    }

    public void resetToStart() {
        pauseAutoPlay();
        bannerPager.setCurrentItem(startPosition);
        autoPlayHandler.sendEmptyMessageDelayed(1, intervalMillis);
    }

    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick moves one page forward with smooth scrolling and schedules the next tick,
            // so the chain keeps running until message 1 is removed.
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
            sendEmptyMessageDelayed(1, intervalMillis);
        }
    };

    public ConversationBanner(Context context) {
        this(context, null);
    }

    public ConversationBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_converstion_banner_layout, this, false);
        bannerPager = (ViewPager) inflate.findViewById(R.id.viewPager);
        RelativeLayout banner_parent = (RelativeLayout) inflate.findViewById(R.id.banner_parent);
        // Touches on the parent layout are fed straight to the pager and consumed, so a drag
        // starting there still moves the pager.
        banner_parent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bannerPager.onTouchEvent(event);
                return true;
            }
        });

        // Sets a 28 dp gap between pages and keeps three pages alive on each side of the current
        // one; the transformer is installed with reverse drawing order.
        bannerPager.setPageMargin(DensityUtils.dp2px(getContext(), 28.0F));
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setPageTransformer(true, new BannerPageTransformer());
        addView(inflate);
    }

    /*针对scrollview 冲突*/
    public void setConflictView(CanDisallowTouchEventRefreshLayout conflictView) {
        this.conflictView = conflictView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For every action except ACTION_UP, including ACTION_CANCEL, the refresh layout is asked
        // not to intercept, so it does not take over a drag on the banner. The same check runs in
        // onTouchEvent and onInterceptTouchEvent.
        if (conflictView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            conflictView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (conflictView != null && event.getAction() != MotionEvent.ACTION_UP) {
            conflictView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (conflictView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            conflictView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnBannerItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the position in getPics of the tapped image.
     */
    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
