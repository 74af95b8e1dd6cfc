/*
 * Glide BitmapTransformation that draws a bitmap again with rounded corners at a fixed radius,
 * keeping its size. The radius is converted from dp to pixels once, in the constructor. transform
 * ignores the requested output size and passes the bitmap to roundBitmap, which draws it through a
 * shader into a pooled bitmap.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedTransformation extends BitmapTransformation {

    private float radius = 0f;

    /**
     * Uses a default radius of 4 dp.
     */
    public RoundedTransformation(Context context) {
        this(context, 4);
    }

    /**
     * Sets custom DP value radius
     *
     * @param dp      equivalent dp value
     */
    public RoundedTransformation(Context context, int dp) {
        super(context);
        // Uses the system display density. For example, at density 3 the default 4 dp becomes a
        // 12-pixel radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    /**
     * Draws the bitmap with its corners rounded by the given radius.
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // A pooled bitmap of the same size is reused when available, and a new one is created
        // otherwise.
        Bitmap returnedBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (returnedBitmap == null) {
            returnedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(returnedBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return returnedBitmap;
    }

    @Override
    public String getId() {
        // The radius is rounded to whole pixels in the id, so radii that round to the same value
        // share a cache key.
        return getClass().getName() + Math.round(radius);
    }
}
