/*
 * Drives the home page's bottom tab host and its Back handling through the HomeTestCase helpers.
 * tapTab clicks a TabHostLayout child, idles the looper, and then finds the shown page by its
 * fragment tag. The Back tests press Back on the page's activity and move the clock with idleFor.
 * The app's System.currentTimeMillis follows idleFor, so the 5 s window between two presses can be
 * tested without real waiting.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomeAttentionFragment;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.HomePlayerFragment;
import com.weltevan.cn.fragment.ui.LiveShowFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home shell's four bottom tabs, and Back twice within 5 s to leave. */
public class HomeShellTest extends HomeTestCase {

	@Test
	public void fourTabsSwitch() {
		HomePageFragment home = openHome();
		assertTrue(tapTab(home, 1) instanceof HomePlayerFragment);
		assertTrue(tapTab(home, 2) instanceof HomeAttentionFragment);
		assertTrue(tapTab(home, 3) instanceof HomeMineFragment);
		// Going back to tab 0 last shows that leaving tab 3 moves both the selection and the
		// visibility.
		LiveShowFragment live = tapTab(home, 0);
		assertEquals(0, tabs(home).getCurrentPosition());
		assertTrue(live.isVisible() && tabs(home).getChildAt(0).isSelected());
		// The tab 3 page is still found by its tag, so switching tabs hides it rather than
		// removing it; a removed page would fail here on null.
		assertFalse(tabs(home).findFragmentByTag(tabs(home).getFragmentTag(3)).isVisible());
		assertFalse(tabs(home).getChildAt(3).isSelected());
	}

	@Test
	public void backTwiceWithinFiveSecondsLeaves() {
		PageActivity activity = openHome().getAttachedActivity();
		pressBack(activity);
		assertEquals("再按一次退出小在开播", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// 4000 ms after the first press is still inside the 5 s window, so this press finishes the
		// activity.
		idleFor(4000);
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAfterFiveSecondsOnlyWarnsAgain() {
		PageActivity activity = openHome().getAttachedActivity();
		pressBack(activity);
		// 6000 ms is past the window, so the second press counts as a new first press and shows a
		// second toast.
		idleFor(6000);
		pressBack(activity);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}
}

