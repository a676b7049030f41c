/*
 * Turns byte counts into megabyte strings for display. Both methods create the shared
 * DecimalFormat instances on first use, divide by 1024 twice, and return "0" below 0.01 MB;
 * getTotalSize also shows fewer decimals as the size grows.
 */
package com.weltevan.cn.download;

import java.text.DecimalFormat;

public class DownloadUtils {
	
	private static DecimalFormat sizeFormat = null;
	private static DecimalFormat shortSizeFormat = null;

	private static void initSizeFormat() {
		if(sizeFormat == null){
			sizeFormat = new DecimalFormat("0.##");
		}
		if(shortSizeFormat == null){
			shortSizeFormat = new DecimalFormat("0.#");
		}
	}
	
	public static String getDownloadedSize(long size){
		String downloadedSize = "0";
		initSizeFormat();
		float sizeFloat = size / 1024f / 1024f;
		// Under about 10486 bytes counts as zero, e.g. 5000 bytes is 0.0048 MB and gives "0".
		if (Math.abs(sizeFloat - 0f) < 0.01) {
			downloadedSize = "0";
		}else{
			// Keeps at most two decimals and drops trailing zeros: 1572864 bytes is 1.5 MB and
			// gives "1.5".
			downloadedSize = String.valueOf(sizeFormat.format(sizeFloat));
		}
		return downloadedSize;
	}
	
	public static String getTotalSize(long size){
		String totalSize = "0";
		initSizeFormat();
		float sizeFloat = size / 1024f / 1024f;
		if (Math.abs(sizeFloat - 0f) < 0.01) {
			totalSize = "0";
		}else{
			// Below 10 MB two decimals, below 100 MB one decimal (15.75 MB gives "15.8"),
			// otherwise integer division truncates, so 150.9 MB gives "150".
			if(size < 10 * 1024 * 1024){
				totalSize = String.valueOf(sizeFormat.format(sizeFloat));
			}else if(size < 100 * 1024 * 1024){
				totalSize = String.valueOf(shortSizeFormat.format(sizeFloat));
			}else{
				totalSize = String.valueOf(size / 1024 / 1024);
			}
		}
		return totalSize;
	}
	
}
