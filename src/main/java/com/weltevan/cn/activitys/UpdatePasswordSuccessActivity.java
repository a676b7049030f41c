/*
 * Confirms the password change, and its button replaces this screen with LoginActivity.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.Request;

/**
 * 修改密码成功
 *
 */
public class UpdatePasswordSuccessActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_update_password_success;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("修改密码");
		setViewClick(R.id.button_login_forget_password_num_sure);
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.button_login_forget_password_num_sure:
			// finish() after starting the login screen keeps this confirmation page out of the
			// back stack.
			startActivity(new Intent(UpdatePasswordSuccessActivity.this,LoginActivity.class));
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResponsed(Request req) {}
}
