/*
 * Path helpers for media downloaded into a fixed folder on external storage.
 */
package com.weltevan.cn.download;

import android.os.Environment;

import java.io.File;

public class DownloadHelper {

	public static String getDownloadPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaozaikaibo/download";
	}
	
	/**
	 * do nothing now for the mediaPath equal to entityPath
	 */
	public static String getAbsolutePath(DownloadEntity entity, String mediaPath) {
		// mediaPath is ignored, and the entity's own srcPath is returned.
		return entity.getSrcPath();
	}

	/**
	 * 从disk中查找当前下载文件的当前大小
	 */
	public static long getDownloadedFileSize(DownloadEntity mediaItem) {
		String path = mediaItem.getSrcPath();
		File file = new File(path);
		// File.length returns 0 when the file does not exist yet.
		return file.length();
	}
}
