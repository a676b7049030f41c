/*
 * Tests what a viewer does around the page-based video player, with each page opened by name with
 * a Bundle through openPage or PageManager. Most tests wait until VideoPlayerFragment has child
 * fragments before they use child to reach one, since those children are added only after the page
 * opens. Results are checked in views, toasts or the page on top, and two private helpers also ask
 * the server directly for flower and reply counts. args builds a one-key Bundle and live adds
 * isPlaying to it. The @Before step resets a static flag that a page of an earlier test could
 * leave set.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.manager.PageManager;
import com.weltevan.cn.fragment.ui.GuardianRankFragment;
import com.weltevan.cn.fragment.ui.HomePlayerFragment;
import com.weltevan.cn.fragment.ui.home.RecommendAblumsFragment;
import com.weltevan.cn.fragment.ui.play.AlbumDetailFragment;
import com.weltevan.cn.fragment.ui.play.VideoChatRoomFragment;
import com.weltevan.cn.fragment.ui.play.VideoCommDetailFragment;
import com.weltevan.cn.fragment.ui.play.VideoCommentFragment;
import com.weltevan.cn.fragment.ui.play.VideoPlayerFragment;
import com.weltevan.cn.fragment.ui.play.VideoPlayerHistoryFragment;
import com.weltevan.cn.fragment.ui.play.VideoWorksListFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.UpdateGuardianOnlinecount;
import com.weltevan.cn.protocol.bean.CommentReplyResponse;
import com.weltevan.cn.protocol.bean.VideoCommentResponse;
import com.weltevan.cn.widget.inputbar.InputBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What a viewer does around the player: finds the watched video in the
 * play history, reports a live, opens the guardian ranking, the channel's works and all its live
 * works from the live page, reads and answers a reply thread, and sends flowers.
 */
public class PlayerExtrasTest extends HomeTestCase {

	/** As in a new process: no video page is open. */
	@Before
	public void noVideoPageOpen() {
		// The flag is static and outlives a test, so without the reset one test's open video page
		// would carry into the next.
		RndApplication.videoPageOpen = false;
	}

	@Test
	public void watchedVideoShowsInThePlayHistory() throws Exception {
		// the video page as the system runs it, so that Back also pauses it
		PageActivity host = Robolectric.buildActivity(PageActivity.class).setup().get();
		// A new activity is opened for the video page, so its intent is taken from the host and
		// built with its own controller.
		PageManager.getInstance().openPageWithNewActivity(host, "video", args("videoid", "4003"), Anims.DEFAULT);
		ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class, shadowOf(host).getNextStartedActivity());
		// Keeping the controller lets the test pause the page after Back, as the system would.
		PageActivity activity = page.setup().visible().get();
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		// The album detail child shows the album name once the video's details are loaded.
		AlbumDetailFragment album = child(player, AlbumDetailFragment.class);
		await(() -> "心经讲解".equals(text(album.getView(), R.id.album_name_tv)));
		pressBack(activity);
		page.pause();

