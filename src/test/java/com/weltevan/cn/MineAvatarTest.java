package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.mine.MyInformationFragment;
import com.weltevan.cn.fragment.ui.mine.SelectPicFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The avatar: a picture picked from the gallery page, cropped by the system's crop, uploaded to
 * the picture storage and saved in the profile.
 */
public class MineAvatarTest extends HomeTestCase {

	@Test
	public void pickedPictureIsUploadedAndSaved() throws Exception {
		File picture = galleryWithOnePicture();
		AppSteps.logIn("13800000001", "123456");
		HomePageFragment home = openHome();
		PageActivity activity = home.getAttachedActivity();
		HomeMineFragment mine = tapTab(home, 3);
		mine.getView().findViewById(R.id.textView_mine_nick_name).performClick();
		MyInformationFragment profile = topPage(activity);
		// the system crop answers with the square picture
		ShadowActivity shadow = shadowOf(activity);
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));

		// an upload that can't reach the storage closes the dialog and says so
		int port = BackendServer.port();
		BackendServer.stop();
		try {
			shadow.receiveResult(cropAsked(activity, profile), Activity.RESULT_OK, cropped);
			await(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			BackendServer.start(port);
		}

		shadow.receiveResult(cropAsked(activity, profile), Activity.RESULT_OK, cropped);
		await(() -> KvCache.getUser().userphoto.contains("/weltevan/"));
		assertTrue(picture.exists());
	}

	/** Picks the gallery's picture for the avatar and gives back the crop the profile asks for. */
	private static Intent cropAsked(PageActivity activity, MyInformationFragment profile) throws Exception {
		profile.getView().findViewById(R.id.rl_information_head).performClick();
		idleFor(0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.textView_select_image_from_album).performClick();
		pickFirstPicture(topPage(activity));
		assertTrue(topPage(activity) == profile);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		return crop;
	}

	/** Picks the gallery page's first picture and completes the choice. */
	static void pickFirstPicture(SelectPicFragment picker) throws Exception {
		GridView grid = (GridView) picker.getView().findViewById(R.id.gv_selector_pic);
		// the scan posts the grid at least 600 ms after it began, timed from when it ends
		await(() -> {
			idleFor(100);
			return grid.getAdapter() != null;
		});
		grid.getAdapter().getView(0, null, grid).performClick();
		picker.getView().findViewById(R.id.tv_complete).performClick();
		idleFor(0);
	}

	/** The media store the picker and the crop read, holding one picture file. */
	static File galleryWithOnePicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garden.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.write(new byte[2048]);
		}
		AppSteps.provide(MediaStore.AUTHORITY, new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE}, new Object[] {7L, "garden.png", file.getAbsolutePath(), 4096L});
		return file;
	}
}
