/*
 * Handles a password change through three masked inputs. When the finish button is pressed,
 * checkInfo reads and validates the trimmed values and stores them in fields. finish then sends
 * the MD5 of the old and new passwords with the cached user's id and login name. onResponsed
 * treats the message "success" as success, stores the plain new password on the application and
 * pops back; any other message shows a failure toast.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.MD5Utils;

@ContentView(R.layout.fragment_update_password)
public class UpdatePasswordFragment extends PageFragment {

	@ViewInject(R.id.et_old_pwd)
	private EditText oldPwdInput;

	@ViewInject(R.id.et_new_pwd)
	private EditText newPwdInput;

	@ViewInject(R.id.et_confirm_pwd)
	private EditText confirmPwdInput;

	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("修改密码");
		// Masks all three inputs as password text.
		oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Event(R.id.bt_finish)
	private void finish(View view) {
		if (checkInfo()) {
			RequestParams params = new RequestParams();
			// Needs a cached user; getUser is called once for the id and again for the login name.
			params.put("memberId", KvCache.getUser().userid);
			params.put("oldPassword", MD5Utils.md5(oldPassword));
			params.put("newPassword", MD5Utils.md5(newPassword));
			params.put("loginName", KvCache.getUser().userloginname);
			execApi(ApiType.UPDATA_PASSWORD, params);
		}
	}

	/**
	 * Checks run in order and only the first failure shows a toast. For example, an empty old
	 * password with mismatched new ones reports only the empty old password.
	 */
	private boolean checkInfo() {
		boolean canSubmit = false;
		oldPassword = oldPwdInput.getText().toString().trim();
		newPassword = newPwdInput.getText().toString().trim();
		confirmPassword = confirmPwdInput.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			Toast.makeText(getActivity(), "原密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(getActivity(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!confirmPassword.equals(newPassword)){
			Toast.makeText(getActivity(), "请确认密码不正确", Toast.LENGTH_SHORT).show();
		} else {
			canSubmit=true;
		}
		return canSubmit;
	}

	@Override
	public void onResponsed(Request req) {
		super.onResponsed(req);
		// Success is decided by the message text alone, after the base class has handled the
		// response.
		if("success".equals(req.getData().getMessage())){
			Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
			// newPassword still holds the value stored by the last checkInfo that preceded the
			// request.
			RndApplication.getInstance().setPassword(newPassword);
			popToBack();
		}else{
			Toast.makeText(getActivity(), "修改密码失败", Toast.LENGTH_SHORT).show();
		}
	}
}
