package com.weltevan.cn.camare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the picture to crop at a reduced size.
 */
public class BitmapUtil {

	/**
	 * The picture at the path, sampled down by a power of two as long as it stays at least
	 * width x height; null when the file cannot be decoded.
	 */
	public static Bitmap getSmallBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
