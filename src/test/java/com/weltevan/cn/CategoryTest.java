/*
 * Walks from the 分类 sub-tab of 视频 into the category detail page for 国学 and waits for that page's
 * album list to load, with the sub-category tabs visible.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.HomePlayerFragment;
import com.weltevan.cn.fragment.ui.home.CategoryAblumsFragment;
import com.weltevan.cn.fragment.ui.home.CategoryDetailFragment;
import com.weltevan.cn.fragment.ui.home.CategoryFragment;

import org.junit.Test;

/** A category tapped in 视频 › 分类 opens category/home with its sub-category tabs and their albums. */
public class CategoryTest extends HomeTestCase {

	@Test
	public void categoryOpensItsAlbums() throws Exception {
		HomePageFragment home = openHome();
		HomePlayerFragment player = tapTab(home, 1);
		player.getView().findViewById(R.id.category_rb).performClick();
		// Runs what the click posted to the main looper before the category child is looked up.
		idleFor(0);
		CategoryFragment categories = child(player, CategoryFragment.class);
		await(() -> rows(categories) > 0);
		// This lets the RecyclerView lay out its first row, so the view holder at position 0
		// exists.
		idleFor(100);
		categories.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();

		PageActivity activity = home.getAttachedActivity();
		// The detail page opens in the home page's own activity, so it is taken as the top page of
		// that activity.
		CategoryDetailFragment detail = topPage(activity);
		assertEquals("国学", text(detail.getView(), R.id.titlebar_text));
		CategoryAblumsFragment albums = child(detail, CategoryAblumsFragment.class);
		await(() -> rows(albums) > 0);
		assertTrue(shown(detail.getView().findViewById(R.id.sliding_tabs)));
	}
}
