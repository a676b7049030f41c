/*
 * Friend tab home page with entries for messages, contacts, friend network and a QR scanner. Two
 * red dots mirror the "has_new_friend" and "has_new_message" shared-preference flags. They are
 * refreshed by a "friend_message" broadcast and on every page resume after the first. Contacts and
 * friend network need a cached user and open the login page otherwise. A scan returning RESULT_OK
 * searches for the scanned phone with FRIEND_SEARCH and opens the add-friend page for the first
 * match, while result code 3224 opens the user's own code page.
 */
package com.weltevan.cn.fragment.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.easier.code.util.CaptureActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.FriendNetPageData;
import com.weltevan.cn.protocol.beans.FriendSearch;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.utils.ToastUtil;

@ContentView(R.layout.fragment_host_friend)
public class HomeFriendFragment extends PageFragment {

	/**
	 * Cached logged-in user, re-read on resume and on every fragment result, because a login page
	 * may have changed it.
	 */
	private User currentUser;

	@ViewInject(R.id.iv_red_dot)
	private ImageView newFriendDot;

	@ViewInject(R.id.iv_red_dot_msg)
	private ImageView newMessageDot;

	private BroadcastReceiver receiver;
	private boolean firstResume = true;// 第一次onPageResume时不刷新

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		currentUser = Store.UserCacheUtil.queryMe();
		setLeftLayoutVisibility(View.GONE);
		setTitle("好友");
		initBroadcast();
	}

	/**
	 * Refreshes the red dots whenever a "friend_message" broadcast arrives. An earlier receiver is
	 * unregistered here, and the last one in onDestroy.
	 */
	private void initBroadcast() {
		if (receiver != null) {
			attachedActivity.unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				attachedActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showRedDot();
					}
				});
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("friend_message");
		attachedActivity.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// The first resume only clears the flag; later resumes re-read the user and refresh the
		// dots.
		if (firstResume) {
			firstResume = false;
		} else {
			currentUser = Store.UserCacheUtil.queryMe();
			showRedDot();
		}
	}

	private void showRedDot() {

		// A missing flag reads as false, so each dot stays hidden until something stores true.
		boolean has_new_friend = SharedPreferenceUtil.getBoolean("has_new_friend", false);
		if (has_new_friend) {
			newFriendDot.setVisibility(View.VISIBLE);
		} else {
			newFriendDot.setVisibility(View.GONE);
		}

		boolean has_new_message = SharedPreferenceUtil.getBoolean("has_new_message", false);
		if (has_new_message) {
			newMessageDot.setVisibility(View.VISIBLE);
		} else {
			newMessageDot.setVisibility(View.GONE);
		}
	}

	@Event({ R.id.my_message_layout })
	private void myMessage(View view) {
		// Clears the message flag before opening the list, so that dot is gone on the next resume;
		// the new-friend flag is not touched here.
		SharedPreferenceUtil.putBoolean("has_new_message", false);
		openPage("friend/msglist", null, Anims.SLIDE_IN_RIGHT);
	}

	@Event({ R.id.rich_scan_layout })
	private void richScan(View view) {
		Intent intent = new Intent(attachedActivity, CaptureActivity.class);
		// The scanner is started from the activity with 30099, the request code that
		// onFragmentResult matches.
		attachedActivity.startActivityForResult(intent, 30099);
	}

	@Event({ R.id.my_book_layout })
	private void myBook(View view) {
		// Without a cached user, the login page opens with request code 30001 instead.
		if (currentUser != null)
			openPage("friend/list", null, Anims.SLIDE_IN_RIGHT);
		else
			openPageForResult(30001, "login", null, Anims.SLIDE_IN_RIGHT, true);
	}

	@Event({ R.id.my_friend_layout })
	private void myFriend(View view) {
		if (currentUser != null) {
			Bundle bundle = new Bundle();
			FriendNetPageData data = new FriendNetPageData();
			// The current user is converted into the page data that the friend network page
			// receives under "page_data".
			data.convertFromUser(currentUser);
			bundle.putSerializable("page_data", data);
			openPage("friend/net", bundle, Anims.SLIDE_IN_RIGHT);
		} else
			openPageForResult(30001, "login", null, Anims.SLIDE_IN_RIGHT, true);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		currentUser = Store.UserCacheUtil.queryMe();
		if (requestCode == 30099 && resultCode == Activity.RESULT_OK) {
			if (currentUser == null) {
				ToastUtil.showShort(attachedActivity, "请先登录");
			} else {
				if (data != null) {
					// The scanned text is sent as the phone number; an empty or missing result
					// sends nothing.
					String result = data.getString("RESULT");
					if (!TextUtils.isEmpty(result)) {
						RequestParams params = new RequestParams();
						params.put("userid", currentUser.userid);
						params.put("phone", result);
						execApi(ApiType.FRIEND_SEARCH, params);
					}
				}

			}
		}

		// Result code 3224 from the scanner also needs a user: with one, the own code page opens;
		// without one, the login page does.
		if (requestCode == 30099 && resultCode == 3224) {
			if (currentUser != null) {
				openPage("mine/twoDimensionCode", null, Anims.DEFAULT);
			} else {
				openPageForResult(30001, "login", null, Anims.SLIDE_IN_RIGHT, true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the last receiver registered by initBroadcast.
		attachedActivity.unregisterReceiver(receiver);
	}

	@Override
	public void onResponsed(Request req) {
		disMissDialog();
		if (req.getApi() == ApiType.FRIEND_SEARCH) {
			FriendSearch friendSearch = (FriendSearch) req.getData();
			if (friendSearch != null && friendSearch.datas != null && friendSearch.datas.size() > 0) {
				// Only the first match is used; its member id goes to the add-friend page.
				FriendSearch.Datas datas = friendSearch.datas.get(0);
				Bundle bundle = new Bundle();
				bundle.putString("select_userid", datas.memberId);
				openPage("friend/addfriends", bundle, Anims.SLIDE_IN_RIGHT);
			} else {
				ToastUtil.showShort(attachedActivity, "未找到该账号");
			}
		}
	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// A failed search shows a generic search error after the base error handling.
		ToastUtil.showShort(attachedActivity, "搜索错误");
	}
}
