/*
 * Opens NotificaCenterActivity through the older login and the 我的 tab, then checks that the
 * system, follow and comment lists each empty when their title's right text is tapped. centre()
 * waits for LoginActivity to finish before it opens the tab, so the login is recorded before the
 * centre reads it. next() hands back the activity that the previous screen started. rows() counts
 * what a list's adapter holds, not how many rows are laid out.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.weltevan.cn.activitys.CommentNotificationActivity;
import com.weltevan.cn.activitys.FollowNotificationActivity;
import com.weltevan.cn.activitys.LoginActivity;
import com.weltevan.cn.activitys.NotificaCenterActivity;
import com.weltevan.cn.activitys.SystemNotificationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notification centre of the older 我的 tab, with the system notice that the older login
 * records, its system, follow and comment screens, each cleared by 清空.
 */
public class OlderNotificationTest extends HomeTestCase {

	private static NotificaCenterActivity centre() throws Exception {
		LoginActivity login = OlderLoginTest.logIn("13800000001", "123456");
		// MainActivity is started only after the login screen is finishing, which the test takes
		// as the end of the login.
		await(login::isFinishing);
		MainActivity main = OlderMineTest.mineTab();
		main.findViewById(R.id.layout_mine_notification_center).performClick();
		return next(main, NotificaCenterActivity.class);
	}

	private static int rows(Activity screen, int list) {
		return ((ListView) screen.findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void systemNoticeOpensAndIsCleared() throws Exception {
		NotificaCenterActivity centre = centre();
		ListView list = (ListView) centre.findViewById(R.id.listView_mine_notification_center);
		// Item 0 of the centre's list is the system notice, held as a plain string.
		assertEquals("当前系统版本(v1.0)", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		SystemNotificationActivity system = next(centre, SystemNotificationActivity.class);
		assertEquals(1, rows(system, R.id.listView_system_notification));
		system.findViewById(R.id.title_right_text).performClick();
		assertEquals(0, rows(system, R.id.listView_system_notification));

		// Clearing the whole centre goes through a confirm dialog, and the list empties only after
		// its 确定 button is tapped.
		centre.findViewById(R.id.title_right_text).performClick();
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		assertEquals(0, list.getAdapter().getCount());
		// cleared for this user: the notice stays away when the centre opens again
		assertEquals(0, rows(start(NotificaCenterActivity.class, centre.getIntent()), R.id.listView_mine_notification_center));
	}

	@Test
	public void followAndCommentScreensAreCleared() throws Exception {
		NotificaCenterActivity centre = centre();
		// onItemClick is called directly with null views, so the centre picks the screen from the
		// position alone: 1 opens follow and 2 opens comment.
		centre.onItemClick(null, null, 1, 1);
		FollowNotificationActivity follow = next(centre, FollowNotificationActivity.class);
		// The backend holds 20 follow notices and 22 comment notices for this account.
		assertEquals(20, rows(follow, R.id.listView_follow_notification));
		follow.findViewById(R.id.title_right_text).performClick();
		assertEquals(0, rows(follow, R.id.listView_follow_notification));

		centre.onItemClick(null, null, 2, 2);
		CommentNotificationActivity comment = next(centre, CommentNotificationActivity.class);
		assertEquals(22, rows(comment, R.id.listView_comment_notification));
		comment.findViewById(R.id.title_right_text).performClick();
		assertEquals(0, rows(comment, R.id.listView_comment_notification));
	}
}
