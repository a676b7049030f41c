/*
 * Downloads an album's first episode through DownloadService, then finds it on two download
 * screens and plays it full screen. On the second screen it also deletes it. downloadFirstEpisode
 * drives the whole download and returns the file path. Later steps compare that path with the
 * video view's URI and check it against the file system.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.VideoView;

import com.weltevan.cn.download.DownloadService;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.album.DownloadAlbumVideoFragment;
import com.weltevan.cn.fragment.ui.mine.CompleteDownloadFragment;
import com.weltevan.cn.fragment.ui.mine.DownloadFragment;
import com.weltevan.cn.fragment.ui.mine.MyDownloadVideoFragment;
import com.weltevan.cn.fragment.ui.play.PlayerFullScreenFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A finished download is listed on the download pages, plays offline full screen from
 * its file, and deleting it takes it off the list and the SD card.
 */
public class MyDownloadsTest extends HomeTestCase {

	@Test
	public void completedDownloadPlaysOfflineFromTheDownloadTabs() throws Exception {
		String path = downloadFirstEpisode();
		DownloadFragment downloads = topPage(openPage("mine/download", null));
		CompleteDownloadFragment complete = child(downloads, CompleteDownloadFragment.class);
		ListView list = (ListView) complete.getView().findViewById(R.id.lv);
		// One completed download is expected: the one just fetched.
		await(() -> list.getAdapter().getCount() == 1);
		// A ListView has no child views until it is laid out, so getChildAt(0) would be null
		// without this.
		layOut(list);
		list.getChildAt(0).findViewById(R.id.ll_box_item_root).performClick();

		// The row's tap starts an activity; its intent is captured and opened with startPage to
		// reach the player.
		Intent toPlayer = shadowOf(downloads.getAttachedActivity()).getNextStartedActivity();
		PlayerFullScreenFragment player = topPage(startPage(toPlayer));
		assertEquals("心经讲解 第1集", text(player.getView(), R.id.tv_video_name));
		VideoView video = (VideoView) player.getView().findViewById(R.id.video_view);
		// The player must point at the downloaded file's path, which shows it plays from the local
		// file.
		assertEquals(path, shadowOf(video).getVideoURIString());
	}

	@Test
	public void deletedDownloadLeavesMyDownloadsAndTheSdCard() throws Exception {
		String path = downloadFirstEpisode();
		PageActivity activity = openPage("mine/video/download", null);
		MyDownloadVideoFragment mine = topPage(activity);
		ListView list = (ListView) mine.getView().findViewById(R.id.lv);
		await(() -> list.getAdapter().getCount() == 1);
		// The button bar shows while the list has entries; its hiding after the delete is checked
		// at the end.
		assertTrue(shown(mine.getView().findViewById(R.id.ll_btn_bar)));

		layOut(list);
		list.getChildAt(0).findViewById(R.id.ll_box_item_root).performClick();
		PlayerFullScreenFragment player = topPage(activity);
		VideoView video = (VideoView) player.getView().findViewById(R.id.video_view);
		assertEquals(path, shadowOf(video).getVideoURIString());
		pressBack(activity);

		// The list is laid out again after returning from the player, before its first child is
		// used.
		layOut(list);
		// Calls the long-click listener directly for the first row, with position and id 0; it
		// opens the confirmation dialog tapped next.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		// Waits for both the list to empty and the file to vanish, since the deletion finishes
		// asynchronously.
		await(() -> list.getAdapter().getCount() == 0 && !new File(path).exists());
		assertFalse(shown(mine.getView().findViewById(R.id.ll_btn_bar)));
	}

	/** Picks the album's first episode on its download page and lets the service fetch it. */
	private static String downloadFirstEpisode() throws Exception {
		Bundle args = new Bundle();
		args.putString("albumId", "3001");
		args.putString("videoId", "4001");
		DownloadAlbumVideoFragment page = topPage(openPage("album/download/video", args));
		await(() -> rows(page) > 0);
		RecyclerView episodes = page.getRecyclerView();
		layOut(episodes);
		episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The episode tap asks for the download service; the captured intent builds it here, and
		// startCommand runs it with flags 0 and start id 1.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		// The completion toast marks the end of the download.
		await(() -> "心经讲解 第1集 已下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// Only one download has completed at this point, so the first entry is the episode just
		// fetched.
		return RndApplication.getInstance().getDownloadManager().getCompletedDownloads().get(0).getEntity().getSrcPath();
	}
}
