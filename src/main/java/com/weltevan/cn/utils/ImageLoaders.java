package com.weltevan.cn.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures from a url through the image loader, with the shared display options.
 */
public class ImageLoaders {

	/** Shows the picture at url with the covers' default picture. */
	public static void setsendimg(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, ConstantUtils.imageOptions);
	}

	/** Shows the picture at url, with defaultRes while loading, for an empty url and on failure. */
	public static void setsendimg(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, ConstantUtils.withPlaceholder(defaultRes));
	}
}
