/*
 * Walks the app from launch to its first screen under Robolectric. The splash is built and made
 * visible, the clock is advanced, and the intent it started is handed to startPage, so the page
 * activity sees exactly the extras the splash set. The test then finds the home fragment and the
 * tab it shows, and waits for that tab's list to fill. Finally it draws the window into a bitmap
 * saved as PNG; native graphics mode is what lets that drawing produce real pixels.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.LiveShowFragment;
import com.weltevan.cn.widget.TabHostLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher shows the splash, then opens home/page on
 * its live tab, whose list fills from the backend stand-in; prints what is shown and saves a
 * screenshot as target/screenshots/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

	@Test
	public void splashOpensHomePage() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
		// Advances the clock so the splash can start its next activity; until it has,
		// getNextStartedActivity returns null and the next line throws.
		idleFor(3500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("home/page", next.getStringExtra("_page_name"));
		assertTrue(splash.isFinishing());

		PageActivity activity = startPage(next);
		final HomePageFragment home = topPage(activity);
		TabHostLayout tabs = (TabHostLayout) home.getView().findViewById(R.id.xz_tabhost);
		assertEquals(0, tabs.getCurrentPosition());
		final LiveShowFragment live = (LiveShowFragment) shownTab(home);
		// More than one item is required, so a list holding a single entry keeps the wait going.
		await(() -> live.getListAdapter().getItemCount() > 1);

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/home.png");
		// Creates target/screenshots first, because FileOutputStream cannot create missing
		// directories.
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
		}
		System.out.println("shown: page " + next.getStringExtra("_page_name") + " (" + home.getClass().getSimpleName()
				+ "), tab " + tabs.getCurrentPosition() + " (" + live.getClass().getSimpleName() + "), "
				+ live.getListAdapter().getItemCount() + " items in its list; screenshot " + out.getPath());
	}

	/** The tab page that the home page shows now. */
	static Fragment shownTab(HomePageFragment home) {
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			// Returns the first visible paging fragment in the child manager's order; hidden tabs
			// are skipped.
			if (f.isVisible() && f instanceof AbsRecyclerPagingFragment) {
				return f;
			}
		}
		throw new AssertionError("no tab shown");
	}
}
