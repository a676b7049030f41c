/*
 * Drives the circle of 13800000001, which holds a friend's wish and the user's own wishes. The
 * tests cover praise and a second, refused praise, the share popup, and playing a video wish until
 * its duration shows. They also cover a comment added and deleted from the comment list, a comment
 * found on the list's second page, and deleting an own wish. Changes are checked both on screen
 * and through circleRead. The circle and comment lists update one another, so earlier circles and
 * comment lists are first closed, as the existing notes say.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltevan.cn.activitys.CommentListActivity;
import com.weltevan.cn.activitys.VideoPreviewActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.widget.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The circle of 13800000001 (own wishes and a friend's), praise, share, comments and a video wish played. */
public class CircleTest extends WishTestCase {

	@Test
	public void circleShowsWishesTakesPraiseAndSharesAndPlaysTheVideo() throws Exception {
		ListView list = circleShown();
		View friends = row(list, 0);
		assertEquals("愿家人平安喜乐，身体康健。", text(friends, R.id.textView_list_item_buddhist_circle_content));
		// The friend's wish hides its delete button, while the user's own video wish further down
		// shows it.
		assertEquals(View.INVISIBLE, friends.findViewById(R.id.textView_list_item_buddhist_circle_delete).getVisibility());

		friends.findViewById(R.id.layout_list_item_buddhist_circle_favour).performClick();
		// One praise takes the count from 1 to 2. circleRead checks that the server holds the same
		// total.
		await(() -> "2".equals(text(row(list, 0), R.id.textView_list_item_buddhist_circle_favour_number)));
		assertEquals("2", circleRead().get(0).praisetotalnum);
		friends.findViewById(R.id.layout_list_item_buddhist_circle_favour).performClick();
		// A second praise on the same wish is refused with a toast, and the count stays at 2.
		await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(row(list, 0), R.id.textView_list_item_buddhist_circle_favour_number));

		row(list, 1).findViewById(R.id.layout_list_item_buddhist_circle_share).performClick();
		// The share popup is awaited because it may appear only after tasks posted to the main
		// looper run.
		await(() -> {
			PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return share != null && share.isShowing() && share.getContentView().findViewById(R.id.ll_share_wx_friends) != null;
		});

