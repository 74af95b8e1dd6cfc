/*
 * Produces bitmaps of screen content. It can crop the window's decor view, or draw the full
 * content of a ScrollView or LinearLayout into a bitmap whose height is the sum of its children's
 * heights. It can also build a long image that stacks ScrollView content above an extra view.
 * concatBitmaps does the stacking and recycles both inputs, so callers must not reuse bitmaps they
 * pass to it.
 */
package com.telnolio.glycuresis.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telnolio.glycuresis.R;

public class BitmapUtil {

	
	public static Bitmap captureScreen(Activity activity) {
		
		View cv = activity.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		
		Rect rect = new Rect();
		cv.getWindowVisibleDisplayFrame(rect);
		// Top of the visible display frame; everything above it is cropped away. For example, a
		// top of 60 on a 1920-pixel-high display keeps rows 60 through 1919, a height of 1860.
		int contentTop = rect.top;

		WindowManager wm = activity.getWindowManager();

		// screen size
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int dmWidth = dm.widthPixels;
		int dmHeight = dm.heightPixels;
		
		// crop off the area above the visible content
		Bitmap bmp = Bitmap.createBitmap(cv.getDrawingCache(),0,contentTop,dmWidth,dmHeight-contentTop);
		cv.destroyDrawingCache();
		cv.setDrawingCacheEnabled(false);
		
		return bmp;
	}
	
	public static Bitmap captureScrollView(ScrollView scrollView)   
	{   
		// The height is the sum of the child heights, so the bitmap covers the whole scrolled
		// content rather than only the part on screen.
		int h = 0;    
		for (int i = 0; i < scrollView.getChildCount(); i++) {   
			h+= scrollView.getChildAt(i).getHeight(); 
			// Gives each child a white background so that transparent areas are not left
			// transparent in the image; the change stays on the views after capture.
			scrollView.getChildAt(i).setBackgroundResource(R.color.white); 
		}
		 
		// create bitmap
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);   
		
		return bitmap;   
	}   
	
	public static Bitmap captureLinearLayout(LinearLayout view)   
	{   
		int h = 0;    
		for (int i = 0; i < view.getChildCount(); i++) {   
			h+= view.getChildAt(i).getHeight(); 
		}
		 
		// create bitmap
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		
		view.draw(canvas);   
		
		return bitmap;   
	}   
	
	public static Bitmap captureLongScreenshot(Activity activity, ScrollView scrollView, View view) {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		int h = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
			scrollView.getChildAt(i).setBackgroundResource(R.color.value_f5f5f5);
		}

		// create bitmap
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		
		
		Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		
		Bitmap bitmap2;
		view.setDrawingCacheEnabled(true);
		// The view is measured with unspecified sizes so it reports its natural height, then laid
		// out from the top at full screen width before its drawing cache is read; it gets the same
		// value_f5f5f5 background as the scroll children.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.setBackgroundResource(R.color.value_f5f5f5);
		view.layout(0, 0, width, view.getMeasuredHeight());
		bitmap2 = view.getDrawingCache();
		
		return concatBitmaps(bitmap, bitmap2);
	}

	/**
	 * Output is as wide as bitmap1 and as tall as both inputs together, with bitmap2 starting at
	 * row height1. For example, 1080x1500 over 1080x300 gives 1080x1800; a bitmap2 wider than
	 * bitmap1 is clipped at width1.
	 */
	public static Bitmap concatBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
		
		Bitmap bitmapReturn = null;
		int width1 = bitmap1.getWidth();
		int width2 = bitmap2.getWidth();		
		int height1 = bitmap1.getHeight();
		int height2 = bitmap2.getHeight();
		int heightMax = 0 + height1 + height2;

		bitmapReturn = Bitmap.createBitmap(width1, heightMax, Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(bitmapReturn);
		canvas2.drawBitmap(bitmap1, 0, 0, null);
		canvas2.drawBitmap(bitmap1, 0, 0, null);
		canvas2.drawBitmap(bitmap2, 0, height1, null);
		if (width2 < width1) {
			canvas2.drawBitmap(
					Bitmap.createBitmap(width1, height2, Bitmap.Config.ARGB_8888),
					width2, height1, null);
		}

		canvas2.save(Canvas.ALL_SAVE_FLAG);
		canvas2.restore();
		
		// Both inputs are recycled here, so they cannot be drawn or read after this returns.
		bitmap1.recycle();
		bitmap2.recycle();

		return bitmapReturn;
	}

}
