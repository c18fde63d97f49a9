/*
 * Blurs a bitmap by repeated box blurs and returns a BitmapDrawable, or null if an Error occurs.
 * Each blur pass writes its result transposed, so two passes in a row give a horizontal and then a
 * vertical blur and restore the orientation.
 */
package com.bratevel.com.afinal.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片虚化处理
 * 
 */
public class BlurBitmapUtil {

	/**
	 * blur uses the integer part of each radius and blurFractional uses the remaining fraction.
	 */
	private static float hRadius = 30, vRadius = 30;
	private static int iterations = 20;

	public static Drawable BlurImages(Bitmap bitmap, Context context) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Two buffers are swapped between passes: in to out, then back into in.
		int[] inPixels = new int[w * h];
		int[] outPixels = new int[w * h];
		BitmapDrawable blurBitmapDrawable = null;
		try {
			Bitmap bit2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.getPixels(inPixels, 0, w, 0, 0, w, h);
			// Each round applies a 61-pixel-wide box (radius 30) first along rows, then along the
			// original columns; twenty rounds give a strong blur.
			for (int i = 0; i < iterations; i++) {
				blur(inPixels, outPixels, w, h, hRadius);
				blur(outPixels, inPixels, h, w, vRadius);
			}
			// With a radius of 30 the fraction is 0, so these two passes copy each pixel unchanged
			// apart from the transpose.
			blurFractional(inPixels, outPixels, w, h, hRadius);
			blurFractional(outPixels, inPixels, h, w, vRadius);
			bit2.setPixels(inPixels, 0, w, 0, 0, w, h);
			blurBitmapDrawable = new BitmapDrawable(context.getResources(), bit2);
		} catch (Error e) {

		}

		return blurBitmapDrawable;

	}

	/**
	 * Box-blurs each row of in with a sliding window and writes the row as a column of out (index
	 * y + x*height). The caller swaps width and height on the second pass.
	 */
	public static void blur(int[] in, int[] out, int width, int height, float radius) {
		int widthMinus1 = width - 1;
		int r = (int) radius;
		int tableSize = 2 * r + 1;
		// The window sum of one channel is at most 255 * tableSize, so the lookup table covers
		// every possible sum. For r = 30, tableSize is 61 and divide[s] = s / 61.
		int divide[] = new int[256 * tableSize];

		for (int i = 0; i < 256 * tableSize; i++)
			divide[i] = i / tableSize;

		int inIndex = 0;

		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;

			// The first window reuses the row's edge pixels for positions outside it.
			for (int i = -r; i <= r; i++) {
				int rgb = in[inIndex + clamp(i, 0, width - 1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}

			for (int x = 0; x < width; x++) {

				out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

				// Slides the window one step right: it adds the pixel at x+r+1 and removes the one
				// at x-r, both clamped to the row.
				int i1 = x + r + 1;
				if (i1 > widthMinus1)
					i1 = widthMinus1;
				int i2 = x - r;
				if (i2 < 0)
					i2 = 0;
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];

				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				tr += (((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16);
				tg += (((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8);
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				outIndex += height;
			}
			inIndex += width;
		}
	}

	public static void blurFractional(int[] in, int[] out, int width, int height, float radius) {
		// Only the fractional part is kept. The centre pixel weighs 1 and its two neighbours weigh
		// radius, all scaled by f = 1/(1+2·radius).
		radius -= (int) radius;
		float f = 1.0f / (1 + 2 * radius);
		int inIndex = 0;

		for (int y = 0; y < height; y++) {
			int outIndex = y;

			// The first and last pixels of each row are copied without blending and still
			// transposed.
			out[outIndex] = in[inIndex];
			outIndex += height;
			for (int x = 1; x < width - 1; x++) {
				int i = inIndex + x;
				int rgb1 = in[i - 1];
				int rgb2 = in[i];
				int rgb3 = in[i + 1];
				int now_a = rgb2 >> 24 & 0xff;
				int new_r = rgb1 >> 16 & 0xff;
				int new_g = rgb1 >> 8 & 0xff;
				int new_b = rgb1 & 0xff;

				int new_r1 = rgb2 >> 16 & 0xff;
				int new_g1 = rgb2 >> 8 & 0xff;
				int new_b1 = rgb2 & 0xff;

				int new_r2 = rgb3 >> 16 & 0xff;
				int new_g2 = rgb3 >> 8 & 0xff;
				int new_b2 = rgb3 & 0xff;

				int na = (int) (radius * ((rgb1 >> 24 & 0xff) + (rgb3 >> 24 & 0xff)) + now_a);
				int ny = (int) (radius * (new_r + new_r2) + new_r1);
				int ng = (int) (radius * (new_g + new_g2) + new_g1);
				int nb = (int) (radius * (new_b + new_b2) + new_b1);
				na = (int) (f * na);
				ny = (int) (f * ny);
				ng = (int) (f * ng);
				nb = (int) (f * nb);

				out[outIndex] = na << 24 | ny << 16 | ng << 8 | nb;
				outIndex += height;
			}
			out[outIndex] = in[inIndex + width - 1];
			inIndex += width;
		}
	}

	/**
	 * Limits x to the range [a, b].
	 */
	public static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}
}
