/*
 * Asks for a password-reset SMS for the entered phone number and, once the request answers, opens
 * ForgetPasswordNumActivity with that number. The layout and the phone field are bound by the
 * ContentView and ViewInject annotations. The sure button is wired both through the Event
 * annotation on sureTel and through OnViewClick, and both run the same checks: empty number, then
 * CommonUtils.verifyPhone, then a USER_SMS request with bizcode "resetpwd".
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.CommonUtils;

@ContentView(R.layout.actvity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.editText_login_forget_password_tel)
	private EditText phoneEdit;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitle("忘记密码");
		phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			// Any editor action, not only a send or done key, runs the same check and request;
			// returning false leaves the event to the editor's own handling.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				sureTel(v);
				return false;
			}
		});
	}
	@Event(R.id.button_login_forget_password_sure)
	private void sureTel(View v)
	{
		// The number is not trimmed, so leading or trailing spaces reach verifyPhone as typed.
		String phone=phoneEdit.getText().toString();
		if(phone.isEmpty())
		{
			showToast(getResources().getString(R.string.phone_not_null));
		}else if(!CommonUtils.verifyPhone(phone))
		{
			showToast(getResources().getString(R.string.input_correct_phone));
		}else {
			showProgressDialog(getResources().getString(R.string.get_check));
			RequestParams params = new RequestParams();
			params.put("phone", phoneEdit.getText().toString());
			params.put("bizcode", "resetpwd");
			execApi(ApiType.USER_SMS, params);
		}
	}

	@Override
	public void OnViewClick(View v) {
			String phone=phoneEdit.getText().toString();
		switch (v.getId()) {
		case R.id.button_login_forget_password_sure:
			if(phone.isEmpty())
			{
				showToast(getResources().getString(R.string.phone_not_null));
			}else if(!CommonUtils.verifyPhone(phone))
			{
				showToast(getResources().getString(R.string.input_correct_phone));
			}else {
				showProgressDialog(getResources().getString(R.string.get_check));
			RequestParams params = new RequestParams();
			params.put("phone", phoneEdit.getText().toString());
			params.put("bizcode", "resetpwd");
			execApi(ApiType.USER_SMS, params);
			}
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		// Dismisses the dialog opened before the request, before checking which API answered.
		disMissDialog();
		if (req.getApi() == ApiType.USER_SMS) {
			Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPasswordNumActivity.class);
			// The number is read from the field again when the reply arrives, so edits made while
			// waiting are what the next screen receives.
			intent.putExtra("tel", phoneEdit.getText().toString());
			startActivity(intent);
			showToast(getResources().getString(R.string.send_check));
		}
	}

}