		// Tab 1 of the home is the video tab, whose history cell opens the history page.
		HomePlayerFragment videoTab = tapTab(openHome(), 1);
		videoTab.getView().findViewById(R.id.cell_text_history_layout).performClick();
		VideoPlayerHistoryFragment history = topPage(videoTab.getAttachedActivity());
		// Exactly one row: the video watched above.
		assertEquals(1, rows(history));
		RecyclerView list = history.getRecyclerView();
		// Laying out the list binds its view holders; without it findViewHolderForAdapterPosition
		// returns null.
		layOut(list);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		// A video watched in this run is grouped under 今天, and the row shows its episode name.
		assertEquals("今天", text(row, R.id.recent_player_time_tv));
		assertEquals("心经讲解 第3集", text(row, R.id.video_name_tv));
	}

	@Test
	public void liveReportGoesOutWithTheChosenReason() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("video", live("4105"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		activity.findViewById(R.id.user_header_iv).performClick();
		activity.findViewById(R.id.report_ll).performClick();
		// The report reasons are in the latest popup window, opened by report_ll on the user's
		// card.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.textview_abuse_layout).performClick();
		// Choosing the abuse reason shows the tick mark at img_choose_report_3.
		assertTrue(shown(menu.findViewById(R.id.img_choose_report_3)));
		menu.findViewById(R.id.confirm_btn).performClick();
		assertEquals("感谢您的举报!我们会尽快核实，并作出处理!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guardianRankingOfTheLiveListsItsGivers() throws Exception {
		// The ranking page replaces the player on top of the page stack.
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("video", live("4101"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		activity.findViewById(R.id.category_live_guardian).performClick();
		GuardianRankFragment rank = topPage(activity);
		// Two givers are listed; the top row's guardian value is 20.
		await(() -> rows(rank) == 2);
		RecyclerView list = rank.getRecyclerView();
		layOut(list);
		assertEquals("守护值: 20", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_guardian_value));
	}

	@Test
	public void liveWorksTabOpensAllLiveWorksOfTheChannel() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("video", live("4101"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		activity.findViewById(R.id.rb_video_home_title_1).performClick();
		// idleFor(0) lets the tab switch add its child fragment before child looks it up.
		idleFor(0);
		RecommendAblumsFragment works = child(player, RecommendAblumsFragment.class);
		await(() -> rows(works) > 0);
		View more = works.getHeaderView().findViewById(R.id.video_more_layout);
		// The more link sits in the list header and must be visible before a click means anything.
		assertTrue(shown(more));
		more.performClick();
		VideoWorksListFragment all = topPage(activity);
		await(() -> rows(all) > 0);
	}

	@Test
	public void replyThreadShowsAllRepliesAndTakesOne() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("video", args("videoid", "4001"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		activity.findViewById(R.id.rb_video_home_title_1).performClick();
		VideoCommentFragment comments = child(player, VideoCommentFragment.class);
		await(() -> rows(comments) > 0);
		int row = -1;
		// Scans the comments for id 7001; row stays -1 if no comment has it.
		for (int i = 0; i < rows(comments); i++) {
			if ("7001".equals(((VideoCommentResponse.Comment) comments.getListAdapter().getDataSet().get(i)).id)) {
				row = i;
			}
		}
		RecyclerView list = comments.getRecyclerView();
		// A RecyclerView binds holders only for rows in view, so the list is scrolled to the row
		// before layout.
		list.scrollToPosition(row);
		layOut(list);
		list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.all_reply_tv).performClick();
		VideoCommDetailFragment thread = topPage(activity);
		ListView replies = (ListView) thread.getView().findViewById(R.id.listview);
		// The thread page loads two existing replies.
		await(() -> replies.getAdapter().getCount() == 2);

		InputBar bar = (InputBar) thread.getView().findViewById(R.id.inputbar);
		bar.getEditText().setText("说得好");
		bar.findViewById(R.id.send_layout).performClick();
		await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// After sending, three rows show locally, and the server count of three proves the reply
		// was stored, not only shown.
		assertEquals(3, replies.getAdapter().getCount());
		assertEquals(3, repliesOnServer("7001"));
	}

	@Test
	public void fiveFlowersReachTheServer() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		PageActivity activity = openPage("video", live("4102"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		// The count is taken first, so the check holds whatever flowers the live already had.
		int before = flowersOnServer("4102");
		VideoChatRoomFragment room = child(player, VideoChatRoomFragment.class);
		for (int i = 0; i < 5; i++) {
			room.getView().findViewById(R.id.img_send_flower).performClick();
		}
		// idleFor(0) runs work queued by the five clicks before the server is polled.
		idleFor(0);
		// Five clicks must add exactly five to the server's count, so sends are neither lost nor
		// merged.
		await(() -> flowersOnServer("4102") == before + 5);
	}

	private static int flowersOnServer(String videoId) throws Exception {
		Request req = AppSteps.ask(ApiType.UPDATE_GUARDIAN_ONLINECOUNT, "videoId", videoId);
		// praisedCount comes back as a string and is parsed; a non-numeric value throws.
		return Integer.parseInt(((UpdateGuardianOnlinecount) req.getData()).datas.praisedCount);
	}

	private static int repliesOnServer(String commentId) throws Exception {
		Request req = AppSteps.ask(ApiType.VIDEO_COMMENT_ALLREPLY, "commentId", commentId);
		// The number of replies is the size of the reply list the server returns for the comment.
		return ((CommentReplyResponse) req.getData()).datas.size();
	}

	private static Bundle args(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	private static Bundle live(String videoId) {
		Bundle b = args("videoid", videoId);
		// isPlaying true marks the opened video as live for the page.
		b.putBoolean("isPlaying", true);
		return b;
	}
}
