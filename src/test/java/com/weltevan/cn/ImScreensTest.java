/*
 * Exercises the IM screens for the logged-in user 13800000001 against the backend that
 * HomeTestCase resets before each test. The first test fills the contacts provider through
 * AppSteps.provide. It checks that the phone-contact list sorts the entries into a friend, a
 * member and an outsider, that tapping the member opens the attention screen, and that tapping the
 * outsider opens an SMS invite. The second test searches for a member by phone and sends a friend
 * request through the confirm screen. It then opens the friend list page and waits for its adapter
 * before it starts ChatMainActivity and reads that activity's contacts list.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.AddFriendsActivity;
import com.easemob.chatuidemo.activity.ChatMainActivity;
import com.easemob.chatuidemo.activity.ContactAttentionActivity;
import com.easemob.chatuidemo.activity.PhoneContactActivity;
import com.weltevan.cn.fragment.manager.PageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The phone contacts, and the IM demo's add-friend, request and contacts screens. */
public class ImScreensTest extends HomeTestCase {

	@Test
	public void phoneContactsShowMembersAndFriendsAndAddOrInvite() throws Exception {
		// There are four provider rows but only three list rows. The row with the logged-in user's
		// own number drops out: its three other numbers are each matched below. The list is
		// ordered friend, member, outsider, not in provider order.
		AppSteps.provide(ContactsContract.AUTHORITY, new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID},
				new Object[] {"山人", "13800000003", 0L, 3L}, new Object[] {"张三", "13912345678", 0L, 4L},
				new Object[] {"明月", "13800000002", 0L, 2L}, new Object[] {"我", "13800000001", 0L, 1L});
		AppSteps.logIn("13800000001", "123456");
		PhoneContactActivity contacts = start(PhoneContactActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhoneContactActivity.class));
		ListView list = (ListView) contacts.findViewById(R.id.listView_phone_contact);
		// The adapter is set some time after the activity starts, not during setup, so the test
		// waits for it before counting.
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// With a null convert view, getView inflates each row on its own, so the test can read
		// rows without laying out the ListView.
		View friend = list.getAdapter().getView(0, null, list);
		View member = list.getAdapter().getView(1, null, list);
		View outsider = list.getAdapter().getView(2, null, list);
		assertEquals("明月", text(friend, R.id.name_phone_contact_item));
		assertEquals("已添加", text(friend, R.id.tv_contact_phone_add));
		assertEquals("添加", text(member, R.id.tv_contact_phone_add));
		assertTrue(shown(outsider.findViewById(R.id.rl2)));

		// The member's add button passes the member's phone number on as toAddUsername.
		member.findViewById(R.id.rl).performClick();
		assertEquals("13800000003", next(contacts, ContactAttentionActivity.class).getIntent().getStringExtra("toAddUsername"));
		// The outsider's invite builds an smsto: intent for the contact's number, with a body that
		// ends in the inviting user's member page path.
		outsider.findViewById(R.id.rl2).performClick();
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Uri.parse("smsto:13912345678"), sms.getData());
		assertTrue(sms.getStringExtra("sms_body").endsWith("/show/memberuser/1001"));
	}

	@Test
	public void addFriendsFindsByPhoneAndSendsTheRequestAndContactsListTheFriends() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		AddFriendsActivity add = start(AddFriendsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class));
		EditText query = (EditText) add.findViewById(R.id.query);
		query.setText("13800000003");
		// Sending IME_ACTION_SEARCH to the field starts the search, as the keyboard's search key
		// would.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) add.findViewById(R.id.list);
		await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("山人", text(row, R.id.tv_add_friend_item_name));
		row.findViewById(R.id.tv_add_friend_item_attention).performClick();
		ContactAttentionActivity confirm = next(add, ContactAttentionActivity.class);
		confirm.findViewById(R.id.btn_contact_attention_sure).performClick();
		await(() -> "发送成功，等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// The row is inflated again here because the first view does not change; the new view
		// shows the label for a sent request.
		assertEquals("已发送请求", text(list.getAdapter().getView(0, null, list), R.id.tv_add_friend_item_attention));
		add.findViewById(R.id.rl_contact_list).performClick();
		next(add, PhoneContactActivity.class);

		// The friend list page is opened and its adapter awaited before ChatMainActivity starts;
		// idleFor(0) below then runs that activity's pending main-thread work.
		PageActivity book = openPage("friend/list", null);
		await(() -> ((ListView) book.findViewById(R.id.lv_friend_list)).getAdapter() != null);
		ChatMainActivity main = start(ChatMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class));
		idleFor(0);
		ListView friends = (ListView) main.findViewById(R.id.lv_contact_list2);
		// Only the seeded friend is listed, because the request sent above is still waiting for
		// the other side to accept it.
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals("明月", text(friends.getAdapter().getView(0, null, friends), R.id.tv_contact_name));
	}
}
