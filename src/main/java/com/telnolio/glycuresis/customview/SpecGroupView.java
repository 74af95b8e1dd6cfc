package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.listener.MessageListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of one spec group (ShoppingSelectView), laid out in rows that wrap. Picking an
 * option checks it alone and reports the group's position, the option text and the product id
 * that text maps to.
 */
public class SpecGroupView extends ViewGroup {
    private Map<String, String> productIds = new HashMap<>();
    private int[] lefts = new int[0];
    private int[] tops = new int[0];

    public SpecGroupView(Context context) {
        super(context);
    }

    public SpecGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setContentDescription(title);
    }

    public void addOption(RadioButton option, Map<String, String> productIds) {
        this.productIds = productIds;
        addView(option);
    }

    public void setOptionListener(final MessageListener listener, final int position) {
        for (int i = 0; i < getChildCount(); i++) {
            final RadioButton option = (RadioButton) getChildAt(i);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(option);
                    String text = option.getText().toString();
                    listener.onEvent(position, text, productIds.get(text));
                }
            });
        }
    }

    private void check(RadioButton checked) {
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton option = (RadioButton) getChildAt(i);
            boolean on = option == checked;
            option.setChecked(on);
            option.setTextColor(getResources().getColor(on ? R.color.value_f2302f : R.color.value_666666));
            option.getPaint().setFakeBoldText(on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = getResources().getDisplayMetrics().widthPixels;
        }
        lefts = new int[getChildCount()];
        tops = new int[getChildCount()];
        int rowLeft = getPaddingLeft();
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            // An option that does not fit after the others starts a new row.
            if (rowLeft + w + getPaddingRight() > maxWidth && rowLeft > getPaddingLeft()) {
                rowLeft = getPaddingLeft();
                rowTop += rowHeight;
                rowHeight = 0;
            }
            lefts[i] = rowLeft + lp.leftMargin;
            tops[i] = rowTop + lp.topMargin;
            rowLeft += w;
            rowHeight = Math.max(rowHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
            width = Math.max(width, rowLeft);
        }
        setMeasuredDimension(resolveSize(width + getPaddingRight(), widthMeasureSpec),
                resolveSize(rowTop + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    /** Places each option where the last measure put it. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
