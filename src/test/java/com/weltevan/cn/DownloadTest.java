/*
 * Opens the episode download page for album 3001 and video 4001 and clicks its first row. It then
 * does the system's part by building DownloadService from the start intent the click produced.
 * Finally it waits for the completion toast and checks that the download manager holds exactly one
 * completed job whose file on disk is not empty.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.weltevan.cn.download.DownloadJob;
import com.weltevan.cn.download.DownloadService;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.album.DownloadAlbumVideoFragment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An episode picked on the album's download page is fetched from the stand-in's /cdn file. */
public class DownloadTest extends HomeTestCase {

	@Test
	public void pickedEpisodeDownloadsToTheSdCard() throws Exception {
		Bundle args = new Bundle();
		args.putString("albumId", "3001");
		args.putString("videoId", "4001");
		PageActivity activity = openPage("album/download/video", args);
		DownloadAlbumVideoFragment page = topPage(activity);
		await(() -> rows(page) > 0);
		RecyclerView list = page.getRecyclerView();
		layOut(list);
		// The row is clicked only after layOut, because findViewHolderForAdapterPosition gives
		// holders only for rows a layout pass has created.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();

		// the system runs the service the manager asked for
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("add_to_download", start.getAction());
		// create must come before startCommand so the service is set up before it handles the
		// intent; the 0 and 1 are no flags and start id 1.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		await(() -> "心经讲解 第1集 已下载完成".equals(ShadowToast.getTextOfLatestToast()));
		List<DownloadJob> done = RndApplication.getInstance().getDownloadManager().getCompletedDownloads();
		assertEquals(1, done.size());
		assertTrue(new File(done.get(0).getEntity().getSrcPath()).length() > 0);
	}
}
