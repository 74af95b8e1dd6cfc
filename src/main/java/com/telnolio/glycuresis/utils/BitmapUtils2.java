/*
 * Bitmap helpers that always return a new bitmap instead of drawing into the one passed in. The
 * public overlay and text methods only work out the top-left point or text baseline and pass it to
 * drawOverlay or drawTextWithPaint. Positions are pixels in the background's own space, and
 * anything drawn past its edges is clipped. scaleBitmap and roundCorners stand alone and are
 * chained with the overlay and text methods by callers.
 */
package com.telnolio.glycuresis.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class BitmapUtils2 {
    // 获取图片控件的drawable对象中的Bitmap
    public static Bitmap getViewBitmap(ImageView iv) {
        // Returns null when the view has no drawable, or when the drawable is not a
        // BitmapDrawable, because the ClassCastException is caught.
        BitmapDrawable selectImg = null;
        try {
            selectImg = (BitmapDrawable) iv.getDrawable();
            return selectImg != null ? selectImg.getBitmap() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在指定位置绘制图片
     * @param Background 要绘制图片的背景图片
     * @param overlayBitmap 要绘制的图片
     * @param overlayMarginX 要绘制的图片左上角的x坐标
     * @param overlayMarginY 要绘制的图片左上角的y坐标
     */
    public static Bitmap overlayBitmap(Bitmap Background, Bitmap overlayBitmap, int overlayMarginX, int overlayMarginY) {
        return drawOverlay(Background, overlayBitmap, overlayMarginX, overlayMarginY);
    }

    /**
     * 在背景图片的右下角绘制图片
     * @param Background 要绘制图片的背景图片
     * @param overlayBitmap 要绘制的图片
     * @param overlayWidth 距背景图片右边的距离
     * @param overlayHeight 距背景图片底边的距离
     */
    public static Bitmap overlayBitmapBottomRight(Bitmap Background, Bitmap overlayBitmap, int overlayWidth, int overlayHeight) {
        // Example: a 300x200 background, a 50x40 overlay and margins of 10 and 10 give x =
        // 300-50-10 = 240 and y = 200-40-10 = 150.
        int x = Background.getWidth() - overlayBitmap.getWidth() - overlayWidth;
        int y = Background.getHeight() - overlayBitmap.getHeight() - overlayHeight;
        return drawOverlay(Background, overlayBitmap, x, y);
    }

    /**
     * 在背景图片的右上角绘制图片
     * @param Background 要绘制图片的背景图片
     * @param overlayBitmap 要绘制的图片
     * @param overlayWidth 距背景图片右边的距离
     * @param overlayHeight 距背景图片顶边的距离
     */
    public static Bitmap overlayBitmapTopRight(Bitmap Background, Bitmap overlayBitmap, int overlayWidth, int overlayHeight) {
        // The right margin is turned into x as in the bottom-right case; the top margin is used as
        // y directly.
        int x = Background.getWidth() - overlayBitmap.getWidth() - overlayWidth;
        return drawOverlay(Background, overlayBitmap, x, overlayHeight);
    }

    /**
     * 在背景图片的左下角绘制图片
     * @param Background 要绘制图片的背景图片
     * @param overlayBitmap 要绘制的图片
     * @param overlayWidth 距背景图片左边的距离
     * @param overlayHeight 距背景图片底边的距离
     */
    public static Bitmap overlayBitmapBottomLeft(Bitmap Background, Bitmap overlayBitmap, int overlayWidth, int overlayHeight) {
        // The left margin is used as x directly; y is worked out as in the bottom-right case.
        int y = Background.getHeight() - overlayBitmap.getHeight() - overlayHeight;
        return drawOverlay(Background, overlayBitmap, overlayWidth, y);
    }

    /**
     * 在背景图片的中心绘制图片
     * @param Background 要绘制图片的背景图片
     * @param overlayBitmap 要绘制的图片
     */
    public static Bitmap overlayBitmapCenter(Bitmap Background, Bitmap overlayBitmap) {
        // Integer division rounds down: a 300-wide background with a 51-wide overlay gives x =
        // 249/2 = 124.
        int x = (Background.getWidth() - overlayBitmap.getWidth()) / 2;
        int y = (Background.getHeight() - overlayBitmap.getHeight()) / 2;
        return drawOverlay(Background, overlayBitmap, x, y);
    }

    // 绘制覆盖图片的核心方法
    private static Bitmap drawOverlay(Bitmap Background, Bitmap overlayBitmap, int x, int y) {
        // A null background gives null. Otherwise it makes a new ARGB_8888 bitmap of the
        // background's size, draws the background at 0,0 and then the overlay at x,y.
        Bitmap newmap = null;
        if (Background != null) {
            int width = Background.getWidth();
            int height = Background.getHeight();
            newmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newmap);
            canvas.drawBitmap(Background, 0, 0, null);
            canvas.drawBitmap(overlayBitmap, x, y, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return newmap;
    }

    // 绘制文字到图片的方法
    public static Bitmap drawTextTopLeft(Bitmap Background, String text, int textSize, int color, int x, int y) {
        // drawText takes y as the text baseline, so adding the text height puts the top of the
        // text near y. Example: y = 64 with a 30px-high text gives baseline 94.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int newX = x;
        int newY = y + bounds.height();
        return drawTextWithPaint(Background, text, paint, newX, newY);
    }

    public static Bitmap drawTextBottomRight(Bitmap Background, String text, int textSize, int color, int offsetX, int offsetY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The text's right edge sits offsetX from the right side. The baseline is offsetY above
        // the bottom, so descenders can fall below that line.
        int x = Background.getWidth() - bounds.width() - offsetX;
        int y = Background.getHeight() - offsetY;
        return drawTextWithPaint(Background, text, paint, x, y);
    }

    public static Bitmap drawTextTopRight(Bitmap Background, String text, int textSize, int color, int offsetX, int offsetY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = Background.getWidth() - bounds.width() - offsetX;
        // The text's right edge sits offsetX from the right side; as in drawTextTopLeft, the text
        // height is added so the top lies near offsetY.
        int y = offsetY + bounds.height();
        return drawTextWithPaint(Background, text, paint, x, y);
    }

    public static Bitmap drawTextBottomLeft(Bitmap Background, String text, int textSize, int color, int offsetX, int offsetY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = offsetX;
        int y = Background.getHeight() - offsetY;
        return drawTextWithPaint(Background, text, paint, x, y);
    }

    public static Bitmap drawTextCenter(Bitmap Background, String text, int textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Example: a 200px-high background with 30px-high text puts the baseline at (200+30)/2 =
        // 115, so the text spans about 85 to 115 around the middle.
        int x = (Background.getWidth() - bounds.width()) / 2;
        int y = (Background.getHeight() + bounds.height()) / 2;
        return drawTextWithPaint(Background, text, paint, x, y);
    }

    private static Bitmap drawTextWithPaint(Bitmap Background, String text, Paint paint, int x, int y) {
        // The background is copied as a mutable bitmap, keeping its config or using ARGB_8888 when
        // it has none. The caller's bitmap is left unchanged.
        Bitmap.Config bitmapConfig = Background.getConfig();
        paint.setDither(true); // 获取更清晰的图像采样
        paint.setFilterBitmap(true); // 过滤一些
        Bitmap newmap = Background.copy(bitmapConfig != null ? bitmapConfig : Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newmap);
        canvas.drawText(text, x, y, paint);
        return newmap;
    }


    /**
     * 缩放指定图片
     *
     * @param oldbmp 原始图片
     * @param width 缩放后的宽度
     * @param height 缩放后的高度
     */
    public static Bitmap scaleBitmap(Bitmap oldbmp, double width,
                                     double height) {
        // A zero width or height returns the input as it is, null included, and this check comes
        // before the null check.
        if (width != 0 && height != 0) {
        } else {
            return oldbmp;
        }
        if (oldbmp == null) {
            return null;
        }
        int w = oldbmp.getWidth();
        int h = oldbmp.getHeight();
        Matrix m = new Matrix();
        // Each axis is scaled on its own, so aspect ratio is not kept. Example: 200x100 to 87x87
        // scales by 0.435 and 0.87.
        m.postScale((float) (width / w), (float) (height / h));
        Bitmap newmap = Bitmap
                .createBitmap(oldbmp, 0, 0, w, h, m, true);
        return newmap;
    }

    /**
     * 圆角图片
     *
     * @param bitmap 原始图片
     * @param pixels 圆角半径
     * @return Bitmap
     * <p>
     *  创建新的图片
     */
    public static Bitmap roundCorners(Bitmap bitmap, float pixels) {
        // Output is ARGB_8888 so the cut-off corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔无锯齿
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); // 创建矩形
        RectF rectF = new RectF(rect); // 创建矩形
        // The canvas is cleared to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
        canvas.drawRoundRect(rectF, pixels, pixels, paint); // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the bitmap
        // takes the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
