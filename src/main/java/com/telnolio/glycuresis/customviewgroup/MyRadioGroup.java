/*
 * A RadioGroup that fills itself with RadioButtons inflated from a layout, one per string, with
 * the text also set as the tag. It can place divider views from PaddedBarFactory between buttons,
 * and sizes items from a captured width and visibleCount. The width comes from onMeasure or
 * setViewWidth. The async add methods post their work so it runs after measuring has set
 * viewWidth. onDraw scrolls an enclosing HorizontalScrollView toward defaultIndex once, and
 * setDefaultIndex re-arms that scroll.
 */
package com.telnolio.glycuresis.customviewgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.helper.PaddedBarFactory;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.List;

/**
 * 具有灵活可变的宽度的RadioGroup组件,
 * <p/>
 * 可以设置分割线的长度和高度
 */
public class MyRadioGroup extends RadioGroup {
    /**
     * Derived from viewWidth and the item count. Only layoutItemsAsync writes it into the buttons'
     * layout params.
     */
    private int itemWidth;// 子view宽度
    private int dividerLength = 10;// 分割符的高度 or 宽度(值TypedValue对象,和具体屏幕有关)
    private int dividerThickness = 1;// 分隔符的宽度 or 高度(值TypedValue对象,和具体屏幕有关)
    /**
     * A colour resource id passed on to PaddedBarFactory, not a colour value.
     */
    private int dividerColor = R.color.gray_divide_line;// 分隔符颜色
    /**
     * Number of items meant to fit across the width, used as the divisor for itemWidth.
     */
    private int visibleCount = 4;
    private int defaultIndex = 0;// 默认显示频道索引
    /**
     * Set once the parent has been scrolled toward defaultIndex, so later redraws do not scroll
     * again.
     */
    private boolean scrolledToDefault = false;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        LogUtils.e("onFinishInflate");
        LogUtils.e("getHeight() = " + getHeight());
        LogUtils.e("getWidth() = " + getWidth());
        super.onFinishInflate();
    }

    /**
     * 控件宽度
     */
    private int viewWidth;

    /**
     * Example: 1080 gives an itemWidth of 270. A nonzero width also stops onMeasure from
     * overwriting it.
     */
    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        itemWidth = viewWidth / visibleCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * The width is captured only while viewWidth is still 0, and later measures keep it. When the
     * spec reports size 0, AppConstants.screenWidth is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // viewWidth 以后不变了,所以也不用每次都设置了
        if (viewWidth == 0) {

            int widthSize;
            int heightSize;

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
            LogUtils.e("widthMode:" + widthMode);
            LogUtils.e("heightMode:" + heightMode);
            LogUtils.e("widthSize:" + widthSize);
            LogUtils.e("heightSize:" + heightSize);
            // 宽度为0时使用默认宽度
            if (widthSize == 0){
                widthSize = AppConstants.screenWidth;
            }
            // Example: an exact 1080 px spec gives viewWidth 1080 and itemWidth 270.
            viewWidth = widthSize;
            itemWidth = viewWidth / visibleCount;
        }

        // The normal RadioGroup measuring always runs, whether or not the width was captured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The posted add methods read defaultIndex when they run, so it must be set before they
     * execute for the right button to be checked.
     */
    public void setDefaultIndex(int index) {
        defaultIndex = index;
        scrolledToDefault = false;
    }

    /**
     * 加载子view的抽象方法
     * <p>
     * 宽度自适应 + 分割符
     *
     * @param textList     数据
     * @param bottomBarId xml的id
     */
    private void addItemsInternal(List<String> textList, int bottomBarId, int dividerThickness, int dividerColor, int dividerLength, boolean hasPaddedBar) {

        Context context = getContext();

        // Children alternate button and divider, which is why the last one removed below is always
        // a divider.
        for (int i = 0; i < textList.size(); i++) {
            String text = textList.get(i);

            // With a null parent, the layout's root layout_ attributes are dropped and the group's
            // default LayoutParams apply.
            RadioButton inflate = (RadioButton) LayoutInflater.from(context).inflate(bottomBarId, null);

            inflate.setText(text);
            inflate.setTag(text);

            this.addView(inflate);

            if (hasPaddedBar) {
                View paddedBarView = PaddedBarFactory.createPaddedBar(context, dividerLength, dividerColor, dividerThickness);
                this.addView(paddedBarView);
            }
        }

        // 去除最后一个分割符
        if (hasPaddedBar && !textList.isEmpty())
            this.removeViewAt(this.getChildCount() - 1);

        // Adds synchronously, does not touch itemWidth, and checks no button.
        this.invalidate();

    }

    public void addItemsWithDividers(final List<String> textList, final int bottomBarId) {
        // Uses whatever divider style is current, as set by setDividerStyle or
        // addItemsWithDividerLength.
        addItemsInternal(textList, bottomBarId, dividerThickness, dividerColor, dividerLength, true);
    }

    /**
     * 不带分割符加载子view
     */
    public void addItemsPlain(final List<String> textList, final int bottomBarId){
        addItemsInternal(textList, bottomBarId, dividerThickness, dividerColor, dividerLength, false);
    }

    public void addItemsAutoWidth(final List<String> textList, final int bottomBarId) {
        // Posted so viewWidth has been captured by measuring. itemWidth is computed, but the
        // buttons are WRAP_CONTENT with 22dp side padding, so their width follows their text.
        // Example at 1080: 3 items give 360, and 6 items give (1080 - 135) / 4 = 236.
        post(new Runnable() {

            @Override
            public void run() {

                if (textList == null || textList.size() == 0)
                    return;

                // 不足4个,平均分布
                if (textList.size() <= visibleCount)
                    itemWidth = viewWidth / textList.size();
                else // 超出4个, 则向屏幕外溢出最后一个表示可滑动
                    itemWidth = (viewWidth - viewWidth / visibleCount / 2) / 4;

                Context context = getContext();

                for (int i = 0; i < textList.size(); i++) {
                    String text = textList.get(i);
                    RadioButton inflate = (RadioButton) LayoutInflater.from(context).inflate(bottomBarId, null);
                    inflate.setText(text);
                    inflate.setTag(text);
                    inflate.setSingleLine(true);
                    inflate.setPadding(DensityUtils.dp2px(context, 22.0F), 0, DensityUtils.dp2px(context, 22.0F), 0);
                    inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    MyRadioGroup.this.addView(inflate);
                    // 默认索引项被选中
                    if (i == defaultIndex) {
                        inflate.setChecked(true);
                    }
                }

                MyRadioGroup.this.invalidate();

            }
        });

    }

    /**
     * @param dividerLength 长度可设置, 分割符高度or宽度
     */
    public void addItemsWithDividerLength(final List<String> dataList, final int bottomBarId, final int dividerLength) {
        // Stored, so later divider adds reuse the new length.
        this.dividerLength = dividerLength;
        layoutItemsAsync(dataList, bottomBarId, this.dividerThickness, this.dividerColor, dividerLength, true);
    }

    public void addItemsEqualWidth(final List<String> dataList, final int bottomBarId) {

        // Null or empty input returns before anything is posted, so no views change.
        if (dataList == null || dataList.size() == 0)
            return;

        // Example at 1080: 2 items give 540, and 5 items give 236, leaving part of a fifth item
        // visible.
        if (dataList.size() <= visibleCount)
            itemWidth = viewWidth / dataList.size();// 不足4个,平均分布
        else
            itemWidth = (viewWidth - viewWidth / visibleCount / 2) / 4;// 超出4个, 则向屏幕外溢出最后一个表示可滑动

        // Without dividers, layoutItemsAsync overrides itemWidth only for fewer than visibleCount
        // items, where it computes the same value, so the width set here is the one applied.
        layoutItemsAsync(dataList, bottomBarId, this.dividerThickness, this.dividerColor, this.dividerLength, false);

    }

    /**
     * 分割符带有色彩和厚度
     */
    public void setDividerStyle(int thickness, int color, int length) {
        // Affects only later adds. Dividers already added keep their style.
        this.dividerThickness = thickness;
        this.dividerColor = color;
        this.dividerLength = length;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example at 1080: xIndex = (1080 - 135) / 4 = 236, and defaultIndex 3 gives 2*236 - 118 =
        // 354. The parent scroll view is moved to that spot once, after the items have been added.
        int width = AppConstants.screenWidth;
        int xIndex = (width - width / visibleCount / 2) / visibleCount;
        // 滚动到默认索引项附近
        int xToScrollTo = (defaultIndex - 1) * xIndex - xIndex / 2;
        // The flag is set only when the scroll actually happens, so draws before items exist or
        // before the view sits in a HorizontalScrollView do not use it up. defaultIndex 0 or 1
        // gives a negative x, which leaves the scroll view at its start.
        if (!scrolledToDefault && getChildCount() > 0 && this.getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) this.getParent()).smoothScrollTo(xToScrollTo, 0);
            scrolledToDefault = true;
        }
    }

    /**
     * Posted, then builds the buttons and optional dividers and gives each button a fixed width
     * with full height. With dividers their thickness comes off the width first. Example at 1080
     * with thickness 1: 3 items give (1080 - 2) / 3 = 359, and 4 or more give (1080 - 3) / 4 =
     * 269. Without dividers and with at least visibleCount items, the caller's itemWidth is kept.
     */
    private void layoutItemsAsync(final List<String> dataList, final int bottomBarId, int dividerThickness, int dividerColor, final int dividerLength, final boolean isSplit) {
        post(new Runnable() {
            @Override
            public void run() {

                if (dataList == null || dataList.size() == 0)
                    return;

                if (dataList.size() < visibleCount) {// 不足4个,平均分布
                    itemWidth = viewWidth / dataList.size();

                    if (isSplit)
                        itemWidth = (viewWidth - (dataList.size() - 1) * dividerThickness) / dataList.size();

                } else {
                    if (isSplit)
                        itemWidth = (viewWidth - (visibleCount - 1) * dividerThickness) / visibleCount;
                }

                Context context = getContext();

                for (int i = 0; i < dataList.size(); i++) {
                    String text = dataList.get(i);

                    RadioButton inflate = (RadioButton) LayoutInflater.from(context).inflate(bottomBarId, null);

                    inflate.setText(text);
                    inflate.setTag(text);

                    MyRadioGroup.this.addView(inflate);

                    if (isSplit) {
                        View paddedBarView = PaddedBarFactory.createPaddedBar(context, dividerLength, dividerColor, dividerThickness);
                        MyRadioGroup.this.addView(paddedBarView);
                    }

                    // 默认索引项被选中
                    if (i == defaultIndex)
                        inflate.setChecked(true);
                }

                // 去除最后一个分割符
                if (isSplit) MyRadioGroup.this.removeViewAt(MyRadioGroup.this.getChildCount() - 1);

                // When the group held no views before this call, buttons sit at even indices, so a
                // stride of 2 visits only buttons.
                for (int i = 0; i < MyRadioGroup.this.getChildCount(); i += (isSplit) ? 2 : 1) {
                    // 有分割符时步长为2, 只设置RadioButton
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) MyRadioGroup.this.getChildAt(i).getLayoutParams();

                    if (layoutParams == null)
                        layoutParams = new LinearLayout.LayoutParams(itemWidth, -1);
                    else {
                        layoutParams.width = itemWidth;// 固定宽度
                        layoutParams.height = -1;// 填满高度
                    }

                    MyRadioGroup.this.getChildAt(i).setLayoutParams(layoutParams);

                }

                MyRadioGroup.this.invalidate();
            }
        });
    }

}
