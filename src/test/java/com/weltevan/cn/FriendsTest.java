/*
 * Drives the friends features, each test first logging in as a seeded account. Hub tests attach
 * HomeFriendFragment through host(), then follow the activities the hub starts. Other pages open
 * by registered name, with argument bundles from key, to and who. Results are checked on screen
 * and on the server, where friendsOf reads FRIEND_LIST for a member.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.PhoneContactActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.widget.Sidebar;

import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.HomeFriendFragment;
import com.weltevan.cn.fragment.ui.friends.ChatSettingFragment;
import com.weltevan.cn.fragment.ui.friends.CheckMessageFragment;
import com.weltevan.cn.fragment.ui.friends.FriendAliasFragment;
import com.weltevan.cn.fragment.ui.friends.FriendListFragment;
import com.weltevan.cn.fragment.ui.friends.FriendNetFragment;
import com.weltevan.cn.fragment.ui.friends.NewFriendFragment;
import com.weltevan.cn.fragment.ui.friends.SearchFriendResultFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.bean.FriendListBean;
import com.weltevan.cn.protocol.bean.FriendListBeanResponse;
import com.weltevan.cn.protocol.bean.FriendNetPageData;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The friends hub, its message list and scan, the address book, friend requests, finding a friend, the friend's profile. */
public class FriendsTest extends HomeTestCase {

	@Test
	public void hubShowsTheRedDotsAndOpensTheAddressBookAndTheCircle() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomeFriendFragment hub = new HomeFriendFragment();
		PageActivity host = host(hub, null).get();
		View view = hub.getView();
		assertFalse(shown(view.findViewById(R.id.iv_red_dot)));
		// The dot follows the has_new_friend preference but refreshes on the friend_message
		// broadcast; idleFor(0) lets the looper deliver it before the check.
		SharedPreferenceUtil.putBoolean("has_new_friend", true);
		host.sendBroadcast(new Intent("friend_message"));
		idleFor(0);
		assertTrue(shown(view.findViewById(R.id.iv_red_dot)));
		assertFalse(shown(view.findViewById(R.id.iv_red_dot_msg)));

