package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevan.cn.fragment.ui.album.AlbumFragment;
import com.weltevan.cn.fragment.ui.album.BatchDownloadFragment;
import com.weltevan.cn.fragment.ui.collection.CollectionAlbumFragment;
import com.weltevan.cn.fragment.ui.mine.MineCollectionFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.HotAblumsList;
import com.weltevan.cn.protocol.bean.VideoInfo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * H: an album's page opened by name with an album from the hot-album list; collecting it shows
 * it in my collected albums; its batch-download ranges list their episodes.
 */
public class AlbumTest extends HomeTestCase {

	@Test
	public void albumCollectedOnItsPageShowsInMyCollectedAlbums() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		Album album = hotAlbum("3001");
		AlbumFragment page = topPage(openPage("home/album", albumArgs(album)));
		// the page's own detail request has answered: the album is now the server's
		await(() -> albumOf(page) != album);
		page.getView().findViewById(R.id.iv_collection).performClick();
		await(() -> "1".equals(albumOf(page).collectStatus));

		MineCollectionFragment mine = topPage(openPage("mine/collection", null));
		CollectionAlbumFragment albums = child(mine, CollectionAlbumFragment.class);
		await(() -> rows(albums) == 1);
		assertEquals("心经讲解", ((Album) albums.getListAdapter().getDataSet().get(0)).name);
	}

	@Test
	public void albumPageShowsTheUsersCollectStateFromTheServer() throws Exception {
		// the seed has this user collecting 3001 and 3004; the hot-album list does not know the user
		AppSteps.logIn("13800000001", "123456");
		AlbumFragment page = topPage(openPage("home/album", albumArgs(hotAlbum("3001"))));
		ImageView icon = (ImageView) page.getView().findViewById(R.id.iv_collection);
		await(() -> iconOf(icon) == R.drawable.btn_select_collection);

		// a tap now takes the album out of the collection
		icon.performClick();
		await(() -> iconOf(icon) == R.drawable.btn_default_collection);
		MineCollectionFragment mine = topPage(openPage("mine/collection", null));
		CollectionAlbumFragment albums = child(mine, CollectionAlbumFragment.class);
		await(() -> rows(albums) == 1);
		assertEquals("3004", ((Album) albums.getListAdapter().getDataSet().get(0)).getAlbumId());
	}

	@Test
	public void lastBatchDownloadRangeListsTheLastEpisodes() throws Exception {
		AlbumFragment page = topPage(openPage("home/album", albumArgs(hotAlbum("3001"))));
		page.getView().findViewById(R.id.dlt_download_sum).performClick();
		BatchDownloadFragment batch = child(page, BatchDownloadFragment.class);
		await(() -> rows(batch) == 20);
		// more pages to come, and nothing failed
		assertFalse(shown(batch.getFooterView().findViewById(R.id.tv_footer_error_msg)));
		batch.getView().findViewById(R.id.tv_select_range).performClick();
		GridView ranges = (GridView) batch.getView().findViewById(R.id.gv_select_part);
		// 22 episodes: 1--20 and 21--22
		View last = ranges.getAdapter().getView(1, null, ranges);
		assertEquals("21--22集", ((TextView) last).getText().toString());
		last.performClick();
		await(() -> rows(batch) == 2);
		assertEquals(21, ((VideoInfo) batch.getListAdapter().getDataSet().get(0)).episodes);
		assertEquals(22, ((VideoInfo) batch.getListAdapter().getDataSet().get(1)).episodes);
	}

	/** The album as the hot-album list gives it, asked through the app's Request. */
	private static Album hotAlbum(String id) throws Exception {
		Request req = AppSteps.ask(ApiType.HOT_ALBUMS_LIST, "pageNo", "1", "pageSize", "50");
		for (Album a : ((HotAblumsList) req.getData()).datas) {
			if (id.equals(a.getAlbumId())) {
				return a;
			}
		}
		throw new AssertionError("no album " + id);
	}

	private static Bundle albumArgs(Album album) {
		Bundle b = new Bundle();
		b.putSerializable(AlbumFragment.albumKey, album);
		return b;
	}

	private static int iconOf(ImageView icon) {
		return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static Album albumOf(AlbumFragment page) {
		return ReflectionHelpers.getField(page, "album");
	}
}
