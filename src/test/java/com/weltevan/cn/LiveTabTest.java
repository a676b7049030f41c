package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.LiveShowFragment;
import com.weltevan.cn.fragment.ui.mine.MyReservationFragment;
import com.weltevan.cn.protocol.beans.MyArticleList.Herald;
import com.weltevan.cn.widget.StereoView;

import org.junit.Test;

import backend.BackendServer;

/**
 * The live tab fills its list of lives and replays and its ad carousel from the server,
 * pages on when scrolled to the end (again after a failed page) and starts over when pulled; the
 * upcoming-live carousel books behind the login gate, shows a booking and cancels it.
 */
public class LiveTabTest extends HomeTestCase {

	@Test
	public void listOfLivesAndReplaysPagesOnWithAds() throws Exception {
		LiveShowFragment live = tapTab(openHome(), 0);
		await(() -> rows(live) == 20);
		// the live ads: one dot of the carousel each
		ViewGroup adDots = (ViewGroup) live.getHeaderView().findViewById(R.id.viewGroup);
		await(() -> {
			idleFor(100);
			return adDots.getChildCount() == 3;
		});
		assertTrue(shown(live.getHeaderView().findViewById(R.id.top_lb_image)));

		scrollToEnd(live.getRecyclerView());
		await(() -> {
			idleFor(100);
			return rows(live) == 29;
		});
		assertEquals(2, live.getCurrPage());
		assertTrue(shown(live.getFooterView().findViewById(R.id.tv_footer_empty_msg)));

		// pulling down starts again from the first page
		live.onRefresh();
		await(() -> rows(live) == 20 && live.getCurrPage() == 1);
	}

	@Test
	public void failedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
		LiveShowFragment live = tapTab(openHome(), 0);
		await(() -> rows(live) == 20);
		RecyclerView list = live.getRecyclerView();
		int port = BackendServer.port();
		BackendServer.stop();
		try {
			scrollToEnd(list);
			await(() -> shown(live.getView().findViewById(R.id.layout_network_error)));
			assertEquals(1, live.getCurrPage());
		} finally {
			BackendServer.start(port);
		}

		list.smoothScrollToPosition(0);
		idleFor(2000);
		scrollToEnd(list);
		await(() -> {
			idleFor(100);
			return rows(live) == 29;
		});
		assertEquals(2, live.getCurrPage());
		assertFalse(shown(live.getView().findViewById(R.id.layout_network_error)));
	}

	@Test
	public void bookingWhileLoggedOutOpensLogin() throws Exception {
		LiveShowFragment live = tapTab(openHome(), 0);
		Button book = (Button) live.getHeaderView().findViewById(R.id.btn_set_pre_foreshow);
		await(() -> carousel(live).getChildCount() > 0);
		book.performClick();
		Intent next = shadowOf(live.getAttachedActivity()).getNextStartedActivity();
		assertEquals("login", next.getStringExtra("_page_name"));
		assertEquals("预 约", book.getText().toString());
	}

	@Test
	public void bookingLoggedInIsKeptByTheServer() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		LiveShowFragment live = tapTab(openHome(), 0);
		Button book = (Button) live.getHeaderView().findViewById(R.id.btn_set_pre_foreshow);
		await(() -> carousel(live).getChildCount() > 0);
		String title = frontTitle(carousel(live));
		book.performClick();
		assertEquals("已预约", book.getText().toString());

		PageActivity reservations = openPage("mine/reservation", null);
		MyReservationFragment mine = topPage(reservations);
		// pulled again until the booking, sent just before, has reached the server
		await(() -> {
			mine.onRefresh();
			return rows(mine) == 1;
		});
		assertEquals(title, ((Herald) mine.getListAdapter().getDataSet().get(0)).heraldTitle);
	}

	@Test
	public void carouselShowsABookedLiveAndCancelsIt() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		LiveShowFragment live = tapTab(openHome(), 0);
		Button book = (Button) live.getHeaderView().findViewById(R.id.btn_set_pre_foreshow);
		await(() -> carousel(live).getChildCount() > 0);
		StereoView carousel = carousel(live);
		// the carousel turns every 3 s; the seed has this user booked on the first upcoming live
		for (int turn = 0; turn < 4 && !"莲花讲坛 · 周末禅修营".equals(frontTitle(carousel)); turn++) {
			idleFor(3000);
		}
		assertEquals("莲花讲坛 · 周末禅修营", frontTitle(carousel));
		assertEquals("已预约", book.getText().toString());
		book.performClick();
		assertEquals("预 约", book.getText().toString());

		MyReservationFragment mine = topPage(openPage("mine/reservation", null));
		await(() -> {
			mine.onRefresh();
			return shown(mine.getView().findViewById(R.id.layout_feed_list_empty));
		});
	}

	private static void scrollToEnd(RecyclerView list) {
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		idleFor(2000);
	}

	/** The upcoming-live carousel in the list's header. */
	private static StereoView carousel(LiveShowFragment live) {
		return (StereoView) live.getHeaderView().findViewById(R.id.stereoView);
	}

	private static String frontTitle(StereoView carousel) {
		return text(carousel.getChildAt(carousel.getmCurScreen()), R.id.foreshow_player_title_txt);
	}
}
