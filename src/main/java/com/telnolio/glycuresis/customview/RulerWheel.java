/*
 * Draws a scrollable horizontal ruler of integer ticks under a fixed centre arrow, over a numeric
 * range or over the indices of a string list. Touch events go to a FlingScrollHelper, which
 * reports pixel movement through flingListener; applyScrollDelta turns each whole tickSpacing into
 * a step of currentIndex, keeps the remainder in scrollOffset and reports clamped old and new
 * values to an OnRulerChangeListener. springBackIfNeeded returns an out-of-range index and
 * onFlingStart settles on a tick. Drawing lays ticks outward from the centre from currentIndex and
 * scrollOffset, after init has read the attributes and onSizeChanged has set tick lengths.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnolio.glycuresis.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class RulerWheel extends View {

    /**
     * Values for dataMode: with RANGE the tick value itself (or half of it in two-step mode) is
     * the label; with LIST the tick value is an index into dataList, which supplies the label.
     */
    public static final int DATA_MODE_RANGE = 0;
    public static final int DATA_MODE_LIST = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ValueMode {
    }

    public static final int LABEL_ABOVE = 0;
    public static final int LABEL_BELOW = 1;

    /**
     * Value of orientation that puts the arrow half a text height from the top, reserves label
     * room in onMeasure and draws ticks rising from the bottom; orientation 0 instead hangs ticks
     * from the top with range labels above them.
     */
    public static final int ARROW_DOWN = 1;
    /**
     * The tick mode doubles as the modulus for major ticks: with 2 every even value is a long
     * labelled tick; with 5, multiples of 10 are long and labelled, other multiples of 5 are
     * medium and the rest short.
     */
    public static final int TICK_MODE_TWO = 2;
    public static final int TICK_MODE_FIVE = 5;

    private int defaultMin = 0; // 范围最小值
    private int defaultMax = 100; // 范围最大值
    private int defaultValue = 0; // 当前值

    private int defaultTextSize = 30; // 标签文字大小

    private int defaultStrokeWidth = 4; // 默认或最小线条宽度
    /**
     * 是否 两头 透明
     */
    private boolean fadeEdges = false;

    /**
     * 是否 只 中间 显示
     */
    private boolean fadeLabels = false;

    /**
     * 0 means unset; resolveTickSpacing then picks 80 px for two-step mode or 20 px otherwise.
     */
    private int defaultTickSpacing = 0; // 每个刻度之间的间隔

    private int labelColor; // 刻度的文字颜色
    private int labelTextSize = 36; // 标签文字的大小

    private boolean showLabels; // 是否显示标签

    /**
     * Labels for list mode, looked up by tick value; minIndex..maxIndex must stay inside its
     * bounds because drawing and change callbacks call get on it.
     */
    private List<String> dataList;

    private CharSequence[] dataArray;

    private int dataMode;// 数据模型

    private int orientation = 1; // 方向

    private int tickMode = TICK_MODE_FIVE;

    private int strokeWidth; // 线条宽度
    private int majorStrokeWidth; // 长线条的宽度
    private int minorStrokeWidth; // 中线条的宽度
    private int accentStrokeWidth; // 短线条的宽度

    private int majorColor; // 长线条颜色
    private int minorColor; // 中线条颜色
    private int accentColor; // 短线条颜色

    private int longTickLength; // 长刻度
    private int mediumTickLength; // 中刻度
    private int shortTickLength; // 短刻度

    /**
     * Tick value under the arrow. During a drag it may pass outside minIndex..maxIndex; getValue
     * and the change callback clamp it, and springBackIfNeeded scrolls it back.
     */
    private int currentIndex; // 游标当前所在位置
    private int minIndex; // 刻度最小值
    private int maxIndex; // 刻度最大值
    /**
     * Pixels between neighbouring ticks; it divides in applyScrollDelta and drawTicks, so it must
     * not be zero, which is why resolveTickSpacing replaces a zero attribute.
     */
    private int tickSpacing; // 每个刻度之间的跨度

    /**
     * Width of the digit "0" at the label text size, used as the vertical gap between ticks and
     * label baselines.
     */
    private float labelWidth;

    /**
     * Pixel remainder of scrolling not yet turned into whole ticks; after applyScrollDelta it lies
     * strictly between -tickSpacing and tickSpacing, and drawing shifts every tick by it.
     */
    private int scrollOffset; // 滚动的偏移

    private Bitmap arrowBitmap; // 中间的三角形游标

    /**
     * Receives every touch event from onTouchEvent and reports movement back through
     * flingListener.
     */
    private FlingScrollHelper scroller;
    /**
     * Set in onScrollBegin so that onScrollStop sends onScrollEnd once for each scroll that was
     * announced.
     */
    private boolean scrollStarted;
    private OnRulerChangeListener changeListener;

    private String tag = getClass().getSimpleName();

    private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Position of the last ACTION_DOWN, compared with later moves to decide whether the drag is
     * horizontal.
     */
    private float downX, downY;
    /**
     * True once the current gesture has moved more horizontally than vertically; reset on up or
     * cancel.
     */
    private boolean horizontalDrag;

    /**
     * 初始化
     */
    public void init(Context context, AttributeSet attrs) {
        // Reads every attribute once; the arrow bitmap, tick mode and spacing, label paint and
        // list data are fixed here and later read by measuring and drawing. With a null
        // AttributeSet, as from the one-argument constructor, each value takes its default.
        scroller = new FlingScrollHelper(context, flingListener);
        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RulerWheel);
        // This width is also the fallback for the three per-kind stroke widths read further down.
        strokeWidth = array.getDimensionPixelSize(R.styleable.RulerWheel_rwStrokeWidth, defaultStrokeWidth);
        tickPaint.setStrokeWidth(strokeWidth);
        majorColor = array.getColor(R.styleable.RulerWheel_rwMajorColor, Color.BLACK);
        minorColor = array.getColor(R.styleable.RulerWheel_rwMinorColor, Color.BLACK);
        accentColor = array.getColor(R.styleable.RulerWheel_rwAccentColor, Color.BLACK);
        // Read as a plain integer, so the label text size is in raw pixels rather than sp or dp.
        labelTextSize = array.getInteger(R.styleable.RulerWheel_rwLabelTextSize, defaultTextSize);
        currentIndex = array.getInteger(R.styleable.RulerWheel_rwValue, defaultValue);
        maxIndex = array.getInteger(R.styleable.RulerWheel_rwMaxValue, defaultMax);
        minIndex = array.getInteger(R.styleable.RulerWheel_rwMinValue, defaultMin);

        // Only the lower bound is enforced here; a value above maxIndex stays until a scroll ends
        // and springBackIfNeeded runs.
        if (currentIndex < minIndex) {
            currentIndex = minIndex;
        }

        // Must come before resolveTickSpacing below, which reads tickMode to choose the default
        // spacing.
        tickMode = tickModeFor(array.getInteger(R.styleable.RulerWheel_rwTickMode, 0));
        orientation = array.getInteger(R.styleable.RulerWheel_rwOrientation, ARROW_DOWN);

        int arrowResId;
        if (orientation == 0) {
            arrowResId = array.getResourceId(R.styleable.RulerWheel_rwArrow, R.mipmap.ruler_mid_arraw);
        } else {
            arrowResId = array.getResourceId(R.styleable.RulerWheel_rwArrow, R.mipmap.ruler_mid_arraw_down);
        }
        arrowBitmap = BitmapFactory.decodeResource(getResources(), arrowResId);
        tickSpacing = array.getDimensionPixelSize(R.styleable.RulerWheel_rwTickSpacing, defaultTickSpacing);
        tickSpacing = resolveTickSpacing(tickSpacing);

        showLabels = array.getBoolean(R.styleable.RulerWheel_rwShowLabels, true);

        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // 获取系统默认字体的宽度
        labelWidth = Layout.getDesiredWidth("0", labelPaint);

        majorStrokeWidth = array.getDimensionPixelSize(R.styleable.RulerWheel_rwMajorStrokeWidth, strokeWidth);
        minorStrokeWidth = array.getDimensionPixelSize(R.styleable.RulerWheel_rwMinorStrokeWidth, strokeWidth);
        accentStrokeWidth = array.getDimensionPixelSize(R.styleable.RulerWheel_rwAccentStrokeWidth, strokeWidth);

        fadeEdges = array.getBoolean(R.styleable.RulerWheel_rwFadeEdges, false);
        fadeLabels = array.getBoolean(R.styleable.RulerWheel_rwFadeLabels, false);

        labelColor = array.getColor(R.styleable.RulerWheel_rwLabelColor, Color.BLACK);

        // In list mode the range from XML is discarded and replaced by the indices of rwData, e.g.
        // five entries give 0..4.
        dataMode = array.getInteger(R.styleable.RulerWheel_rwDataMode, DATA_MODE_RANGE);// 0 范围 1 列表
        if (dataMode == DATA_MODE_LIST) {
            dataArray = array.getTextArray(R.styleable.RulerWheel_rwData);
            dataList = new ArrayList<>();
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length; i++) {
                    String item = String.valueOf(dataArray[i]);
                    dataList.add(item);
                }
                minIndex = 0;
                maxIndex = dataArray.length - 1;
            } else {
                // Without rwData, list mode falls back to the 20 labels "0", "2", ... "38" at
                // indices 0..19.
                for (int i = 0; i < 20; i++) {
                    dataList.add("" + i * 2);
                }
                minIndex = 0;
                maxIndex = 19;
            }
        }
        // Set once here; drawing later changes only the alpha of labelPaint, and only when
        // fadeLabels is on.
        labelPaint.setColor(labelColor);

        // Recycled after the last read, since a TypedArray must not be used once recycled.
        array.recycle();
    }

    /**
     * Both shorter constructors end here, so init runs once per construction.
     */
    public RulerWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public RulerWheel(Context context) {
        this(context, null);
    }

    public RulerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 在初始化时进行刻度计算（自定义）
     */
    private int resolveTickSpacing(int defaultTickSpacing) {
        // Example: with the attribute absent the spacing is 0, so two-step mode gets 80 px and
        // five-step mode 20 px; any nonzero attribute is returned unchanged.
        if (defaultTickSpacing == 0) {
            if (tickMode == TICK_MODE_TWO) {
                tickSpacing = 80;
            } else {
                tickSpacing = 20;
            }
            return tickSpacing;
        }
        return defaultTickSpacing;
    }

    /**
     * A fling listener that makes the scrollbar hop between the ticks.
     */
    FlingScrollHelper.OnScrollListener flingListener = new FlingScrollHelper.OnScrollListener() {
        // Marks a scroll as started so onScrollStop knows to send onScrollEnd, then tells the
        // change listener.
        @Override
        public void onScrollBegin() {
            scrollStarted = true;
            notifyScrollStart();
        }

        // Each reported pixel movement goes to applyScrollDelta, which may move currentIndex.
        @Override
        public void onScrollBy(int offset) {
            applyScrollDelta(offset);
        }

        // If the index is out of range a spring-back scroll starts and the end notice waits for a
        // later stop, since scrollStarted stays true; otherwise onScrollEnd is sent once and the
        // sub-tick remainder is dropped so ticks redraw aligned on currentIndex.
        @Override
        public void onScrollStop() {

            if (springBackIfNeeded()) return;

            if (scrollStarted) {
                notifyScrollEnd();
                scrollStarted = false;
            }
            scrollOffset = 0;
            invalidate();
        }

        // The range is checked first, so a fling that ends out of range becomes a spring-back
        // instead of a snap.
        @Override
        public void onFlingStart() {
            if (springBackIfNeeded()) return;

            // Make sure we arrive on a tick mark so the label is correct
            if (Math.abs(scrollOffset) > 1) {
                // Picks the nearer tick: with tickSpacing 20 an offset of -13 is past -10 and
                // passes 7 (the nearer tick is a whole spacing away), 13 passes -7, and 6 passes 6
                // (the nearer tick is the current one); offsets of -1, 0 and 1 start nothing.
                if (scrollOffset < -tickSpacing / 2) {
                    scroller.startScroll(tickSpacing + scrollOffset, 0);
                } else if (scrollOffset > tickSpacing / 2) {
                    scroller.startScroll(scrollOffset - tickSpacing, 0);
                } else {
                    scroller.startScroll(scrollOffset, 0);
                }
            }
        }

    };

    /**
     * Accumulates pixels into scrollOffset and moves currentIndex by each whole tickSpacing
     * crossed, opposite in sign to the pixels. With tickSpacing 20: offset 0 plus 45 gives 45, 45
     * / 20 = 2, the index drops by 2 and the offset becomes 5; offset 0 plus -25 gives -25 / 20 =
     * -1 (division truncates toward zero), the index rises by 1 and the offset becomes -5.
     */
    private void applyScrollDelta(int deltaPixel) {
        //  Add movement to the pixel offset
        scrollOffset += deltaPixel;

        int deltaValue = scrollOffset / tickSpacing;
        if (deltaValue != 0) {
            // Update current value
            int oldValue = Math.min(Math.max(minIndex, currentIndex), maxIndex);
            currentIndex -= deltaValue;
            // Fixup offset
            scrollOffset -= deltaValue * tickSpacing;
            // Notify listener about changes
            if (changeListener != null) {
                int newValue = Math.min(Math.max(minIndex, currentIndex), maxIndex);
                if (dataMode == DATA_MODE_LIST) {
                    // List mode reports labels from dataList and range mode reports decimal
                    // strings, so a listener should treat both values as strings.
                    changeListener.onValueChanged(this, dataList.get(oldValue) + "", dataList.get(newValue));
                } else {
                    changeListener.onValueChanged(this, String.valueOf(oldValue), String.valueOf(newValue));
                }
            }
        }

        // Redraws on every call, even when only the sub-tick offset changed, because every tick is
        // shifted by scrollOffset.
        invalidate();
    }

    /**
     * Returns true and starts a scroll back when currentIndex is out of range. With tickSpacing
     * 20: minIndex 0 and currentIndex -2 give correction -40 and startScroll(40, 100); maxIndex
     * 100 and currentIndex 103 give 60 and startScroll(-60, 100). The remainder is zeroed first so
     * the corrective scroll covers whole ticks only.
     */
    private boolean springBackIfNeeded() {
        int correction = 0;
        // Check for over scroll limits current < min limit or > max limit
        if (currentIndex < minIndex) {
            // Over scrolled right, correct now
            correction = (currentIndex - minIndex) * tickSpacing;
        } else if (currentIndex > maxIndex) {
            // Over scrolled left, correct now
            correction = (currentIndex - maxIndex) * tickSpacing;
        }
        // If we are off value, snap to the correct position
        if (correction != 0) {
            scrollOffset = 0;
            scroller.startScroll(-correction, 100);
            return true;
        }
        return false;
    }

    /**
     * Set RulerWheel range
     *
     * @param minIndex the value to select, raised to the current minimal value if below it
     * @param maxIndex the maximum value, 100 if negative
     */
    public void setRange(int minIndex, int maxIndex) {
        // Example with minIndex 0: setRange(5, -1) selects 5 and sets maxIndex to 100, and
        // setRange(-3, 50) selects 0. minIndex itself is left unchanged, and the selected value is
        // not compared with the new maximum.
        this.currentIndex = (minIndex < this.minIndex) ? this.minIndex : minIndex;
        this.maxIndex = (maxIndex < 0) ? 100 : maxIndex;
        invalidate();
    }

    /**
     * Get current value
     *
     */
    public int getValue() {
        // Clamped so that an over-scroll value, e.g. -2 below a minimum of 0, is reported as the
        // nearest bound.
        return Math.min(Math.max(minIndex, currentIndex), maxIndex);
    }

    /**
     * Height ignores heightMeasureSpec: in orientation 1 it is arrow height plus vertical padding
     * plus two text heights for labels (arrow 30, text 36, no padding gives 102), otherwise arrow
     * height plus padding. Width takes the parent's size for AT_MOST or EXACTLY and the suggested
     * minimum when unspecified.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 布局中 设置预留的空间  放置 标签
        int height;
        if (orientation == ARROW_DOWN) {
            if (null != arrowBitmap) {
                height = (int) (arrowBitmap.getHeight() + getPaddingTop() + getPaddingBottom() + 2 * labelPaint.getTextSize());
            } else {
                height = getPaddingTop() + getPaddingBottom();
            }
        } else {
            if (null != arrowBitmap) {
                height = arrowBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
            } else {
                height = getPaddingTop() + getPaddingBottom();
            }
        }
        int desiredWidth = getSuggestedMinimumWidth();
        int widgetWidth = getDefaultSize(desiredWidth, widthMeasureSpec);
        setMeasuredDimension(widgetWidth, height);
    }

    /**
     * Tick lengths are fixed fractions of the content height, by integer division: 140 px gives
     * long 46, medium 35 and short 20. A zero size returns early and keeps the old lengths.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        int mH = h - getPaddingTop() - getPaddingBottom();
        longTickLength = mH / 3;
        mediumTickLength = mH / 4;
        shortTickLength = mH / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // shortTickLength stays 0 until a nonzero size arrives, so nothing is drawn before layout;
        // a content height under 7 px also keeps it 0 and skips drawing.
        if (shortTickLength == 0) {
            return;
        }
        // width and height preferences
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();

        // Ticks come first so the arrow bitmap is painted over them.
        drawTicks(canvas, w, h);

        drawArrow(canvas, w, h);
    }

    /**
     * Centres the arrow horizontally within the content width; in orientation 1 it sits half a
     * text height from the top, otherwise it is centred vertically.
     */
    private void drawArrow(Canvas canvas, int w, int h) {
        int arrowX;
        int arrowY;
        if (orientation == ARROW_DOWN) {
            arrowX = (w - arrowBitmap.getWidth()) / 2;
            arrowY = (int) (labelPaint.getTextSize() / 2);
        } else {
            arrowX = (w - arrowBitmap.getWidth()) / 2;
            arrowY = (h - arrowBitmap.getHeight()) / 2;
        }
        canvas.drawBitmap(arrowBitmap, arrowX, arrowY, arrowPaint);
    }

    /**
     * Draws enough positions on each side of the centre to reach past the edges: with w 400 and
     * tickSpacing 20, ceil(200 / 20) + 2 = 12 positions each way. Orientation 0 takes the top
     * layout, any other value the bottom one.
     */
    private void drawTicks(Canvas canvas, int w, int h) {
        // Number of ticks in both screen sides
        // + 2 for off screen ticks
        int tickCount = (int) Math.ceil((w / 2f) / tickSpacing) + 2;

        int value = currentIndex;
        int scrollPixel = scrollOffset;

        if (orientation == 0) {
            drawTopTicks(canvas, tickCount, scrollPixel, value, w, h);
        } else {
            drawBottomTicks(canvas, tickCount, scrollPixel, value, w, h);
        }
    }

    /**
     * For each position pos outward from the centre, draws the tick for currentIndex + pos on the
     * right and currentIndex - pos on the left, both shifted by scrollPixel, skipping ticks
     * outside the content or outside minIndex..maxIndex. Ticks hang down from start; range labels
     * sit labelWidth above start, list labels at h - labelWidth.
     */
    private void drawTopTicks(Canvas canvas, int tickCount, int scrollPixel, int value, int w, int h) {
        // Centres the long tick in the content height and pushes the whole set down by one text
        // size, leaving room for labels above.
        int start = (int) (getPaddingTop() + (h - longTickLength) / 2 + labelPaint.getTextSize());
        float centerX = w / 2f;
        // Fadein/fadeout alpha range between positions
        // maxIndex tickCount to 0
        int alphaStep = 255;
        // Draw the ticks clipped between getPaddingLeft() .. w
        for (int pos = 0; pos < tickCount; pos++) {
            // Draw positive ticks from center to right
            float offset = pos * tickSpacing;
            // Offset from center to left or right depending on direction
            float rightX = centerX + offset + scrollPixel;
            // Values grow to the right, so a positive scrollPixel moves ticks right, matching
            // applyScrollDelta lowering currentIndex for positive pixels.
            int rightValue = value + pos;// 让 刻度值，向符合放心用 方向显示
            // Only draw if in screen and value in range
            if (rightX <= w && rightValue >= minIndex && rightValue <= maxIndex) {
                // Two-step mode: 8 is even, so it gets a long tick labelled 8 / 2 = 4, while 7 is
                // odd and gets a medium tick. Five-step mode: 30 gets a long tick labelled 30, 25
                // a medium one and 27 a short one.
                if (rightValue % tickMode == 0) {
                    // Major Tick
                    if (tickMode == TICK_MODE_TWO) {
                        // Colour is set before alpha because Paint.setColor also replaces the
                        // alpha, so the fade value must follow it.
                        tickPaint.setColor(majorColor);
                        tickPaint.setStrokeWidth(majorStrokeWidth);
                        // Compute alpha value
                        alphaStep = this.fadeAlpha(tickCount, pos);
                        tickPaint.setAlpha(alphaStep);

                        canvas.drawLine(rightX, start, rightX, start + longTickLength, tickPaint);
                        // Draw the label as well
                        if (showLabels) {
                            // labelPaint is shared, so this alpha also stays in effect for later
                            // labels until it is set again.
                            if (fadeLabels) {
                                labelPaint.setAlpha(fadeAlpha(tickCount, pos));
                            }
                            if (dataMode == DATA_MODE_RANGE) {
                                // Two-step range labels show half the tick value, so each labelled
                                // unit spans two ticks.
                                canvas.drawText(String.valueOf(rightValue / 2), rightX, start - labelWidth, labelPaint);
                            } else {
                                // The range check above keeps this dataList index within
                                // minIndex..maxIndex.
                                canvas.drawText(String.valueOf(dataList.get(rightValue)), rightX, h - labelWidth, labelPaint);
                            }
                        }
                    } else if (tickMode == TICK_MODE_FIVE) {
                        // TICK_MODE_FIVE * TICK_MODE_TWO is 10: multiples of 10 get long labelled
                        // ticks, the other multiples of 5 medium unlabelled ones.
                        if (rightValue % (TICK_MODE_FIVE * TICK_MODE_TWO) == 0) {
                            tickPaint.setColor(majorColor);
                            tickPaint.setStrokeWidth(majorStrokeWidth);
                            // Compute alpha value
                            alphaStep = this.fadeAlpha(tickCount, pos);
                            tickPaint.setAlpha(alphaStep);
                            canvas.drawLine(rightX, start, rightX, start + longTickLength, tickPaint);
                            // Draw the label as well
                            if (showLabels) {
                                if (fadeLabels) {
                                    labelPaint.setAlpha(fadeAlpha(tickCount, pos));
                                }
                                if (dataMode == DATA_MODE_RANGE) {
                                    canvas.drawText(String.valueOf(rightValue), rightX, start - labelWidth, labelPaint);
                                } else {
                                    canvas.drawText(String.valueOf(dataList.get(rightValue)), rightX, h - labelWidth, labelPaint);
                                }
                            }
                        } else {
                            tickPaint.setStrokeWidth(minorStrokeWidth);
                            tickPaint.setColor(minorColor);
                            // Compute alpha value
                            alphaStep = this.fadeAlpha(tickCount, pos);
                            tickPaint.setAlpha(alphaStep);
                            canvas.drawLine(rightX, start, rightX, start + mediumTickLength, tickPaint);
                        }
                    }

                } else if (tickMode == TICK_MODE_TWO) {
                    tickPaint.setStrokeWidth(minorStrokeWidth);
                    tickPaint.setColor(minorColor);
                    // Compute alpha value
                    alphaStep = this.fadeAlpha(tickCount, pos);
                    tickPaint.setAlpha(alphaStep);
                    canvas.drawLine(rightX, start, rightX, start + mediumTickLength, tickPaint);
                } else {
                    // Minor Tick
                    tickPaint.setColor(accentColor);
                    tickPaint.setStrokeWidth(accentStrokeWidth);
                    // Compute alpha value
                    alphaStep = this.fadeAlpha(tickCount, pos);
                    tickPaint.setAlpha(alphaStep);
                    canvas.drawLine(rightX, start, rightX, start + shortTickLength, tickPaint);
                }
            }
            // Draw negative ticks from center to left
            float leftX = centerX - tickSpacing * pos + scrollPixel;
            // The left pass mirrors the right with value - pos; ticks at or left of the left
            // padding are skipped, while the right pass clips only beyond w.
            int leftValue = value - pos; // 让 刻度值，向符合放心用 方向显示
            int paddingLeft = getPaddingLeft();
            if (leftX > paddingLeft && leftValue >= minIndex && leftValue <= maxIndex) {
                if (leftValue % tickMode == 0) {
                    if (tickMode == TICK_MODE_TWO) {
                        tickPaint.setColor(majorColor);
                        tickPaint.setStrokeWidth(majorStrokeWidth);
                        alphaStep = this.fadeAlpha(tickCount, pos);
                        tickPaint.setAlpha(alphaStep);

                        canvas.drawLine(leftX, start, leftX, start + longTickLength, tickPaint);
                        // Draw the label as well
                        if (showLabels) {
                            if (fadeLabels) {
                                labelPaint.setAlpha(fadeAlpha(tickCount, pos));
                            }
                            if (dataMode == DATA_MODE_RANGE) {
                                canvas.drawText(String.valueOf(leftValue / 2), leftX, start - labelWidth, labelPaint);
                            } else {
                                canvas.drawText(String.valueOf(dataList.get(leftValue)), leftX, h - labelWidth, labelPaint);
                            }
                        }
                    } else if (tickMode == TICK_MODE_FIVE) {
                        // 5 个刻度
                        if (leftValue % (TICK_MODE_FIVE * TICK_MODE_TWO) == 0) {
                            tickPaint.setColor(majorColor);
                            tickPaint.setStrokeWidth(majorStrokeWidth);
                            alphaStep = this.fadeAlpha(tickCount, pos);
                            tickPaint.setAlpha(alphaStep);

                            canvas.drawLine(leftX, start, leftX, start + longTickLength, tickPaint);
                            // Draw the label as well
                            if (showLabels) {
                                if (fadeLabels) {
                                    labelPaint.setAlpha(fadeAlpha(tickCount, pos));
                                }
                                if (dataMode == DATA_MODE_RANGE) {
                                    canvas.drawText(String.valueOf(leftValue), leftX, start - labelWidth, labelPaint);
                                } else {
                                    canvas.drawText(String.valueOf(dataList.get(leftValue)), leftX, h - labelWidth, labelPaint);
                                }
                            }
                        } else {
                            tickPaint.setColor(minorColor);
                            tickPaint.setStrokeWidth(minorStrokeWidth);
                            // Compute alpha value
                            alphaStep = this.fadeAlpha(tickCount, pos);
                            tickPaint.setAlpha(alphaStep);
                            canvas.drawLine(leftX, start, leftX, start + mediumTickLength, tickPaint);
                        }
                    }
                } else if (tickMode == TICK_MODE_TWO) {
                    tickPaint.setStrokeWidth(minorStrokeWidth);
                    tickPaint.setColor(minorColor);
                    // Compute alpha value
                    alphaStep = this.fadeAlpha(tickCount, pos);
                    tickPaint.setAlpha(alphaStep);
                    canvas.drawLine(leftX, start, leftX, start + mediumTickLength, tickPaint);
                } else {
                    // Minor Tick
                    tickPaint.setColor(accentColor);
                    tickPaint.setStrokeWidth(accentStrokeWidth);
                    // Compute alpha value
                    alphaStep = this.fadeAlpha(tickCount, pos);
                    tickPaint.setAlpha(alphaStep);

                    canvas.drawLine(leftX, start, leftX, start + shortTickLength, tickPaint);
                }

            }
        }
    }

    /**
     * Uses the same tick classification as drawTopTicks, but ticks rise upward from labelBase and
     * every label, range or list, sits at h - labelWidth.
     */
    private void drawBottomTicks(Canvas canvas, int tickCount, int scrollPixel, int value, int w, int h) {
        // Leaves one text height, the labelWidth gap and the bottom padding under the ticks for
        // labels: h 102, text 36, labelWidth 20 and no padding give 46.
        int labelBase = (int) (h - labelWidth - labelPaint.getTextSize()) - getPaddingBottom();
        float centerX = w / 2f;
        // Fadein/fadeout alpha range between positions
        // maxIndex tickCount to 0
        int alphaStep = 255;
        // Draw the ticks clipped between getPaddingLeft() .. w
        for (int pos = 0; pos < tickCount; pos++) {
            // Draw positive ticks from center to right
            float offset = pos * tickSpacing;
            // Offset from center to left or right depending on direction
            float rightX = centerX + offset + scrollPixel;
            int rightValue = value + pos;// 让 刻度值，向符合放心用 方向显示
            // Only draw if in screen and value in range
            if (rightX <= w && rightValue >= minIndex && rightValue <= maxIndex) {
                if (rightValue % tickMode == 0) {
                    // Major Tick
                    if (tickMode == TICK_MODE_TWO) {
                        tickPaint.setColor(majorColor);
                        tickPaint.setStrokeWidth(majorStrokeWidth);
                        // Compute alpha value
                        alphaStep = this.fadeAlpha(tickCount, pos);
                        tickPaint.setAlpha(alphaStep);

                        canvas.drawLine(rightX, labelBase, rightX, labelBase - longTickLength, tickPaint);
                        // Draw the label as well
                        if (showLabels) {
                            if (fadeLabels) {
                                labelPaint.setAlpha(fadeAlpha(tickCount, pos));
                            }
                            if (dataMode == DATA_MODE_RANGE) {
                                canvas.drawText(String.valueOf(rightValue / 2), rightX, h - labelWidth, labelPaint);
                            } else {
                                canvas.drawText(String.valueOf(dataList.get(rightValue)), rightX, h - labelWidth, labelPaint);
                            }
                        }
                    } else if (tickMode == TICK_MODE_FIVE) {
                        if (rightValue % (TICK_MODE_FIVE * TICK_MODE_TWO) == 0) {
                            tickPaint.setColor(majorColor);
                            tickPaint.setStrokeWidth(majorStrokeWidth);
                            // Compute alpha value
                            alphaStep = this.fadeAlpha(tickCount, pos);
                            tickPaint.setAlpha(alphaStep);
                            canvas.drawLine(rightX, labelBase, rightX, labelBase - longTickLength, tickPaint);
                            // Draw the label as well
                            if (showLabels) {
                                if (fadeLabels) {
                                    labelPaint.setAlpha(fadeAlpha(tickCount, pos));
                                }
                                if (dataMode == DATA_MODE_RANGE) {
                                    canvas.drawText(String.valueOf(rightValue), rightX, h - labelWidth, labelPaint);
                                } else {
                                    canvas.drawText(String.valueOf(dataList.get(rightValue)), rightX, h - labelWidth, labelPaint);
                                }
                            }
                        } else {
                            tickPaint.setStrokeWidth(minorStrokeWidth);
                            tickPaint.setColor(minorColor);
                            // Compute alpha value
                            alphaStep = this.fadeAlpha(tickCount, pos);
                            tickPaint.setAlpha(alphaStep);
                            canvas.drawLine(rightX, labelBase, rightX, labelBase - mediumTickLength, tickPaint);
                        }
                    }

                } else if (tickMode == TICK_MODE_TWO) {
                    tickPaint.setStrokeWidth(minorStrokeWidth);
                    tickPaint.setColor(minorColor);
                    // Compute alpha value
                    alphaStep = this.fadeAlpha(tickCount, pos);
                    tickPaint.setAlpha(alphaStep);
                    canvas.drawLine(rightX, labelBase, rightX, labelBase - mediumTickLength, tickPaint);
                } else {
                    // Minor Tick
                    tickPaint.setColor(accentColor);
                    tickPaint.setStrokeWidth(accentStrokeWidth);
                    // Compute alpha value
                    alphaStep = this.fadeAlpha(tickCount, pos);
                    tickPaint.setAlpha(alphaStep);
                    canvas.drawLine(rightX, labelBase, rightX, labelBase - shortTickLength, tickPaint);
                }
            }
            // Draw negative ticks from center to left
            float leftX = centerX - tickSpacing * pos + scrollPixel;
            int leftValue = value - pos; // 让 刻度值，向符合放心用 方向显示
            int paddingLeft = getPaddingLeft();
            if (leftX > paddingLeft && leftValue >= minIndex && leftValue <= maxIndex) {
                if (leftValue % tickMode == 0) {
                    if (tickMode == TICK_MODE_TWO) {
                        tickPaint.setColor(majorColor);
                        tickPaint.setStrokeWidth(majorStrokeWidth);
                        alphaStep = this.fadeAlpha(tickCount, pos);
                        tickPaint.setAlpha(alphaStep);

                        canvas.drawLine(leftX, labelBase, leftX, labelBase - longTickLength, tickPaint);
                        // Draw the label as well
                        if (showLabels) {
                            if (dataMode == DATA_MODE_RANGE) {
                                if (fadeLabels) {
                                    labelPaint.setAlpha(fadeAlpha(tickCount, pos));
                                }
                                canvas.drawText(String.valueOf(leftValue / 2), leftX, h - labelWidth, labelPaint);
                            } else {
                                canvas.drawText(String.valueOf(dataList.get(leftValue)), leftX, h - labelWidth, labelPaint);
                            }
                        }
                    } else if (tickMode == TICK_MODE_FIVE) {
                        // 5 个刻度
                        if (leftValue % (TICK_MODE_FIVE * TICK_MODE_TWO) == 0) {
                            tickPaint.setColor(majorColor);
                            tickPaint.setStrokeWidth(majorStrokeWidth);
                            alphaStep = this.fadeAlpha(tickCount, pos);
                            tickPaint.setAlpha(alphaStep);

                            canvas.drawLine(leftX, labelBase, leftX, labelBase - longTickLength, tickPaint);
                            // Draw the label as well
                            if (showLabels) {
                                if (fadeLabels) {
                                    labelPaint.setAlpha(fadeAlpha(tickCount, pos));
                                }
                                if (dataMode == DATA_MODE_RANGE) {
                                    canvas.drawText(String.valueOf(leftValue), leftX, h - labelWidth, labelPaint);
                                } else {
                                    canvas.drawText(String.valueOf(dataList.get(leftValue)), leftX, h - labelWidth, labelPaint);
                                }
                            }
                        } else {
                            tickPaint.setStrokeWidth(minorStrokeWidth);
                            tickPaint.setColor(minorColor);
                            // Compute alpha value
                            alphaStep = this.fadeAlpha(tickCount, pos);
                            tickPaint.setAlpha(alphaStep);
                            canvas.drawLine(leftX, labelBase, leftX, labelBase - mediumTickLength, tickPaint);
                        }
                    }
                } else if (tickMode == TICK_MODE_TWO) {
                    tickPaint.setStrokeWidth(minorStrokeWidth);
                    tickPaint.setColor(minorColor);
                    // Compute alpha value
                    alphaStep = this.fadeAlpha(tickCount, pos);
                    tickPaint.setAlpha(alphaStep);
                    canvas.drawLine(leftX, labelBase, leftX, labelBase - mediumTickLength, tickPaint);

                } else {
                    // Minor Tick
                    tickPaint.setColor(accentColor);
                    tickPaint.setStrokeWidth(accentStrokeWidth);
                    // Compute alpha value
                    alphaStep = this.fadeAlpha(tickCount, pos);
                    tickPaint.setAlpha(alphaStep);
                    canvas.drawLine(leftX, labelBase, leftX, labelBase - shortTickLength, tickPaint);
                }
            }
        }
    }

    /**
     * With fadeEdges, alpha falls linearly with distance from the centre; the division comes
     * first, so with 12 positions 255 / 12 = 21, pos 0 gets 252 and pos 11 gets 21. Without
     * fadeEdges every tick is opaque.
     */
    private int fadeAlpha(int tickCount, int pos) {
        return fadeEdges ? 255 / tickCount * (tickCount - pos) : 255;
    }

    /**
     * A disabled view still consumes the event, so it goes no further, but nothing scrolls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!horizontalDrag) {
                    // The first move that is more horizontal than vertical claims the gesture: the
                    // parent is asked not to intercept, so an enclosing scroll container does not
                    // take the drag.
                    if (Math.abs(event.getY() - downY) < Math.abs(event.getX() - downX)) {
                        horizontalDrag = true;
                        // 禁止父loyout 拦截
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // Up and cancel give interception back to the parent and reset the direction check for
            // the next gesture.
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                horizontalDrag = false;
                break;
            default:
                break;
        }
        // Every event, including those inspected above, goes to the scroller, and its result
        // decides whether later events of the gesture keep arriving here.
        return scroller.onTouch(event);
    }

    /**
     * Switches to list mode with range 0..size-1 and keeps the given list itself, so later edits
     * to it show in drawing but do not update maxIndex; an empty list gives maxIndex -1.
     * currentIndex and scrollOffset are left unchanged.
     */
    public void setData(List<String> data) {
        setDataModel(DATA_MODE_LIST);
        minIndex = 0;
        maxIndex = data.size() - 1;
        dataList = data;
        invalidate();
    }

    /**
     * Only changes the mode; list mode also needs dataList, from setData or rwData, before drawing
     * or scrolling reads labels.
     */
    public void setDataModel(int dataMode) {
        this.dataMode = dataMode;
    }

    public void setScrollingListener(OnRulerChangeListener listener) {
        changeListener = listener;
    }

    public void removeScrollingListener() {
        changeListener = null;
    }

    /**
     * Sends the values as boxed Integers, unlike the scroll path which sends strings, and expects
     * a listener to be set.
     */
    protected void onValueChanged(int oldValue, int newValue) {
        changeListener.onValueChanged(this, oldValue, newValue);
    }

    /**
     * Both scroll notifications are skipped when no listener is set.
     */
    private void notifyScrollStart() {
        if (changeListener != null) {
            changeListener.onScrollStart(this);
        }
    }

    private void notifyScrollEnd() {
        if (changeListener != null) {
            changeListener.onScrollEnd(this);
        }
    }

    /**
     * T is the value type handed to onValueChanged; scrolling passes Strings in both data modes.
     */
    public interface OnRulerChangeListener<T> {
        /**
         * Callback invoked when RulerWheel's value is changed.
         */
        void onValueChanged(RulerWheel rulerWheel, T oldValue, T newValue);

        /**
         * Callback that would be called when scroller starts to scrolling.
         */
        void onScrollStart(RulerWheel rulerWheel);

        /**
         * Callback that would be called when scroller stop scrolling.
         */
        void onScrollEnd(RulerWheel rulerWheel);
    }

    /**
     * In list mode selects the index of str, or minIndex when it is absent; in range mode or with
     * null arguments it only redraws. No change callback is sent and scrollOffset is kept.
     */
    public void setSelectedValue(String str) {
        if (dataMode == DATA_MODE_LIST && dataList != null && str != null) {
            int postion = dataList.indexOf(str);
            currentIndex = postion == -1 ? minIndex : postion;
        }
        invalidate();
    }

    /**
     * Attribute value 1 means two-step mode; anything else, including the default 0, means
     * five-step mode.
     */
    private int tickModeFor(int rv_usin_type) {
        return rv_usin_type == 1 ? TICK_MODE_TWO : TICK_MODE_FIVE;
    }
}
