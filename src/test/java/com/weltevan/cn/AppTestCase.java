package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.manager.PageManager;
import com.weltevan.cn.protocol.Request;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started in-process on a free port;
 * the server setting points the app at it before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

	/** Runs before the app's classes are set up for the first test of the class. */
	@BeforeClass
	public static void startBackend() throws Exception {
		if (BackendServer.port() <= 0) {
			System.setProperty("weltevan.server", BackendServer.start(0));
		}
	}

	/** Each test starts with no pages open, as in a new process. */
	@Before
	public void noPagesOpen() {
		PageManager.instance = null;
	}

	/** Lets the requests still under way answer; after each test, so that none answers in the next one. */
	@After
	public void requestsAnswered() throws Exception {
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(Request.class, "executor");
		long end = System.nanoTime() + 5_000_000_000L;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()) && System.nanoTime() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Closes the windows the test opened. Its activities are never destroyed, and an open window
	 * would still draw in the next test when an image or reply still under way reaches one of its
	 * views: each frame drawn moves that test's clock on by a frame's time.
	 */
	@After
	public void windowsClosed() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
	}

	/** Runs the main looper, letting background requests answer, until the condition holds. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 15_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Lets this much of the app's own time pass on the main looper. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the PageActivity that the caller's Intent asks for, as the system would. */
	protected static PageActivity startPage(Intent intent) {
		return Robolectric.buildActivity(PageActivity.class, intent).setup().visible().get();
	}

	/** Opens a registered page by name as the app does: PageManager starts a new PageActivity for it. */
	protected static PageActivity openPage(String pageName, Bundle args) {
		PageActivity host = Robolectric.buildActivity(PageActivity.class).setup().get();
		PageManager.getInstance().openPageWithNewActivity(host, pageName, args, Anims.DEFAULT);
		Intent intent = shadowOf(host).getNextStartedActivity();
		if (intent == null) {
			fail("page not opened: " + pageName);
		}
		return startPage(intent);
	}

	/** Builds and shows the activity that the caller's Intent names, as the system would start it. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Starts the activity that this one has just asked for, checking that it is of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** The page on top of the activity's stack. */
	@SuppressWarnings("unchecked")
	protected static <T extends PageFragment> T topPage(PageActivity activity) {
		idleFor(0);
		return (T) activity.getTopFragment();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The list's own adapter, without the header and footer a refresh list wraps it in. */
	protected static ListAdapter adapter(AbsListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
