package com.weltevan.cn.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a head photo with the camera and crops it square. Both results come back to the page
 * through the activity: the camera with request code 0, the crop with 1.
 */
public class HeadGetToCamera {

	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_CROP = 1;

	/**
	 * Side in pixels of the cropped head photo.
	 */
	private static final int HEAD_SIZE = 300;

	private Activity activity;

	/**
	 * Where the camera writes the photo, set by gotoCameraView.
	 */
	private Uri imageUri;

	public HeadGetToCamera(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the camera to take a photo into a new picture of the media store.
	 */
	public void gotoCameraView() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "head_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (imageUri == null) {
			ToastUtil.showShort(activity, "无法保存照片");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(intent, REQUEST_CAMERA, "没有可用的相机");
	}

	/**
	 * The photo the camera took, null before gotoCameraView.
	 */
	public Uri getImageUri() {
		return imageUri;
	}

	/**
	 * Opens the system crop on the picture for a square head photo, HEAD_SIZE pixels a side,
	 * given back in the result.
	 */
	public void resizeImage(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(toContentUri(uri), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", HEAD_SIZE);
		intent.putExtra("outputY", HEAD_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(intent, REQUEST_CROP, "无法裁剪图片");
	}

	/**
	 * Saves the cropped photo from the crop's result extras to a JPEG in the app's cache and
	 * returns its path; null when the result holds no photo or it cannot be written.
	 */
	public String showResizeImage(Bundle data) {
		Bitmap photo = data == null ? null : (Bitmap) data.getParcelable("data");
		if (photo == null) {
			return null;
		}
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, "head_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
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

	private void start(Intent intent, int requestCode, String failMessage) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			// no app for the intent, or a file uri the platform refuses to share
			e.printStackTrace();
			ToastUtil.showShort(activity, failMessage);
		}
	}

	/**
	 * From Android 7 on other apps may not be handed file uris, so a picked file is looked up in
	 * the media store and its content uri used instead. Other uris come back unchanged.
	 */
	private Uri toContentUri(Uri uri) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !"file".equals(uri.getScheme())) {
			return uri;
		}
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { uri.getPath() }, null);
		if (cursor == null) {
			return uri;
		}
		try {
			if (cursor.moveToFirst()) {
				return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			}
			return uri;
		} finally {
			cursor.close();
		}
	}
}
