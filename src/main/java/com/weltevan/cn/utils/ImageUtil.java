package com.weltevan.cn.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures where the gallery finds them.
 */
public class ImageUtil {

	/**
	 * Folder under Pictures that holds the app's saved pictures.
	 */
	private static final String ALBUM_NAME = "weltevan";

	/**
	 * Saves the picture as a JPEG named fileName in Pictures/weltevan and tells the gallery about
	 * it. True when it was written.
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return false;
		}
		String name = (fileName == null || fileName.trim().length() == 0 ? String.valueOf(System.currentTimeMillis()) : fileName) + ".jpg";
		OutputStream os = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// from Android 10 on, public folders are written through the media store
				ContentResolver resolver = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM_NAME);
				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri == null) {
					return false;
				}
				os = resolver.openOutputStream(uri);
				return os != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			}
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
			if (!dir.exists() && !dir.mkdirs()) {
				return false;
			}
			File file = new File(dir, name);
			os = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
				return false;
			}
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
