/*
 * Draws a repeating ripple of concentric circles around the view's centre, where each ring grows
 * by one pixel and loses one alpha step per frame, and a new ring appears every 51 frames. Ring
 * state lives in the parallel lists alphas and radii, where index i is one ring's alpha and its
 * offset beyond baseRadius. start and stop only toggle whether onDraw advances the rings; onDraw
 * keeps requesting frames either way.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnolio.glycuresis.R;

import java.util.ArrayList;
import java.util.List;

public class CircleAnimationView extends View {
	private Paint paint;
	private int maxAlpha = 255;
	private int startAlpha = 255;
	private int color = 0x59CCF5;
	private int baseRadius = 50;
	private boolean running = false;

	private List<Integer> alphas = new ArrayList<Integer>();
	private List<Integer> radii = new ArrayList<Integer>();

	/**
	 * init runs before the attributes are read, so the first ring always starts at alpha 255
	 * rather than the cavStartAlpha value. cavStartAlpha is a fraction scaled to 0–255, so 0.5
	 * becomes 127 after truncation.
	 */
	public CircleAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CircleAnimationView);
		color = array.getColor(R.styleable.CircleAnimationView_cavColor, color);
		baseRadius = array.getInteger(R.styleable.CircleAnimationView_cavRadius, 50);
		startAlpha = (int) (array.getFloat(R.styleable.CircleAnimationView_cavStartAlpha, 1) * 255);
		array.recycle();
	}

	public CircleAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public CircleAnimationView(Context context) {
		this(context, null);
	}

	private void init() {
		paint = new Paint();
		paint.setColor(color);
		alphas.add(startAlpha);
		radii.add(0);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(color);
		for (int i = 0; i < alphas.size(); i++) {
			int alpha = alphas.get(i);
			int radius = radii.get(i);
			paint.setAlpha(alpha);
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
					baseRadius + radius, paint);
			// maxAlpha also serves as the radius limit, so a ring stops changing once its offset
			// reaches 255 or its alpha reaches 0.
			if (running && alpha > 0 && radius < maxAlpha) {
				alphas.set(i, alpha - 1);
				radii.set(i, radius + 1);
			}
		}
		// A new ring is added when the newest one has grown to maxAlpha / 5 = 51 pixels past
		// baseRadius.
		if (running && radii.get(radii.size() - 1) == maxAlpha / 5) {
			alphas.add(startAlpha);
			radii.add(0);
		}
		// The list is capped at nine rings by dropping the oldest, which is the largest and
		// faintest.
		if (running && radii.size() == 10) {
			radii.remove(0);
			alphas.remove(0);
		}
		// The next frame is requested unconditionally, so drawing continues after stop, just
		// without advancing the rings.
		invalidate();
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
