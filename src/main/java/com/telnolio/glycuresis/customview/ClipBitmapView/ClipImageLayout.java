package com.telnolio.glycuresis.customview.ClipBitmapView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the picture to crop behind a square frame centred in the view (its side the view's width
 * less a margin each side); clip() gives what lies inside the frame.
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView imageView;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int margin;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        margin = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setView(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private int frameSide() {
        return Math.max(1, Math.min(getWidth(), getHeight()) - 2 * margin);
    }

    /** The part of the picture inside the frame, as many pixels as the frame on screen. */
    public Bitmap clip() {
        int side = frameSide();
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-(getWidth() - side) / 2f, -(getHeight() - side) / 2f);
        imageView.draw(canvas);
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int side = frameSide();
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(0, 0, getWidth(), top, maskPaint);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, top, left, top + side, maskPaint);
        canvas.drawRect(left + side, top, getWidth(), top + side, maskPaint);
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
