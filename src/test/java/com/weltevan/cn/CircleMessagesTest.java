/*
 * Covers the new-comment page and the circle's message list. Comment notices are stored first, as
 * they are on arrival. The new-comment page then shows them, keeps the comments, clears the
 * notices, and empties its list when 确定 is tapped. The message list is hosted on its own; the test
 * marks a row, deletes another, and opens a chat from the first row.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.weltevan.cn.activitys.NewCommentActivity;
import com.weltevan.cn.db.dao.CommentNotification;
import com.weltevan.cn.db.dao.YijiazaiCommentDao;
import com.weltevan.cn.fragment.discover.MessageFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The new comments on my wishes, and the circle's message list. */
public class CircleMessagesTest extends WishTestCase {

	@Test
	public void newCommentsOnMyWishesAreShownKeptAndCleared() throws Exception {
		// comment notices about 13800000002's comments on my video and picture wishes, as they are stored when they arrive
		notice("6603", "6671");
		// Two notices, one per wish, give the two rows awaited below.
		notice("5602", "5803");
		NewCommentActivity comments = newComments();
		ListView list = (ListView) comments.findViewById(R.id.listView_new_comment);
		await(() -> adapter(list).getCount() == 2);
		// Once shown, the notices are gone from their store, so a second opening has to rely on
		// the kept comments.
		assertTrue(new CommentNotification(comments).getAllComment().isEmpty());

		// opened again, both come from the kept comments
		comments = newComments();
		ListView kept = (ListView) comments.findViewById(R.id.listView_new_comment);
		// No wait is needed here, because the kept comments are read from the device and not from
		// the server.
		assertEquals(2, adapter(kept).getCount());
		// The rows are keyed by comment text, so the check does not depend on their order.
		Map<String, String> shown = new HashMap<>();
		for (int i = 0; i < 2; i++) {
			shown.put(text(row(kept, i), R.id.textView_list_item_new_comment_content), text(row(kept, i), R.id.textView_list_item_new_comment_wish));
		}
		assertEquals("随喜《心经讲解》，愿闻者皆得法益。", shown.get("随喜赞叹！"));
		assertEquals("山间小寺的清晨", shown.get("好清净的地方。"));

		comments.findViewById(R.id.title_right_text).performClick();
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		// After confirmation the list is empty, and the kept comments for that user id are gone
		// too.
		assertEquals(0, adapter(kept).getCount());
		assertTrue(new YijiazaiCommentDao(comments).getComment("1001").isEmpty());
	}

	private static void notice(String wishid, String commentid) {
		Map<String, String> notice = new HashMap<>();
		notice.put("wishid", wishid);
		notice.put("commentid", commentid);
		// Saving through CommentNotification stores the notice the same way an arriving one would
		// be stored.
		new CommentNotification(RuntimeEnvironment.getApplication()).saveComment(notice);
	}

	private static NewCommentActivity newComments() {
		return start(NewCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewCommentActivity.class));
	}

	@Test
	public void messageListMarksDeletesAndOpensTheChat() {
		MessageFragment messages = host(new MessageFragment());
		ListView list = (ListView) messages.getView().findViewById(R.id.swipeListView_discover_message_list);
		// The hosted message list starts with nine rows: one delete leaves eight.
		assertEquals(9, adapter(list).getCount());
		row(list, 0).findViewById(R.id.textView_list_item_discover_message_set_unread).performClick();
		// Tapping the first row's mark button flips its label to 标为未读.
		assertEquals("标为未读", text(row(list, 0), R.id.textView_list_item_discover_message_set_unread));
		row(list, 1).findViewById(R.id.textView_list_item_discover_message_delete).performClick();
		assertEquals(8, adapter(list).getCount());

		list.performItemClick(row(list, 0), 0, 0);
		// A tap on the first row starts the chat activity with that row's user id.
		assertEquals("testuser123", next(messages.getActivity(), ChatActivity.class).getIntent().getStringExtra("userId"));
	}
}
