package com.weltevan.cn.utils;

import android.os.Environment;

/**
 * External storage checks.
 */
public class SDCardUtil {

	/**
	 * True when the external storage is mounted and can be written.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
