/*
 * Tests the older LoginActivity flows against BackendServer's accounts. A good login stores the
 * user in KvCache and opens MainActivity, and a wrong password leaves no user. Registration
 * returns its phone to the login screen through an activity result. The SMS reset changes the
 * password so a later login succeeds. SMS codes are read back from BackendServer, and the static
 * type and logIn helpers are package-visible.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.weltevan.cn.activitys.AboutWeH5Activity;
import com.weltevan.cn.activitys.ForgetPasswordActivity;
import com.weltevan.cn.activitys.ForgetPasswordNumActivity;
import com.weltevan.cn.activitys.LoginActivity;
import com.weltevan.cn.activitys.RegisterActivity;
import com.weltevan.cn.activitys.UpdatePasswordSuccessActivity;
import com.weltevan.cn.db.KvCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The older login (then MainActivity), register with its agreement, and the SMS password
 * reset, against the stand-in's accounts, the same ones the current login page uses.
 */
public class OlderLoginTest extends HomeTestCase {

	/**
	 * Sets an EditText's text directly, without key events.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in on the older login screen, as its button does. */
	static LoginActivity logIn(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		// Calls the button's handler directly; the view argument is null.
		login.login(null);
		return login;
	}

	@Test
	public void loginOpensTheMainScreen() throws Exception {
		LoginActivity login = logIn("13800000002", "123456");
		// Login finishes the screen once the server has answered.
		await(login::isFinishing);
		assertEquals("13800000002", KvCache.getUser().userphone);
		MainActivity main = next(login, MainActivity.class);
		main.findViewById(R.id.main_tab_mine).performClick();
		// Runs pending main-looper work so the 我的 tab has filled in the user's nickname.
		idleFor(0);
		assertEquals(KvCache.getUser().usernickname, text(main, R.id.textView_mine_nick_name));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = logIn("13800000001", "000000");
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login caches no user and starts no screen.
		assertNull(KvCache.getUser());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registeredPhoneComesBackToTheLogin() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.register(null);
		// register starts the register screen for a result; the request is kept to hand the result
		// back to the login later.
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity register = start(RegisterActivity.class, toRegister.intent);
		register.findViewById(R.id.regist_protocol).performClick();
		AboutWeH5Activity agreement = next(register, AboutWeH5Activity.class);
		assertEquals("用户注册协议", text(agreement, R.id.title_name_text));

		// A ten-digit number is refused with a toast.
		type(register, R.id.editText_regiater_tel, "1380000001");
		register.findViewById(R.id.btn_regiater_check).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.editText_regiater_tel, "13900000009");
		register.findViewById(R.id.btn_regiater_check).performClick();
		// The code is sent asynchronously, so the test waits until the server holds one for the
		// number.
		await(() -> BackendServer.smsCode("13900000009") != null);
		type(register, R.id.editText_regiater_check, BackendServer.smsCode("13900000009"));
		type(register, R.id.editText_regiater_email, "new@example.com");
		type(register, R.id.editText_regiater_password, "abc123");
		// Ticks the agreement box before registering.
		register.findViewById(R.id.checkBox).performClick();
		register.findViewById(R.id.btn_register).performClick();
		await(register::isFinishing);
		// The register screen's result code and intent are passed to the login screen by hand,
		// against the kept request.
		shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		// The registered phone is filled into the login's user name field.
		assertEquals("13900000009", ((EditText) login.findViewById(R.id.username)).getText().toString());

		type(login, R.id.password, "abc123");
		login.login(null);
		await(login::isFinishing);
		assertEquals("13900000009", KvCache.getUser().userloginname);
	}

	@Test
	public void forgottenPasswordIsResetBySms() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.textView_login_forget_password).performClick();
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.editText_login_forget_password_tel, "13800000003");
		forget.findViewById(R.id.button_login_forget_password_sure).performClick();
		// peekNextStartedActivity leaves the started intent queued, so next can still pick it up.
		await(() -> shadowOf(forget).peekNextStartedActivity() != null);
		ForgetPasswordNumActivity reset = next(forget, ForgetPasswordNumActivity.class);
		assertEquals("13800000003", text(reset, R.id.textview_login_forget_password_num_tel));

		// The code sent for the number is read from the server.
		type(reset, R.id.editText_login_forget_password_num_tel_check, BackendServer.smsCode("13800000003"));
		type(reset, R.id.editText_login_forget_password_num_tel_password, "newpass1");
		reset.findViewById(R.id.button_login_forget_password_num_sure).performClick();
		await(() -> shadowOf(reset).peekNextStartedActivity() != null);
		UpdatePasswordSuccessActivity done = next(reset, UpdatePasswordSuccessActivity.class);
		done.findViewById(R.id.button_login_forget_password_num_sure).performClick();
		// The success screen's button leads back to a LoginActivity.
		next(done, LoginActivity.class);

		// A fresh login with the new password must succeed.
		LoginActivity again = logIn("13800000003", "newpass1");
		await(again::isFinishing);
		assertEquals("13800000003", KvCache.getUser().userphone);
	}
}
