package com.weltevan.cn.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's caches.
 */
public class CleanDataUtil {

	/**
	 * Empties the app's cache folder on external storage, when that storage is there.
	 */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes everything inside the folder, sub-folders included; the folder itself stays. A
	 * missing folder or a plain file is left alone.
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFilesByDirectory(file);
			}
			file.delete();
		}
	}

	/**
	 * Size of everything in the folder as text, see getFormatSize.
	 */
	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	/**
	 * Bytes of a file, or of everything in a folder; 0 for a missing one.
	 */
	private static long getFolderSize(File file) throws Exception {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Bytes as text: under 1 KB in 字节 ("0.0字节", "512.0字节"), above that in KB, MB, GB or TB
	 * with two decimals ("1.50MB").
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "字节";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return twoDecimals(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return twoDecimals(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return twoDecimals(gigaByte) + "GB";
		}
		return twoDecimals(teraBytes) + "TB";
	}

	private static String twoDecimals(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
