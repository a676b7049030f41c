package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.utils.SharedPreferenceUtil;

/**
 * The app's IM helper. RndApplication.hxHelper holds the one instance; onInit, isLogined and
 * logout come from HXSDKHelper. It listens for the friend requests and answers that other accounts
 * send to the logged-in account: each is stored for the new-friends page and sets the new-friend
 * mark ("has_new_friend") that the friends pages show.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	public DemoHXSDKHelper() {
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				saveInviteMessage(username, reason, InviteMesageStatus.BEINVITEED);
			}

			@Override
			public void onContactAgreed(String username) {
				saveInviteMessage(username, null, InviteMesageStatus.BEAGREED);
			}
		});
	}

	/**
	 * The helper built last, or a new one if the current helper is not a DemoHXSDKHelper.
	 */
	public static DemoHXSDKHelper getInstance() {
		HXSDKHelper helper = HXSDKHelper.getInstance();
		return helper instanceof DemoHXSDKHelper ? (DemoHXSDKHelper) helper : new DemoHXSDKHelper();
	}

	private static void saveInviteMessage(String from, String reason, InviteMesageStatus status) {
		InviteMessage message = new InviteMessage();
		message.setFrom(from);
		message.setReason(reason);
		message.setStatus(status);
		new InviteMessgeDao(RndApplication.getInstance()).saveMessage(message);
		SharedPreferenceUtil.putBoolean("has_new_friend", true);
	}
}
