package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Up to nine images of a post in a grid: one image alone, four in two rows of two, others in rows
 * of three. A tap on an image reports it with the whole list, for the gallery.
 */
public class NineGridTestLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;

    /** The bitmaps of the grid the gallery opens on, by position, handed over before it starts. */
    public static Map<Integer, Bitmap> imageMap = new HashMap<>();

    private final int spacing;
    private final ArrayList<String> urlList = new ArrayList<>();
    private OnClickImageListener onClickImageListener;
    private boolean oneImgForceWide;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DensityUtils.dp2px(context, 4);
    }

    public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }

    /** An official post (1) shows a single image across the whole width. */
    public void setOneImgForceWide(int isOfficial) {
        oneImgForceWide = isOfficial == 1;
        requestLayout();
    }

    public void setUrlList(List<String> urls) {
        urlList.clear();
        if (urls != null) {
            urlList.addAll(urls.subList(0, Math.min(urls.size(), MAX_COUNT)));
        }
        removeAllViews();
        setVisibility(urlList.isEmpty() ? GONE : VISIBLE);
        for (int i = 0; i < urlList.size(); i++) {
            final int position = i;
            final RatioImageView imageView = new RatioImageView(getContext());
            imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickImageListener != null) {
                        onClickImageListener.onImageClick(imageView, position, urlList.get(position), urlList);
                    }
                }
            });
            addView(imageView);
            ImageUtils.loadImage(getContext(), imageView, urlList.get(i));
        }
    }

    /** The images shown so far, by position; images still loading are left out. */
    public Map<Integer, Bitmap> getBitmaps() {
        Map<Integer, Bitmap> bitmaps = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            Drawable drawable = ((RatioImageView) getChildAt(i)).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmaps.put(i, ((BitmapDrawable) drawable).getBitmap());
            }
        }
        return bitmaps;
    }

    private int columns() {
        int count = getChildCount();
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int count = getChildCount();
        if (count == 1) {
            return oneImgForceWide ? width : (width * 2 - spacing) / 3;
        }
        return (width - spacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        int size = cellSize(width);
        int cellSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int rows = (count + columns() - 1) / columns();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                rows * size + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (size + spacing);
            int top = getPaddingTop() + (i / columns) * (size + spacing);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }

    public interface OnClickImageListener {
        void onImageClick(RatioImageView imageView, int position, String url, ArrayList<String> urlList);
    }
}
