/*
 * Opens settings from the 我的 tab of a logged-in home page, then sends feedback or logs out.
 * Feedback closes its page at once and confirms with a toast after the server answers. Logout
 * needs its confirm dialog and the posted work to run before the user cache and the tab are
 * checked.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.mine.OpinionFeedbackFragment;
import com.weltevan.cn.fragment.ui.mine.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, opened from the 我的 tab: feedback is sent and its page closes; logout clears the
 * user and the tab shows the login prompt again.
 */
public class MineSettingsTest extends HomeTestCase {

	/**
	 * Settings is pushed onto the same activity as the tab, so the top page is read from the tab's
	 * activity.
	 */
	private static SettingFragment openSettings(HomeMineFragment mine) {
		mine.getView().findViewById(R.id.layout_mine_settings).performClick();
		return topPage(mine.getAttachedActivity());
	}

	@Test
	public void feedbackIsSentAndThePageCloses() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomePageFragment home = openHome();
		PageActivity activity = home.getAttachedActivity();
		HomeMineFragment mine = tapTab(home, 3);
		SettingFragment settings = openSettings(mine);
		settings.getView().findViewById(R.id.ii_fenn_back).performClick();
		OpinionFeedbackFragment feedback = topPage(activity);

		((EditText) feedback.getView().findViewById(R.id.editText_feedback_content)).setText("希望多一些讲座");
		((EditText) feedback.getView().findViewById(R.id.et_email)).setText("qingfeng@example.com");
		feedback.getView().findViewById(R.id.tv_submit).performClick();
		// The page is asserted closed right after the tap, before the toast: it pops without
		// waiting for the server.
		assertTrue(topPage(activity) == settings);
		await(() -> "感谢您的意见，我们将尽快处理。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomePageFragment home = openHome();
		PageActivity activity = home.getAttachedActivity();
		HomeMineFragment mine = tapTab(home, 3);
		SettingFragment settings = openSettings(mine);
		settings.getView().findViewById(R.id.btn_setting_exit_login).performClick();
		// Logout asks for confirmation; idleFor(0) then runs the work posted by the confirm.
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		idleFor(0);

		assertNull(KvCache.getUser());
		assertTrue(topPage(activity) == home);
		// With no user, the tab falls back to its 点击登录 login prompt.
		assertEquals("点击登录", text(mine.getView(), R.id.textView_mine_nick_name));
	}
}
