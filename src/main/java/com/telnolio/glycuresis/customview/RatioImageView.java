/*
 * An ImageView that can derive its height from its width using a ratio, read from the ratio
 * attribute or set in code, and that darkens its image while pressed. A ratio of 0, the default,
 * leaves measuring to ImageView.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;

public class RatioImageView extends ImageView {
    /**
     * Width divided by height; 0 means there is no fixed ratio.
     */
    private float ratio = 0;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RatioImageView);
        // Only this two-argument constructor reads the attribute; the three-argument one leaves
        // the ratio at 0.
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0);
        typedArray.recycle();
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A new ratio takes effect on the next measure pass, because this method does not request a
     * layout itself.
     */
    public void setRatio(float value) {
        ratio = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the height is fixed to width / ratio
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 300 px and a ratio of 1.5 give an exact height of 200 px, with
        // the division truncated to an int.
        int height = ratio != 0 ? MeasureSpec.makeMeasureSpec((int) (width / ratio),
                MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // mutate stops the gray tint from reaching other drawables that share this
                    // one's state, and MULTIPLY with gray darkens each pixel.
                    drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled together with up, so the tint is also cleared when the gesture is
            // taken away.
            case MotionEvent.ACTION_UP:
                Drawable d = getDrawable();
                if (d != null) {
                    d.mutate().clearColorFilter();
                }
                break;
        }
        // The base handling still runs, so clicks keep working and its return value is passed on
        // unchanged.
        return super.onTouchEvent(event);
    }
}
