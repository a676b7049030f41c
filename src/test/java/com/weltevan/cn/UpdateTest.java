/*
 * Checks the home page's update offer against whatever release the backend config holds. release()
 * edits that config before the page is opened, and awaitDialog polls until a dialog is showing.
 * The tests then read the dialog's texts, whether it can be cancelled, and what its confirm button
 * starts. Server state is reset before and after each test. The update manager's static instance
 * is also cleared by reflection before each one, so a download queued by one test is not seen by
 * the next.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.utils.VersionUpdateManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.StandInConfig;

/**
 * home/page compares the server's release with the app's versionCode and offers an optional
 * update (downloaded in the background) or a forced one (downloaded behind a progress dialog).
 */
public class UpdateTest extends AppTestCase {

	/** The seed's release, and no download left from an earlier test: the manager lives as long as the process. */
	@Before
	public void newProcess() throws Exception {
		BackendServer.reset();
		Field manager = VersionUpdateManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		// The field is static, so both the receiver and the new value are null.
		manager.set(null, null);
	}

	@After
	public void seedRelease() {
		BackendServer.reset();
	}

	@Test
	public void newerReleaseIsOfferedAndDownloaded() throws Exception {
		// A versionCode of 2 is above the app's 1, and a force flag of 0 makes the offer optional.
		release("2", "2.0.0 版本：新增回放", "0");
		openPage("home/page", null);
		Dialog offer = awaitDialog();
		assertTrue(shadowOf(offer).isCancelable());
		assertEquals(Arrays.asList("2.0.0 版本：新增回放", "取消", "确定"), AppSteps.texts(offer));
		AppSteps.tap(offer, "确定");
		assertFalse(offer.isShowing());
		assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor queued = downloads.query(new DownloadManager.Query());
		// An unfiltered query lists every queued download, so a count of one means this tap queued
		// a single file. Its URI is the relative fileUrl resolved against the server's address.
		assertEquals(1, queued.getCount());
		queued.moveToFirst();
		assertEquals(BackendServer.address() + "/cdn/app/weltevan-2.0.0.apk",
				queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
	}

	@Test
	public void forcedUpdateCannotBeSkipped() throws Exception {
		release("2", "2.0.0 版本：必须更新", "1");
		openPage("home/page", null);
		Dialog offer = awaitDialog();
		assertFalse(shadowOf(offer).isCancelable());
		assertEquals(Arrays.asList("2.0.0 版本：必须更新", "确定"), AppSteps.texts(offer));
		AppSteps.tap(offer, "确定");
		// Confirming a forced update leaves a progress dialog as the latest one shown.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		assertFalse(shadowOf(progress).isCancelable());
	}

	/** The seed's release, 1.0.0 with versionCode 1, is the app itself: nothing is offered. */
	@Test
	public void currentReleaseOffersNothing() throws Exception {
		HomePageFragment home = topPage(openPage("home/page", null));
		// the server's release has been read
		Field remote = HomePageFragment.class.getDeclaredField("remoteVersionCode");
		remote.setAccessible(true);
		// Waiting for the read value to be 1 proves the reply was handled before the absence of a
		// dialog is asserted; without it the null check could pass too early.
		await(() -> remote.getInt(home) == 1);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void unreadableVersionOffersNothing() throws Exception {
		// A versionCode that is not a number makes the page report failure and offer nothing.
		release("v2", "2.0.0 版本", "1");
		openPage("home/page", null);
		await(() -> "获取最新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Makes the stand-in's current release this versionCode, note and force flag. */
	private static void release(String versionCode, String note, String forced) {
		// Edits the config object in place, so the server answers with these values until the next
		// reset.
		JSONObject version = StandInConfig.get().getJSONObject("appVersion");
		version.put("versionCode", versionCode);
		version.put("fileName", note);
		version.put("fileUrl", "/cdn/app/weltevan-2.0.0.apk");
		version.put("isForceUpdate", forced);
	}

	private static Dialog awaitDialog() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}
}
