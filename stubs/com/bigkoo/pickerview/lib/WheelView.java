package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

/**
 * Stand-in for Android-PickerView's WheelView: a column of items with the current one in the
 * middle between two lines; dragging up or down moves to the next items, and the wheel reports
 * the item it comes to rest on. A cyclic wheel runs on past its ends.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;
    private float itemHeight;
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xffa8a8a8);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff2a2a2a);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffd5d5d5);
        itemHeight = textSize * 2;
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        if (currentItem >= count()) {
            currentItem = Math.max(0, count() - 1);
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCurrentItem(int index) {
        int count = count();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item index at a step from the current one, or -1 past the ends of a non-cyclic wheel. */
    private int indexAt(int step) {
        int count = count();
        int index = currentItem + step;
        if (cyclic && count > 0) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (count() == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int step = -half; step <= half; step++) {
            int index = indexAt(step);
            if (index < 0) {
                continue;
            }
            float y = centerY + step * itemHeight + dragOffset;
            Paint paint = step == 0 && Math.abs(dragOffset) < itemHeight / 2 ? centerPaint : textPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Whole items dragged past the middle move the current item.
                while (dragOffset >= itemHeight && indexAt(-1) >= 0) {
                    dragOffset -= itemHeight;
                    currentItem = indexAt(-1);
                }
                while (dragOffset <= -itemHeight && indexAt(1) >= 0) {
                    dragOffset += itemHeight;
                    currentItem = indexAt(1);
                }
                dragOffset = Math.max(-itemHeight, Math.min(itemHeight, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragOffset >= itemHeight / 2 && indexAt(-1) >= 0) {
                    currentItem = indexAt(-1);
                } else if (dragOffset <= -itemHeight / 2 && indexAt(1) >= 0) {
                    currentItem = indexAt(1);
                }
                dragOffset = 0;
                invalidate();
                if (listener != null && count() > 0) {
                    listener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
