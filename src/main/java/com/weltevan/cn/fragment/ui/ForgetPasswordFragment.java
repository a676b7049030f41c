/*
 * Resets a password by phone. The code button checks the number, sends a USER_SMS request with
 * bizcode resetpwd and starts a once-per-second countdown. The finish button validates all fields
 * and sends USER_RESETPWD with the MD5 of the new password. A background Timer only posts messages
 * to handler, which updates the button text and re-enables the button when the count ends.
 * Responses come back in onResponsed and onResponsedError, which, like onDestroy, can cancel the
 * timer so no further ticks arrive.
 */
package com.weltevan.cn.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.MD5Utils;
import com.weltevan.cn.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码界面逻辑
 * 
 * 
 */
@ContentView(R.layout.fragment_forgetpassword)
public class ForgetPasswordFragment extends PageFragment {

	@ViewInject(R.id.et_findpwd_phone)
	private EditText phoneEt;

	@ViewInject(R.id.et_findpwd_yzm)
	private EditText codeEt;

	@ViewInject(R.id.et_findpwd_pwd)
	private EditText passwordEt;
	@ViewInject(R.id.btn_findpwd_time)
	private Button getCodeBtn;
	@ViewInject(R.id.iv_password_visible)
	private ImageView passwordVisibleIv;
	private String phone, code, password;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Static, so the count is shared across instances; it is reset to 59 at each start and each
	 * stop of the countdown.
	 */
	private static int countdownSeconds = 59;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("找回密码");

	}

	@Event(R.id.btn_findpwd_finish)
	private void finish(View view) {
		if (checkoutInfo()) {
			showProgressDialog("正在重置密码...");
			RequestParams params = new RequestParams();
			params.put("loginName", phone);
			params.put("smsCode", code);
			// The trimmed password is sent only as its MD5 value.
			params.put("newPassword", MD5Utils.md5(password));
			execApi(ApiType.USER_RESETPWD, params);
		}
	}

	/**
	 * False means the password field is masked.
	 */
	private boolean passwordVisible = false;

	@Event(R.id.iv_password_visible)
	private void passwordVisible(View view) {
		// Switching the input type shows or masks the text; the icon then shows the opposite
		// action.
		if (!passwordVisible) {
			passwordEt.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordVisibleIv.setImageResource(R.drawable.icon_hide_password);
		} else {
			passwordEt.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordVisibleIv.setImageResource(R.drawable.icon_show_password);
		}
		passwordVisible = !passwordVisible;
	}

	@Event(R.id.btn_findpwd_time)
	private void getYzmTime(View view) {
		phone = phoneEt.getText().toString().trim();
		if (!CommonUtils.verifyPhone(phone)) {
			ToastUtil.show(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT);
		} else {
			// Starts from 59 because the button already shows 60 before the first tick.
			countdownSeconds = 59;
			getCodeBtn.setClickable(false);
			getCodeBtn.setText("倒计时60s");
			getCodeBtn.setBackgroundResource(R.color.white);
			getCodeBtn.setTextColor(getResources().getColor(R.color.gray));

			getCodeBtn.setClickable(false);
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			// The first tick comes after one second, then one every second; the TimerTask runs on
			// the timer's thread, so it only sends a message and never touches the button.
			timer.schedule(timerTask, 1000, 1000);
			// The countdown starts before the request returns; onResponsedError stops it for some
			// failures.
			showProgressDialog(getResources().getString(R.string.get_check));
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("bizcode", "resetpwd");
			execApi(ApiType.USER_SMS, params);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 设置按钮的内容为倒计时
			getCodeBtn.setText("倒计时" + countdownSeconds--+ "s");
			if (countdownSeconds == 0) {
				timer.cancel();
				getCodeBtn.setText("重新发送");
				getCodeBtn.setBackgroundResource(R.color.login_txt_gold);
				getCodeBtn.setTextColor(getResources().getColor(R.color.white));
				getCodeBtn.setClickable(true);
				countdownSeconds = 59;
			}
		}
	};

	/**
	 * Reads and trims all three fields, then stops at the first failing rule with a toast; the
	 * password must be 6 to 18 characters after trimming, so 5 fails and 18 passes.
	 */
	private boolean checkoutInfo() {

		phone = phoneEt.getText().toString().trim();
		code = codeEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!CommonUtils.verifyPhone(phone)) {
			Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			ToastUtil.show(getActivity(), "至少输入6位新密码", Toast.LENGTH_SHORT);
		} else if (password.length() > 18) {
			ToastUtil.show(getActivity(), "新密码长度不能超过18位", Toast.LENGTH_SHORT);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onResponsed(Request req) {
		// Acts only when the message is success; after a reset, the timer is cancelled before
		// leaving the page.
		if (req.getData().getMessage().equals("success")) {
			if (req.getApi() == ApiType.USER_RESETPWD) {
				Toast.makeText(getActivity(), "重置密码成功", Toast.LENGTH_SHORT)
						.show();
				if (timer != null) {
					timer.cancel();
				}
				popToBack();
			} else if (req.getApi() == ApiType.USER_SMS) {
				Toast.makeText(getActivity(), "验证码已发送，请注意查收",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled here so ticks stop once the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// The not-registered message and status 1005 both cancel the countdown and make the button
		// clickable again with the count reset; status 1003 only shows a retry toast and leaves
		// the countdown running.
		if ("该手机号未注册".equals(req.getData().getMessage())) {
			if (timer != null) {
				timer.cancel();
			}
			getCodeBtn.setText("重新发送");
			getCodeBtn.setBackgroundResource(R.color.login_txt_gold);
			getCodeBtn.setTextColor(getResources().getColor(R.color.white));
			getCodeBtn.setClickable(true);
			countdownSeconds = 59;
		} else if ("1003".equals(req.getData().getStatus())) {
			Toast.makeText(getActivity(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
		} else if ("1005".equals(req.getData().getStatus())) {
			if (timer != null) {
				timer.cancel();
			}
			getCodeBtn.setText("重新发送");
			getCodeBtn.setBackgroundResource(R.color.login_txt_gold);
			getCodeBtn.setTextColor(getResources().getColor(R.color.white));
			getCodeBtn.setClickable(true);
			countdownSeconds = 59;
		}
	}
}
