/*
 * Edits the user's ID. save trims the input, checks it and asks for confirmation in a dialog. Only
 * sureTodo sends UPDATE_USER_INFO, with the id of the user cached in onCreate. On success
 * onResponsed writes the new ID into the cached user, returns it in the result bundle and pops
 * back; on failure it toasts the server message.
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
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;

/**
 * 小在ID
 */
@ContentView(R.layout.fragment_weltevan_id)
public class WeltevanIdUpdateFragment extends PageFragment {

	@ViewInject(R.id.et_content)
	private EditText contentInput;
	
	private String weltevanId;
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; save's request needs it to be non-null.
		user = KvCache.getUser();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("修改ID");
	}

	@Event(R.id.bt_finish)
	private void save(View v) {
		weltevanId = contentInput.getText().toString().trim();
		if (TextUtils.isEmpty(weltevanId)) {
			ToastUtil.showShort(attachedActivity, "内容不能为空");
		} else if (!weltevanId.matches("[A-Za-z0-9_]+")) {
			ToastUtil.showShort(attachedActivity, "内容只能为数字字母和下划线组成");
		} else {
			// The dialog warns that the ID can be changed only once, and the request is sent only
			// when it is confirmed.
			DialogUtil dialogUtil = new DialogUtil(attachedActivity, true, true,
					"小在ID只能修改一次，确认提交？", "取消", "确定", new DialogUtil.SureInterfance() {
				
				@Override
				public void sureTodo() {
					showProgressDialog("正在提交修改...");
					RequestParams params = new RequestParams();
					params.put("id", user.userid);
					params.put("weltevanId", weltevanId);
					execApi(ApiType.UPDATE_USER_INFO, params);
				}
			});
			
			dialogUtil.showCustomDialog();
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.UPDATE_USER_INFO)) {
			if (req.isSuccess()) {
				User me = KvCache.getUser();
				if (me != null) {
					// weltevanId is the value validated in the last save.
					me.weltevanId = weltevanId;
					KvCache.saveUser(me);
				}
				Bundle bundle = new Bundle();
				bundle.putString("weltevanId", weltevanId);
				setResult(Activity.RESULT_OK, bundle);
				popToBack();
			} else {
				ToastUtil.showShort(attachedActivity, req.getData().getMessage());
			}
		}
	}
}
