package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;

import com.weltevan.cn.db.FilterWordsDao;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.MineMessageDao;
import com.weltevan.cn.db.VideoDao;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.widget.InputBox;
import com.weltevan.cn.widget.TabHostLayout;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * Opens home/page by name, as the splash does, and taps its bottom tabs as a user would; logs in
 * through a login gate. Each test starts with the stand-in's seed and an empty local store. The
 * app's classes are instrumented so that their System.currentTimeMillis follows idleFor.
 */
@Config(instrumentedPackages = "com.weltevan.cn")
public abstract class HomeTestCase extends AppTestCase {

	@Before
	public void freshState() {
		BackendServer.reset();
		// the DAO singletons would keep the database of an earlier test's application
		for (Class<?> dao : new Class<?>[] {MineMessageDao.class, FilterWordsDao.class, VideoDao.class}) {
			ReflectionHelpers.setField(ReflectionHelpers.getStaticField(dao, "instance"), "mDao", null);
		}
	}

	/** The home page, opened by name with the (empty) extras the splash passes on. */
	protected static HomePageFragment openHome() {
		HomePageFragment home = topPage(openPage("home/page", new Bundle()));
		assertNotNull(home);
		return home;
	}

	protected static TabHostLayout tabs(HomePageFragment home) {
		return (TabHostLayout) home.getView().findViewById(R.id.xz_tabhost);
	}

	/** Taps the bottom tab at this position and gives back the page it shows. */
	@SuppressWarnings("unchecked")
	protected static <T extends PageFragment> T tapTab(HomePageFragment home, int position) {
		TabHostLayout tabs = tabs(home);
		tabs.getChildAt(position).performClick();
		idleFor(0);
		return (T) tabs.findFragmentByTag(tabs.getFragmentTag(position));
	}

	/**
	 * Logs in on the login page that a login gate of the caller has just started, and hands its
	 * result back to the caller as the system does.
	 */
	protected static void logInFrom(PageActivity caller, String phone, String password) throws Exception {
		ShadowActivity shadow = shadowOf(caller);
		Intent toLogin = shadow.getNextStartedActivity();
		assertEquals("login", toLogin.getStringExtra("_page_name"));
		PageActivity login = startPage(toLogin);
		((InputBox) login.findViewById(R.id.ib_account)).setInputContent(phone);
		((InputBox) login.findViewById(R.id.ib_pwd)).setInputContent(password);
		login.findViewById(R.id.btn_login).performClick();
		await(() -> KvCache.getUser() != null && login.isFinishing());
		shadow.receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idleFor(0);
	}

	/** Presses and releases the Back key on the activity. */
	protected static void pressBack(PageActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleFor(0);
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The rows a list page holds. */
	protected static int rows(AbsRecyclerPagingFragment<?> list) {
		return list.getListAdapter().getDataSet().size();
	}

	/** The child page of this type that the parent's pager has added, once it is there. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T child(Fragment parent, Class<T> type) throws Exception {
		Fragment[] found = new Fragment[1];
		await(() -> {
			for (Fragment f : parent.getChildFragmentManager().getFragments()) {
				if (type.isInstance(f)) {
					found[0] = f;
					return true;
				}
			}
			return false;
		});
		return (T) found[0];
	}

	/**
	 * Measures the view at the window's size and lays it out where it stands, not over the views
	 * above it, so that its children exist.
	 */
	protected static void layOut(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getLeft() + 720, view.getTop() + 1280);
	}

	/** The address the page's WebView was last asked to load. */
	protected static String loadedUrl(View page) {
		return shadowOf((WebView) page.findViewById(R.id.wb_html5)).getLastLoadedUrl();
	}
}