		view.findViewById(R.id.my_book_layout).performClick();
		// The address book runs as a new activity, so its started intent is launched through
		// startPage.
		FriendListFragment book = topPage(startPage(shadowOf(host).getNextStartedActivity()));
		await(() -> ((ListView) book.getView().findViewById(R.id.lv_friend_list)).getAdapter() != null);
		assertEquals(1, ((ListView) book.getView().findViewById(R.id.lv_friend_list)).getAdapter().getCount());
		view.findViewById(R.id.my_friend_layout).performClick();
		FriendNetFragment circle = topPage(host);
		// The circle opens in the same host, with page_data for the logged-in member 1001.
		assertEquals("1001", ((FriendNetPageData) circle.getArguments().get("page_data")).userid);
	}

	@Test
	public void hubListsTheConversationsNewestFirstAndEachOpensItsChat() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		EMChatManager im = EMChatManager.getInstance();
		// Clearing every conversation lets the message page start empty whatever earlier tests
		// sent.
		for (String other : im.getAllConversations().keySet()) {
			im.clearConversation(other);
		}
		HomeFriendFragment hub = new HomeFriendFragment();
		PageActivity host = host(hub, null).get();
		hub.getView().findViewById(R.id.my_message_layout).performClick();
		ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		PageActivity activity = page.get();
		assertTrue(shown(activity.findViewById(R.id.tv_msg_empty)));

		// read again when the page shows again, as after a chat
		im.sendMessage(EMMessage.createTxtSendMessage("在吗", "13800000002"));
		im.sendMessage(EMMessage.createTxtSendMessage("你好", "13800000003"));
		page.pause().resume();
		ListView list = (ListView) activity.findViewById(R.id.lv_msg_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the conversation with 13800000003 because its message was sent last; the row
		// shows the peer and the last text.
		assertEquals("13800000003", text(row, android.R.id.text1));
		assertEquals("你好", text(row, android.R.id.text2));
		assertEquals("13800000002", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
		// The click passes position 1, so the chat opened is the one with 13800000002.
		list.performItemClick(row, 1, 1);
		assertEquals("13800000002", text(next(activity, ChatActivity.class), R.id.tv_chat_title));
	}

	@Test
	public void scannedNumberOpensThatMembersProfile() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomeFriendFragment hub = new HomeFriendFragment();
		PageActivity host = host(hub, null).get();
		Bundle scan = new Bundle();
		scan.putString("RESULT", "13800000003");
		// Hands the hub a scan result directly, with request code 30099 and the number under
		// RESULT.
		hub.onFragmentResult(30099, Activity.RESULT_OK, scan);
		// The profile starts only after the lookup, so the test waits for a started activity
		// before taking it.
		await(() -> shadowOf(host).peekNextStartedActivity() != null);
		PageActivity profile = startPage(shadowOf(host).getNextStartedActivity());
		Button add = (Button) profile.findViewById(R.id.btn_send_msg);
		await(() -> "加好友".equals(add.getText().toString()));
		assertEquals("山人", text(profile.findViewById(R.id.main_container), R.id.tv_nickname));
	}

	@Test
	public void addressBookListsTheFriendsByLetterAndOpensSearchAndTheAddMenu() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		PageActivity activity = openPage("friend/list", null);
		FriendListFragment book = topPage(activity);
		ListView list = (ListView) activity.findViewById(R.id.lv_friend_list);
		await(() -> list.getAdapter() != null);
		// Member 1002's two friends give two rows.
		assertEquals(2, list.getAdapter().getCount());
		// a list one row high; touching S on the index bar scrolls it to 山人
		lay(list, 100);
		Sidebar sidebar = (Sidebar) activity.findViewById(R.id.sidebar);
		// The touch at y 185 lands on S only for this 270-pixel sidebar height, so both numbers
		// must change together.
		sidebar.layout(0, 0, 20, 270);
		sidebar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 185, 0));
		// A second layout makes the scroll the sidebar requested take effect before the first
		// visible position is read.
		lay(list, 100);
		assertEquals(1, list.getFirstVisiblePosition());

		EditText search = (EditText) activity.findViewById(R.id.editText_contacts_search);
		search.setText("13800000003");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(topPage(activity) instanceof SearchFriendResultFragment);
		pressBack(activity);

		SharedPreferenceUtil.putBoolean("has_new_friend", true);
		activity.findViewById(R.id.titlebar_right_layout).performClick();
		// popupWindow is private and not in the activity's view tree, so it is read by reflection.
		PopupWindow menu = ReflectionHelpers.getField(book, "popupWindow");
		assertTrue(menu.isShowing());
		assertTrue(shown(menu.getContentView().findViewById(R.id.iv_dot)));
		menu.getContentView().findViewById(R.id.rl_invite_phone_linkman).performClick();
		assertEquals(PhoneContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		idleFor(1000);
		activity.findViewById(R.id.titlebar_right_layout).performClick();
		menu.getContentView().findViewById(R.id.rl_new_friend).performClick();
		assertTrue(topPage(activity) instanceof NewFriendFragment);
		// The read defaults to true, so opening the page must store false; a removed key would
		// fail this.
		assertFalse(SharedPreferenceUtil.getBoolean("has_new_friend", true));

		// two friends of the same name both stay, in the list and in the stored contacts
		AppSteps.ask(ApiType.UPDATE_USER_INFO, "userId", "1003", "nickName", "清风");
		PageActivity again = openPage("friend/list", null);
		ListView renamed = (ListView) again.findViewById(R.id.lv_friend_list);
		await(() -> renamed.getAdapter() != null);
		assertEquals(2, renamed.getAdapter().getCount());
		assertEquals(2, new UserDao(again).getContactList().size());
	}

	@Test
	public void requestFromAnotherAccountIsAcceptedAndListed() throws Exception {
		AppSteps.logIn("13800000003", "654321");
		// to() places the phone under friendId, the target the check page sends to.
		PageActivity check = openPage("friend/checkmsg", to("13800000001"));
		((EditText) check.findViewById(R.id.et_nickname)).setText("我是山人");
		check.findViewById(R.id.btn_xiaozaiid_update).performClick();
		// Either the page left the stack or its activity is finishing, depending on how it closes
		// after sending.
		await(() -> topPage(check) == null || check.isFinishing());

		// After switching accounts, 1001 must find the new-friend flag set by the request.
		AppSteps.switchTo("13800000001", "123456");
		assertTrue(SharedPreferenceUtil.getBoolean("has_new_friend", false));
		PageActivity requests = openPage("friend/new_friend", null);
		ListView list = (ListView) requests.findViewById(R.id.lv_new_friend_list);
		await(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("山人", text(row, R.id.name));
		assertEquals("我是山人", text(row, R.id.tv_reason));
		row.findViewById(R.id.btn_add).performClick();
		// The row updates at once, but the server side is awaited, as it may lag.
		assertEquals("已添加", text(row, R.id.tv_state));
		await(() -> friendsOf("1001").contains("1003"));
	}

	@Test
	public void requestFromANumberNoMemberHasIsListed() throws Exception {
		// another device's IM account, whose number the app's server finds no member for
		EMChatManager im = EMChatManager.getInstance();
		// Logs the IM client in under a number with no member on the app server and waits until it
		// is the current user before sending the request.
		im.login("13900000000", "123456", null);
		await(() -> "13900000000".equals(im.getCurrentUser()));
		EMContactManager.getInstance().addContact("13800000001", "你好");

		AppSteps.logIn("13800000001", "123456");
		PageActivity requests = openPage("friend/new_friend", null);
		ListView list = (ListView) requests.findViewById(R.id.lv_new_friend_list);
		await(() -> list.getAdapter() != null);
		assertEquals("你好", text(list.getAdapter().getView(0, null, list), R.id.tv_reason));
	}

	@Test
	public void strangerFoundByPhoneGetsARequestFromTheListAndFromTheProfile() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("friend/search_result", key("13800000003"));
		ListView list = (ListView) activity.findViewById(R.id.lv);
		await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("山人", text(row, R.id.name_phone_contact_item));
		row.findViewById(R.id.tv_contact_phone_add).performClick();
		// The request goes out only after the confirm dialog's button is tapped.
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		// The adapter view is rebuilt on each poll so the pending label can be seen.
		await(() -> "待验证".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_contact_phone_add)));

		PageActivity profile = openPage("friend/information", who("1003"));
		Button add = (Button) profile.findViewById(R.id.btn_send_msg);
		await(() -> "加好友".equals(add.getText().toString()));
		// a page left while its request is under way only says that the request was sent
		add.performClick();
		CheckMessageFragment left = topPage(profile);
		int toasts = ShadowToast.shownToastCount();
		// The click, back and wait for the page to detach all run while the test holds the
		// EMContactManager monitor, so the page is gone before anything needing that monitor
		// proceeds.
		synchronized (EMContactManager.getInstance()) {
			left.getView().findViewById(R.id.btn_xiaozaiid_update).performClick();
			pressBack(profile);
			await(() -> !left.isAdded());
		}
		// Exactly one toast follows, counted from the total before the click.
		await(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals("发送成功，等待对方验证", ShadowToast.getTextOfLatestToast());
		assertEquals("加好友", add.getText().toString());

		idleFor(1000);
		add.performClick();
		CheckMessageFragment check = topPage(profile);
		((EditText) check.getView().findViewById(R.id.et_nickname)).setText("我是清风");
		check.getView().findViewById(R.id.btn_xiaozaiid_update).performClick();
		// Sent from a page left open, the same request changes the profile's button label.
		await(() -> "已发送好友请求".equals(add.getText().toString()));
	}

	@Test
	public void unknownNumberFindsNobody() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("friend/search_result", key("13900000000"));
		// The search is done once its progress dialog closes; only then is the empty result read.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) activity.findViewById(R.id.lv)).getAdapter().getCount());
	}

	@Test
	public void profileAliasChatSettingsAndDeletingAFriend() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity friend = openPage("friend/information", who("1002"));
		// Member 1002 is a friend, so the button offers a message and opens a chat titled with the
		// friend's phone.
		await(() -> "明月".equals(text(friend.findViewById(R.id.main_container), R.id.tv_nickname)));
		assertEquals("发消息", ((Button) friend.findViewById(R.id.btn_send_msg)).getText().toString());
		friend.findViewById(R.id.btn_send_msg).performClick();
		assertEquals("13800000002", text(next(friend, ChatActivity.class), R.id.tv_chat_title));
		assertFalse(shown(friend.findViewById(R.id.tv_signature)));
		PageActivity me = openPage("friend/information", who("1001"));
		await(() -> "一期一会".equals(text(me.findViewById(R.id.main_container), R.id.tv_signature)));
		// One's own profile shows the signature but no send button.
		assertFalse(shown(me.findViewById(R.id.btn_send_msg)));

		FriendAliasFragment alias = new FriendAliasFragment();
		host(alias, null);
		// Saving with no arguments and an untouched alias field is refused with a toast.
		alias.getView().findViewById(R.id.tv_save).performClick();
		assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());

		// One message makes the conversation exist, so clearing has something to remove.
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("你好", "13800000002"));
		ActivityController<PageActivity> settingsHost = chatSettings("1002", "13800000002");
		View settings = page(settingsHost);
		((SwitchButton) settings.findViewById(R.id.sb_to_top)).setChecked(true);
		((SwitchButton) settings.findViewById(R.id.sb_chat_remind)).setChecked(false);
		settings.findViewById(R.id.rl_clear).performClick();
		// Clearing history finishes the activity; it is then destroyed before the stores are read,
		// so anything saved on the way out is counted.
		assertTrue(settingsHost.get().isFinishing());
		settingsHost.pause().stop().destroy();
		assertTrue(EMChatManager.getInstance().getConversation("13800000002").getAllMessages().isEmpty());
		assertEquals(Arrays.asList("13800000002"), Store.MsgTopUtil.queryAll());
		assertEquals(Arrays.asList("13800000002"), Store.MsgRemindUtil.queryAll());

		page(chatSettings("1002", "13800000002")).findViewById(R.id.tv_ok).performClick();
		await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The friendship must be gone from both members' lists.
		assertFalse(friendsOf("1001").contains("1002"));
		assertFalse(friendsOf("1002").contains("1001"));
	}

	@Test
	public void requestToOneselfAndDeletingAStrangerAreRefused() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity check = openPage("friend/checkmsg", to("13800000001"));
		check.findViewById(R.id.btn_xiaozaiid_update).performClick();
		assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());

		// 1003 is not 1001's friend, so the server's delete fails and the page reports it.
		page(chatSettings("1003", "13800000003")).findViewById(R.id.tv_ok).performClick();
		await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Bundle key(String phone) {
		Bundle b = new Bundle();
		b.putString("friend_search_key", phone);
		return b;
	}

	/**
	 * Measures and lays out exactly 720 wide and the given height, so a list creates only the rows
	 * that fit.
	 */
	private static void lay(View view, int height) {
		view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, height);
	}

	/** Attaches the page to a new PageActivity as a fragment host does. */
	static ActivityController<PageActivity> host(PageFragment page, Bundle args) {
		// setup takes the activity through create, start and resume before the page is added.
		ActivityController<PageActivity> host = Robolectric.buildActivity(PageActivity.class).setup();
		page.setArguments(args);
		// commitNow attaches the page synchronously into main_container, so its view exists when
		// host returns.
		host.get().getSupportFragmentManager().beginTransaction().add(R.id.main_container, page).commitNow();
		return host;
	}

	/** The chat settings for a friend, attached with the "user" its chat page passes. */
	private static ActivityController<PageActivity> chatSettings(String friendId, String phone) {
		// Only friendid and friendphone are set on the User the settings page receives.
		User user = new User();
		user.friendid = friendId;
		user.friendphone = phone;
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		return host(new ChatSettingFragment(), args);
	}

	private static View page(ActivityController<PageActivity> host) {
		// Returns the view of the fragment in main_container, for a host() activity the page it
		// added.
		return host.get().getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
	}

	private static Bundle to(String phone) {
		Bundle b = new Bundle();
		b.putString("friendId", phone);
		return b;
	}

	private static Bundle who(String userId) {
		Bundle b = new Bundle();
		b.putString("select_userid", userId);
		return b;
	}

	/** The member ids FRIEND_LIST gives for the user. */
	static List<String> friendsOf(String userId) throws Exception {
		// An empty friend list gives an empty result.
		List<String> ids = new ArrayList<>();
		for (FriendListBean f : ((FriendListBeanResponse) AppSteps.ask(ApiType.FRIEND_LIST, "memberId", userId).getData()).datas) {
			ids.add(f.friendMemberId);
		}
		return ids;
	}
}
