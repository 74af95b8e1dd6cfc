/*
 * Draws the current image cropped to a circle, with an optional ring border drawn over it. Every
 * image setter turns its input into the bitmap field. updateShader then rebuilds the shader, both
 * paints and both radii from that bitmap and the view size, and updateShaderMatrix scales and
 * centers the bitmap inside the border. onDraw only paints two circles from this cached state.
 * Size and border-width changes rerun the full setup, while a border-color change only recolors
 * the border paint.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;

public class CircleImageView extends ImageView {
	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

	private final RectF imageRect = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();
	private int borderColor = DEFAULT_BORDER_COLOR;
	private int borderWidth = ZERO;

	private Bitmap bitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;

	private float imageRadius;
	private float borderRadius;

	/**
	 * isReady and needsSetup have no initializers, so values set while the ImageView constructor
	 * runs are kept; updateShader calls made during that time are recorded in needsSetup and
	 * replayed at the end of this class's constructor.
	 */
	private boolean isReady;
	private boolean needsSetup;

	private static final int ZERO = 0;
	private static final int ONE = 1;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, ZERO);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Goes to the superclass directly because the override below only validates its argument
		// and never stores it.
		super.setScaleType(DEFAULT_SCALE_TYPE);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, ZERO);
		// Styleable index 0 is read as the border width in pixels and index 1 as the border color;
		// each falls back to its default when absent.
		borderWidth = array.getDimensionPixelSize(ZERO, ZERO);
		borderColor = array.getColor(ONE, DEFAULT_BORDER_COLOR);
		array.recycle();
		isReady = true;
		if (needsSetup) {
			updateShader();
			needsSetup = false;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Only center crop is accepted; the shader matrix center-crops whatever this value is.
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		// The image circle is drawn first and the stroke ring second, over its rim; both are
		// centered on integer halves of the view's width and height.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShader();
	}

	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Only the paint color changes, so the geometry stays valid and a redraw is enough; passing
	 * the current color does nothing.
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}
		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int bdWidth) {
		if (bdWidth == this.borderWidth) {
			return;
		}
		this.borderWidth = bdWidth;
		// The width moves both radii and the image rect, so the whole shader setup reruns.
		updateShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = drawableToBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Reads back the drawable the superclass resolved from the resource id.
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	/**
	 * A ColorDrawable, or any drawable without an intrinsic size, is rendered into a 1x1 bitmap. Out of memory
	 * gives null, and then updateShader leaves the previous shader in place.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			Bitmap bitmap;
			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
				bitmap = Bitmap.createBitmap(ONE, ONE, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void updateShader() {
		if (!isReady) {
			needsSetup = true;
			return;
		}
		// With no bitmap, the earlier shader, paints and radii are kept as they were.
		if (bitmap == null) {
			return;
		}
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
		viewRect.set(0, 0, getWidth(), getHeight());
		// The stroke is centered on its radius, so subtracting the width keeps its outer edge on
		// the smaller side of the view. For a 100x100 view with width 4, borderRadius is 48 and
		// the ring spans 46 to 50. imageRect is 4,4,96,96, so imageRadius is 46, which meets the
		// ring's inner edge.
		borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);
		imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
		imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);
		updateShaderMatrix();
		invalidate();
	}

	// Scales the bitmap to fill the image rect (center crop) and centers it inside the border.
	private void updateShaderMatrix() {
		shaderMatrix.set(null);
		float dx = 0;
		float dy = 0;
		float scale;
		// Compares aspect ratios without dividing. A bitmap relatively wider than the rect is
		// scaled to the rect's height and shifted left; otherwise it is scaled to the width and
		// shifted up. For a 200x100 bitmap in a 92x92 rect, scale is 0.92 and dx is -46, so the x
		// offset is (int)(-45.5)+4 = -41 and the y offset is 4.
		if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
			scale = imageRect.height() / (float) bitmapHeight;
			dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = imageRect.width() / (float) bitmapWidth;
			dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
		}
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
		// shader is non-null here because this method is only called from updateShader, after the
		// shader is created.
		shader.setLocalMatrix(shaderMatrix);
	}
}
