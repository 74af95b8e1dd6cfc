package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnolio.glycuresis.utils.DensityUtils;

/**
 * Five stars, the rated part filled. A clickable bar takes a rating from a tap or a drag, in half
 * or whole stars.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int starSize;
    private final int starSpacing;
    private float star;
    private StepSize stepSize = StepSize.Half;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(Color.parseColor("#FFB400"));
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        starSize = DensityUtils.dp2px(context, 16);
        starSpacing = DensityUtils.dp2px(context, 4);
        setClickable(true);
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float position = (event.getX() - getPaddingLeft()) / (starSize + starSpacing);
            float rating = stepSize == StepSize.Full ? (float) Math.ceil(position) : (float) Math.ceil(position * 2) / 2;
            rating = Math.max(stepSize == StepSize.Full ? 1 : 0.5f, Math.min(STAR_COUNT, rating));
            if (rating != star) {
                setStar(rating);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(rating);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, getPaddingTop());
            canvas.drawPath(starPath, emptyPaint);
            float filled = Math.min(1, star - i);
            if (filled > 0) {
                int save = canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + starSize * filled, getPaddingTop() + starSize);
                canvas.drawPath(starPath, filledPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float left, float top) {
        float radius = starSize / 2f;
        float inner = radius * 0.4f;
        float cx = left + radius;
        float cy = top + radius;
        starPath.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 2 + point * Math.PI / 5;
            float r = point % 2 == 0 ? radius : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public enum StepSize {
        Half, Full
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
