/*
 * Drives the friend circle as member 1001. The first test checks post rows, likes a post, comments
 * twice in a thread, then follows the thread's poster to their profile and posts. The second sends
 * a text post, then a picture post whose upload fails once while the backend is stopped. Both read
 * the circle back through circle() to confirm on the server that each action landed.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.friends.FriendInformationFragment;
import com.weltevan.cn.fragment.ui.friends.FriendNetFragment;
import com.weltevan.cn.fragment.ui.friends.MoreCommentFragment;
import com.weltevan.cn.fragment.ui.friends.SendPicFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.bean.FriendNetBean;
import com.weltevan.cn.protocol.bean.FriendNetListResponse;
import com.weltevan.cn.protocol.bean.FriendNetPageData;
import com.weltevan.cn.widget.inputbar.InputBar;

import java.net.URLDecoder;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The friend circle, its likes and comment threads, posting text and pictures, a poster's profile and posts. */
public class FriendCircleTest extends HomeTestCase {

	@Test
	public void circleShowsFriendsPostsTakesALikeAndACommentAndOpensThePoster() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openCircle();
		FriendNetFragment net = topPage(activity);
		// The positions used below depend on the count and order WishTestCase.CIRCLE fixes, so
		// changing that circle moves these rows.
		await(() -> rows(net) == WishTestCase.CIRCLE);
		RecyclerView list = net.getRecyclerView();
		// below the header, the posts in the order WishTestCase.CIRCLE gives
		View own = item(list, 3);
		assertTrue(shown(own.findViewById(R.id.gl_net_gridview)));
		assertEquals(2, shownChildren((GridLayout) own.findViewById(R.id.gl_net_gridview)));
		own.findViewById(R.id.ll_dianzan_box).performClick();
		// Row 3 maps to server index 2 because the list's row 0 is the header; row 5 likewise maps
		// to index 4.
		await(() -> circle().get(2).paiseStatus == 1);

		View friends = item(list, 5);
		assertEquals("今日晨读，心静如水。", text(friends, R.id.tv_usercontent));
		assertEquals("清风:随喜赞叹", text(friends, R.id.etv_one));
		friends.findViewById(R.id.fl_comment).performClick();
		MoreCommentFragment thread = topPage(activity);
		ListView comments = (ListView) thread.getView().findViewById(R.id.lv);
		await(() -> comments.getAdapter().getCount() == 3);
		InputBar bar = (InputBar) thread.getView().findViewById(R.id.inputbar);
		bar.getEditText().setText("善哉");
		bar.findViewById(R.id.send_layout).performClick();
		await(() -> circle().get(4).commentList.size() == 3);
		// The server keeps comment text percent-encoded as UTF-8, so the check compares against
		// the encoded form, not the typed text.
		assertEquals("%E5%96%84%E5%93%89", circle().get(4).commentList.get(2).commentContent);
		// a comment is shown as typed, a percent sign too
		bar.getEditText().setText("随喜100%");
		bar.findViewById(R.id.send_layout).performClick();
		await(() -> circle().get(4).commentList.size() == 4);
		// The view is built straight from the adapter at position 4, the new comment, and shows
		// the commenter's name prefix.
		assertEquals("清风:随喜100%", text(comments.getAdapter().getView(4, null, comments), R.id.tv_content));

		thread.getView().findViewById(R.id.hiv_listuserimg).performClick();
		FriendInformationFragment poster = topPage(activity);
		await(() -> "明月".equals(text(poster.getView(), R.id.tv_nickname)));
		poster.getView().findViewById(R.id.iv_entry_net).performClick();
		FriendNetFragment posts = topPage(activity);
		// the poster's own posts, newest first: 6601, 6602, 5601
		await(() -> rows(posts) == 3);
		assertEquals("5601", posts.getListAdapter().getDataSet().get(2).id);
	}

	@Test
	public void textAndPicturePostsAreInTheCircle() throws Exception {
		// Must run before the picker opens, since pickFirstPicture selects the picture this
		// prepares.
		MineAvatarTest.galleryWithOnePicture();
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openCircle();
		activity.findViewById(R.id.titlebar_right_layout).performClick();
		topPage(activity).getView().findViewById(R.id.tv_send_text).performClick();
		View text = topPage(activity).getView();
		((EditText) text.findViewById(R.id.editText_feedback_content)).setText("晨钟暮鼓");
		text.findViewById(R.id.titlebar_right_layout).performClick();
		await(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 0 is the newest post; its stored content is URL-encoded, so it is decoded as UTF-8
		// before comparing.
		assertEquals("晨钟暮鼓", URLDecoder.decode(circle().get(0).content, "UTF-8"));

		idleFor(1000);
		activity.findViewById(R.id.titlebar_right_layout).performClick();
		topPage(activity).getView().findViewById(R.id.tv_send_pic).performClick();
		SendPicFragment send = topPage(activity);
		((ViewGroup) ((GridLayout) send.getView().findViewById(R.id.gl_net_gridview)).getChildAt(0)).getChildAt(0).performClick();
		MineAvatarTest.pickFirstPicture(topPage(activity));
		// The send page must be back on top, meaning the picker closed and left the picture on
		// this page.
		assertTrue(topPage(activity) == send);
		// an upload that can't reach the storage closes the dialog and says so
		int port = BackendServer.port();
		BackendServer.stop();
		try {
			send.getView().findViewById(R.id.titlebar_right_layout).performClick();
			await(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			BackendServer.start(port);
		}
		send.getView().findViewById(R.id.titlebar_right_layout).performClick();
		await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		FriendNetBean post = circle().get(0);
		assertEquals(1, post.getPicArrays().size());
		assertTrue(post.getPicArrays().get(0).contains("/weltevan/app/"));
	}

	/** The circle page of the logged-in user, opened by name as the friends hub opens it. */
	private static PageActivity openCircle() {
		// Needs a logged-in user, since the page data is filled from KvCache.getUser().
		FriendNetPageData data = new FriendNetPageData();
		data.convertFromUser(KvCache.getUser());
		Bundle args = new Bundle();
		args.putSerializable("page_data", data);
		return openPage("friend/net", args);
	}

	/** The circle of account 1001 as the server gives it now, newest first. */
	private static List<FriendNetBean> circle() throws Exception {
		// Asks FRIEND_NET directly for member 1001, so results reflect the server rather than what
		// the page shows.
		return ((FriendNetListResponse) AppSteps.ask(ApiType.FRIEND_NET, "memberId", "1001").getData()).datas;
	}

	/** The row at this adapter position, scrolled into the window. */
	private static View item(RecyclerView list, int position) {
		// Scrolling then laying out is needed because a RecyclerView has holders only for rows
		// inside its window; otherwise distant rows return null.
		list.scrollToPosition(position);
		layOut(list);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Counts only shown children, so spare hidden cells don't count; the post at row 3 expects 2.
	 */
	private static int shownChildren(GridLayout grid) {
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			n += shown(grid.getChildAt(i)) ? 1 : 0;
		}
		return n;
	}
}
