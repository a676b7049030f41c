/*
 * Opens home, taps tab 1 to reach the video tab, and checks its sub-tabs through child fragments
 * found by class. tapSubTab clicks a radio button and runs pending work so the sub-fragment
 * exists. awaitRows waits for a paging list to fill and asserts that the fragment is visible.
 * count and albumName read the recommend fragment's header sections, whose child views include
 * spacers as well as tiles.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.fragment.ui.HomePlayerFragment;
import com.weltevan.cn.fragment.ui.home.CategoryFragment;
import com.weltevan.cn.fragment.ui.home.ChannelFragment;
import com.weltevan.cn.fragment.ui.home.OrganizationFragment;
import com.weltevan.cn.fragment.ui.home.RecommendFragment;
import com.weltevan.cn.fragment.ui.rank.HomeRankFragment;
import com.weltevan.cn.fragment.ui.rank.HotAlbumsFragment;
import com.weltevan.cn.fragment.ui.rank.HotVideoFragment;
import com.weltevan.cn.fragment.ui.rank.NewVideoFragment;

import org.junit.Test;

/**
 * The video tab's sub-tabs 推荐, 分类, 频道, 机构 and 排行 (with its three rankings)
 * each load their lists from the server when tapped; 换一换 turns a recommended section over, and
 * 更多 on the hot channels turns to 频道.
 */
public class VideoTabTest extends HomeTestCase {

	@Test
	public void subTabsLoadTheirLists() throws Exception {
		HomePlayerFragment player = tapTab(openHome(), 1);

		RecommendFragment recommend = child(player, RecommendFragment.class);
		// All four header sections must hold children before the sub-tabs are tried, so the
		// recommend page has fully loaded.
		await(() -> count(recommend, R.id.boutiques_albums_layout) > 0 && count(recommend, R.id.channel_layout) > 0
				&& count(recommend, R.id.albums_layout) > 0 && count(recommend, R.id.hot_video_layout) > 0);

		tapSubTab(player, R.id.category_rb);
		awaitRows(child(player, CategoryFragment.class));
		tapSubTab(player, R.id.channel_rb);
		awaitRows(child(player, ChannelFragment.class));
		tapSubTab(player, R.id.organization_rb);
		awaitRows(child(player, OrganizationFragment.class));

		tapSubTab(player, R.id.rank_rb);
		HomeRankFragment rank = child(player, HomeRankFragment.class);
		// The new-video ranking is waited on without a tap, so it is the one the rank page shows
		// first.
		awaitRows(child(rank, NewVideoFragment.class));
		rank.getView().findViewById(R.id.tv_hot_video).performClick();
		awaitRows(child(rank, HotVideoFragment.class));
		rank.getView().findViewById(R.id.tv_hot_ablums).performClick();
		awaitRows(child(rank, HotAlbumsFragment.class));
	}

	@Test
	public void changeTurnsTheBoutiqueAlbumsOverAndBack() throws Exception {
		HomePlayerFragment player = tapTab(openHome(), 1);
		RecommendFragment recommend = child(player, RecommendFragment.class);
		View change = recommend.getHeaderView().findViewById(R.id.boutiques_recommend_channge_layout);
		await(() -> count(recommend, R.id.boutiques_albums_layout) > 0);
		// each album is a tile and a spacer: 8 boutique albums give 6 on the first turn, 2 on the next
		assertEquals(12, count(recommend, R.id.boutiques_albums_layout));
		String first = albumName(recommend);
		change.performClick();
		// The second turn holds the last 2 of the 8 albums, which with their spacers makes 4
		// views.
		assertEquals(4, count(recommend, R.id.boutiques_albums_layout));
		assertNotEquals(first, albumName(recommend));
		change.performClick();
		// A third turn wraps back to the first 6 albums, so both the count and the first name
		// return.
		assertEquals(12, count(recommend, R.id.boutiques_albums_layout));
		assertEquals(first, albumName(recommend));
	}

	@Test
	public void moreHotChannelsTurnsToTheChannelSubTab() throws Exception {
		HomePlayerFragment player = tapTab(openHome(), 1);
		RecommendFragment recommend = child(player, RecommendFragment.class);
		await(() -> count(recommend, R.id.channel_layout) > 0);
		recommend.getHeaderView().findViewById(R.id.more_recommend_channel_txt).performClick();
		// Lets the sub-tab switch finish before the radio group's checked button is read.
		idleFor(0);
		assertEquals(R.id.channel_rb, ((RadioGroup) player.getView().findViewById(R.id.channel_rg)).getCheckedRadioButtonId());
		awaitRows(child(player, ChannelFragment.class));
	}

	private static String albumName(RecommendFragment recommend) {
		ViewGroup albums = (ViewGroup) recommend.getHeaderView().findViewById(R.id.boutiques_albums_layout);
		return text(albums.getChildAt(0), R.id.albums_name_tv);
	}

	private static void tapSubTab(HomePlayerFragment player, int radioButtonId) {
		player.getView().findViewById(radioButtonId).performClick();
		// Runs pending main-looper work so the sub-tab's fragment has been added before child()
		// looks it up.
		idleFor(0);
	}

	private static void awaitRows(AbsRecyclerPagingFragment<?> page) throws Exception {
		await(() -> rows(page) > 0);
		// Asserting visibility as well makes sure the fragment found is the one now shown, not one
		// loaded earlier and since hidden.
		assertTrue(page.isVisible());
	}

	private static int count(RecommendFragment recommend, int sectionId) {
		// Counts every child view, spacers included, so 6 albums read as 12.
		return ((ViewGroup) recommend.getHeaderView().findViewById(sectionId)).getChildCount();
	}
}
