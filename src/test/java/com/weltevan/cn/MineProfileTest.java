package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.mine.MyInformationFragment;
import com.weltevan.cn.fragment.ui.mine.NicknameUpdateFragment;
import com.weltevan.cn.fragment.ui.mine.SignatureUpdateFragment;
import com.weltevan.cn.fragment.ui.mine.UpdateBirthdayFragment;
import com.weltevan.cn.fragment.ui.mine.UpdatePasswordFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.utils.MD5Utils;
import com.weltevan.cn.widget.DatePickView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The profile: opened from the 我的 tab, an edit page saves to the server and the profile and
 * the tab show the new value; a row hands its page the value it shows; the birthday page saves
 * through its pinned button id; a changed password, and logout from the profile.
 */
public class MineProfileTest extends HomeTestCase {

	/** Opens the profile from the 我的 tab, as the user does. */
	private static MyInformationFragment openProfile(HomePageFragment home) {
		HomeMineFragment mine = tapTab(home, 3);
		mine.getView().findViewById(R.id.textView_mine_nick_name).performClick();
		return topPage(home.getAttachedActivity());
	}

	@Test
	public void newNicknameShowsOnTheProfileAndTheMineTab() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomePageFragment home = openHome();
		PageActivity activity = home.getAttachedActivity();
		HomeMineFragment mine = tapTab(home, 3);
		MyInformationFragment profile = openProfile(home);
		assertEquals("清风", text(profile.getView(), R.id.tv_my_information_nickname));
		// the page hides the tab it slides in over, and a row's label sits beside its value
		assertEquals(255, ((ColorDrawable) profile.getView().getBackground()).getAlpha());
		View row = profile.getView().findViewById(R.id.ii_information_nickname);
		View label = row.findViewById(R.id.tv_option_name);
		View value = row.findViewById(R.id.tv_option_content);
		assertTrue(label.getRight() <= value.getLeft() && label.getTop() < value.getBottom() && value.getTop() < label.getBottom());

		profile.getView().findViewById(R.id.ll_information_nickname).performClick();
		NicknameUpdateFragment edit = topPage(activity);
		((EditText) edit.getView().findViewById(R.id.et_nickname)).setText("清风徐来");
		// a first try that can't reach the server leaves the page for another
		int port = BackendServer.port();
		BackendServer.stop();
		try {
			edit.getView().findViewById(R.id.tv_commit).performClick();
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			BackendServer.start(port);
		}
		assertTrue(topPage(activity) == edit);
		edit.getView().findViewById(R.id.tv_commit).performClick();
		await(() -> topPage(activity) == profile);

		assertEquals("清风徐来", text(profile.getView(), R.id.tv_my_information_nickname));
		assertEquals("清风徐来", text(profile.getView().findViewById(R.id.ii_information_nickname),
				R.id.tv_option_content));

		// the signature row hands its page the signature it shows
		profile.getView().findViewById(R.id.ll_information_signature).performClick();
		SignatureUpdateFragment signature = topPage(activity);
		assertEquals("一期一会", text(signature.getView(), R.id.editText_feedback_content));
		pressBack(activity);
		pressBack(activity);
		assertTrue(topPage(activity) == home);
		assertEquals("清风徐来", text(mine.getView(), R.id.textView_mine_nick_name));
	}

	@Test
	public void birthdaySavesThroughThePinnedButton() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomePageFragment home = openHome();
		PageActivity activity = home.getAttachedActivity();
		MyInformationFragment profile = openProfile(home);
		assertEquals("1990-05-12", text(profile.getView().findViewById(R.id.ii_information_birthday),
				R.id.tv_option_content));

		profile.getView().findViewById(R.id.ll_information_birthday).performClick();
		UpdateBirthdayFragment edit = topPage(activity);
		// the day column settles on 20, as its picker reports a pick
		((DatePickView) edit.getView().findViewById(R.id.dpv_date)).onSelect("20日", 2);
		View save = edit.getView().findViewById(R.id.btn_save_birthday);
		save.performClick();
		await(() -> topPage(activity) == profile);

		assertEquals("1990-5-20", KvCache.getUser().userbirthday);
		assertEquals("1990-5-20", text(profile.getView().findViewById(R.id.ii_information_birthday),
				R.id.tv_option_content));
	}

	@Test
	public void changedPasswordLogsInAfterwards() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		HomePageFragment home = openHome();
		PageActivity activity = home.getAttachedActivity();
		MyInformationFragment profile = openProfile(home);
		profile.getView().findViewById(R.id.tv_my_information_update_pwd).performClick();
		UpdatePasswordFragment edit = topPage(activity);
		((EditText) edit.getView().findViewById(R.id.et_old_pwd)).setText("123456");
		((EditText) edit.getView().findViewById(R.id.et_new_pwd)).setText("778899");
		((EditText) edit.getView().findViewById(R.id.et_confirm_pwd)).setText("778899");
		edit.getView().findViewById(R.id.bt_finish).performClick();
		await(() -> topPage(activity) == profile);

		// logging out from the profile clears the user and closes it
		profile.getView().findViewById(R.id.tv_my_information_logout).performClick();
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		idleFor(0);
		assertNull(KvCache.getUser());
		assertTrue(topPage(activity) == home);
		// the server takes the new password (the IM stand-in keeps the account's first one)
		AppSteps.ask(ApiType.USER_LOGIN, "loginname", "13800000002", "password", MD5Utils.md5("778899"));
	}
}
