/*
 * Tests how home/page reacts to account notices from two sources. One is connection-loss errors,
 * which the IM SDK reports through the listener the page registers. The other is an account_lock
 * push message sent as a broadcast. Each test starts from a logged-in user with home/page open. It
 * then checks the notice dialog's texts and that the dialog cannot be cancelled, and follows when
 * the cached user is cleared and that the login page is opened.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomePageFragment;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * home/page logs the user out and asks for a new login when the IM server says the account
 * is used on another device (-1014) or removed (-1023), and shows the frozen-account notice that
 * a push message (account_lock) brings.
 */
public class AccountNoticeTest extends AppTestCase {

	/**
	 * The activity that shows home/page; the dialog and started-activity checks all go through it.
	 */
	private PageActivity home;

	/**
	 * The cache is cleared before logging in so every test starts from the same user. home/page is
	 * opened last, so its fragment has already set up its connection listener.
	 */
	@Before
	public void loggedInOnHome() throws Exception {
		KvCache.clearUser();
		AppSteps.logIn("13800000001", "123456");
		home = openPage("home/page", null);
	}

	@Test
	public void accountUsedElsewhereLogsOutAndAsksToLogIn() throws Exception {
		disconnect(-1014);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("下线通知", "你的账号已在其他设备登录", "确定"), AppSteps.texts(notice));
		assertFalse(shadowOf(notice).isCancelable());
		// With -1014 the cached user is gone as soon as the notice shows, before any tap; for
		// -1023 it stays until the user confirms.
		assertNull(KvCache.getUser());
		// The IM logout finishes later than the dialog appears, so the test polls with await
		// instead of checking at once.
		await(() -> EMChatManager.getInstance().getCurrentUser() == null);
		AppSteps.tap(notice, "确定");
		// Tapping OK starts the page activity with the extra _page_name set to login.
		assertEquals("login", shadowOf(home).getNextStartedActivity().getStringExtra("_page_name"));
	}

	/** The removed account stays cached until the user confirms the notice. */
	@Test
	public void removedAccountAsksToLogInAgain() throws Exception {
		disconnect(-1023);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("移除通知", shadowOf(notice).getTitle());
		assertEquals("你的账号已被移除", shadowOf(notice).getMessage());
		assertFalse(shadowOf(notice).isCancelable());
		await(() -> EMChatManager.getInstance().getCurrentUser() == null);
		assertNotNull(KvCache.getUser());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks that the click queued; the cached user is only cleared after
		// this.
		idleFor(0);
		assertNull(KvCache.getUser());
		assertEquals("login", shadowOf(home).getNextStartedActivity().getStringExtra("_page_name"));
	}

	@Test
	public void frozenAccountNoticeFromPush() throws Exception {
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		message.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"key\":\"account_lock\",\"content\":\"您的账号因违规已被冻结\"}");
		// The push message reaches the app's receiver as a broadcast through the application
		// context; idleFor(0) then lets the receiver and the dialog run.
		RuntimeEnvironment.getApplication().sendBroadcast(message);
		idleFor(0);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("账号冻结通知", "您的账号因违规已被冻结", "确定"), AppSteps.texts(notice));
		assertNotNull(KvCache.getUser());
		AppSteps.tap(notice, "确定");
		assertNull(KvCache.getUser());
	}

	/** The IM SDK reports the lost connection on its own thread to the listener home/page registered. */
	private void disconnect(final int error) throws Exception {
		HomePageFragment page = topPage(home);
		// The listener is taken from the page's private connectionListener field by reflection, so
		// the test can call it directly.
		Field registered = HomePageFragment.class.getDeclaredField("connectionListener");
		registered.setAccessible(true);
		final EMConnectionListener listener = (EMConnectionListener) registered.get(page);
		// The call runs on a new thread and join waits for it to finish, which matches the SDK
		// calling back off the main thread. idleFor(0) then runs whatever the listener posted to
		// the main thread, so the notice exists once this returns.
		Thread sdk = new Thread(() -> listener.onDisconnected(error));
		sdk.start();
		sdk.join();
		idleFor(0);
	}
}
