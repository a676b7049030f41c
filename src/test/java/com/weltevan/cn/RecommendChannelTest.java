/*
 * Hosts RecommendChannelFragment in a bare PageActivity, added with commitNow, and checks what its
 * list shows and where it leads. The test waits for four list rows, reads the ad pager's first
 * image address from its tag, then clicks the root of the row titled 热门推荐. The page started by
 * that click is read from the host's next started intent: its page name and its type argument.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.RecommendChannelFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

/** The recommended channels page, attached to a page host as a fragment host would. */
public class RecommendChannelTest extends HomeTestCase {

	@Test
	public void showsAdsPlayingAndRecommendedChannelsAndOpensTheFullList() throws Exception {
		PageActivity host = Robolectric.buildActivity(PageActivity.class).setup().visible().get();
		RecommendChannelFragment page = new RecommendChannelFragment();
		// commitNow adds the fragment at once, so getView on the next line is not null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		AbsListView list = (AbsListView) page.getView().findViewById(R.id.refreshListView);
		// 正在播出 and 热门推荐, each a title and a grid
		await(() -> adapter(list) != null && adapter(list).getCount() == 4);
		ViewPager ads = (ViewPager) list.findViewById(R.id.adv_pager);
		await(() -> ads.getAdapter() != null);
		// The ad pager's first child exists only after layout.
		layOut(ads);
		// The child's tag holds its image address, which must point into the server's ad image
		// path.
		assertTrue(String.valueOf(ads.getChildAt(0).getTag()).startsWith(BackendServer.address() + "/cdn/img/ad/"));

		layOut(list);
		// Only title rows have tv_demand_title, so other rows give null and are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_demand_title);
			if (title != null && "热门推荐".contentEquals(title.getText())) {
				list.getChildAt(i).findViewById(R.id.ll_root).performClick();
			}
		}
		Intent more = shadowOf(host).getNextStartedActivity();
		assertEquals("playing/list", more.getStringExtra("_page_name"));
		// The list page is asked for with type 2 in its page arguments.
		assertEquals(2, more.getBundleExtra("_page_args").getInt("type"));
	}
}
