/*
 * Lets the user find another user by phone number, either typed into the search field and
 * submitted with the keyboard's search action, or filled in from a scan result returned by
 * CaptureActivity. Both paths send a FRIEND_SEARCH request through execApi, carrying the signed-in
 * user's id and the looked-up value. onResponsed handles the finished request: it dismisses the
 * progress dialog, then binds the returned list to the ListView through a new AddFriendsAdapter,
 * or shows a toast when the list is empty. The title-bar back, scan and phone-contact rows are
 * registered with setViewClick and handled in OnViewClick, and touching the list hides the soft
 * keyboard.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.adapter.AddFriendsAdapter;
import com.easier.code.util.CaptureActivity;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.FriendSearch;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.add_friends)
public class AddFriendsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_name_text;
	private ListView listView;
	private EditText query;
	private LinearLayout ll_title_left_view;

	private RelativeLayout rl_contact_scan;
	private RelativeLayout rl_contact_list;

	private InputMethodManager manager;

	/**
	 * Request code passed to startActivityForResult for the scanner; onActivityResult acts on this
	 * code and ignores every other one.
	 */
	private static final int TO_SCAN = 99;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		setOnClick();
	}

	private void initView() {
		ll_title_left_view = (LinearLayout) findViewById(R.id.ll_title_left_view);
		listView = (ListView) findViewById(R.id.list);
		title_name_text = (TextView) findViewById(R.id.title_name_text);
		query = (EditText) findViewById(R.id.query);
		title_name_text.setText("添加善友");
		rl_contact_scan = (RelativeLayout) findViewById(R.id.rl_contact_scan);
		rl_contact_list = (RelativeLayout) findViewById(R.id.rl_contact_list);
		// The list must exist before the search action clears it; onResponsed later replaces it
		// with the server's list rather than adding to it.
		listData = new ArrayList<FriendSearch.Datas>();
	}

	private void setOnClick() {
		setViewClick(R.id.ll_title_left_view);
		setViewClick(R.id.rl_contact_scan);
		setViewClick(R.id.rl_contact_list);
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action starts a lookup and returning true consumes it; other
				// actions return false so their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Binding a fresh adapter over the cleared list empties the visible results
					// before the new request is sent.
					listData.clear();
					adapter = new AddFriendsAdapter(AddFriendsActivity.this,
							listData);
					listView.setAdapter(adapter);
					searchContact(v);
					return true;
				}
				return false;
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// receives item taps after the keyboard is hidden.
				return false;
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// The hide call needs a focused view because the input manager is given that view's window
		// token; with no focus nothing happens.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void searchContact(View v) {
		final String name = query.getText().toString();

		// An empty query sends no request; the prompt is shown through the AlertDialog activity,
		// with the text in the "msg" extra.
		if (TextUtils.isEmpty(name)) {
			String st = getResources().getString(R.string.Please_enter_a_username);
			startActivity(new Intent(AddFriendsActivity.this, AlertDialog.class).putExtra("msg", st));
			return;
		}
		
		showProgressDialog("正在查找...");
		RequestParams params = new RequestParams();
		// The server gets the cached current user's id plus the query text under the "phone" key.
		params.put("userid", Store.UserCacheUtil.queryMe().userid);
		params.put("phone", query.getText().toString());
		execApi(ApiType.FRIEND_SEARCH, params);
	}

	public void refresh() {

	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_SCAN:
			if (resultCode == RESULT_OK) {
				// The scanner returns its decoded text in the "RESULT" extra; it is copied into
				// the search field and sent as "phone", as in searchContact but without the
				// empty-text check.
				String scanStr = data.getStringExtra("RESULT");

				query.setText(scanStr);

				showProgressDialog("正在查找好友！");
				RequestParams params = new RequestParams();
				params.put("userid", Store.UserCacheUtil.queryMe().userid);
				params.put("phone", scanStr);
				execApi(ApiType.FRIEND_SEARCH, params);
			} else if (resultCode != RESULT_CANCELED) {
				Toast.makeText(AddFriendsActivity.this, "扫描异常",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left_view:
			finish();
			break;

		case R.id.rl_contact_scan:
			Intent captureIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(captureIntent, TO_SCAN);
			break;

		case R.id.rl_contact_list:
			Intent phoneContactIntent = new Intent(this,
					PhoneContactActivity.class);
			startActivity(phoneContactIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * First assigned in initView; each search response replaces it with the list from that
	 * response.
	 */
	private List<FriendSearch.Datas> listData;
	private AddFriendsAdapter adapter;

	@Override
	public void onResponsed(Request req) {
		// The dialog is dismissed for every response, before the API type is checked.
		disMissDialog();
		if (req.getApi() == ApiType.FRIEND_SEARCH) {
			FriendSearch friendSearch = (FriendSearch) req.getData();
			listData = friendSearch.datas;
			
			// For example, a response with 2 entries gets a new adapter showing 2 rows; with 0
			// entries the previously cleared list stays bound and only a toast appears.
			if (listData.size() > 0) {
				adapter = new AddFriendsAdapter(AddFriendsActivity.this,
						listData);
				listView.setAdapter(adapter);
			} else {
				showToast("你搜索的该用户不存在！");
			}
		}
	}
}
