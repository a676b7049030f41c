package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.weltevan.cn.Push.JPushReceiver;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.mine.MyMessageDetailFragment;
import com.weltevan.cn.fragment.ui.mine.MyMessageFragment;
import com.weltevan.cn.fragment.ui.mine.MyReservationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * The 我的 tab: a login prompt that leads through the login page back to the user's
 * nickname, the user and balance when logged in; a row opening its registered page, a login-gated
 * row opening login when logged out; the unread-message badge the home page reads, gone once read.
 */
public class MineTabTest extends HomeTestCase {

	@Test
	public void loginPromptLeadsBackToTheNickname() throws Exception {
		HomePageFragment home = openHome();
		HomeMineFragment mine = tapTab(home, 3);
		assertEquals("点击登录", text(mine.getView(), R.id.textView_mine_nick_name));

		mine.getView().findViewById(R.id.textView_mine_nick_name).performClick();
		logInFrom(home.getAttachedActivity(), "13800000002", "123456");
		assertEquals("明月", text(mine.getView(), R.id.textView_mine_nick_name));
	}

	@Test
	public void showsTheUserAndTheReservationRowOpensTheirReservations() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomePageFragment home = openHome();
		// the home page fetches the user's balance when it opens
		await(() -> KvCache.get("user_total_amount") != null);
		HomeMineFragment mine = tapTab(home, 3);
		assertEquals("清风", text(mine.getView(), R.id.textView_mine_nick_name));
		assertEquals("500福币", text(mine.getView().findViewById(R.id.layout_mine_recharge_center),
				R.id.tv_right_content));
		mine.getView().findViewById(R.id.layout_mine_reservation).performClick();
		MyReservationFragment reservations = topPage(home.getAttachedActivity());
		await(() -> rows(reservations) == 1);
	}

	@Test
	public void gatedRowOpensLoginWhenLoggedOut() {
		HomePageFragment home = openHome();
		HomeMineFragment mine = tapTab(home, 3);
		mine.getView().findViewById(R.id.layout_mine_reservation).performClick();
		assertTrue(topPage(home.getAttachedActivity()) instanceof HomePageFragment);
		Intent next = shadowOf(home.getAttachedActivity()).getNextStartedActivity();
		assertEquals("login", next.getStringExtra("_page_name"));
	}

	@Test
	public void systemMessageShowsTheUnreadBadge() throws Exception {
		HomePageFragment home = openHome();
		View badge = tabs(home).getChildAt(3).findViewById(R.id.xz_iv_new);
		assertFalse(shown(badge));

		pushSystemMessage("新版本上线");
		assertTrue(shown(badge));
		HomeMineFragment mine = tapTab(home, 3);
		assertEquals("1条未读", text(mine.getView().findViewById(R.id.layout_mine_notification_center),
				R.id.tv_right_content));

		// a home page opened later reads the unread message from the store
		idleFor(1000);
		HomePageFragment later = openHome();
		assertTrue(shown(tabs(later).getChildAt(3).findViewById(R.id.xz_iv_new)));
	}

	@Test
	public void readingTheMessageClearsTheBadge() throws Exception {
		HomePageFragment home = openHome();
		pushSystemMessage("新版本上线");
		HomeMineFragment mine = tapTab(home, 3);
		mine.getView().findViewById(R.id.layout_mine_notification_center).performClick();
		PageActivity activity = home.getAttachedActivity();
		MyMessageFragment messages = topPage(activity);
		assertEquals(1, rows(messages));
		idleFor(100);
		messages.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
		assertTrue(topPage(activity) instanceof MyMessageDetailFragment);

		pressBack(activity);
		pressBack(activity);
		assertTrue(topPage(activity) instanceof HomePageFragment);
		assertFalse(shown(tabs(home).getChildAt(3).findViewById(R.id.xz_iv_new)));
		assertEquals("", text(mine.getView().findViewById(R.id.layout_mine_notification_center),
				R.id.tv_right_content));
	}

	/** A custom JPush message of key sysmsg, as the push SDK hands it to the app's receiver. */
	private static void pushSystemMessage(String content) {
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"key\":\"sysmsg\",\"content\":\"" + content + "\"}");
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		idleFor(0);
	}
}
