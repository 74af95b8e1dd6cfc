package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of texts with the selected one in the middle. A drag moves through the texts, telling
 * the listener of each one passed (onChanged) and of the one it stops on (onSelected).
 */
public class WheelView extends View {
    private static final int SHOWN_ROWS = 5;

    private List<String> data = new ArrayList<>();
    private int selected;
    private OnWheelSelectListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.GRAY;
    private int centerTextColor = Color.BLACK;
    private float rowHeight;
    private float downY;
    private int downSelected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        rowHeight = textPaint.getTextSize() * 2;
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = Math.min(selected, Math.max(0, data.size() - 1));
        invalidate();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public String getSelectedText() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        invalidate();
    }

    public void setOnSelectListener(OnWheelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * SHOWN_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        for (int row = -SHOWN_ROWS / 2; row <= SHOWN_ROWS / 2; row++) {
            int index = selected + row;
            if (index < 0 || index >= data.size()) continue;
            textPaint.setColor(row == 0 ? centerTextColor : textColor);
            canvas.drawText(data.get(index), getWidth() / 2f, middle + row * rowHeight - textPaint.ascent() / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                int index = Math.max(0, Math.min(data.size() - 1,
                        downSelected + Math.round((downY - event.getY()) / rowHeight)));
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) listener.onChanged(this, selected, getSelectedText());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onSelected(this, selected, getSelectedText());
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnWheelSelectListener {
        void onSelected(View view, int pos, String text);

        void onChanged(View view, int pos, String text);
    }
}
