/*
 * Before each test the backend is reset and the cached user cleared, so the flow starts logged
 * out. The test drives the password reset page with the phone, a requested code and a new
 * password. It waits for the page to finish, then logs the same account in with the new password.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;

import org.junit.Before;
import org.junit.Test;

import backend.BackendServer;

/** On login/findpwd the SMS code sent to the phone sets a new password, and the account then logs in with it. */
public class ForgetPasswordTest extends AppTestCase {

	@Before
	public void loggedOut() {
		BackendServer.reset();
		KvCache.clearUser();
	}

	@Test
	public void newPasswordSetWithTheSmsCodeLogsIn() throws Exception {
		PageActivity findPwd = openPage("login/findpwd", null);
		type(findPwd, R.id.et_findpwd_phone, "13800000002");
		findPwd.findViewById(R.id.btn_findpwd_time).performClick();
		// The code is read from the server's record for that phone, and only once it exists, so
		// the typed code always matches what was issued.
		await(() -> BackendServer.smsCode("13800000002") != null);
		type(findPwd, R.id.et_findpwd_yzm, BackendServer.smsCode("13800000002"));
		type(findPwd, R.id.et_findpwd_pwd, "newpass8");
		findPwd.findViewById(R.id.btn_findpwd_finish).performClick();
		await(() -> findPwd.isFinishing());

		AppSteps.logIn("13800000002", "newpass8");
		assertEquals("13800000002", KvCache.getUser().userphone);
	}

	private static void type(PageActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
