/*
 * Glide transformation that center-crops a bitmap to the target aspect ratio and rounds its
 * corners. Any corner flagged through setCorners is filled back in as a square. transform works
 * out the largest crop of the source with the aspect ratio outWidth:outHeight and scales the
 * radius to the crop's pixel size. It draws the source through a shifted shader into a pooled
 * bitmap. getId encodes the radius and the four flags, so each configuration gets its own cache
 * key.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CornerTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    /**
     * Corner radius in pixels of the requested output size. It is rescaled to the crop size in
     * transform.
     */
    private float radius;

    private boolean cornerTopLeft;
    private boolean cornerTopRight;
    private boolean cornerBottomLeft;
    private boolean cornerBottomRight;

    /**
     * Corners set to true are drawn square instead of rounded.
     */
    public void setCorners(boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomLeft, boolean cornerBottomRight) {
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
    }

    public CornerTransformation(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * A method to give an opportunity to modify the given resource.
     *
     * @param toTransform The resource to transform.
     * @param outWidth    The ideal width of the transformed resource.
     * @param outHeight   The ideal height of the transformed resource.
     */
    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> toTransform, int outWidth, int outHeight) {
        final Bitmap source = toTransform.get();
        int targetWidth;
        int targetHeight;
        int x;
        int y;
        // For a wide target, the crop keeps the full source width and takes a height at the target
        // ratio. If that height exceeds the source, it keeps the full height instead. For example,
        // a 1000x800 source and a 400x200 target give a 1000x500 crop.
        if (outWidth > outHeight) {
            x = source.getWidth();
            y = (int) (((float) outHeight / (float) outWidth) * source.getWidth());
            if (y > source.getHeight()) {
                y = source.getHeight();
                x = (int) (((float) outWidth / (float) outHeight) * source.getHeight());
            }
        } else if (outWidth < outHeight) {
            // For a tall target, the crop keeps the full source height first and falls back to the
            // full width. For example, an 800x1000 source and a 200x400 target give a 500x1000
            // crop.
            x = (int) (((float) outWidth / (float) outHeight) * source.getHeight());
            y = source.getHeight();
            if (x > source.getWidth()) {
                x = source.getWidth();
                y = (int) (((float) outHeight / (float) outWidth) * source.getWidth());
            }
        } else
            x = y = Math.min(source.getWidth(), source.getHeight());
        targetWidth = x;
        targetHeight = y;

        // The crop is later scaled to the output size, so the radius is scaled by crop height over
        // output height. In the 1000x500 example with a 200 output height, the radius grows 2.5
        // times.
        final float radius = this.radius * (float) targetHeight / (float) outHeight;

        Bitmap returnedBitmap = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (returnedBitmap == null) {
            returnedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(returnedBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // Offsets that center the crop. The shader is shifted left and up by them; in the 1000x500
        // example it moves 150 pixels up.
        int j = (source.getWidth() - targetWidth) / 2;
        int k = (source.getHeight() - targetHeight) / 2;
        if (k != 0 || j != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-j, -k);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Drawing a radius-sized square with the same shader over a rounded corner makes that
        // corner sharp again.
        if (cornerTopLeft)
            canvas.drawRect(0, 0, radius, radius, paint);
        if (cornerTopRight)
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        if (cornerBottomLeft)
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        if (cornerBottomRight)
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);

        // Wraps the result so Glide can return the bitmap to the same pool when the resource is
        // released.
        return BitmapResource.obtain(returnedBitmap, bitmapPool);
    }

    /**
     * Returns the ID of this transformation.
     */
    @Override
    public String getId() {
        // The id changes with the radius and each corner flag, so cached results for different
        // settings do not collide.
        return getClass().getName() + "(radius=" + radius + ", corners=" + cornerTopLeft + "," + cornerTopRight + "," + cornerBottomLeft + "," + cornerBottomRight + ")";
    }
}
