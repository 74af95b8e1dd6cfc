/*
 * Lays out children like a RelativeLayout but shows them inside a rounded rectangle with its own
 * radius per corner, optionally with a border. init reads the radii, border and clip flag from XML
 * attributes into cornerRadii and allocates the shared path and paint. onSizeChanged and draw
 * rebuild clipPath from the current size, padding and radii. dispatchDraw draws the children into
 * an offscreen layer, then drawBorder strokes the border and erases everything outside clipPath.
 * When clipEnabled is set, draw also clips the view's own background to the same path.
 */
package com.telnolio.glycuresis.customview.corner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.DensityUtils;

import java.util.Arrays;

/**
 * 圆角布局，可分别设置各角半径，并可绘制边框。
 */
public class RoundLayout extends RelativeLayout{

    /**
     * Radius in pixels used for any corner that has no attribute of its own.
     */
    private int defaultRadius;

    public RectF bounds;
    public Path clipPath;
    public Region clipRegion;
    public Paint paint;

    public boolean clipEnabled;
    public int borderWidth;
    public int strokeColor;

    public float[] cornerRadii = new float[8];//各角半径，每个角两个值



    /**
     * RoundLayout 的构造方法
     */
    public RoundLayout(Context context) {
        this(context, null);
    }

    /**
     * RoundLayout 的构造方法
     */
    public RoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * RoundLayout 的构造方法
     */
    public RoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    /**
     * The radius is given in dp and converted to pixels.
     */
    public RoundLayout(Context context, int radius) {
        this(context);
        defaultRadius = DensityUtils.dp2px(context, (float) radius);
        // init() has already run with the default radius, so apply the given one to all corners
        Arrays.fill(cornerRadii, defaultRadius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds is empty until the first layout, so the layer in dispatchDraw and the clip path
        // only cover the view after this runs.
        bounds.set(0,0,w,h);
        updateClipRegion(this);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer keeps the DST_OUT and DST_IN modes in drawBorder from erasing pixels
        // drawn beneath this view. restore then composites the finished layer back.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawBorder(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on each draw, so padding changes made after layout are picked up.
        updateClipRegion(this);
        // clipEnabled also clips the view's own drawing, such as its background. Children are
        // trimmed in dispatchDraw either way, since super.draw calls it.
        if (clipEnabled) {
            canvas.save();
            canvas.clipPath(clipPath);//裁剪路径
            super.draw(canvas);
            canvas.restore();

        } else {
            super.draw(canvas);
        }
    }



    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        strokeColor = array.getColor(R.styleable.RoundLayout_rlStrokeColor, Color.WHITE);
        borderWidth = array.getDimensionPixelSize(R.styleable.RoundLayout_rlBorderWidth, 0);
        clipEnabled = array.getBoolean(R.styleable.RoundLayout_rlClipEnabled, false);
        if (defaultRadius == 0) {
            // With no attribute, the default is 4 px.
            defaultRadius = array.getDimensionPixelSize(R.styleable.RoundLayout_rlRadius, 4);
        }
        // Each corner attribute falls back to defaultRadius, so setting only the common radius
        // rounds all four corners alike.
        int topLeftRadius = array.getDimensionPixelSize(R.styleable.RoundLayout_rlTopLeftRadius, defaultRadius);
        int topRightRadius = array.getDimensionPixelSize(R.styleable.RoundLayout_rlTopRightRadius, defaultRadius);
        int bottomLeftRadius = array.getDimensionPixelSize(R.styleable.RoundLayout_rlBottomLeftRadius, defaultRadius);
        int bottomRightRadius = array.getDimensionPixelSize(R.styleable.RoundLayout_rlBottomRightRadius, defaultRadius);
        array.recycle();

        // Corner pairs go top-left, top-right, bottom-right, bottom-left, the clockwise order
        // Path.addRoundRect expects. Each pair holds the x and y radius, set equal here.
        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;

        bounds = new RectF();
        clipPath = new Path();
        clipRegion = new Region();

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        setLayerType(LAYER_TYPE_HARDWARE, null);
    }


    /**
     * Insets the rounded rectangle by the padding. A 100x60 view with 10 px padding on every side
     * gets a path from (10,10) to (90,50). clipRegion is the same path limited to that rectangle.
     */
    public void updateClipRegion(View view) {
        int desiredWidth = (int) bounds.width();
        int desiredHeight = (int) bounds.height();

        RectF tempF = new RectF();
        tempF.left = view.getPaddingLeft();
        tempF.top = view.getPaddingTop();
        tempF.right = desiredWidth - view.getPaddingRight();
        tempF.bottom = desiredHeight - view.getPaddingBottom();

        clipPath.reset();
        clipPath.addRoundRect(tempF, cornerRadii, Path.Direction.CW);

        Region tempRegion = new Region((int)tempF.left, (int)tempF.top, (int)tempF.right, (int)tempF.bottom);
        clipRegion.setPath(clipPath, tempRegion);
    }

    public void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            // First clears the pixels under the border band, so a translucent stroke color is not
            // blended with the children beneath it. The width is doubled because the stroke
            // straddles the path and the DST_IN step below removes the outer half: borderWidth 3
            // draws 6 px, and 3 px remain inside.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(borderWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
        }

        // keep only the rounded area
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Fill-mode DST_IN keeps layer pixels only where the path is filled, which also trims the
        // children to the rounded shape. The paint stays in this mode until the next call sets it
        // again.
        canvas.drawPath(clipPath, paint);
    }
}
