/*
 * Checks the older search and event screens that rows of MainActivity's list open. inRow and grid
 * lay a list out first so its rows exist as children, then search them for a view or a grid. A
 * search for 茶道 gives a grid of 2 videos. A search with no match leaves no adapter, or empties the
 * grid when an earlier search filled it. The events test opens the first of 6 events and checks
 * the page it loads and the share popup.
 */
package com.weltevan.cn;

import static com.weltevan.cn.OlderSteps.grid;
import static com.weltevan.cn.OlderSteps.inRow;
import static com.weltevan.cn.OlderSteps.intent;
import static com.weltevan.cn.OlderSteps.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.weltevan.cn.activitys.DemandSearchActivity;
import com.weltevan.cn.activitys.DemandSearchResultActivity;
import com.weltevan.cn.activitys.UpcomingEventsActivity;
import com.weltevan.cn.activitys.UpcomingEventsDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older search and event screens, opened from the live tab's header. */
public class OlderSearchTest extends HomeTestCase {

	@Test
	public void searchShowsNewestAndHottestThenFindsVideos() throws Exception {
		MainActivity main = startMain();
		inRow((AbsListView) main.findViewById(R.id.refreshListView), R.id.demand_search).performClick();
		DemandSearchActivity search = next(main, DemandSearchActivity.class);
		// Both the newest and the hottest name must be filled before a search is typed.
		await(() -> !text(search, R.id.demand_search_new_name).isEmpty()
				&& !text(search, R.id.demand_search_hot_name).isEmpty());

		((EditText) search.findViewById(R.id.demand_search_key)).setText("茶道");
		search.findViewById(R.id.sort_search_fdj).performClick();
		DemandSearchResultActivity result = next(search, DemandSearchResultActivity.class);
		AbsListView list = (AbsListView) result.findViewById(R.id.demand_search_result_lv);
		await(() -> adapter(list) != null);
		// grid(list, 0) is the first grid in the result rows; it holds the 2 videos that match 茶道.
		assertEquals(2, grid(list, 0).getAdapter().getCount());
	}

	@Test
	public void searchWithNoMatchShowsNoRows() throws Exception {
		// The result screen is started directly with the searchKey extra it reads the term from.
		DemandSearchResultActivity result = start(DemandSearchResultActivity.class,
				intent(DemandSearchResultActivity.class).putExtra("searchKey", "没有这个视频"));
		requestsAnswered();
		AbsListView list = (AbsListView) result.findViewById(R.id.demand_search_result_lv);
		// After the answer with no match, no adapter is set and no toast appears.
		assertNull(adapter(list));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithNoMatchAfterOneWithMatchesDropsTheOldRows() throws Exception {
		DemandSearchResultActivity result = start(DemandSearchResultActivity.class,
				intent(DemandSearchResultActivity.class).putExtra("searchKey", "茶道"));
		AbsListView list = (AbsListView) result.findViewById(R.id.demand_search_result_lv);
		await(() -> adapter(list) != null);
		assertEquals(2, grid(list, 0).getAdapter().getCount());

		((EditText) result.findViewById(R.id.demand_search_result_title)).setText("没有这个视频");
		result.findViewById(R.id.sort_search_fdj).performClick();
		requestsAnswered();
		assertEquals(0, grid(list, 0).getAdapter().getCount());
	}

	@Test
	public void eventsListOpensTheEventPageToShare() throws Exception {
		MainActivity main = startMain();
		inRow((AbsListView) main.findViewById(R.id.refreshListView), R.id.demand_announcement).performClick();
		UpcomingEventsActivity events = next(main, UpcomingEventsActivity.class);
		ListView list = (ListView) events.findViewById(R.id.listView_upcoming_events);
		await(() -> list.getAdapter() != null);
		// The events list holds 6 events, and position 0 is tapped.
		assertEquals(6, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);

		UpcomingEventsDetailActivity detail = next(events, UpcomingEventsDetailActivity.class);
		WebView page = (WebView) detail.findViewById(R.id.webView_upcoming_event_detail);
		// The detail loads the bundled HTML page with the event's id, 8001, passed as the
		// articleid query.
		assertEquals("file:///android_asset/activeDetails/html/activeDetails.html?articleid=8001",
				shadowOf(page).getLastLoadedUrl());
		// The title's right image opens a share popup while the detail page stays open.
		detail.findViewById(R.id.title_right_img).performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(detail.isFinishing());
	}
}
