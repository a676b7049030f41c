/*
 * Fills the older live and on-demand tabs of MainActivity from BackendServer and follows their
 * entries. Each test waits for the data it needs before tapping: the live adapter with followed
 * videos, the cached home ads and categories, or a full page of recommended videos. next() returns
 * the activity the tap started, and video() reads the VideoList it received in the "video" extra.
 * One test recreates the activity on the 我的 tab and counts the visible tab fragments tagged tab0
 * to tab2, expecting exactly one.
 */
package com.weltevan.cn;

import static com.weltevan.cn.OlderSteps.cell;
import static com.weltevan.cn.OlderSteps.grid;
import static com.weltevan.cn.OlderSteps.inRow;
import static com.weltevan.cn.OlderSteps.intent;
import static com.weltevan.cn.OlderSteps.startMain;
import static com.weltevan.cn.OlderSteps.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.weltevan.cn.activitys.CategoryActivity;
import com.weltevan.cn.activitys.DemandContentActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.adapter.LiveAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.demand.DemandFragment;
import com.weltevan.cn.widget.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The older live and on-demand tabs of MainActivity, filled from the stand-in. */
public class OlderTabsTest extends HomeTestCase {

	@Test
	public void liveTabShowsFollowedAndRecommendedVideos() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		MainActivity main = startMain();
		AbsListView list = (AbsListView) main.findViewById(R.id.refreshListView);
		// The wait needs a LiveAdapter with hasAttention set, so the followed row exists before
		// inRow looks for it.
		await(() -> adapter(list) instanceof LiveAdapter && ((LiveAdapter) adapter(list)).hasAttention);
		// the first row: the live videos of the channels 13800000001 follows
		inRow(list, R.id.demand_attention_one_iv).performClick();
		assertEquals("晨间共修 · 心经读诵", video(next(main, VideoDemandActivity.class)).videoname);
	}

	@Test
	public void demandTabShowsCategoriesRecommendedVideosAndTheHomeAds() throws Exception {
		// the home page's video tab caches the ads that the older tabs show
		tapTab(openHome(), 1);
		await(() -> KvCache.getHomeAd() != null);
		MainActivity main = startMain();
		// MainActivity starts only after the ads are cached, and the demand tab opens only once
		// Store's category cache holds entries.
		await(() -> !Store.ClassifyCacheUtil.query().isEmpty());
		main.findViewById(R.id.main_tab_demand).performClick();
		DemandFragment demand = (DemandFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
		AbsListView list = (AbsListView) demand.getView().findViewById(R.id.refreshListView);
		// A filled grid 1 marks the recommended videos as arrived; grid 0 holds the categories.
		await(() -> grid(list, 1).getAdapter().getCount() > 0);

		ViewPager ads = (ViewPager) list.findViewById(R.id.adv_pager);
		// The pager is laid out so its first page exists as a child; that page's tag is the ad's
		// image URL under BackendServer's /cdn/img/ad/.
		layOut(ads);
		View ad = ads.getChildAt(0);
		assertTrue(String.valueOf(ad.getTag()).startsWith(BackendServer.address() + "/cdn/img/ad/"));
		ad.performClick();
		// The first ad opens the video with id 4001.
		assertEquals("4001", video(next(main, VideoDemandActivity.class)).videoid);

		// The category grid holds 6 cells, and the first one passes id 5001 to CategoryActivity in
		// the "id" extra.
		assertEquals(6, grid(list, 0).getAdapter().getCount());
		cell(grid(list, 0), 0).performClick();
		assertEquals("5001", next(main, CategoryActivity.class).getIntent().getStringExtra("id"));
		cell(grid(list, 1), 0).performClick();
		// A recommended video opens VideoDemandActivity with videotype "1".
		assertEquals("1", video(next(main, VideoDemandActivity.class)).videotype);
	}

	@Test
	public void recreatedOnTheMineTabShowsOneTabPage() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible();
		controller.get().findViewById(R.id.main_tab_mine).performClick();
		// as on a rotation: the tab pages come back from the saved state
		controller.recreate();
		FragmentManager tabs = controller.get().getSupportFragmentManager();
		// Counts the tab pages that exist and are visible; more than one would mean a restored
		// page shows next to the new one.
		int shown = 0;
		for (String tag : new String[] {"tab0", "tab1", "tab2"}) {
			Fragment page = tabs.findFragmentByTag(tag);
			shown += page != null && page.isVisible() ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void recommendedOnDemandVideosPageOnLoadMore() throws Exception {
		// as the on-demand tab's 推荐 title opens it
		DemandContentActivity content = start(DemandContentActivity.class, intent(DemandContentActivity.class).putExtra("type", 2));
		AbsListView list = (AbsListView) content.findViewById(R.id.demand_content_listview);
		// The first page holds 10 videos, and loading more adds 3, giving 13.
		await(() -> grid(list, 0).getAdapter().getCount() == 10);
		// scrolled to its end, the list asks for the next page
		((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> grid(list, 0).getAdapter().getCount() == 13);
		// Position 12 is the last cell, from the second page; cell() subtracts the first visible
		// position to find its child view.
		cell(grid(list, 0), 12).performClick();
		assertEquals("1", video(next(content, VideoDemandActivity.class)).videotype);
	}
}
