/*
 * Edits the older profile of a logged-in account through each field's editor, replaces the avatar,
 * and logs out. profile() logs in and starts MyInfomationActivity. edit() clicks a row and itself
 * starts the editor from the intent the profile asked a result of. saved() waits for the editor to
 * finish and feeds its result code and intent back to the profile, which is how the profile gets
 * the new value. The first test compares both the profile's text views and the user that a fresh
 * login returns, so a value that is shown but never sent fails.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.weltevan.cn.activitys.ChangeBirthdayActivity;
import com.weltevan.cn.activitys.ChangeCityActivity;
import com.weltevan.cn.activitys.ChangeNickNameActivity;
import com.weltevan.cn.activitys.ChangeSexActivity;
import com.weltevan.cn.activitys.ChangeSignatureActivity;
import com.weltevan.cn.activitys.LoginActivity;
import com.weltevan.cn.activitys.MyInfomationActivity;
import com.weltevan.cn.camare.Clip_Activity;
import com.weltevan.cn.camare.CustomCamera_Activity;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.LoginResult;
import com.weltevan.cn.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/**
 * The older profile, each field changed in its editor and saved by the stand-in; the
 * avatar picked, clipped and uploaded; logout.
 */
public class OlderProfileTest extends HomeTestCase {

	private static MyInfomationActivity profile() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		return start(MyInfomationActivity.class, new Intent());
	}

	/** Taps the profile's row and starts the editor it asks a result of. */
	private static <T extends Activity> T edit(MyInfomationActivity profile, int row, Class<T> editor) {
		profile.findViewById(row).performClick();
		// peek leaves the request in the queue, because saved() later takes it with
		// getNextStartedActivityForResult to answer the same request.
		return start(editor, shadowOf(profile).peekNextStartedActivityForResult().intent);
	}

	/** Waits until the editor has saved and closed, and hands its result to the profile. */
	private static void saved(MyInfomationActivity profile, Activity editor) throws Exception {
		// The result is read only once the editor is finishing; the test treats that point as the
		// end of the save.
		await(editor::isFinishing);
		ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
		// receiveResult passes the original request and the editor's result to the profile's
		// onActivityResult, as the system would when the editor closes.
		shadowOf(profile).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void eachFieldIsSavedAndShown() throws Exception {
		MyInfomationActivity profile = profile();
		assertEquals("清风", text(profile, R.id.textView_my_info_nick_name));

		ChangeNickNameActivity nick = edit(profile, R.id.layout_my_info_nick_name, ChangeNickNameActivity.class);
		((EditText) nick.findViewById(R.id.editText_change_nick_name)).setText("明月");
		nick.findViewById(R.id.button_change_nick_name_save).performClick();
		saved(profile, nick);

		ChangeSignatureActivity sign = edit(profile, R.id.layout_my_info_signature, ChangeSignatureActivity.class);
		// The editor opens with the current signature, so 一期一会 is the account's value before the
		// change.
		assertEquals("一期一会", text(sign, R.id.editText_change_signatrue));
		((EditText) sign.findViewById(R.id.editText_change_signatrue)).setText("日日是好日");
		sign.findViewById(R.id.button_change_signatrue_submit).performClick();
		saved(profile, sign);

		ChangeSexActivity sex = edit(profile, R.id.layout_my_info_sex, ChangeSexActivity.class);
		// Choosing the woman row shows as 女 on the profile and is stored as "2" on the server, as
		// the final assertions check.
		sex.findViewById(R.id.layout_woman).performClick();
		sex.findViewById(R.id.textView_change_sex_save).performClick();
		saved(profile, sex);

		ChangeBirthdayActivity birthday = edit(profile, R.id.layout_my_info_birthday, ChangeBirthdayActivity.class);
		birthday.findViewById(R.id.textView_change_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 7 is August and the profile shows 1988-8-8.
		picker.updateDate(1988, 7, 8);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		birthday.findViewById(R.id.textView_change_birthday_save).performClick();
		saved(profile, birthday);

		ChangeCityActivity city = edit(profile, R.id.layout_my_info_region, ChangeCityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.listView_change_city);
		// The city at position 1 is not checked by name; the region text the profile shows is read
		// below and compared with the stored area.
		cities.performItemClick(null, 1, 1);
		city.findViewById(R.id.textView_change_city_save).performClick();
		saved(profile, city);

		String region = text(profile, R.id.textView_my_info_region);
		assertArrayEquals(new String[] {"明月", "日日是好日", "女", "1988-8-8"}, new String[] {text(profile, R.id.textView_my_info_nick_name),
				text(profile, R.id.textView_my_info_signature), text(profile, R.id.textView_my_info_sex),
				text(profile, R.id.textView_my_info_birthday)});
		// A fresh login returns the user from the server, so these fields reflect what the editors
		// sent, not only what the profile shows.
		LoginResult.UserInfo stored = ((LoginResult) AppSteps.ask(ApiType.USER_LOGIN, "loginname", "13800000001",
				"password", MD5Utils.md5("123456")).getData()).datas;
		assertArrayEquals(new String[] {"明月", "日日是好日", "2", "1988-8-8", region},
				new String[] {stored.nickName, stored.personalSign, stored.sex, stored.birthday, stored.area});
	}

	@Test
	public void pickedPictureIsClippedAndUploaded() throws Exception {
		// A blank 120 by 80 PNG in the cache directory serves as the picture picked from the
		// album.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lotus.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MyInfomationActivity profile = profile();
		profile.findViewById(R.id.imageView_my_info_head).performClick();
		// The avatar tap opens a popup window, not an activity, so the album entry is found
		// through the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_select_image_from_album).performClick();
		CustomCamera_Activity source = next(profile, CustomCamera_Activity.class);
		ShadowActivity.IntentForResult gallery = shadowOf(source).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The gallery is answered by hand with RESULT_OK and the file's URI as data, which leads
		// CustomCamera_Activity to start Clip_Activity.
		shadowOf(source).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Clip_Activity clip = next(source, Clip_Activity.class);
		clip.findViewById(R.id.Clip_sunMit_Btn).performClick();
		// The upload counts as done once the cached user's photo URL contains /upload/.
		await(() -> KvCache.getUser().userphoto.contains("/upload/"));
		byte[] clipped = Files.readAllBytes(new File(RndApplication.getInstance().appDir, "zmy_certificate.png").toPath());
		File served = new File(picture.getParent(), "served.png");
		try (InputStream in = new URL(KvCache.getUser().userphoto).openStream()) {
			Files.copy(in, served.toPath());
		}
		// The file fetched from the photo URL must match the clipped file byte for byte, so the
		// server holds exactly what was uploaded.
		assertArrayEquals(clipped, Files.readAllBytes(served.toPath()));
	}

	@Test
	public void logoutClearsTheUserAndTheMineTab() throws Exception {
		MyInfomationActivity profile = profile();
		// The 我的 tab exists before the logout, so the test can check that an open tab switches
		// back to 点击登录.
		MainActivity main = OlderMineTest.mineTab();
		profile.findViewById(R.id.textView_my_info_change_account).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_bottom_pop_sure).performClick();
		// Runs the work that the logout posted before the user and the tab are checked.
		idleFor(0);
		assertNull(KvCache.getUser());
		assertEquals("点击登录", text(main, R.id.textView_mine_nick_name));
		assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}
