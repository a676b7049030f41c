package com.easemob.chatuidemo.activity;

import com.weltevan.cn.fragment.manager.PageActivity;

/**
 * The new-friends screen as an activity: it shows the friends module's new-friends page
 * ("friend/new_friend", NewFriendFragment), the friend requests of the logged-in account.
 */
public class NewFriendsActivity extends PageActivity {

	@Override
	public String getPageName() {
		return "friend/new_friend";
	}
}
