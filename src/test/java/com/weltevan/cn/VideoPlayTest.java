package com.weltevan.cn;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.collection.CollectFragment;
import com.weltevan.cn.fragment.ui.play.AlbumDetailFragment;
import com.weltevan.cn.fragment.ui.play.VideoCommentFragment;
import com.weltevan.cn.fragment.ui.play.VideoPlayerFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.bean.VideoCommentResponse;
import com.weltevan.cn.widget.inputbar.InputBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An on-demand video opened by page name, its album panel and its comments, which a
 * muted user can't send; a video collected on it shows in my collections.
 */
public class VideoPlayTest extends HomeTestCase {

	/** As in a new process: no video page is open. */
	@Before
	public void noVideoPageOpen() {
		RndApplication.videoPageOpen = false;
	}

	@Test
	public void onDemandVideoShowsItsAlbumAndTakesComments() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("video", video("4001"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		AlbumDetailFragment album = child(player, AlbumDetailFragment.class);
		await(() -> "心经讲解".equals(text(album.getView(), R.id.album_name_tv)));

		activity.findViewById(R.id.rb_video_home_title_1).performClick();
		VideoCommentFragment comments = child(player, VideoCommentFragment.class);
		await(() -> rows(comments) > 0);
		int before = rows(comments);
		InputBar bar = (InputBar) comments.getView().findViewById(R.id.inputbar);
		bar.getEditText().setText("第一次来");
		bar.findViewById(R.id.send_layout).performClick();
		await(() -> rows(comments) == before + 1);
		assertEquals("第一次来", first(comments).content);

		// praise, take it back, reply: the list read again shows what the server kept
		String id = first(comments).id;
		tap(comments, R.id.paise_count_tv_layout);
		await(() -> onServer(id).countNum == 1);
		tap(comments, R.id.paise_count_tv_layout);
		await(() -> onServer(id).countNum == 0);
		tap(comments, R.id.reply_tv);
		bar.getEditText().setText("补充一句");
		bar.findViewById(R.id.send_layout).performClick();
		await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		comments.onRefresh();
		await(() -> rows(comments) == before && first(comments).questionAnswerNewList.size() == 1);
		assertEquals(0, first(comments).countNum);
		assertEquals("补充一句", first(comments).questionAnswerNewList.get(0).answerContent);

		// deleting the own comment takes it out of the list
		tap(comments, R.id.delete_comment_tv);
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		await(() -> rows(comments) == before - 1);
		comments.onRefresh();
		await(() -> rows(comments) == before && !"第一次来".equals(first(comments).content));
	}

	/** A user muted while a comment stood typed in the field sends nothing with the send button. */
	@Test
	public void mutedUserSendsNoComment() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("video", video("4001"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		activity.findViewById(R.id.rb_video_home_title_1).performClick();
		VideoCommentFragment comments = child(player, VideoCommentFragment.class);
		await(() -> rows(comments) > 0);
		int before = rows(comments);
		InputBar bar = (InputBar) comments.getView().findViewById(R.id.inputbar);
		bar.getEditText().setText("第一次来");
		// as the page applies the mute flag when the user comes back to it
		bar.isMute(true);
		bar.findViewById(R.id.send_btn).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("第一次来", bar.getEditText().getText().toString());
		requestsAnswered();
		assertEquals(before, rows(comments));
	}

	/** The comment as the server lists it now, asked through the app's Request. */
	private static VideoCommentResponse.Comment onServer(String id) throws Exception {
		Request req = AppSteps.ask(ApiType.VIDEO_COMMENT_LIST, "videoId", "4001");
		for (VideoCommentResponse.Comment c : ((VideoCommentResponse) req.getData()).datas.lists) {
			if (id.equals(c.id)) {
				return c;
			}
		}
		throw new AssertionError("no comment " + id);
	}

	/** Taps this view of the first comment row. */
	private static void tap(VideoCommentFragment comments, int id) {
		RecyclerView list = comments.getRecyclerView();
		layOut(list);
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
		idleFor(100);
	}

	@Test
	public void videoCollectedInFullScreenShowsInMyCollections() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		CollectFragment collected = topPage(openPage("mine/collect", null));
		await(() -> shown(collected.getView().findViewById(R.id.layout_feed_list_empty)));
		assertEquals(0, rows(collected));

		PageActivity activity = openPage("video", video("4002"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		activity.findViewById(R.id.iv_video_screen_all).performClick();
		activity.findViewById(R.id.video_up_collect).performClick();
		await(() -> rows(collected) == 1);
	}

	private static Bundle video(String id) {
		Bundle b = new Bundle();
		b.putString("videoid", id);
		return b;
	}

	private static VideoCommentResponse.Comment first(VideoCommentFragment comments) {
		return (VideoCommentResponse.Comment) comments.getListAdapter().getDataSet().get(0);
	}
}
