/*
 * Opens SettingsActivity from the 我的 tab and checks its actions. The cache test writes a 4096-byte
 * file under RndApplication.appDataPath, so the size shown before clearing is not 0.0字节. The
 * version tests either keep the backend's version, which gives the toast 已是最新版本, or raise
 * versionName to 2.0.0 in StandInConfig so an update is offered, downloaded and handed to the
 * installer. The @After method resets BackendServer so a raised version does not carry into the
 * next test.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.weltevan.cn.activitys.AboutWeActivity;
import com.weltevan.cn.activitys.AboutWeH5Activity;
import com.weltevan.cn.activitys.ReminderSettingActivity;
import com.weltevan.cn.activitys.SettingsActivity;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.StandInConfig;

/**
 * The older settings clear the cache, check the version (and download a newer one),
 * open about and the agreement; the reminder switches are kept.
 */
public class OlderSettingsTest extends HomeTestCase {

	@After
	public void seedRelease() {
		BackendServer.reset();
	}

	private static SettingsActivity settings() {
		MainActivity main = OlderMineTest.mineTab();
		main.findViewById(R.id.layout_mine_settings).performClick();
		return next(main, SettingsActivity.class);
	}

	@Test
	public void cacheIsCleared() throws Exception {
		File cached = new File(RndApplication.appDataPath, "cached.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		SettingsActivity settings = settings();
		assertNotEquals("0.0字节", text(settings, R.id.textView_settings_cache_size));
		settings.findViewById(R.id.layout_settings_clean_cache).performClick();
		// The clear goes through a confirm dialog; only after 确定 is the file gone and the size
		// text back to 0.0字节.
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		assertFalse(cached.exists());
		assertEquals("0.0字节", text(settings, R.id.textView_settings_cache_size));
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.layout_settings_version).performClick();
		// The version check answers later, so the test polls for the toast instead of reading it
		// at once.
		await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		StandInConfig.get().getJSONObject("appVersion").put("versionName", "2.0.0");
		// a device with its storage mounted: the package goes under the app's data path
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingsActivity settings = settings();
		settings.findViewById(R.id.layout_settings_version).performClick();
		// Polling can start before any dialog exists, so the null check comes before the dialog's
		// texts are read.
		await(() -> ShadowDialog.getLatestDialog() != null && AppSteps.texts(ShadowDialog.getLatestDialog()).contains("发现新版本，是否需要更新?"));
		Dialog offer = ShadowDialog.getLatestDialog();
		AppSteps.tap(offer, "立即更新");
		// After 立即更新 the package is downloaded, then an install intent is started.
		await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's type is the package-archive MIME type and its data points to the downloaded
		// file, which must not be empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void aboutOpensTheAgreement() {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.layout_about_weltevan).performClick();
		AboutWeActivity about = next(settings, AboutWeActivity.class);
		assertEquals("1.0.0", text(about, R.id.tv_appname_version));
		about.findViewById(R.id.about_protocol_tv).performClick();
		AboutWeH5Activity agreement = next(about, AboutWeH5Activity.class);
		// The agreement opened from the about screen is titled 用户服务协议.
		assertEquals("用户服务协议", text(agreement, R.id.title_name_text));
	}

	@Test
	public void reminderSwitchesAreKept() {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.layout_settings_reminder_settings).performClick();
		ReminderSettingActivity reminders = next(settings, ReminderSettingActivity.class);
		// The comment switch changes through a click on its row and the new-friend switch through
		// setChecked; only the comment's stored value, under the key new_comment, is read
		// directly.
		reminders.findViewById(R.id.layout_reminder_settings_comment).performClick();
		((SwitchButton) reminders.findViewById(R.id.switchButton_new_friend)).setChecked(true);
		assertTrue(SharedPreferenceUtil.getBoolean("new_comment", false));

		// A fresh ReminderSettingActivity shows the stored switches: comment and new friend on,
		// notification still off.
		ReminderSettingActivity again = start(ReminderSettingActivity.class, new Intent());
		assertTrue(((SwitchButton) again.findViewById(R.id.switchButton_new_comment)).isChecked());
		assertTrue(((SwitchButton) again.findViewById(R.id.switchButton_new_friend)).isChecked());
		assertFalse(((SwitchButton) again.findViewById(R.id.switchButton_new_notification)).isChecked());
	}
}
