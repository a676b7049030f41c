package com.weltevan.cn.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltevan.cn.R;

/**
 * Display options for the image loader, shared by the lists and pages. Every set caches in
 * memory and on disk.
 */
public class ConstantUtils {

	/**
	 * Covers and pictures: the default picture while loading, for an empty url and on failure.
	 */
	public static final DisplayImageOptions imageOptions = withPlaceholder(R.drawable.image_default_370_370);

	/**
	 * Head photos: the default head while loading, for an empty url and on failure.
	 */
	public static final DisplayImageOptions photoOptions = withPlaceholder(R.drawable.head_default);

	/**
	 * Small icons (categories, gifts): no placeholder, the view stays empty until the icon is
	 * there.
	 */
	public static final DisplayImageOptions iconOptions = cached().build();

	static DisplayImageOptions withPlaceholder(int resId) {
		return cached().showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId).build();
	}

	private static DisplayImageOptions.Builder cached() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
	}
}
