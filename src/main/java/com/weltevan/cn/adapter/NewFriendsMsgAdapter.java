/*
 * Renders friend-request messages as list rows and handles accepting them. Each row takes its
 * status and reason from the InviteMessage at a position, and its name and photo from the map at
 * the same index of a parallel list. Accepting shows a progress dialog and calls the chat SDK off
 * the UI thread. Back on the UI thread it stores the AGREED status and, if the cached user has a
 * phone, sends FRIEND_APPEND to the app server. Server responses reach onResponse, which reloads
 * the owning fragment after FRIEND_APPEND and, for FRIEND_LIST, rebuilds the contact list in
 * memory and in the local database.
 */
package com.weltevan.cn.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.HanziToPinyin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.ui.friends.NewFriendFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.OnApiDataReceivedCallback;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.FriendListBean;
import com.weltevan.cn.protocol.bean.FriendListBeanResponse;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知消息adapter
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> implements OnApiDataReceivedCallback{

	private Context context;
	private ProgressDialog progressDialog;
	private InviteMessgeDao inviteDao;
	/**
	 * Parallel to the adapter's items: when not null, it must hold a map with "name" and "photo"
	 * keys for every position that getView is asked for.
	 */
	private List<Map<String, String>> friendList;
	/**
	 * Owning fragment; onResponse calls its loadData after a successful FRIEND_APPEND.
	 */
	private NewFriendFragment fragment;

	public NewFriendsMsgAdapter(NewFriendFragment fragment, int textViewResourceId,
			List<InviteMessage> objects,List<Map<String, String>> list) {
		// The fragment's activity is the context, and acceptInvitation and onResponse later cast
		// it to Activity, so the fragment must be attached when this adapter is built.
		super(fragment.getActivity(), textViewResourceId, objects);
		context = fragment.getActivity();
		this.fragment = fragment;
		friendList = list;
		inviteDao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.avatar = (HeadImageView) convertView.findViewById(R.id.avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.addButton = (Button) convertView.findViewById(R.id.btn_add);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			holder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String agreedText="已同意你的好友请求";
		String addText="添加";
		String requestText="请求加你为好友";
		String refusedText="已拒绝";

		final InviteMessage msg = getItem(position);
		if (msg != null) {
			if(friendList!=null){
				holder.nameText.setText(friendList.get(position).get("name"));
				ImageLoader.getInstance().displayImage(friendList.get(position).get("photo"), holder.avatar,ConstantUtils.photoOptions);
			}

			// Hidden on every row because a recycled view may still show the button from an
			// earlier pending request; only the BEINVITEED and BEAPPLYED branch shows it again.
			holder.addButton.setVisibility(View.GONE);

			if (msg.getStatus() == InviteMesageStatus.BEAGREED) {
				holder.stateText.setText(agreedText);
			} else if (msg.getStatus() == InviteMesageStatus.BEINVITEED || msg.getStatus() == InviteMesageStatus.BEAPPLYED) {
				holder.addButton.setVisibility(View.VISIBLE);
				holder.addButton.setEnabled(true);
				holder.addButton.setText(addText);
				holder.stateText.setText("");
				holder.reasonText.setText("");
				// Only received invitations show a reason; BEAPPLYED rows keep the reason text
				// cleared above.
				if (msg.getStatus() == InviteMesageStatus.BEINVITEED) {
					if (msg.getReason() == null) {
						// 没有申请理由，则使用默认理由
						holder.reasonText.setText(requestText);
					} else {
						holder.reasonText.setText(msg.getReason());
					}
				}
				final ViewHolder clickHolder = holder;
				holder.addButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					    // The row is marked as added at once, before the SDK call finishes; the
					    // message itself becomes AGREED only on success, so a later redraw shows
					    // the status that was actually stored.
					    acceptInvitation(msg);
                          clickHolder.addButton.setVisibility(View.GONE);
                          clickHolder.stateText.setText("已添加");
					}
				});
			} else if (msg.getStatus() == InviteMesageStatus.AGREED) {
                   holder.stateText.setText("已添加");
			} else if (msg.getStatus() == InviteMesageStatus.REFUSED) {
				holder.stateText.setText(refusedText);
			}
		}

		return convertView;
	}
	

	/**
	 * 同意好友请求
	 * 
	 * @param msg
	 */
	private void acceptInvitation(final InviteMessage msg) {
		// The dialog is local and is dismissed by whichever UI-thread runnable runs after the SDK
		// call, on success or on failure.
		final ProgressDialog pd = new ProgressDialog(context);
		String str1 = context.getResources().getString(R.string.Are_agree_with);
		final String str2 = context.getResources().getString(R.string.Agree_with_failure);
		pd.setMessage(str1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// The SDK accept call runs on its own thread; every UI and database step after it is
		// posted back with runOnUiThread on the context cast to Activity.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk的同意方法
					EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							msg.setStatus(InviteMesageStatus.AGREED);
							// 更新db
							ContentValues values = new ContentValues();
							// The status is stored as its enum ordinal, so reordering
							// InviteMesageStatus would change what saved rows read back as.
							values.put("status", msg.getStatus().ordinal());
							inviteDao.updateMessage(msg.getId(), values);
							
							// The server is told about the new friend only when the cached user
							// has a non-empty phone; the friend is identified by the invite's
							// sender id.
							if (!TextUtils.isEmpty(Store.UserCacheUtil.queryMe().userphone)) {
								RequestParams params = new RequestParams();
								params.put("userphone", Store.UserCacheUtil.queryMe().userphone);
								params.put("friendphone", msg.getFrom());
								execApi(ApiType.FRIEND_APPEND, params);
							}
						}
					});
				} catch (final Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// On failure, the toast shows the failure string directly followed by
							// the exception message.
							Toast.makeText(context, str2 + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});

				}

			}
		}).start();
	}
	
	public void execApi(ApiType api, RequestParams params) {
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		// The response comes back to this adapter's onResponse.
		req.executeNetworkApi(NewFriendsMsgAdapter.this);
	}

	public void disMissDialog() {
		try {
			// Dismisses and drops the field dialog only while it is showing; any exception during
			// dismissal is printed and otherwise ignored.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(Request req) {
		disMissDialog();
		if (req.isSuccess()) {
			if (req.getApi() == ApiType.FRIEND_APPEND) {
				// The fragment reloads only when the cached user has a user id.
				if (Store.UserCacheUtil.queryMe().userid != null) {
					fragment.loadData();
				}
			} else if (req.getApi() == ApiType.FRIEND_LIST) {
				FriendListBeanResponse result = (FriendListBeanResponse) req.getData();
				List<FriendListBean> userFriendList = result.datas;
				Map<String, User> userlist = new HashMap<String, User>();
				// Users are keyed by member id, so two friends with the same nickname both stay.
				for (FriendListBean friend : userFriendList) {
					User user = new User();
					user.setUsername(friend.friendNickName);
					setUserHearder(friend.friendNickName, user);
					user.setAvatar(friend.photo);
					user.friendid = friend.friendMemberId;
					user.id = friend.friendMemberId;
					user.friendphone = friend.mobile;
					userlist.put(friend.friendMemberId, user);
				}
				((Activity) context).setResult(Activity.RESULT_OK, ((Activity) context).getIntent());
				// 存入内存
				RndApplication.getInstance().setContactList(userlist);
				// 存入db
				UserDao dao = new UserDao(context);
				List<User> users = new ArrayList<User>(userlist.values());
				dao.saveContactList(users);
				// 通知listener联系人同步完成
				HXSDKHelper.getInstance().notifyContactsSyncListener(true);
				// Receiving events are announced only when groups are already synced with the
				// server.
				if (HXSDKHelper.getInstance().isGroupsSyncedWithServer()) {
					HXSDKHelper.getInstance().notifyForRecevingEvents();
				}
			}
		} else {
			req.showErrorMsg();
		}
	}

	/**
	 * Sets the index letter. It is empty when username is "item_new_friends" and "#" when the nick
	 * (or else the username) starts with a digit, e.g. "8ball" gives "#". Otherwise it is the
	 * uppercased first pinyin letter of the first character, falling back to "#" outside a–z.
	 * Nothing is set when both nick and username are empty.
	 */
	private static void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (!TextUtils.isEmpty(headerName)) {
			if (username.equals("item_new_friends")) {
				user.setHeader("");
			} else if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0,
						1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	private static class ViewHolder {
		HeadImageView avatar;
		TextView nameText;
		TextView stateText;
		TextView reasonText;
		Button addButton;
	}
}
