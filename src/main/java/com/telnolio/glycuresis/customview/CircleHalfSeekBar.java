/*
 * A half-ring seek bar for a value shown in mmol/L. A background arc and a progress arc sweep
 * clockwise from the left end to the current angle, with a thumb drawable at the tip and,
 * optionally, the number and unit drawn inside. init and onMeasure derive the shared geometry
 * (centerX, centerY, radius and the two arc rectangles) from the measured size, and
 * setThumbPosition turns currentDegree into the thumb's top-left corner. Touches pass from
 * onTouchEvent to seekTo, which turns the touch angle into progress and notifies the
 * ProgressChangeListener with fromInput false. setProgress and setProgressByInput go the other
 * way, from a value to currentDegree, and only the latter notifies the listener, with fromInput
 * true.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.LogUtils;

public class CircleHalfSeekBar extends View {
    private Canvas canvas;
    // 属性开始

    private String describeText;// 在半环的中间标注的文字内容

    private ProgressChangeListener listener;

    private float progressTextWidth;
    private float textX;
    // 进度文字的基线Y坐标
    private float textY;
    // 字体的各种度量值的封装类
    private Paint.FontMetrics fontMetrics;
    // 单位文字的高度
    private float textHeight;
    // 触摸的状态记录变量
    private boolean touchActive;
    private final boolean touchable = true;;// 是否可触摸
    // 属性结束

    // 变量开始
    private final String TAG = "CircleHalfSeekBar";// 日志显示的统一标记
    private Context context = null;// 应用程序上下文
    private AttributeSet attrs = null;
    private Drawable thumb = null;// 拖动的图标
    private int thumbHeight = 0;// 拖动图标的高度
    private int thumbWidth = 0;// 拖动图标的宽度
    private int[] unfocusedStateSet = null;// 拖动图标未触摸状态集
    private int[] focusedStateSet = null;// 拖动图标触摸被触摸时的原始状态集
    private int maxProgress = 0;// 进度的最大值
    private Paint backgroundPaint = null;// 半环中未被选中区域的颜色画笔
    private Paint progressPaint = null;// 半环中被选中区域的颜色画笔
    private String progressText = "0.0";// 显示的进度文字，保留一位小数
    /**
     * This offset is added to every value seekTo computes from a touch; it starts at 0.
     */
    private float progressOffset = 0f;// 进度值的偏移量
    /**
     * Angles follow Canvas.drawArc: degrees clockwise from the positive x axis, with y pointing
     * down. So 180 is the left end, 270 the top and 360 the right end of the upper half ring.
     */
    private float startAngle = 180f;// 半环起始角度
    private float endAngle = 360f;// 半环结束角度
    private RectF progressRect = null;// 半环被选择覆盖区域的RectF
    private RectF backgroundRect = null;// 半环未被选择覆盖区域的RectF
    private boolean showLabel = true;// 是否显示字段
    private Paint labelPaint = null;// 绘制字段的画笔
    private int labelTextSize = 15;// 字段文字大小
    private boolean showProgressText = false;
    private Paint textPaint = null;
    private int textSize = 0;
    private int usableHeight = 0;// 半环可用的屏幕高度
    private int width = 0;// 半环可用的屏幕宽度
    private int diameter = 0;// 半环画出来的直径
    private int radius = 0;// 半环的半径
    private int centerX = 0;// 半环的圆心横坐标
    private int centerY = 0;// 半环的圆心纵坐标
    private float thumbLeft = 0;// thumb在canvas坐标系中的左上角X值
    private float thumbTop = 0;// thumb在在canvas坐标系中的左上角Y值
    /**
     * This is the angle where the progress arc ends; it drives both the progress sweep in onDraw
     * and the thumb position.
     */
    private float currentDegree = startAngle;// 当前半环被覆盖的角度
    /**
     * The value shown and reported; every method that sets it rounds it to one decimal.
     */
    private float progress = 0;// 内部使用的半环Value值
    private int labelOffset = 5;// 标记的在y轴上的偏置值，目的是使标记距离半圆更长的距离

    // ---------------------------------------------------

    public CircleHalfSeekBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CircleHalfSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    public CircleHalfSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    // ---------------------------------------------------
    /**
     * 在类对象初始化时执行的初始化过程
     */
    private void init() {
        Log.d(TAG, "initView");
        // Attributes come from the CircleSeekBar styleable. When attrs is null, as with the
        // one-argument constructor, every value falls back to the defaults given here.
        TypedArray array = context.obtainStyledAttributes(this.attrs, R.styleable.CircleSeekBar);
        thumb = array.getDrawable(R.styleable.CircleSeekBar_csbThumb);
        if (thumb != null) {
            thumbWidth = thumb.getIntrinsicWidth();
            thumbHeight = thumb.getIntrinsicHeight();
        }
        // A negative id in a state set means that state is absent; seekTo switches the thumb
        // drawable between these two sets.
        unfocusedStateSet = new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected,
                -android.R.attr.state_checked };
        focusedStateSet = new int[] { android.R.attr.state_focused, android.R.attr.state_pressed, android.R.attr.state_selected, android.R.attr.state_checked };
        float progressWidth = array.getDimension(R.styleable.CircleSeekBar_csbProgressWidth, 5);
        int backgroundColor = array.getColor(R.styleable.CircleSeekBar_csbBackgroundColor, Color.GRAY);
        int progressColor = array.getColor(R.styleable.CircleSeekBar_csbProgressColor, Color.BLUE);
        maxProgress = array.getInteger(R.styleable.CircleSeekBar_csbMaxProgress, 100);
        progressPaint = new Paint();
        backgroundPaint = new Paint();
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        backgroundPaint.setStrokeWidth(progressWidth);
        progressRect = new RectF();
        backgroundRect = new RectF();
        showProgressText = array.getBoolean(R.styleable.CircleSeekBar_csbShowProgressText, false);
        int progressTextstrokeWidth = (int) array.getDimension(R.styleable.CircleSeekBar_csbProgressTextStrokeWidth, 5);
        int progressTextColor = array.getColor(R.styleable.CircleSeekBar_csbProgressTextColor, Color.GREEN);
        textSize = (int) array.getDimension(R.styleable.CircleSeekBar_csbTextSize, 50);
        labelTextSize = (int) array.getDimension(R.styleable.CircleSeekBar_csbLabelTextSize, 30);
        textPaint = new Paint();
        textPaint.setColor(progressTextColor);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(progressTextstrokeWidth);
        textPaint.setTextSize(textSize);
        labelPaint = new Paint();
        labelPaint.setColor(Color.GRAY);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(labelTextSize);
        describeText = array.getString(R.styleable.CircleSeekBar_csbDescribeText);
        if (describeText == null) {
            describeText = "";
        }
        array.recycle();
        // measure(0, 0) passes unspecified measure specs, so the geometry below is only a first
        // estimate; onMeasure recomputes it once the parent measures the view.
        measure(0, 0);
        width = this.getMeasuredWidth();
        usableHeight = this.getMeasuredHeight() - 5;
        diameter = width / 2 > usableHeight ? usableHeight : width;
        centerX = width / 2;
        centerY = usableHeight - thumbWidth / 2;// 圆心上移半个thumb宽度
        radius = (diameter / 2 - thumbWidth);// 半环中线的半径
        progressRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        backgroundRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        setThumbPosition(Math.toRadians(currentDegree));
    }

    // ---------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so getMeasuredWidth and getMeasuredHeight hold the new size, from which
        // a fixed 5 px is taken off the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure");
        width = this.getMeasuredWidth();
        usableHeight = this.getMeasuredHeight() - 5;
        // The ring must fit the height: if half the width exceeds the usable height, the diameter
        // is that height, otherwise it is the full width. For example, width 600 and height 405
        // give usableHeight 400, diameter 600 and centerX 300. With a 40 px thumb, centerY is 380
        // and the ring's centre-line radius is 260.
        diameter = width / 2 > usableHeight ? usableHeight : width;
        centerX = width / 2;
        centerY = usableHeight - thumbWidth / 2;
        radius = diameter / 2 - thumbWidth;// 半环中线的半径
        progressRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        backgroundRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The thumb is re-placed because its position depends on centerX, centerY and radius,
        // which just changed.
        setThumbPosition(Math.toRadians(currentDegree));
    }

    /**
     * Draw order matters: both arcs first, then the thumb over the arc tip, then the texts. The
     * background always sweeps 180 degrees, while the progress arc sweeps currentDegree -
     * startAngle; for example, 270 gives a quarter ring ending at the top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.canvas == null) {
            this.canvas = canvas;
        }
        // 绘制底部空白部分
        canvas.drawArc(backgroundRect, startAngle, endAngle - startAngle, false, backgroundPaint);
        // 绘制顶部被选择部分
        canvas.drawArc(progressRect, startAngle, currentDegree - startAngle, false, progressPaint);
        // 绘制已选择范围的终点
        drawThumb(canvas);
        // 绘制当前进度文字
        drawProgressText(canvas);
        // 绘制相关描述标签
        drawLabel(canvas);
        super.onDraw(canvas);
    }

    // --------------------------------------------
    // 绘制血糖半环底部的标记
    private void drawLabel(Canvas canvas) {
        // The label's baseline sits labelOffset pixels above the centre line and is centred on
        // centerX, which places it just above the ring's open ends.
        if (true == showLabel) {
            float labelTextWidth = labelPaint.measureText(describeText);
            float labelTextX = centerX - labelTextWidth / 2;
            float labelTextY = centerY - labelOffset;
            canvas.drawText(describeText, labelTextX, labelTextY, labelPaint);
        }
    }

    /**
     * 绘制拖动图标
     * 
     * @param canvas
     *            画布
     */
    private void drawThumb(Canvas canvas) {
        // Without a thumb drawable nothing is drawn here, and thumbWidth stays 0, so the geometry
        // uses the full half diameter as radius.
        if (thumb == null) {
            return;
        }
        // Bounds are set on every draw because setThumbPosition only updates thumbLeft and
        // thumbTop.
        thumb.setBounds((int) thumbLeft, (int) thumbTop, (int) (thumbLeft + thumbWidth), (int) (thumbTop + thumbHeight));
        thumb.draw(canvas);
    }

    // --------------------------------------------
    /**
     * 当前血糖值，画出当前血糖值
     * 
     * @param canvas
     *            从OnDraw方法中传递进来的canvas画布引用
     */
    private void drawProgressText(Canvas canvas) {
        if (true == showProgressText) {
            progressTextWidth = textPaint.measureText(progressText);
            textX = centerX - progressTextWidth / 2;
            // The baseline is halfway between the ring's top and its centre, moved down half the
            // text size and then up 25 px. With centerY 380, radius 260 and textSize 50, that is
            // 380 - 260 + 130 + 25 - 25 = 250.
            textY = (float) (centerY - radius + radius / 2 + textSize / 2 - 25);
            canvas.drawText(progressText, textX, textY, textPaint);

            // The font's bottom offset places the separator line just below the lowest glyph of
            // the number.
            fontMetrics = textPaint.getFontMetrics();

            // 先画出一条线划分开数字和单位
            canvas.drawLine(textX, textY + fontMetrics.bottom, textX + progressTextWidth, textY + fontMetrics.bottom, labelPaint);

            // The unit's baseline is the line's y minus labelPaint.ascent(); ascent is negative,
            // so the top of the unit text touches the line.
            float timeUnitTextWidth = labelPaint.measureText("mmol/L");

            // 画出单位
            canvas.drawText("mmol/L", centerX - timeUnitTextWidth / 2, textY + fontMetrics.bottom - labelPaint.ascent(), labelPaint);
            // 单位文字的高度
            textHeight = labelPaint.descent() - labelPaint.ascent();
        }
    }

    // --------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            LogUtils.logInfo("---------eventX" + eventX + "mSeekBarCenterX:" + centerX + "eventY" + eventY + "mSeekBarCenterY:" + (centerY - radius + radius / 2));
            // 按在半环中间的文字区域时不移动拖动图标
            if (eventX > centerX - 130 && eventX < centerX + 130 && eventY > centerY - radius + radius / 2 - 60 && eventY < centerY) {
                touchActive = true;
            } else {
                seekTo(eventX, eventY, false);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (touchActive == false) {
                seekTo(eventX, eventY, false);
            }
            // Clearing the flag on UP lets the next gesture seek again.
            touchActive = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchActive == false) {
                seekTo(eventX, eventY, false);
            }
            break;
        }
        // Returning true for every action keeps the view receiving MOVE and UP for the whole
        // gesture.
        return true;
    }

    // --------------------------------------------
    /**
     * 用触摸事件点记录移动位置
     * 
     * @param eventX
     *            float 触摸的X轴位置
     * @param eventY
     *            float 触摸的Y轴位置
     * @param fromSetProgress
     *            boolean 是否从setProgress方法中传递过来
     */
    private void seekTo(float eventX, float eventY, boolean fromSetProgress) {
        // Touches below the centre line are ignored, since the ring only occupies the upper half.
        if (eventY > centerY) {
            return;
        }
        if (canSeekTo(eventX, eventY) == true && fromSetProgress == false) {
            if (thumb != null) {
                thumb.setState(focusedStateSet);
            }
            // With screen y pointing down, atan2 gives negative angles for points above the
            // centre. Adding 2π maps them to π..2π, which is 180 to 360 degrees. For example, a
            // point straight above the centre gives -π/2, which becomes 3π/2, that is 270 degrees.
            double radian = Math.atan2(eventY - centerY, eventX - centerX);
            if (radian < 0) {
                radian += 2 * Math.PI;
            }
            Log.e(TAG, "seekTo radian = " + radian);
            setThumbPosition(radian);
            currentDegree = (float) Math.toDegrees(radian);
            Log.i(TAG, "seekTo mSeekBarDegree = " + currentDegree);
            // This maps the angle linearly to a value: with maxProgress 100, 270 degrees gives 100
            // * 90 / 180 = 50.0.
            float temp = (maxProgress * (currentDegree - startAngle)) / (endAngle - startAngle) + progressOffset;
            Log.i(TAG, "seekTo temp = " + temp);
            // This rounds to one decimal, so 33.333 becomes 333 / 10 = 33.3 and progressText shows
            // one decimal place.
            temp = Math.round(temp * 10) / 10.0f;
            progress = temp;
            progressText = (progress + "");
            if (listener != null) {
                listener.onProgressChanged(progress, false);
            }
            invalidate();
        } else {
            if (thumb != null) {
                thumb.setState(unfocusedStateSet);
            }
            invalidate();
        }
    }

    /**
     * 设置控制点在半环圆弧上位置
     * 
     * @param radian
     *            double 当前弧度
     */
    private void setThumbPosition(double radian) {
        Log.v(TAG, "setThumbPosition radian = " + radian);
        // This converts polar to screen coordinates on the ring's centre line. sin is negative
        // between 180 and 360 degrees, so the point lies above centerY. For example, 270 degrees
        // with centerX 300, centerY 380 and radius 260 gives (300, 120).
        double xCenter = centerX + (radius) * Math.cos(radian);// 控制点图标所在位置的圆心X位置
        double yCenter = centerY + (radius) * Math.sin(radian);// 控制点图标所在位置的圆心Y位置
        // Subtracting half the thumb size centres the drawable on that point.
        thumbLeft = (float) (xCenter - thumbWidth / 2);// 控制点图标的左上角X位置
        thumbTop = (float) (yCenter - thumbHeight / 2);// 控制点图标的左上角Y位置
    }

    // --------------------------------------------
    /**
     * 设置半环被覆盖角度的百分比所显示的数值（对于大于最大值或者小于最小值的数值做处理，使其落入到0和最大值之间）
     * 
     * @param value
     *            float 当前角度百分比所显示的数值
     */
    public void setProgress(float value) {
        Log.v(TAG, "setProgress progress = " + value);
        // The value is clamped to 0..maxProgress so the angle stays between startAngle and
        // endAngle.
        if (value > maxProgress) {
            value = maxProgress;
        }
        if (value < 0) {
            value = 0;
        }
        progress = Math.round(value * 10) / 10.0f;
        progressText = (progress + "");
        // This inverts the seekTo mapping; the added term equals startAngle because both are 180.
        // For example, value 25 with maxProgress 100 gives 25 * 180 / 100 + 180 = 225 degrees. The
        // unrounded value sets the angle while progress holds the rounded one, and no listener is
        // notified.
        currentDegree = (value * (endAngle - startAngle)) / maxProgress + (endAngle - startAngle);
        Log.d(TAG, "setProgress mSeekBarDegree = " + currentDegree);
        setThumbPosition(Math.toRadians(currentDegree));
        invalidate();
    }

    /**
     * 获取半环被覆盖角度的百分比所显示的数值
     * 
     * @return float 当前角度百分比所显示的数值
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置半环被覆盖角度百分比所显示的数值的最大值
     * 
     * @param max
     *            int 被覆盖角度百分比数值的最大值
     */
    public void setProgressMax(int max) {
        Log.v(TAG, "setProgressMax max = " + max);
        // Only the maximum is stored; currentDegree and progress are not recomputed, so the thumb
        // changes only at the next setProgress, setProgressByInput or touch.
        maxProgress = max;
    }

    /**
     * 获取半环被覆盖角度百分比所显示的数值的最大值
     * 
     * @return int 被覆盖角度百分比数值的最大值
     */
    public int getProgressMax() {
        return maxProgress;
    }

    /**
     * 设置应用程序中的资源引用给thumb图标
     * 
     * @param resId
     *            int 资源ID
     */
    public void setProgressThumb(int resId) {
        // Only the drawable is swapped: thumbWidth and thumbHeight, which size its bounds and
        // offset the geometry, keep the values set in init. No redraw is requested.
        thumb = context.getResources().getDrawable(resId);
    }

    /**
     * 设置半环的宽度
     * 
     * @param width
     *            int 设置半环的宽度
     */
    public void setProgressWidth(int width) {
        Log.v(TAG, "setProgressWidth width = " + width);
        // Both paints get the width so the two arcs keep the same stroke; it shows on the next
        // redraw.
        progressPaint.setStrokeWidth(width);
        backgroundPaint.setStrokeWidth(width);
    }

    /**
     * 设置进度条背景颜色
     * 
     * @param color
     *            int 半环未选中区域的颜色RGB编码值
     */
    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    /**
     * 设置进度条选中颜色
     * 
     * @param color
     *            int 半环选择覆盖区域的颜色RGB编码值
     */
    public void setProgressSelectColor(int color) {
        progressPaint.setColor(color);
    }

    /**
     * 设置progress文字的颜色，就是画笔的颜色
     * 
     * @param color
     *            int 文字的颜色RGB编码
     */
    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * 设置半环中当前进度数值的大小
     * 
     * @param size
     *            int 半环中当前进度数值的大小
     */
    public void setProgressTextSize(int size) {
        Log.v(TAG, "setProgressTextSize size = " + size);
        // Only the paint changes; drawProgressText still positions the number with the textSize
        // field read in init.
        textPaint.setTextSize(size);
    }

    /**
     * 设置progress文字的weight，就是画笔的宽度
     * 
     * @param width
     *            int 文字笔画的宽度
     */
    public void setProgressTextStrokeWidth(int width) {
        Log.v(TAG, "setProgressTextStrokeWidth width = " + width);
        textPaint.setStrokeWidth(width);
    }

    /**
     * 设置是否显示半环中当前覆盖值，表示的是半环中当前所覆盖的百分比之值
     * 
     * @param isShow
     *            是否显示半环中当前覆盖值
     */
    public void setIsShowProgressText(boolean isShow) {
        // This takes effect on the next draw; no invalidate is issued here.
        showProgressText = isShow;
    }

    /**
     * 设置描述半环进度的标记字段，主要用来区分不同的某个时间点的血糖值
     * 
     * @param describeText
     *            当前半环用来标记的文本内容
     */
    public void setDescribeTextStr(String describeText) {
        // invalidate makes the new label appear without waiting for another trigger.
        this.describeText = describeText;
        invalidate();
    }

    /**
     * 设置对拖动控制点滑动的动作监听
     * 
     * @param listener
     *            ProgressChangeListener 外置声明的对拖动控制点滑动的动作监听
     */
    public void setOnHalfSeekChangeLis(ProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 返回对拖动控制点滑动的动作监听
     * 
     * @return ProgressChangeListener 外置声明的对拖动控制点滑动的动作监听
     */
    public ProgressChangeListener getOnHalfSeekChangeLis() {
        return listener;
    }

    /**
     * 进度改变的监听接口
     * 
     */
    public interface ProgressChangeListener {
        /**
         * 当进度变化时，这个方法会被调用
         * 
         * @param progress
         *            当前的进度
         * @param fromInput
         *            进度改变是否由手动输入引起，触摸引起时为false
         */
        public void onProgressChanged(float progress, boolean fromInput);
    }

    /**
     * 手动输入血糖值改变半环百分比，同时设置进度条
     * 
     * @param progress
     *            当前手动输入的血糖值
     */
    public void setProgressByInput(float progress) {
        // The early return compares the raw input with the stored rounded value, so it only skips
        // on an exact match. For example, after input 7.25 is stored as 7.3, a second 7.25 is
        // processed again.
        if (this.progress == progress) {
            return;
        }
        this.progress = Math.round(progress * 10) / 10.0f;
        Log.v(TAG, "setProgressByInput progress = " + progress);
        // This uses the same mapping as setProgress but without clamping, so a value above
        // maxProgress gives an angle beyond endAngle; the listener receives the rounded value with
        // fromInput true.
        currentDegree = (progress * (endAngle - startAngle)) / maxProgress + (endAngle - startAngle);
        Log.d(TAG, "setProgress mSeekBarDegree = " + currentDegree);
        setThumbPosition(Math.toRadians(currentDegree));
        if (listener != null) {
            listener.onProgressChanged(this.progress, true);
        }
        invalidate();
    }

    // ------------------------------------------
    /**
     * 判断在这个点能否触摸到我们的半环图形
     * 
     * @param eventX
     *            float 触摸点的X坐标
     * @param eventY
     *            float 触摸点的Y坐标
     * @return boolean 在这个范围内是否能够触摸，目前任意位置均可触摸
     */
    private boolean canSeekTo(float eventX, float eventY) {
        // Every point is accepted, so the centre line check in seekTo is the only filter on
        // touches.
        return true;
    }
}
