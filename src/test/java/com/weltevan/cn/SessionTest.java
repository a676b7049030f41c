package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.weltevan.cn.db.FilterWordsDao;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.RewardInfoCache;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * home/page loads the gift catalogue, the filter words and, for a logged-in user, the
 * balance and the mute flag; the first page registers a tourist IM account for the device.
 */
public class SessionTest extends AppTestCase {

	@Before
	public void loggedOut() {
		BackendServer.reset();
		KvCache.clearUser();
		RndApplication.isMute = false;
	}

	@After
	public void seedBack() {
		BackendServer.reset();
	}

	@Test
	public void homeCachesGiftsAndFilterWordsAndRegistersTheTourist() throws Exception {
		openPage("home/page", null);
		await(() -> RewardInfoCache.getAllRewards(null).size() == 8);
		assertEquals("皇宫", RewardInfoCache.getReward("108").getName());
		idleFor(1000);
		await(() -> FilterWordsDao.getInstance().getAll().size() == 4);
		assertNotNull(FilterWordsDao.getInstance().findFilterWord("代开发票"));

		await(() -> !SharedPreferenceUtil.getBoolean("first_enter_register_deviceid", true));
		try {
			EMChatManager.getInstance().createAccountOnServer(DeviceUtils.getDeviceId().replace("-", ""), "any");
			fail("no tourist account for the device");
		} catch (EaseMobException e) {
			assertEquals(-1015, e.getErrorCode());
		}
	}

	/** Balance and mute flag come fresh from the server when home opens, not from the login reply. */
	@Test
	public void homeRefreshesBalanceAndMuteOfTheUser() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		assertFalse(RndApplication.isMute);
		// since then, on another device: a 10-coin gift, and a channel controller mutes the user
		AppSteps.ask(ApiType.REWARD_SUCCESS_OR_NOT, "userId", "1002", "giftId", "103", "giftCount", "1", "masterId", "2001");
		AppSteps.ask(ApiType.FORBID_SEND_MESSAGE, "memberId", "1002", "chatController", "1001", "masterId", "2001");
		openPage("home/page", null);
		await(() -> RndApplication.isMute && "50".equals(KvCache.get("user_total_amount")));
		assertEquals("50", KvCache.getUser().usercurrenttotalamount);
	}

	/** Logging in while home is open (com.weltevan.cn.login.success) fetches the balance too. */
	@Test
	public void loggingInWithHomeOpenFetchesTheBalance() throws Exception {
		openPage("home/page", null);
		AppSteps.logIn("13800000001", "123456");
		await(() -> "500".equals(KvCache.get("user_total_amount")));
	}

	/** A failed gift catalogue request is sent again until it is answered. */
	@Test
	public void giftCatalogueIsAskedAgainAfterAFailure() throws Exception {
		String server = RndApplication.serverUrl;
		try (ServerSocket closed = new ServerSocket(0)) {
			RndApplication.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
		}
		try {
			openPage("home/page", null);
			await(() -> ShadowToast.shownToastCount() > 20);
		} finally {
			RndApplication.serverUrl = server;
		}
		assertEquals(0, RewardInfoCache.getAllRewards(null).size());
		await(() -> RewardInfoCache.getAllRewards(null).size() == 8);
	}
}
