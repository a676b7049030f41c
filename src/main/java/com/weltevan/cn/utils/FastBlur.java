package com.weltevan.cn.utils;

import android.graphics.Bitmap;

/**
 * Blurs pictures in memory, for blurred header backgrounds.
 */
public class FastBlur {

	/**
	 * Box passes run each way; two passes already come close to a gaussian blur.
	 */
	private static final int PASSES = 2;

	/**
	 * Blurs the picture over radius pixels, keeping its alpha. With canReuseInBitmap the given
	 * bitmap (which must be mutable) is blurred in place, else a copy is. A radius below 1 gives
	 * the picture back unchanged.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		if (canReuseInBitmap) {
			bitmap = sentBitmap;
		} else {
			Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
			bitmap = sentBitmap.copy(config, true);
		}
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < PASSES; pass++) {
			// rows into tmp, then columns back into pix
			boxBlur(pix, tmp, w, h, radius, 1, w);
			boxBlur(tmp, pix, h, w, radius, w, 1);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box pass along lines of a picture: each colour channel becomes the mean of the radius
	 * pixels on either side, with the edge pixels repeated past the ends. step moves along a
	 * line, next from one line to the next; alpha is copied.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int next) {
		int div = radius * 2 + 1;
		int last = length - 1;
		for (int line = 0; line < lines; line++) {
			int start = line * next;
			int r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + Math.min(Math.max(i, 0), last) * step];
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				int index = start + i * step;
				out[index] = (in[index] & 0xff000000) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// slide the window one pixel on
				int pIn = in[start + Math.min(i + radius + 1, last) * step];
				int pOut = in[start + Math.max(i - radius, 0) * step];
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
