package com.weltevan.cn.camare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.HeadGetToCamera;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图，再剪切. The extra "FirstStart" picks the source: "相机" the camera, "相册" the
 * gallery. The picture is copied into the app's cache and handed to the clip screen as
 * "ImagePath"; the clip screen reports the clipped picture. This screen shows nothing and closes
 * once the picture is handed on or none was given.
 */
public class CustomCamera_Activity extends BaseActivity {

	/**
	 * The request code HeadGetToCamera starts the camera with.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_ALBUM = 2;

	private HeadGetToCamera camera;

	/**
	 * The camera picture's location kept across a recreation of this screen.
	 */
	private Uri savedImageUri;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// recreated while the camera or the gallery is open: its result still comes here
			savedImageUri = savedInstanceState.getParcelable("ImageUri");
			return;
		}
		if ("相机".equals(getIntent().getStringExtra("FirstStart"))) {
			camera = new HeadGetToCamera(this);
			camera.gotoCameraView();
			if (camera.getImageUri() == null) {
				finish();
			}
		} else {
			try {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_ALBUM);
			} catch (ActivityNotFoundException e) {
				showToast("没有可用的相册");
				finish();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Uri uri = camera == null ? savedImageUri : camera.getImageUri();
		if (uri != null) {
			outState.putParcelable("ImageUri", uri);
		}
	}

	/**
	 * The screen that clips the picture.
	 */
	protected Class<?> getClipActivity() {
		return Clip_Activity.class;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri picture = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				picture = camera == null ? savedImageUri : camera.getImageUri();
			} else if (requestCode == REQUEST_ALBUM && data != null) {
				picture = data.getData();
			}
		}
		String path = picture == null ? null : copyToCache(picture);
		if (path != null) {
			startActivity(new Intent(this, getClipActivity()).putExtra("ImagePath", path));
		}
		finish();
	}

	/**
	 * The picture as a file the clip screen can decode; null when it cannot be read.
	 */
	private String copyToCache(Uri picture) {
		File file = new File(getCacheDir(), "clip_source.jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(picture);
			if (in == null) {
				throw new IOException("no picture at " + picture);
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
				out.write(buffer, 0, count);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			showToast("无法读取图片");
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResponsed(Request req) {
	}
}
