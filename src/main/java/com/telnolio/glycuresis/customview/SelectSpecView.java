/*
 * Lays out one CheckBox per spec option in wrapping rows, like a flow layout, and keeps at most
 * one box checked. addSpecOptions inflates the boxes, pre-checks the one whose text equals
 * preValue and wires clicks that report the chosen text and product id through SpecSelectListener.
 * onMeasure measures each child against the screen width and records its bounds in four parallel
 * lists. onLayout then places children from those lists by index, so a measure pass must come
 * before each layout. onMeasure also writes the computed height back into this view's layout
 * params.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsSelectBean;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Select Spec View
 */

public class SelectSpecView extends LinearLayout {
    /**
     * These four lists are indexed by child position, and onMeasure refills them on every pass.
     */
    private List<Integer> childLefts = new ArrayList<>();
    private List<Integer> childRights = new ArrayList<>();
    private List<Integer> childTops = new ArrayList<>();
    private List<Integer> childBottoms = new ArrayList<>();
    private SpecSelectListener listener;
    private int selectedIndex = -1;
    /**
     * rowTop is the lowest bottom edge (including margins) reached so far, which is where a new
     * row starts. rowLeft is the x cursor on the current row, and rowStartY is the current row's
     * top.
     */
    private int rowTop;
    private int rowLeft;
    /**
     * The screen width, not the measured width, is the space available for wrapping.
     */
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private int rowStartY;

    public SelectSpecView(Context context) {
        this(context, null);
    }

