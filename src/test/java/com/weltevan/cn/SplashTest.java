package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.manager.PageManager;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The splash shows the ad that the previous launch's audit reply named, takes the app key
 * from that reply and caches the recommended video, then opens home/page with the launch extras.
 */
public class SplashTest extends AppTestCase {

	@Test
	public void adFromTheAuditShowsOnTheNextLaunch() throws Exception {
		RndApplication.appKey = null;
		long launched = SystemClock.uptimeMillis();
		SplashActivity first = launch(null);
		assertEquals(View.GONE, first.findViewById(R.id.layer_img).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.logo_iv).getVisibility());
		await(() -> RndApplication.appKey != null && !SharedPreferenceUtil.getString("player_video", "").isEmpty());
		assertEquals("0", RndApplication.appKey);
		assertEquals(BackendServer.address() + "/cdn/img/splash/1.png", SharedPreferenceUtil.getString("splash_ad_img", ""));
		// the newest recommended on-demand video of the seed
		assertEquals("4065", JSON.parseObject(SharedPreferenceUtil.getString("player_video", ""), VideoInfo.class).id);
		// 2.9 s into the launch, counted from its start: frames drawn while waiting took time too
		idleFor(launched + 2900 - SystemClock.uptimeMillis());
		assertNull(shadowOf(first).getNextStartedActivity());
		idleFor(100);
		assertEquals("home/page", shadowOf(first).getNextStartedActivity().getStringExtra("_page_name"));

		// the next launch is a new process
		PageManager.instance = null;
		SplashActivity next = launch(null);
		ImageView layer = next.findViewById(R.id.layer_img);
		ImageView ad = next.findViewById(R.id.splash_img);
		assertEquals(View.VISIBLE, layer.getVisibility());
		await(() -> ad.getDrawable() != null);
		idleFor(3000);
		assertEquals(0f, layer.getAlpha(), 0.01f);
		assertEquals(1.05f, ad.getScaleX(), 0.01f);
		idleFor(500);
		assertEquals("home/page", shadowOf(next).getNextStartedActivity().getStringExtra("_page_name"));
	}

	/** Without the server the splash keeps the cached ad and the app key, and still opens home/page. */
	@Test
	public void unreachableServerKeepsTheCachedAd() throws Exception {
		SharedPreferenceUtil.putString("splash_ad_img", BackendServer.address() + "/cdn/img/splash/old.png");
		RndApplication.appKey = "1";
		String server = RndApplication.serverUrl;
		try (ServerSocket closed = new ServerSocket(0)) {
			RndApplication.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
		}
		try {
			SplashActivity splash = launch(null);
			idleFor(3500);
			assertEquals("home/page", shadowOf(splash).getNextStartedActivity().getStringExtra("_page_name"));
			requestsAnswered();
		} finally {
			RndApplication.serverUrl = server;
		}
		assertEquals(BackendServer.address() + "/cdn/img/splash/old.png", SharedPreferenceUtil.getString("splash_ad_img", ""));
		assertEquals("1", RndApplication.appKey);
	}

	/** A tapped notification while the app is not running starts the splash, whose extras reach the home page and then the push router. */
	@Test
	public void notificationExtrasReachThePushRouter() throws Exception {
		RndApplication.isAppRunning = false;
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"live\",\"id\":\"4101\"}");
		opened.putExtra(JPushInterface.EXTRA_MESSAGE, "静心禅院开播了");
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		idleFor(0);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());

		SplashActivity splash = launch(start);
		idleFor(3000);
		PageActivity home = startPage(shadowOf(splash).getNextStartedActivity());
		idleFor(1000);
		Intent router = shadowOf(home).getNextStartedActivity();
		assertEquals(PushCtrlActivity.class.getName(), router.getComponent().getClassName());
		assertEquals("{\"type\":\"live\",\"id\":\"4101\"}", router.getStringExtra("push_param"));
		assertEquals("静心禅院开播了", router.getStringExtra("push_content"));
	}

	private static SplashActivity launch(Intent intent) {
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().visible().get();
	}
}
