/*
 * Covers the smaller pages of the 我的 area. Some are reached by tapping through the tab, and some
 * are opened directly with openPage and their registered name. Lists are awaited until they have
 * rows, then given a short idle so that RecyclerView can lay out its holders before one is read.
 * The collection test grows the server's list through direct API calls, then drives refresh and
 * next-page on the fragment itself.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.Html5Fragment;
import com.weltevan.cn.fragment.ui.collection.CollectFragment;
import com.weltevan.cn.fragment.ui.collection.CollectionAlbumFragment;
import com.weltevan.cn.fragment.ui.mine.ExpenseListFragment;
import com.weltevan.cn.fragment.ui.mine.MineCollectionFragment;
import com.weltevan.cn.fragment.ui.mine.MyInformationFragment;
import com.weltevan.cn.fragment.ui.mine.RecommendAppFragment;
import com.weltevan.cn.fragment.ui.mine.SelfTwoDimensionCodeFragment;
import com.weltevan.cn.fragment.ui.mine.SettingFragment;
import com.weltevan.cn.fragment.ui.mine.WeltevanAboutFragment;
import com.weltevan.cn.fragment.ui.mine.WeltevanIdUpdateFragment;
import com.weltevan.cn.protocol.ApiType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * More of the 我的 area: 小在ID set once, about, the reminder and privacy pages,
 * recommended apps, the collection hub, the recharge record and the QR card.
 */
public class MineExtrasTest extends HomeTestCase {

	/** Logs in as 清风 and shows the 我的 tab. */
	private static HomeMineFragment mineTab() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		return tapTab(openHome(), 3);
	}

	/** 明月 has no 小在ID yet: the profile opens its page, and once it is set, refuses another. */
	@Test
	public void weltevanIdIsSetOnceFromTheProfile() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		HomeMineFragment mine = tapTab(openHome(), 3);
		PageActivity activity = mine.getAttachedActivity();
		mine.getView().findViewById(R.id.textView_mine_nick_name).performClick();
		MyInformationFragment profile = topPage(activity);
		profile.getView().findViewById(R.id.ll_information_xiaozaiid).performClick();
		WeltevanIdUpdateFragment edit = topPage(activity);
		((EditText) edit.getView().findViewById(R.id.et_content)).setText("mingyue_2");
		edit.getView().findViewById(R.id.bt_finish).performClick();
		// Saving goes through a confirm dialog; only after it is confirmed does the page return to
		// the profile.
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		await(() -> topPage(activity) == profile);
		assertEquals("mingyue_2", KvCache.getUser().weltevanId);

		profile.getView().findViewById(R.id.ll_information_xiaozaiid).performClick();
		// A second tap shows a toast and opens no page, because the ID can be changed only once.
		assertEquals("小在ID只能修改一次", ShadowToast.getTextOfLatestToast());
		assertTrue(topPage(activity) == profile);
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheFeatureIntroduction() throws Exception {
		HomeMineFragment mine = mineTab();
		PageActivity activity = mine.getAttachedActivity();
		mine.getView().findViewById(R.id.layout_mine_settings).performClick();
		SettingFragment settings = topPage(activity);
		settings.getView().findViewById(R.id.ii_about).performClick();
		WeltevanAboutFragment about = topPage(activity);
		assertEquals("V1.0.0", text(about.getView(), R.id.tv_version));
		// The about page shows its test_tv view.
		assertTrue(shown(about.getView().findViewById(R.id.test_tv)));

		about.getView().findViewById(R.id.rl_point_opinion).performClick();
		Html5Fragment intro = topPage(activity);
		assertEquals("功能介绍", text(intro.getView(), R.id.titlebar_text));
		// The feature introduction is a web page, and only its path ending is checked, so the
		// server's host may differ.
		assertTrue(loadedUrl(intro.getView()).endsWith("/show/function/1"));
	}

	@Test
	public void reminderAndPrivacyPagesShowTheirTitles() {
		// Pages opened by name carry their title bar in the window's decor view.
		assertEquals("提醒设置", text(openPage("mine/setting/remind", null).getWindow().getDecorView(), R.id.titlebar_text));
		assertEquals("隐私设置", text(openPage("mine/setting/privacy", null).getWindow().getDecorView(), R.id.titlebar_text));
	}

	@Test
	public void recommendedAppOpensItsDownloadLink() throws Exception {
		PageActivity page = openPage("recommend/app", null);
		RecommendAppFragment apps = topPage(page);
		await(() -> rows(apps) > 0);
		// findViewHolderForAdapterPosition returns null for positions that are not laid out yet,
		// so the adapter is given time to lay out first.
		idleFor(100);
		apps.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_app_btn).performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The download button fires a plain ACTION_VIEW on the app's download link.
		assertTrue(view.getDataString().endsWith("/cdn/app/meiriyichan.apk"));
	}

	@Test
	public void collectionHubShowsAlbumsAndVideos() throws Exception {
		HomeMineFragment mine = mineTab();
		mine.getView().findViewById(R.id.layout_mine_my_collection).performClick();
		MineCollectionFragment hub = topPage(mine.getAttachedActivity());
		// Albums are the hub's default child; videos become visible only after their title tab is
		// tapped and the posted switch has run.
		CollectionAlbumFragment albums = child(hub, CollectionAlbumFragment.class);
		await(() -> rows(albums) == 2);
		hub.getView().findViewById(R.id.rb_album_video_title_1).performClick();
		idleFor(0);
		CollectFragment videos = child(hub, CollectFragment.class);
		await(() -> rows(videos) == 2);
		assertTrue(videos.isVisible());

		// twenty-one videos come twenty at a time, each once
		for (int id = 4002; id <= 4020; id++) {
			// Collects ids 4002 to 4020, which is 19 videos; together with the 2 already listed
			// that makes 21.
			AppSteps.ask(ApiType.COLLECT_VIDEO, "videoId", String.valueOf(id), "memberId", "1001");
		}
		// A refresh reloads from the first page, which holds 20 rows; onRequestNext fetches the
		// 21st.
		videos.onRefresh();
		await(() -> rows(videos) == 20);
		videos.onRequestNext();
		await(() -> rows(videos) == 21);
	}

	@Test
	public void rechargeRecordListsTheUsersTopUps() throws Exception {
		HomeMineFragment mine = mineTab();
		mine.getView().findViewById(R.id.layout_mine_merit_book).performClick();
		ExpenseListFragment record = topPage(mine.getAttachedActivity());
		await(() -> rows(record) > 0);
		// Gives the list time to lay out, so that the first holder exists.
		idleFor(100);
		View first = record.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
		assertEquals("微信充值100福币", text(first, R.id.tv_expense_count));
		assertEquals("成功", text(first, R.id.tv_type));
	}

	@Test
	public void qrCardShowsTheUsersCode() throws Exception {
		HomeMineFragment mine = mineTab();
		mine.getView().findViewById(R.id.layout_mine_qr_code).performClick();
		SelfTwoDimensionCodeFragment card = topPage(mine.getAttachedActivity());
		assertEquals("清风", text(card.getView(), R.id.tv_username));
		ImageView code = (ImageView) card.getView().findViewById(R.id.imageView_my_qy_code_image);
		// The QR code is drawn after the card opens, so the test waits until the image holds a
		// bitmap.
		await(() -> code.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
	}
}
