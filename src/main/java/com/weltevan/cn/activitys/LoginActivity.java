/*
 * Logs a user in in two stages. login() sends USER_LOGIN with the name, the MD5 of the password
 * and the JPush registration id; onResponsed caches the returned user and then logs in to the chat
 * server with the same name and hash. On chat success it saves the credentials in RndApplication
 * and broadcasts "loginsuccess". It then loads groups and conversations, seeds two fixed contact
 * entries and updates the chat nickname. Finally it makes sure a system-notification row exists
 * for the user, opens MainActivity and finishes. loginActive lets a cancelled progress dialog turn
 * the later chat callbacks into no-ops.
 */
package com.weltevan.cn.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.MainActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.db.dao.SystemNotification;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.LoginResult;
import com.weltevan.cn.utils.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	private EditText usernameInput;
	private EditText passwordInput;
	private TextView forgetPasswordView;

	/**
	 * Set to true when the chat login starts and cleared when its dialog is cancelled; both chat
	 * callbacks return early while it is false.
	 */
	private boolean loginActive;
	/**
	 * loginName and loginPassword are captured in login() and reused by the chat-login callbacks
	 * after the API reply arrives.
	 */
	private String loginName;
	private String loginPassword;
	public static boolean pendingLogin = false;
	/**
	 * Kept so the chat success callback can build the MainActivity intent from this activity.
	 */
	private Context context;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		context = this;
		usernameInput = (EditText) findViewById(R.id.username);
		passwordInput = (EditText) findViewById(R.id.password);
		forgetPasswordView = (TextView) findViewById(R.id.textView_login_forget_password);
		setViewClick(R.id.textView_login_forget_password);
		setTitle("登录");

		// 如果用户名改变，清空密码
		usernameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Pre-filling the name at startup or after registration also fires this, so the
				// password field always starts empty after a pre-fill.
				passwordInput.setText(null);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Any editor action from the password field, whatever its actionId, starts a
				// login.
				login(textView);
				return false;
			}
		});

		// Pre-fills the name saved by the last successful chat login and puts the cursor at its
		// end.
		if (RndApplication.getInstance().getUserName() != null) {
			usernameInput.setText(RndApplication.getInstance().getUserName());
			usernameInput.setSelection(usernameInput.getText().length());
		}
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		// Without a network connection nothing is validated or sent.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		loginName = usernameInput.getText().toString().trim();
		loginPassword = passwordInput.getText().toString().trim();

		if (TextUtils.isEmpty(loginName)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(loginPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog(getResources().getString(R.string.login_ksfc));
		RequestParams params = new RequestParams();
		params.put("loginname", loginName);
		// The same MD5 digest is later used as the chat-server password, so both servers must hold
		// the hashed form.
		params.put("password", MD5Utils.md5(loginPassword));
		params.put("registrationid", JPushInterface.getRegistrationID(this));
		execApi(ApiType.USER_LOGIN, params);
	}

	/**
	 * 初始化联系人
	 */
	private void initializeContacts() {
		// The map holds only these two fixed entries, keyed by username, and the same set goes
		// both to the in-memory contact list and to the database.
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		newFriends.setNick("添加善友");

		userlist.put("item_new_friends", newFriends);
		User robotUser = new User();
		String strRobot = "新的善友";
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		RndApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * 注册
	 *
	 * @param view
	 */
	public void register(View view) {
		// Request code 1 is what onActivityResult checks before copying the registered login name
		// into the name field.
		startActivityForResult(new Intent(this, RegisterActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 pre-fills the name, and then the returned data is
		// expected to carry "userloginname".
		switch (resultCode) {
			case RESULT_OK:
				if (requestCode == 1) {
					usernameInput.setText(data.getStringExtra("userloginname"));
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingLogin) {

		}
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
			case R.id.textView_login_forget_password:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		// Closes the dialog from login() before any api check.
		disMissDialog();
		if (req.getApi() == ApiType.USER_LOGIN) {
			LoginResult login = (LoginResult) req.getData();
			// When datas is null the cache is left unchanged, and the chat login below still runs.
			if (login.datas != null) {
				Store.UserCacheUtil.saveMe(login.userInfoChangToUser(login.datas));
				RndApplication.currentUser = Store.UserCacheUtil.queryMe();	//存入全局变量
			}

			// 环信登录
			loginActive = true;
			// Touching outside cannot close this dialog, so only a cancel (such as the back key)
			// clears loginActive.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					loginActive = false;
				}
			});
			pd.setMessage(getString(R.string.Is_landing));
			pd.show();

			System.currentTimeMillis();
			// 调用sdk登陆方法登陆聊天服务器
			EMChatManager.getInstance().login(loginName, MD5Utils.md5(loginPassword), new EMCallBack() {

				@Override
				public void onSuccess() {
					// A cancelled login ignores success: no credentials are saved and no
					// navigation happens.
					if (!loginActive) {
						return;
					}
					// 登陆成功，保存用户名密码
					RndApplication.getInstance().setUserName(loginName);
					RndApplication.getInstance().setPassword(loginPassword);
					RndApplication.getInstance().setOffLine(false);

					Intent intent2 = new Intent();
					intent2.setAction("loginsuccess");
					// The "loginsuccess" broadcast goes out before groups, conversations and
					// contacts are loaded.
					sendBroadcast(intent2);

					try {
						// 加载所有本地群和会话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// 处理好友和群组
						initializeContacts();
					} catch (Exception e) {
						e.printStackTrace();
						// 取好友或者群聊失败，不让进入主页面
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								RndApplication.getInstance().logout(null);
								Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(RndApplication.currentUser.usernickname.trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
					// The dialog is dismissed only while the activity is alive and the dialog is
					// still showing.
					if (!LoginActivity.this.isFinishing() && pd.isShowing()) {
						pd.dismiss();
					}
					SystemNotification systemNotification = new SystemNotification(LoginActivity.this);
					List<Map> notifition = systemNotification.getAllSystem();
					// 当前用户还没有系统通知记录时新建一条
					int count = 0;
					// Counts rows whose uid is not the current user's; a row with flag "true" is
					// added only when every row differs, including when there are no rows, for
					// example rows A and B with user C give count 2 = size 2.
					for (int i = 0; i < notifition.size(); i++) {
						if (!notifition.get(i).get("uid").equals(Store.UserCacheUtil.queryMe().userid)) {
							count++;
						}
					}
					if (count == notifition.size()) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid", Store.UserCacheUtil.queryMe().userid);
						map.put("flag", "true");
						systemNotification.saveSystem(map);
					}
					// 跳转到主界面
					Intent intent = new Intent(context, MainActivity.class);
					// Finishing after starting MainActivity keeps the back key from returning to
					// this login screen.
					startActivity(intent);
					finish();
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, final String message) {
					// After a cancel the error is ignored; otherwise the SDK message is appended
					// to the failure toast.
					if (!loginActive) {
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	}

}
