// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnovik.hezisdk.HzSDK;
import com.pelnovik.hezisdk.bean.ActivityInfo;
import com.pelnovik.hezisdk.bean.HzSDKBean;
import com.pelnovik.hezisdk.listener.HzSDkBannerListener;
import com.pelnovik.hezisdk.web.H5;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * A banner of the campaigns scheduled for a position: disPlayWithBean asks the SDK for them
 * (HzSDK.getBannerData) and shows one image at a time, moving to the next every few seconds,
 * with a dot per campaign at the bottom right. The listener hears whether there are any and each tap; a tap it
 * doesn't handle opens the campaign's page in the H5 screen.
 */
public class HzSDKBannerView extends RelativeLayout {
    private static final long SHOW_MILLIS = 4000;
    private final ImageView imageView;
    private final LinearLayout points;
    private int defaultLoadingBg;
    private int pointBottomMargin;
    private int pointRightMargin;
    private int pointSize = 12;
    private int nomalPointBgColor = 0xff888888;
    private int selectPointBgColor = 0xffffffff;
    private HzSDkBannerListener bannerListener;
    private List<ActivityInfo> campaigns;
    private int current;

    public HzSDKBannerView(Context context) {
        this(context, null);
    }

    public HzSDKBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        points.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        pointsParams.addRule(ALIGN_PARENT_RIGHT);
        addView(points, pointsParams);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick();
            }
        });
    }

    public void setDefaultLoadingBg(int defaultLoadingBg) {
        this.defaultLoadingBg = defaultLoadingBg;
        imageView.setImageResource(defaultLoadingBg);
    }

    public void setPointBottomMargin(int pointBottomMargin) {
        this.pointBottomMargin = pointBottomMargin;
        updatePoints();
    }

    public void setPointRightMargin(int pointRightMargin) {
        this.pointRightMargin = pointRightMargin;
        updatePoints();
    }

    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
        updatePoints();
    }

    public void setNomalPointBgColor(int nomalPointBgColor) {
        this.nomalPointBgColor = nomalPointBgColor;
        updatePoints();
    }

    public void setSelectPointBgColor(int selectPointBgColor) {
        this.selectPointBgColor = selectPointBgColor;
        updatePoints();
    }

    public void setBannerListener(HzSDkBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /** Loads the campaigns of the bean's position on a worker thread and shows the first. */
    public void disPlayWithBean(final HzSDKBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ActivityInfo> list = HzSDK.getInstance().getBannerData(getContext(), bean);
                post(new Runnable() {
                    @Override
                    public void run() {
                        campaigns = list;
                        boolean empty = list == null || list.isEmpty();
                        if (bannerListener != null) {
                            bannerListener.bannerDataIsEmpty(HzSDKBannerView.this, empty);
                        }
                        current = 0;
                        updatePoints();
                        removeCallbacks(next);
                        if (!empty) {
                            showImage(list.get(0).getImage());
                            if (list.size() > 1) {
                                postDelayed(next, SHOW_MILLIS);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void onBannerClick() {
        if (campaigns == null || campaigns.isEmpty()) {
            return;
        }
        ActivityInfo info = campaigns.get(current);
        if (bannerListener == null || !bannerListener.onBannerClick(this, current, info.toJson())) {
            getContext().startActivity(new Intent(getContext(), H5.class).putExtra("url", info.getUrl())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % campaigns.size();
            updatePoints();
            showImage(campaigns.get(current).getImage());
            postDelayed(this, SHOW_MILLIS);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void updatePoints() {
        points.removeAllViews();
        LayoutParams pointsParams = (LayoutParams) points.getLayoutParams();
        pointsParams.bottomMargin = pointBottomMargin;
        pointsParams.rightMargin = pointRightMargin;
        int count = campaigns == null ? 0 : campaigns.size();
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? selectPointBgColor : nomalPointBgColor);
            point.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
            params.leftMargin = pointSize / 2;
            points.addView(point, params);
        }
        points.setLayoutParams(pointsParams);
    }

    private void showImage(final String imageUrl) {
        if (defaultLoadingBg != 0) {
            imageView.setImageResource(defaultLoadingBg);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(imageUrl).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
