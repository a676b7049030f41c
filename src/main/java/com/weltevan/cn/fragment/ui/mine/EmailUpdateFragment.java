/*
 * Edits the user's email: the screen is filled from the "email" argument, and saving sends the
 * user id and new email to the UPDATE_USER_INFO API. On success the cached user is updated, the
 * new email is returned to the opening page as an OK result, and the page closes; on failure the
 * server message is shown as a toast.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.ToastUtil;

@ContentView(R.layout.fragment_update_email)
public class EmailUpdateFragment extends PageFragment {

	@ViewInject(R.id.et_email)
	private EditText emailInput;
	
	private User user;
	private String email;
	
	@Event(R.id.btn_save)
	private void save(View v){
		// The trimmed input is also kept in the field so onResponsed can save and return exactly
		// what was sent.
		email = emailInput.getText().toString().trim();
		// Blank or whitespace-only input only shows a reminder and sends no request.
		if(TextUtils.isEmpty(email)){
			CommonUtils.remindUser(attachedActivity, "邮箱为空");
		}else {
			showProgressDialog("正在提交修改...");
			RequestParams params = new RequestParams();
			params.put("id", user.userid);
			params.put("email", email);
			execApi(ApiType.UPDATE_USER_INFO, params);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here so user.userid is ready before save can run.
		user = KvCache.getUser();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The opener must pass an "email" argument; with no argument bundle this line would throw.
		email = this.getArguments().getString("email");
		emailInput.setText(email);
		setTitle("邮箱");
	}
	
	@Override
	public void onResponsed(Request req) {
		if(req.getApi().equals(ApiType.UPDATE_USER_INFO)){
			if(req.isSuccess()){
				// The cached user is read again instead of reusing the copy from onCreate, and is
				// saved only if one exists.
				User me = KvCache.getUser();
				if(me != null){
					me.email = email;
					KvCache.saveUser(me);
				}
				Bundle bundle = new Bundle();
				bundle.putString("email", email);
				setResult(Activity.RESULT_OK, bundle);
				popToBack();
			}else {
				ToastUtil.showShort(attachedActivity,req.getData().getMessage());
			}
		}
	}
	
}
