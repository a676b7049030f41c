/*
 * Follows the circle list into user pages. avatarTapped taps the avatar in one circle row and
 * returns the activity hosting the list, and next() from WishTestCase then picks the activity that
 * tap started. The tests check what each page loads from the server and the intents its buttons
 * start. For deleting a friend, they check both the server's friend list and the local UserDao
 * contacts.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactAttentionActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.weltevan.cn.activitys.MyTrendsActivity;
import com.weltevan.cn.activitys.PersonalHomePageActivity;
import com.weltevan.cn.activitys.VideoPreviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My trends and the masters I follow; another user's page: their wishes, friend or not, chat,
 * and deleting a friend, whom the circle has kept as a chat contact.
 */
public class TrendsTest extends WishTestCase {

	@Test
	public void myTrendsShowMyWishesAndTheMastersIFollow() throws Exception {
		MyTrendsActivity trends = next(avatarTapped(2), MyTrendsActivity.class);
		ListView wishes = (ListView) trends.findViewById(R.id.listView_my_trends);
		await(() -> adapter(wishes).getCount() == 3);
		// Row 1 is the video wish, so tapping its photo must open the video preview.
		View video = row(wishes, 1);
		assertEquals("随喜《心经讲解》，愿闻者皆得法益。", text(video, R.id.textView_list_item_my_trends_content));
		video.findViewById(R.id.imageView_list_item_my_trends_photo).performClick();
		next(trends, VideoPreviewActivity.class);

		trends.findViewById(R.id.textView_my_trend_my_attention).performClick();
		// Runs the main looper's pending work so the attention list is set up after the tab
		// switch.
		idleFor(0);
		ListView masters = (ListView) trends.findViewById(R.id.listView_my_attention);
		await(() -> adapter(masters).getCount() == 3);
		assertEquals("墨香书院", text(row(masters, 0), R.id.textView_list_item_my_attention_name));
	}

	@Test
	public void friendsPageShowsTheirWishesOpensTheChatAndOffersToDelete() throws Exception {
		PersonalHomePageActivity page = next(avatarTapped(0), PersonalHomePageActivity.class);
		ListView wishes = (ListView) page.findViewById(R.id.listView_personal_homepage);
		// The adapter is checked for null first, so the wait keeps polling while the list has none
		// yet.
		await(() -> wishes.getAdapter() != null && adapter(wishes).getCount() == 3);
		assertEquals("明月", text(page, R.id.tv_personal_homepage_name));

		page.findViewById(R.id.textView_personal_homepage_discourse).performClick();
		assertEquals("13800000002", next(page, ChatActivity.class).getIntent().getStringExtra("userId"));

		page.findViewById(R.id.tv_personal_homepage_add).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除善友吗？", AppSteps.texts(confirm).get(0));
		// Waits until the friend is a local contact before confirming, so the check after deletion
		// shows a removal and not a contact that was never stored.
		await(() -> new UserDao(page).getContactList().containsKey("1002"));
		confirm.findViewById(R.id.textView_dialog_personal_homepagge_sure).performClick();
		assertFalse(confirm.isShowing());
		await(page::isFinishing);
		// Deletion is checked on both sides: the server's friend list here and the local contact
		// store next.
		assertFalse(FriendsTest.friendsOf("1001").contains("1002"));
		assertFalse(new UserDao(page).getContactList().containsKey("1002"));
	}

	@Test
	public void strangersPageOffersToAddAndNoChat() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class)
				.putExtra("userid", "1003").putExtra("phone", "13800000003");
		PersonalHomePageActivity page = start(PersonalHomePageActivity.class, intent);
		// Waiting for the add label makes the chat tap below act on a page that already treats
		// this user as a stranger.
		await(() -> "添加善友".equals(text(page, R.id.tv_personal_homepage_add)));
		page.findViewById(R.id.textView_personal_homepage_discourse).performClick();
		assertEquals("对方还不是你的好友呦~", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.tv_personal_homepage_add).performClick();
		assertEquals("13800000003", next(page, ContactAttentionActivity.class).getIntent().getStringExtra("toAddUsername"));
	}

	/** The circle's activity after a tap on the avatar of the row at this position. */
	private static Activity avatarTapped(int position) throws Exception {
		ListView list = circleShown();
		row(list, position).findViewById(R.id.imageView_list_item_buddhist_circle_head).performClick();
		// The list's context is the activity hosting the circle, which callers pass to next() as
		// the starting activity.
		return (Activity) list.getContext();
	}
}
