/*
 * Lets the user crop an image whose file path arrives in the "ImagePath" intent extra, then hands
 * the cropped result to other screens through MsgCenter events. OnActCreate loads a reduced bitmap
 * (limits 500 by 500) into the ClipImageLayout and registers the screen with RndApplication. On
 * submit, OnViewClick takes the crop, round-trips it through JPEG bytes and byteToBitmap, writes
 * it as a PNG with saveBitmapToFile and fires the saved path. The close button and the back key
 * instead fire "android.action.ClipActivityCancel".
 */
package com.weltevan.cn.camare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.Contacts;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.elralio.util.app.App;
import net.elralio.util.msg.MsgCenter;

/**
 * 剪切图片界面
 */
@ContentView(R.layout.activity_clip)
public class Clip_Activity extends BaseActivity {

	/**
	 * Reduced copy of the source image; stays null when loading fails, and both initView and the
	 * submit branch check for that.
	 */
	Bitmap clipBitmap;
	private ClipImageLayout clipLayout;
	private Context context;
	private String imagePath;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		context = this;
		imagePath = getIntent().getStringExtra("ImagePath");
		// The 500 by 500 limits are passed to BitmapUtil.getSmallBitmap to keep the loaded image
		// small before it is shown for cropping.
		clipBitmap = BitmapUtil.getSmallBitmap(imagePath, 500, 500);
		initView();
		App.getApp();
		RndApplication.getInstance().addActivity(this);
	}

	private void initView() {
		setViewClick(R.id.Clip_ShutDown_Btn);
		setViewClick(R.id.Clip_sunMit_Btn);
		clipLayout = (ClipImageLayout) findViewById(R.id.Clip_ClipImageLayout);
		System.out.println("mBitmap112:" + clipBitmap);
		if (clipBitmap != null) {
			clipLayout.setBitmap(this, clipBitmap);
		}

	}

	@Override
	public void OnViewClick(View v) {

		switch (v.getId()) {
		case R.id.Clip_ShutDown_Btn:
			MsgCenter.fireNull("android.action.ClipActivityCancel");
			finish();
			break;
		case R.id.Clip_sunMit_Btn:
			if (clipBitmap == null) {
				showToast("剪切图片失败!!");
				break;
			}
			// The crop is compressed to JPEG at quality 100 and decoded again, so the saved
			// picture is capped at 1000 pixels per side.
			Bitmap bitmap = clipLayout.clip();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] datas = baos.toByteArray();
			if (datas != null) {
				Bitmap mBitmap = byteToBitmap(datas);
				try {
					String picPath = Uri.parse(saveBitmapToFile(mBitmap)).toString();
					// Contacts.contactCount selects which listener gets the path: zero fires
					// "com.action.MYINFORMATIONACTIVITY", anything else "com.action.OTHER_PIC".
					if (Contacts.contactCount == 0) {
						MsgCenter.fireNull("com.action.MYINFORMATIONACTIVITY", picPath);
					} else {
						MsgCenter.fireNull("com.action.OTHER_PIC", picPath);
					}
					App.getApp();
					// Runs only after a successful save and event, before this screen calls
					// finish.
					RndApplication.getInstance().quitATActivity();

				} catch (IOException e) {
					e.printStackTrace();
					MsgCenter.fireNull("android.action.ClipActivityCancel");
				}
				// This runs even when saving failed, closing the screen after the cancel event
				// was fired.
				finish();
			} else {
				showToast("剪切图片失败!!");
			}
			break;
		default:
			break;
		}
	}

	private Bitmap byteToBitmap(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// Calculate inSampleSize
		int scale = 0;
		// Finds the smallest power-of-two shift that brings both sides to 1000 or less, e.g.
		// 2400x1800 goes 1200x900 after one shift, stopping at scale 1 and giving inSampleSize 2.
		while (opts.outWidth >> scale > 1000
				|| opts.outHeight >> scale > 1000) {
			scale++;
		}
		opts.inSampleSize = (int) Math.pow(2.0, scale);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	@Override
	public void onResponsed(Request req) {
	}

	/**
	 * 保存图片到文件
	 * 
	 * @param bitmap
	 * @throws java.io.IOException
	 */
	public static String saveBitmapToFile(Bitmap bitmap) throws IOException {
		BufferedOutputStream os = null;
		// The file name is fixed, so every save overwrites the previous crop at the same path.
		String _file = RndApplication.getInstance().appDir + "/zmy_certificate.png";
		try {
			File file = new File(_file);
			int end = _file.lastIndexOf(File.separator);
			// Cuts the path at its last separator to get the parent directory, which is created if
			// absent before the file is opened.
			String _filePath = _file.substring(0, end);
			File filePath = new File(_filePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			file.createNewFile();
			os = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					os);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.fillInStackTrace();
					// A failure while closing is rethrown, so callers see it as a failed save.
					throw e;
				}
			}
		}
		return _file;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Listeners learn about the back press before super.onKeyDown handles the key.
			MsgCenter.fireNull("android.action.ClipActivityCancel");
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
