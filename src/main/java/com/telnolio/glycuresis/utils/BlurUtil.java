/*
 * Blurs a bitmap and returns it as a BitmapDrawable. It runs ten rounds of a horizontal and a
 * vertical box blur over ARGB pixel arrays, then a fractional-radius triangle pass in each
 * direction. boxBlur and triangleBlur both write their output transposed, so column x of a row
 * lands at index y + x*height. Calling each one twice, with width and height swapped, therefore
 * returns the pixels to row order. The two int arrays take turns as source and target, and the
 * static radius and iteration fields are shared by every call.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 *@功能描述 Android 图片模糊处理类
 */
public class BlurUtil {

	/**
	 * Only the integer part is used by boxBlur and only the fractional part by triangleBlur. With
	 * 10 the fraction is 0, so the triangle pass weights the neighbours by 0 and copies each
	 * pixel.
	 */
	private static float blurRadiusX = 10;

	private static float blurRadiusY = 10;

	private static int blurIterations = 10;

	public static Drawable blurBitmap(Bitmap bitmap, Context ctx) {

		Bitmap bitmapOut = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		int inputWidth = bitmap.getWidth();
		int inputHeight = bitmap.getHeight();

		int[] bitmapData2 = new int[inputWidth * inputHeight];
		int[] bitmapData = new int[inputWidth * inputHeight];

		bitmap.getPixels(bitmapData2, 0, inputWidth, 0, 0, inputWidth,
				inputHeight);

		// Each round has two transposing passes, so after every round the row-ordered result is
		// back in bitmapData2.
		for (int x = 0; x < blurIterations; x++) {

			// box blur horizontal - cache -> data
			boxBlur(bitmapData2, bitmapData, inputWidth, inputHeight, blurRadiusX);
			// box blur vertical - data -> cache (swapped)
			boxBlur(bitmapData, bitmapData2, inputHeight, inputWidth, blurRadiusY);
		}
		// Same swap as the loop: the second call re-transposes, leaving the final pixels in
		// bitmapData2 for setPixels.
		triangleBlur(bitmapData2, bitmapData, inputWidth, inputHeight, blurRadiusX);
		triangleBlur(bitmapData, bitmapData2, inputHeight, inputWidth, blurRadiusY);

		bitmapOut.setPixels(bitmapData2, 0, inputWidth, 0, 0, inputWidth,
				inputHeight);

		return new BitmapDrawable(ctx.getResources(), bitmapOut);

	}

	/**
	 * Computes a moving average with a running per-channel sum over 2r+1 pixels. Indices past the
	 * row ends are clamped, so edge pixels count several times. Each step adds the pixel entering
	 * the window and removes the one leaving it, so the cost per pixel does not grow with the
	 * radius.
	 */
	public static void boxBlur(int[] in, int[] out, int width, int height,
			float radius) {
		int widthMinus1 = width - 1;
		int r = (int) radius;
		int tableSize = 2 * r + 1;
		// Lookup table for sum / tableSize. A channel sum is at most 255*tableSize, so
		// 256*tableSize entries cover it. For r = 10, tableSize is 21 and a sum of 2100 maps to
		// 100.
		int divide[] = new int[256 * tableSize];

		for (int i = 0; i < 256 * tableSize; i++)
			divide[i] = i / tableSize;

		int inIndex = 0;

		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;

			for (int i = -r; i <= r; i++) {
				int rgb = in[inIndex + clamp(i, 0, width - 1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}

			for (int x = 0; x < width; x++) {

				out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16)
						| (divide[tg] << 8) | divide[tb];

				// The entering index x+r+1 and the leaving index x-r are clamped to the row, so
				// near the edges the first or last pixel is added and removed repeatedly.
				int i1 = x + r + 1;
				if (i1 > widthMinus1)
					i1 = widthMinus1;
				int i2 = x - r;
				if (i2 < 0)
					i2 = 0;
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];

				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
				tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				outIndex += height;
			}
			inIndex += width;
		}
	}

	/**
	 * Mixes each inner pixel with its two neighbours, each weighted by the fractional radius f,
	 * and scales by 1/(2f+1). For radius 10.5, f = 0.5 and w1 = 0.5: a centre of 100 with
	 * neighbours 200 and 0 gives (100 + 200*0.5) * 0.5 = 100.
	 */
	public static void triangleBlur(int[] in, int[] out, int width,
			int height, float radius) {
		float f = radius - (int) radius;
		float w1 = 1.0f / (2 * f + 1);
		int index = 0;
		for (int y = 0; y < height; y++) {
			// 行首和行尾像素直接复制，中间像素按相邻像素的小数半径加权
			out[y] = in[index];
			int outIndex = y + height;
			for (int x = 1; x < width - 1; x++) {
				int i = index + x;
				int rgb1 = in[i - 1];
				int rgb2 = in[i];
				int rgb3 = in[i + 1];
				int a = (int) ((((rgb2 >> 24) & 0xff) + (int) ((((rgb1 >> 24) & 0xff) + ((rgb3 >> 24) & 0xff)) * f)) * w1);
				int r = (int) ((((rgb2 >> 16) & 0xff) + (int) ((((rgb1 >> 16) & 0xff) + ((rgb3 >> 16) & 0xff)) * f)) * w1);
				int g = (int) ((((rgb2 >> 8) & 0xff) + (int) ((((rgb1 >> 8) & 0xff) + ((rgb3 >> 8) & 0xff)) * f)) * w1);
				int b = (int) (((rgb2 & 0xff) + (int) (((rgb1 & 0xff) + (rgb3 & 0xff)) * f)) * w1);
				out[outIndex] = (a << 24) | (r << 16) | (g << 8) | b;
				outIndex += height;
			}
			out[outIndex] = in[index + width - 1];
			index += width;
		}
	}

	public static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}

}