    public SelectSpecView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each box's index i must equal its child position for the unchecking in onClick, which holds
     * while the view contains only these options. If several values equal preValue, the last one
     * stays selected.
     */
    public void addSpecOptions(List<GoodsSelectBean.SpecBean.ContentBean> contents, String preValue) {

        for (int i = 0; i < contents.size(); i++) {
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.item_spec_choose_color, this, false);
            final GoodsSelectBean.SpecBean.ContentBean content = contents.get(i);
            final int index = i;
            checkBox.setText(content.getValue());
            if (!TextUtils.isEmpty(preValue) && preValue.equals(checkBox.getText().toString())) {
                checkBox.setChecked(true);
                selectedIndex = i;
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicking the checked box again reports an empty spec and clears the
                    // selection, but only when a listener is set.
                    if (selectedIndex == index) {
                        if (listener != null) {
                            listener.onSpecSelected("");
                            selectedIndex = -1;
                        }
                    } else {
                        // Unchecks the previous box so only one stays checked. The clicked box
                        // toggles itself.
                        if (selectedIndex != -1) {
                            ((CheckBox) getChildAt(selectedIndex)).setChecked(false);
                        }
                        if (listener != null) {
                            listener.onSpecSelected(checkBox.getText().toString());
                            listener.onProductSelected(content.getProduct_id());//Send this product ID
                        }
                        selectedIndex = index;
                    }

                }
            });
            addView(checkBox);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super pass supplies this view's own measured size. Children are remeasured below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        childLefts.clear();
        childRights.clear();
        childTops.clear();
        childBottoms.clear();

        rowLeft = getPaddingLeft();
        rowTop = getPaddingTop();
        rowStartY = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            LogUtils.logInfo("----onMeasureWidth" + i + ":" + childAt.getMeasuredWidth() + "----" + screenWidth);
            LogUtils.logInfo("----onMeasureHeight" + i + ":" + childAt.getMeasuredHeight());
            LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();

            // Width is capped at the screen minus padding and margins, and a height spec of 0 is
            // UNSPECIFIED.
            childAt.measure(MeasureSpec.makeMeasureSpec(screenWidth - getPaddingLeft() - getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.AT_MOST),
                    0);
            // A child too wide even for an empty row gets a row to itself, with its right edge
            // clamped to screenWidth - paddingRight.
            if (getPaddingLeft() + layoutParams.leftMargin + childAt.getMeasuredWidth() + layoutParams.rightMargin + getPaddingRight() > screenWidth) {
                childLefts.add(getPaddingLeft() + layoutParams.leftMargin);
                childRights.add(screenWidth - getPaddingRight());
                childTops.add(rowTop + layoutParams.topMargin);
                childBottoms.add(rowTop + layoutParams.topMargin + childAt.getMeasuredHeight());
                LogUtils.logInfo("----1----" + childLefts.get(childLefts.size() - 1) + "----" +
                        childRights.get(childRights.size() - 1) + "----" + childTops.get(childTops.size() - 1) + "----" +
                        childBottoms.get(childBottoms.size() - 1) + "----" + rowLeft);
                rowTop = rowTop + layoutParams.topMargin + childAt.getMeasuredHeight() + layoutParams.bottomMargin;
                rowStartY = rowTop;
                rowLeft = getPaddingLeft();
            } else if (rowLeft + layoutParams.leftMargin + childAt.getMeasuredWidth() + layoutParams.rightMargin + getPaddingRight() > screenWidth) {
                // The child does not fit the rest of the row, so it opens a new row at rowTop. For
                // example, with a 1080 screen, 30 padding and 420-wide children (including
                // margins), the cursor goes 30, 450, 870, and the third child wraps because 870 +
                // 420 + 30 > 1080.
                childLefts.add(getPaddingLeft() + layoutParams.leftMargin);
                childRights.add(getPaddingLeft() + layoutParams.leftMargin + childAt.getMeasuredWidth());
                rowLeft = getPaddingLeft() + layoutParams.leftMargin + childAt.getMeasuredWidth() + layoutParams.rightMargin;
                childTops.add(rowTop + layoutParams.topMargin);
                childBottoms.add(rowTop + layoutParams.topMargin + childAt.getMeasuredHeight());
                rowStartY = rowTop;
                rowTop = rowTop + layoutParams.topMargin + childAt.getMeasuredHeight() + layoutParams.bottomMargin;
                LogUtils.logInfo("----2----" + childLefts.get(childLefts.size() - 1) + "----" +
                        childRights.get(childRights.size() - 1) + "----" + childTops.get(childTops.size() - 1) + "----" +
                        childBottoms.get(childBottoms.size() - 1) + "----" + rowLeft);
            } else {
                // The child fits on the current row, aligned to rowStartY, and rowTop grows to the
                // tallest child in the row.
                childLefts.add(rowLeft + layoutParams.leftMargin);
                childRights.add(rowLeft + layoutParams.leftMargin + childAt.getMeasuredWidth());
                childTops.add(rowStartY + layoutParams.topMargin);
                childBottoms.add(rowStartY + layoutParams.topMargin + childAt.getMeasuredHeight());
                rowLeft = rowLeft + layoutParams.leftMargin + childAt.getMeasuredWidth() + layoutParams.rightMargin;
                int max = rowStartY + layoutParams.topMargin + childAt.getMeasuredHeight() + layoutParams.bottomMargin;
                rowTop = max > rowTop ? max : rowTop;
                LogUtils.logInfo("----3----" + childLefts.get(childLefts.size() - 1) + "----" +
                        childRights.get(childRights.size() - 1) + "----" + childTops.get(childTops.size() - 1) + "----" +
                        childBottoms.get(childBottoms.size() - 1) + "----" + rowLeft);
            }
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Sets the height to the bottom of the last row plus bottom padding. This needs existing
        // layout params.
        layoutParams.height = rowTop + getPaddingBottom();
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.logInfo("----changed" + changed + "-----l:" + l + "----t:" + t + "------r:" + r + "------b:" + b);
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            // Children are placed from the stored bounds and the l, t, r, b arguments are not
            // used.
            childAt.layout(childLefts.get(i), childTops.get(i), childRights.get(i), childBottoms.get(i));
        }
    }

    public void setOnTextSelectListener(SpecSelectListener listener) {
        this.listener = listener;
    }

    public interface SpecSelectListener {
        void onSpecSelected(String spec);

        void onProductSelected(String id);
    }
}
