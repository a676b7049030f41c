/*
 * Drives MainActivity's 我的 tab with Robolectric: mineTab starts the activity, clicks the tab and
 * runs posted work, and tap clicks a view and reads the class of the screen the activity started.
 * Each test sets up its state before opening the tab, such as a login through AppSteps or an
 * unread count in SharedPreferenceUtil, so the tab can show that state when it opens. The tests
 * check the shown nickname and avatar, the screen each row opens, the login redirect for a
 * logged-out user and the clearing of the unread-answer mark.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.weltevan.cn.activitys.CalendarActivity;
import com.weltevan.cn.activitys.FeedBackActivity;
import com.weltevan.cn.activitys.LoginActivity;
import com.weltevan.cn.activitys.MineMeritBookActivity;
import com.weltevan.cn.activitys.MoneyCenterActivity;
import com.weltevan.cn.activitys.MyCollectionActivity;
import com.weltevan.cn.activitys.MyInfomationActivity;
import com.weltevan.cn.activitys.MyQRCodeActivity;
import com.weltevan.cn.activitys.MyQuestionActivity;
import com.weltevan.cn.activitys.MyTrendsActivity;
import com.weltevan.cn.activitys.NotificaCenterActivity;
import com.weltevan.cn.activitys.SettingsActivity;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import org.junit.Test;

/**
 * The older 我的 tab of MainActivity shows the logged-in user, opens each row's screen, sends
 * a logged-out user to LoginActivity, and clears the red mark of unread answers.
 */
public class OlderMineTest extends HomeTestCase {

	/** MainActivity with its 我的 tab tapped. */
	static MainActivity mineTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_tab_mine).performClick();
		// idleFor(0) runs the work that the tab click posted, so callers read views that are
		// already filled.
		idleFor(0);
		return main;
	}

	/** Taps the row and gives back the class of the screen it starts. */
	static String tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so
		// repeated taps on one activity each read their own screen; if a tap starts nothing, it
		// returns null and this line throws.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheUserAndOpensEachRow() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		MainActivity main = mineTab();
		assertEquals("清风", text(main, R.id.textView_mine_nick_name));
		ImageView head = (ImageView) main.findViewById(R.id.imageView_mine_head);
		// The wait ends only on a BitmapDrawable that was not inflated from a resource, so an
		// image from the app's resources does not count as the avatar.
		await(() -> head.getDrawable() instanceof BitmapDrawable && shadowOf(head.getDrawable()).getCreatedFromResId() <= 0);

		// rows and screens are parallel arrays: the row at index i must start the screen at index
		// i. For example, index 4, the calendar row, must start CalendarActivity.
		int[] rows = {R.id.imageView_mine_head, R.id.layout_mine_notification_center, R.id.layout_mine_my_trends,
				R.id.layout_mine_my_collection, R.id.layout_mine_buddhist_calendar, R.id.layout_mine_qr_code,
				R.id.layout_mine_recharge_center, R.id.layout_mine_merit_book, R.id.layout_mine_settings,
				R.id.layout_mine_feedback};
		Class<?>[] screens = {MyInfomationActivity.class, NotificaCenterActivity.class, MyTrendsActivity.class,
				MyCollectionActivity.class, CalendarActivity.class, MyQRCodeActivity.class, MoneyCenterActivity.class,
				MineMeritBookActivity.class, SettingsActivity.class, FeedBackActivity.class};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), tap(main, rows[i]));
		}
	}

	@Test
	public void loggedOutRowsOpenTheLogin() {
		MainActivity main = mineTab();
		// With no login the nickname field reads 点击登录, and taps on rows that need a login start
		// LoginActivity.
		assertEquals("点击登录", text(main, R.id.textView_mine_nick_name));
		assertEquals(LoginActivity.class.getName(), tap(main, R.id.textView_mine_nick_name));
		assertEquals(LoginActivity.class.getName(), tap(main, R.id.layout_mine_my_collection));
		// the calendar and the settings need no login
		assertEquals(CalendarActivity.class.getName(), tap(main, R.id.layout_mine_buddhist_calendar));
	}

	@Test
	public void myQuestionsClearTheRedMark() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		// The count is stored before the tab opens, so the 2 appears both as the visible red mark
		// and in the unread-answers text.
		SharedPreferenceUtil.putInt("questionCount", 2);
		MainActivity main = mineTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_mine_red).getVisibility());
		assertEquals("新的回答 2", text(main, R.id.textView_mine_unread_answers));

		assertEquals(MyQuestionActivity.class.getName(), tap(main, R.id.layout_mine_my_questions));
		assertEquals(View.GONE, main.findViewById(R.id.main_mine_red).getVisibility());
		// The default of -1 separates a count reset to 0 from a missing key, so this shows that
		// opening my questions wrote 0.
		assertEquals(0, SharedPreferenceUtil.getInt("questionCount", -1));
	}
}
