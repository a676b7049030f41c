/*
 * Publishes wishes from a WishFragment attached by host(), following each started activity with
 * next() from the activity that started it. The picture test goes through the album popup and
 * feeds the picker's ACTION_PICK request a PNG written by picture(). It then crops the picture,
 * publishes it, and downloads what the server stored to compare it byte for byte with the file the
 * publish page was given. The video test chooses a material video through the sort, list and
 * select pages. The text test checks that an empty wish is refused and that a written one reaches
 * both the circle and my trends, and the reminder test checks the empty form.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevan.cn.activitys.AddReminderActivity;
import com.weltevan.cn.activitys.VideoListActivity;
import com.weltevan.cn.activitys.VideoSelectActivity;
import com.weltevan.cn.activitys.VideoSortActivity;
import com.weltevan.cn.activitys.WishActivity;
import com.weltevan.cn.beans.discover.BuddhismCircle;
import com.weltevan.cn.beans.mine.MyTrendsList;
import com.weltevan.cn.camare.Clip_Activity_2;
import com.weltevan.cn.camare.CustomCamera_Activity_2;
import com.weltevan.cn.fragment.discover.WishFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.VideoList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A wish made on the wish page, with a picture from the album, cropped, or with a material video. */
public class WishTest extends WishTestCase {

	@Test
	public void pictureFromTheAlbumIsCroppedAndPublished() throws Exception {
		WishFragment wish = host(new WishFragment());
		Activity host = wish.getActivity();
		// the page is shown again, as after another tab
		FragmentManager pages = wish.getFragmentManager();
		pages.beginTransaction().detach(wish).commitNow();
		// commitNow runs each step at once, so the view rebuilt by attaching is in place before
		// getView() below.
		pages.beginTransaction().attach(wish).commitNow();
		((TextView) wish.getView().findViewById(R.id.editText_discover_wish_content)).setText("愿花常开");
		wish.getView().findViewById(R.id.layout_discover_wish_select_pictrue).performClick();
		// The picture choice opens a popup, found as the application's latest, whose album entry
		// starts the picker.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_select_image_from_album).performClick();

		CustomCamera_Activity_2 picker = next(host, CustomCamera_Activity_2.class);
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the picker's pick request as the album would, with an OK result carrying the
		// generated file's URI.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		Clip_Activity_2 clip = next(picker, Clip_Activity_2.class);
		clip.findViewById(R.id.Clip_sunMit_Btn).performClick();

		WishActivity publish = next(host, WishActivity.class);
		// one wish page: the page started before it is the album's
		assertEquals(Intent.ACTION_PICK, shadowOf(host).getNextStartedActivity().getAction());
		assertEquals("愿花常开", text(publish, R.id.editText_discover_wish_content));
		publish.findViewById(R.id.txt_commit).performClick();
		await(publish::isFinishing);
		BuddhismCircle first = circleRead().get(0);
		assertEquals("愿花常开", first.wishcontent);
		// The resource type is 2 for a picture here and 1 for a video in the next test.
		assertEquals("2", first.wishrestype);
		assertEquals("/img/wish/" + first.wishid + ".png", first.wishresurl);
		File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.png");
		// The stored path is served under /cdn, so the image is fetched from there into the cache
		// for comparison.
		try (InputStream in = new URL(BackendServer.address() + "/cdn" + first.wishresurl).openStream()) {
			Files.copy(in, served.toPath());
		}
		// Equal bytes show the cropped file given to the publish page reached the server
		// unchanged.
		assertArrayEquals(Files.readAllBytes(Paths.get(publish.getIntent().getStringExtra("photoPath"))), Files.readAllBytes(served.toPath()));
	}

	@Test
	public void materialVideoIsChosenAndPublished() throws Exception {
		WishFragment wish = host(new WishFragment());
		Activity host = wish.getActivity();
		wish.getView().findViewById(R.id.layout_discover_wish_select_video).performClick();
		VideoSortActivity sorts = next(host, VideoSortActivity.class);
		ListView classes = (ListView) sorts.findViewById(R.id.wish_video_select);
		await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
		// Builds the first row's view straight from the adapter rather than waiting for layout,
		// then taps its box.
		classes.getAdapter().getView(0, null, classes).findViewById(R.id.video_select_box).performClick();

		VideoListActivity videos = next(sorts, VideoListActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.video_list_listview);
		GridView grid = (GridView) row(list, 0).findViewById(R.id.gv_category);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv).performClick();
		VideoSelectActivity select = next(videos, VideoSelectActivity.class);
		// Readies the select page's surface with CircleTest's helper before its OK button is
		// tapped.
		CircleTest.surfaceReady(select);
		select.findViewById(R.id.textView_video_select_ok).performClick();

		WishActivity publish = next(host, WishActivity.class);
		((TextView) publish.findViewById(R.id.editText_discover_wish_content)).setText("愿闻法者得安乐");
		publish.findViewById(R.id.txt_commit).performClick();
		// Publishing a video wish also finishes the sort page, so both pages must close.
		await(() -> publish.isFinishing() && sorts.isFinishing());
		BuddhismCircle first = circleRead().get(0);
		assertEquals("1", first.wishrestype);
		// The published resource URL must be the URL of the video the select page was started
		// with.
		assertEquals(((VideoList) select.getIntent().getSerializableExtra("video")).videourl, first.wishresurl);
	}

	@Test
	public void textWishReachesTheCircleAndMyTrendsAndAnEmptyOneIsRefused() throws Exception {
		// The circle list is shown first, so its count of CIRCLE seeded rows can grow by one after
		// posting.
		ListView shown = circleShown();
		WishFragment wish = host(new WishFragment());
		wish.getView().findViewById(R.id.textView_discover_wish_submit).performClick();
		assertEquals("写点内容吧", ShadowToast.getTextOfLatestToast());

		((TextView) wish.getView().findViewById(R.id.editText_discover_wish_content)).setText("愿众生安乐");
		wish.getView().findViewById(R.id.textView_discover_wish_submit).performClick();
		await(() -> adapter(shown).getCount() == CIRCLE + 1);
		assertEquals("愿众生安乐", ((BuddhismCircle) adapter(shown).getItem(0)).wishcontent);
		// My trends is read from the server directly, so the check does not depend on any open
		// page.
		MyTrendsList mine = (MyTrendsList) AppSteps.ask(ApiType.USER_MYWISH, "userid", "1001").getData();
		assertEquals("愿众生安乐", mine.datas.mywish.get(0).wishcontent);
	}

	/** The wish page's reminder form opens empty, and an empty one is not saved. */
	@Test
	public void reminderFormOpensEmptyFromTheWishPage() {
		WishFragment wish = host(new WishFragment());
		wish.getView().findViewById(R.id.textView_discover_wish_set_reminder).performClick();
		AddReminderActivity add = next(wish.getActivity(), AddReminderActivity.class);
		assertEquals("添加提醒", add.getTitle().toString());
		assertEquals("添加提醒", text(add, R.id.title_name_text));
		assertEquals("", text(add, R.id.editText_add_reminder_title));
		add.findViewById(R.id.textView_add_reminder_save).performClick();
		assertFalse(add.isFinishing());
	}

	/** A picture in the album. */
	private static File picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "flower.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A plain 400 by 300 PNG is enough to serve as the album's picture.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
