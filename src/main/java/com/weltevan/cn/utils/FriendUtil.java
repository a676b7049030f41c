package com.weltevan.cn.utils;

import android.text.TextUtils;

import com.easemob.chatuidemo.domain.User;
import com.easemob.util.HanziToPinyin;

/**
 * Helpers of the friend list.
 */
public class FriendUtil {

	/**
	 * Sets the index letter of a contact from its nick, or its user name when the nick is empty:
	 * "" for the "item_new_friends" entry, "#" for a name starting with a digit, else the upper-case
	 * first letter of the name's pinyin ("张三" gives "Z"), "#" when that is not a to z. An empty
	 * name leaves the letter unset.
	 */
	public static void setUserHearder(String username, User user) {
		String headerName = TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
		if (TextUtils.isEmpty(headerName)) {
			return;
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			String header = HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase();
			char letter = header.toLowerCase().charAt(0);
			user.setHeader(letter < 'a' || letter > 'z' ? "#" : header);
		}
	}
}
