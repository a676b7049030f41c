/*
 * Drives the 推荐 page and the channel screens through their 更多, 添加 and showcase taps, and checks
 * the page each tap opens by its title and row count. Every test starts from openHome or openPage
 * and taps a view found by id. It then reads the newly pushed page with topPage and waits with
 * await, because the lists fill asynchronously. The private recommend helper is shared by three
 * tests, so each begins with the 推荐 header already filled.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.ChannelByCategoryFragment;
import com.weltevan.cn.fragment.ui.ChannelCategoryFragment;
import com.weltevan.cn.fragment.ui.ChannelRelatedFragment;
import com.weltevan.cn.fragment.ui.HomeAttentionFragment;
import com.weltevan.cn.fragment.ui.HomeHotAlbumsFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.HomePlayerFragment;
import com.weltevan.cn.fragment.ui.Html5Fragment;
import com.weltevan.cn.fragment.ui.home.CategoryDetailFragment;
import com.weltevan.cn.fragment.ui.home.HotAlbumsFragment;
import com.weltevan.cn.fragment.ui.home.HotVideoFragment;
import com.weltevan.cn.fragment.ui.home.RecommendFragment;
import com.weltevan.cn.fragment.ui.play.AuditionCategoryFragment;
import com.weltevan.cn.widget.FlowLineView;

import org.junit.Test;

/**
 * The 更多 lists of 推荐 (boutique albums, hot albums by category, hot videos), channel
 * categories from the 关注 tab's 添加, a channel's own categories and a channel's related
 * showcase opening its article.
 */
public class MoreListsTest extends HomeTestCase {

	/** The 推荐 page of the 视频 tab, with its sections loaded. */
	private static RecommendFragment recommend(HomePageFragment home) throws Exception {
		// Tab index 1 is the 视频 tab; its 推荐 page is looked up as a child fragment of the player
		// fragment the tap returns.
		HomePlayerFragment player = tapTab(home, 1);
		RecommendFragment recommend = child(player, RecommendFragment.class);
		// The header's more-links are only tapped once the hot video section has children, which
		// shows the sections have loaded.
		await(() -> ((ViewGroup) recommend.getHeaderView().findViewById(R.id.hot_video_layout)).getChildCount() > 0);
		return recommend;
	}

	@Test
	public void moreBoutiqueAlbumsListsThemAll() throws Exception {
		HomePageFragment home = openHome();
		recommend(home).getHeaderView().findViewById(R.id.more_select_recommend_txt).performClick();
		HotAlbumsFragment more = topPage(home.getAttachedActivity());
		// The boutique list must hold exactly eight rows.
		await(() -> rows(more) == 8);
		assertEquals("精品推荐", text(more.getView(), R.id.titlebar_text));
	}

	@Test
	public void moreHotAlbumsOpenACategory() throws Exception {
		HomePageFragment home = openHome();
		PageActivity activity = home.getAttachedActivity();
		recommend(home).getHeaderView().findViewById(R.id.more_recommend_albums_txt).performClick();
		HomeHotAlbumsFragment more = topPage(activity);
		await(() -> rows(more) > 0);
		// Lets the RecyclerView lay out, since findViewHolderForAdapterPosition returns null for a
		// position with no bound view yet.
		idleFor(100);
		View row = more.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
		assertTrue(((ViewGroup) row.findViewById(R.id.home_albums_fragment_items)).getChildCount() > 0);
		// The category name is read before the tap so the detail page's title can be compared with
		// it.
		String category = text(row, R.id.tv_home_hot_albums);
		row.findViewById(R.id.albums_home_title_layout).performClick();
		CategoryDetailFragment detail = topPage(activity);
		assertEquals(category, text(detail.getView(), R.id.titlebar_text));
	}

	@Test
	public void moreHotVideosListsThem() throws Exception {
		HomePageFragment home = openHome();
		recommend(home).getHeaderView().findViewById(R.id.more_hotvideo_txt).performClick();
		HotVideoFragment more = topPage(home.getAttachedActivity());
		await(() -> rows(more) > 0);
		assertEquals("热门视频", text(more.getView(), R.id.titlebar_text));
	}

	@Test
	public void addInTheAttentionTabListsTheChannelsOfASubCategory() throws Exception {
		HomePageFragment home = openHome();
		PageActivity activity = home.getAttachedActivity();
		HomeAttentionFragment attention = tapTab(home, 2);
		attention.getView().findViewById(R.id.titlebar_right_layout).performClick();
		ChannelCategoryFragment categories = topPage(activity);
		ListView list = (ListView) categories.getView().findViewById(R.id.search_attention_listview);
		// The adapter is set asynchronously, so the null check must come before the count; five
		// top-level categories are expected.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

		// 机构 has sub-categories: a tap expands it, its 寺院 tag opens the organisations of 寺院
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// A fresh row is built from the adapter after the click, so it reflects the expanded state
		// rather than the view handed to the click.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(shown(row.findViewById(R.id.child_category_layout)));
		// the tags sit in rows of the flow view
		ViewGroup tagRow = (ViewGroup) ((FlowLineView) row.findViewById(R.id.flow_line_view)).getChildAt(0);
		// The first tag of the first flow row must be 寺院.
		TextView tag = (TextView) tagRow.getChildAt(0);
		assertEquals("寺院", tag.getText().toString());
		tag.performClick();
		ChannelByCategoryFragment channels = topPage(activity);
		assertEquals("寺院", text(channels.getView(), R.id.titlebar_text));
		// The title is checked before the list loads; the list then holds two channels.
		await(() -> rows(channels) == 2);
	}

	@Test
	public void channelCategoriesShowTheFirstCategorysVideos() throws Exception {
		Bundle args = new Bundle();
		args.putString("id", "2001");
		// The channel id 2001, passed under the key id, is what the category page loads from.
		PageActivity page = openPage("channel/audition", args);
		AuditionCategoryFragment audition = topPage(page);
		AdapterView<?> grid = (AdapterView<?>) audition.getView().findViewById(R.id.gv_video_list);
		await(() -> grid.getAdapter().getCount() > 0);
		assertEquals("入门篇", text(audition.getView(), R.id.titlebar_text));
		assertEquals("初学者从这里开始", text(audition.getView(), R.id.tv_specification));
		// The grid must hold seven videos of the first category.
		assertEquals(7, grid.getAdapter().getCount());
	}

	@Test
	public void relatedShowcaseOpensItsArticle() throws Exception {
		Bundle args = new Bundle();
		args.putString("channelId", "2001");
		PageActivity page = openPage("channel/home", args);
		page.findViewById(R.id.rb_channel_home_title_1).performClick();
		// Runs pending main-looper work so the tab switch has attached its fragment before child
		// looks it up.
		idleFor(0);
		ChannelRelatedFragment related = child(topPage(page), ChannelRelatedFragment.class);
		await(() -> rows(related) > 0);
		idleFor(100);
		// Header rows come first in the adapter, so the first data row sits at the header count:
		// with one header, position 1.
		int first = related.getListAdapter().getHeaderCount();
		related.getRecyclerView().findViewHolderForAdapterPosition(first).itemView.performClick();
		Html5Fragment article = topPage(page);
		assertEquals("详情", text(article.getView(), R.id.titlebar_text));
		// Only the path suffix is checked, so the assertion does not depend on the server address;
		// 1101 is the article id.
		assertTrue(loadedUrl(article.getView()).endsWith("/show/detailsNew/1101"));
	}
}
