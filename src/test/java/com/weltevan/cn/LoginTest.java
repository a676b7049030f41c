/*
 * Drives the login and registration pages through their input boxes and buttons against the
 * in-process backend, then checks the outcome in the cached user. The @Before method resets the
 * server and clears the cached user, so every test starts logged out. The type helper first
 * asserts that the id finds an InputBox and only then sets its content.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.widget.InputBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The login page, opened by its registered name, checks the password on the server; a new account registered with its SMS code logs in. */
public class LoginTest extends AppTestCase {

	@Before
	public void loggedOut() {
		// Both are cleared so that an account registered by one test, or a user logged in by it,
		// cannot leak into the next.
		BackendServer.reset();
		KvCache.clearUser();
	}

	@Test
	public void loginChecksThePasswordOnTheServer() throws Exception {
		PageActivity login = openPage("login", null);
		type(login, R.id.ib_account, "13800000001");
		type(login, R.id.ib_pwd, "wrong1");
		login.findViewById(R.id.btn_login).performClick();
		// The login answer arrives asynchronously, so the test waits for a toast before reading
		// its text.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A rejected password must leave no user in the cache.
		assertNull(KvCache.getUser());

		type(login, R.id.ib_pwd, "123456");
		idleFor(1100);
		login.findViewById(R.id.btn_login).performClick();
		// Success needs both a cached user and the login page finishing; waiting for only one of
		// them could read the user too early.
		await(() -> KvCache.getUser() != null && login.isFinishing());
		assertEquals("13800000001", KvCache.getUser().userphone);
	}

	@Test
	public void registeredAccountLogsIn() throws Exception {
		PageActivity register = openPage("login/register", null);
		type(register, R.id.ib_register_phone, "13900000009");
		register.findViewById(R.id.get_confirm_code).performClick();
		// The backend keeps the code it sent for each number, so the test waits until the request
		// has reached it and then types that code.
		await(() -> BackendServer.smsCode("13900000009") != null);
		type(register, R.id.ib_register_yzm, BackendServer.smsCode("13900000009"));
		type(register, R.id.ib_register_pwd, "abc12345");
		register.findViewById(R.id.btn_register).performClick();
		await(() -> register.isFinishing());

		// This runs only after the register page has finished, so the account exists on the
		// server.
		AppSteps.logIn("13900000009", "abc12345");
		assertEquals("13900000009", KvCache.getUser().userphone);
	}

	private static void type(PageActivity activity, int inputBoxId, String text) {
		View box = activity.findViewById(inputBoxId);
		assertTrue(box instanceof InputBox);
		((InputBox) box).setInputContent(text);
	}
}
