/*
 * Opens the home's live tab, waits for its 20 rows, and taps a replay by video id through tapRow.
 * The replay page then asks for its details and stream 500 ms after it opens, so each test idles
 * 600 ms before it checks the address given to the video view or the channel name. A locked replay
 * shows a password dialog: a wrong password gives a toast and leaves the dialog up, and the right
 * one closes it and opens the replay page.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.LiveShowFragment;
import com.weltevan.cn.fragment.ui.play.VideoPlayer;
import com.weltevan.cn.fragment.ui.play.VideoRePlayerFragment;
import com.weltevan.cn.protocol.bean.VideoInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * A replay opened from the live tab's list plays its replay stream; a locked replay opens
 * only with the password whose MD5 the server holds.
 */
public class ReplayTest extends HomeTestCase {

	@Test
	public void replayFromTheLiveListPlaysItsStream() throws Exception {
		LiveShowFragment live = tapTab(openHome(), 0);
		// The live list's first load holds 20 rows.
		await(() -> rows(live) == 20);
		tapRow(live, "4301");
		VideoRePlayerFragment replay = topPage(live.getAttachedActivity());
		// 600 ms passes the page's 500 ms delay, after which the stream is set.
		idleFor(600);
		await(() -> streamOf(replay) != null);
		assertEquals(BackendServer.address() + "/cdn/replay/4301.m3u8", streamOf(replay));
	}

	@Test
	public void lockedReplayOpensOnlyWithItsPassword() throws Exception {
		LiveShowFragment live = tapTab(openHome(), 0);
		await(() -> rows(live) == 20);
		PageActivity activity = live.getAttachedActivity();
		tapRow(live, "4306");
		Dialog lock = ShadowDialog.getLatestDialog();
		EditText password = (EditText) lock.findViewById(R.id.password_et);

		password.setText("1234");
		lock.findViewById(R.id.sure_btn).performClick();
		// A wrong password gives 密码错误 and opens no replay page.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(topPage(activity) instanceof VideoRePlayerFragment);
		// The dialog stays up so the password can be typed again.
		assertTrue(lock.isShowing());

		password.setText("8888");
		lock.findViewById(R.id.sure_btn).performClick();
		// The right password closes the dialog and opens the replay page on top.
		assertFalse(lock.isShowing());
		VideoRePlayerFragment replay = topPage(activity);
		idleFor(600);
		await(() -> streamOf(replay) != null);
		assertEquals(BackendServer.address() + "/cdn/replay/4306.m3u8", streamOf(replay));
	}

	@Test
	public void followTappedBeforeTheReplayDetailsDoesNothing() throws Exception {
		LiveShowFragment live = tapTab(openHome(), 0);
		await(() -> rows(live) == 20);
		tapRow(live, "4301");
		VideoRePlayerFragment replay = topPage(live.getAttachedActivity());
		// the page asks for the details (its channel) only 500 ms after it opens
		replay.getView().findViewById(R.id.attention_btn).performClick();
		// No dialog has been shown in this test so far, so a null latest dialog shows the early
		// follow tap did nothing.
		assertNull(ShadowDialog.getLatestDialog());
		idleFor(600);
		// Once the details arrive, the channel name is shown.
		await(() -> "静心禅院".equals(text(replay.getView(), R.id.channel_name_tv)));
	}

	/** Taps the list's row of this video; the list's header takes position 0. */
	private static void tapRow(LiveShowFragment live, String videoId) {
		// The data set has no header row, so index i is list position i + 1: the first video is
		// position 1.
		List<?> rows = live.getListAdapter().getDataSet();
		for (int i = 0; i < rows.size(); i++) {
			if (videoId.equals(((VideoInfo) rows.get(i)).id)) {
				live.onItemClick(null, i + 1);
				// idleFor(0) lets the click open the page or dialog before the caller looks.
				idleFor(0);
				return;
			}
		}
		// A video id not in the list fails the test here, rather than later on a missing page.
		throw new AssertionError("no row " + videoId);
	}

	/** The address the replay page's player was last given to play. */
	private static String streamOf(VideoRePlayerFragment replay) {
		VideoPlayer player = (VideoPlayer) replay.getView().findViewById(R.id.video_view);
		// The video view's shadow keeps the last URI it was given.
		return shadowOf(player.getVideoView()).getVideoURIString();
	}
}
