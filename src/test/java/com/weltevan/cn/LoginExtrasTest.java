package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.Html5Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat sign-in, with WeChat installed, fails at the sign-in SDK; the login page says so and
 * stays logged out. The register page's agreement link opens the agreement page, and the
 * agreement page shows the agreement the app ships.
 */
public class LoginExtrasTest extends HomeTestCase {

	@Test
	public void weChatSignInFailureIsShownAndLeavesTheUserOut() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		PageActivity login = openPage("login", null);
		login.findViewById(R.id.ibtn_login_wechat).performClick();
		await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(KvCache.getUser());
		assertFalse(login.isFinishing());
	}

	@Test
	public void agreementLinkOpensTheAgreement() {
		PageActivity register = openPage("login/register", null);
		register.findViewById(R.id.tv_open_protocol).performClick();
		Html5Fragment agreement = topPage(register);
		assertEquals("服务协议", text(agreement.getView(), R.id.titlebar_text));
		assertTrue(loadedUrl(agreement.getView()).endsWith("/show/agreement"));
	}

	@Test
	public void agreementPageShowsTheShippedAgreement() {
		PageActivity page = openPage("login/register/protool", null);
		WebView web = (WebView) page.findViewById(R.id.about_wv);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户协议"));
	}
}