		View video = row(list, 3);
		assertEquals(View.VISIBLE, video.findViewById(R.id.textView_list_item_buddhist_circle_delete).getVisibility());
		video.findViewById(R.id.layout_list_item_buddhist_circle_top).performClick();
		VideoPreviewActivity player = next((Activity) list.getContext(), VideoPreviewActivity.class);
		assertTrue(player.getIntent().getStringExtra("video_path").endsWith("/cdn/vod/4001"));
		// Under Robolectric nothing draws the TextureView, so its availability callback is fired
		// by hand before the duration can appear.
		surfaceReady(player);
		await(() -> "01:00".equals(text(player, R.id.textView_duration)));
	}

	@Test
	public void commentListTakesACommentAndDeletesIt() throws Exception {
		// a circle left before hears no later comment
		FragmentActivity left = (FragmentActivity) circleShown().getContext();
		// commitNow removes the first circle at once, so it is gone before the second circle
		// opens.
		left.getSupportFragmentManager().beginTransaction().remove(left.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
		ListView list = circleShown();
		row(list, 0).findViewById(R.id.layout_list_item_buddhist_circle_comment).performClick();
		CommentListActivity comments = next((Activity) list.getContext(), CommentListActivity.class);
		ListView shown = (ListView) comments.findViewById(R.id.listView_buddhist_circle_comment);
		// The friend's wish starts with one comment.
		await(() -> adapter(shown).getCount() == 1);

		((TextView) comments.findViewById(R.id.editText_comment_list_comment)).setText("同愿");
		comments.findViewById(R.id.button_comment_list_submit).performClick();
		await(() -> adapter(shown).getCount() == 2);
		assertEquals("评论(2)", comments.getTitle().toString());
		// The new comment also raises the count on the circle row, from 1 to 2, so the circle
		// hears the comment list's change.
		await(() -> "2".equals(text(row(list, 0), R.id.textView_list_item_buddhist_circle_comment_number)));

		row(shown, 0).findViewById(R.id.textView_list_item_buddhist_circle_comment_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_bottom_pop_sure).performClick();
		await(() -> adapter(shown).getCount() == 1);
		await(() -> "1".equals(text(row(list, 0), R.id.textView_list_item_buddhist_circle_comment_number)));
	}

	@Test
	public void commentOnTheSecondPageIsDeleted() throws Exception {
		// ten newer comments of the friend push 13800000001's own 愿望一定成真。 to the second page of 6601
		for (int i = 1; i <= 10; i++) {
			// Each ask waits for a successful answer. With the user's one comment, 6601 then holds
			// eleven, and a page of ten leaves the oldest, the user's own, on page two.
			AppSteps.ask(ApiType.WISH_COMMENT_COMMIT, "userid", "1002", "wishid", "6601", "content", "随喜" + i);
		}
		ListView list = circleShown();
		// a comment list opened and closed before hears no later deletion
		row(list, 0).findViewById(R.id.layout_list_item_buddhist_circle_comment).performClick();
		ActivityController<CommentListActivity> closed = Robolectric.buildActivity(CommentListActivity.class,
				shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup();
		// The first page of ten must load before the activity is taken through pause, stop and
		// destroy.
		await(() -> adapter((ListView) closed.get().findViewById(R.id.listView_buddhist_circle_comment)).getCount() == 10);
		closed.pause().stop().destroy();
		row(list, 0).findViewById(R.id.layout_list_item_buddhist_circle_comment).performClick();
		CommentListActivity comments = next((Activity) list.getContext(), CommentListActivity.class);
		RefreshListView shown = (RefreshListView) comments.findViewById(R.id.listView_buddhist_circle_comment);
		await(() -> adapter(shown).getCount() == 10);
		// scrolled to its end (the scroll runs on the app's frames), the list asks for the next page; a row image
		// that arrives just then can lay the list out again without its footer, and the user scrolls once more
		await(() -> {
			// Each try scrolls to the last row and moves the app's clock on two seconds, enough
			// for the scroll frames to run.
			shown.smoothScrollToPosition(shown.getCount() - 1);
			idleFor(2000);
			return shown.getLastVisiblePosition() == shown.getCount() - 1;
		});
		// The idle scroll state, sent with the last row visible, is what asks for the next page.
		shown.onScrollStateChanged(shown, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page two adds the eleventh comment, and the title follows the count.
		await(() -> adapter(shown).getCount() == 11);
		assertEquals("评论(11)", comments.getTitle().toString());

		// Row 10, the eleventh, is the user's own comment, the only one with a delete the user can
		// make.
		View own = row(shown, 10);
		assertEquals("愿望一定成真。", text(own, R.id.textView_list_item_buddhist_circle_comment_content));
		own.findViewById(R.id.textView_list_item_buddhist_circle_comment_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_bottom_pop_sure).performClick();
		await(() -> adapter(shown).getCount() == 10);
		assertEquals("评论(10)", comments.getTitle().toString());
		// After the delete, all ten remaining comments are the friend's 随喜 ones.
		for (int i = 0; i < 10; i++) {
			assertTrue(text(row(shown, i), R.id.textView_list_item_buddhist_circle_comment_content).startsWith("随喜"));
		}
	}

	@Test
	public void ownWishIsDeleted() throws Exception {
		ListView list = circleShown();
		// The last circle row is an own wish, so its delete button is shown.
		row(list, CIRCLE - 1).findViewById(R.id.textView_list_item_buddhist_circle_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_bottom_pop_sure).performClick();
		await(() -> adapter(list).getCount() == CIRCLE - 1);
		// One fewer row both on screen and in what circleRead gets from the server.
		assertEquals(CIRCLE - 1, circleRead().size());
	}

	/** The video surface becomes available, as the window's drawing makes it on a device. */
	static void surfaceReady(Activity player) {
		TextureView view = (TextureView) player.findViewById(R.id.textureView_video);
		// The listener receives a new SurfaceTexture and the view's own size, as a drawn window
		// would pass them.
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
	}
}
