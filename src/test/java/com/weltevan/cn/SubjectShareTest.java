package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.ShareFragment;
import com.weltevan.cn.fragment.ui.SubjectFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.AdList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The campaign page, opened by name with what the live tab's carousel passes for the
 * server's campaign ad, loads the campaign's address and opens the share sheet; sharing to WeChat,
 * an outside service here, reports failure.
 */
public class SubjectShareTest extends AppTestCase {

	@Test
	public void subjectOpensTheShareSheet() throws Exception {
		AdList.Ad ad = null;
		for (AdList.Ad a : ((AdList) AppSteps.ask(ApiType.AD_LIVE_LIST).getData()).datas.AdvertisingNewList) {
			if ("1".equals(a.adType)) {
				ad = a;
			}
		}
		Bundle args = new Bundle();
		args.putString("pageName", ad.pageName);
		args.putString("pageParams", ad.pageParams);
		args.putString("title", ad.title);
		args.putString("shareImg", ad.shareImg);
		args.putString("shareContent", ad.shareContent);
		PageActivity activity = openPage("subject", args);
		assertTrue(topPage(activity) instanceof SubjectFragment);
		assertEquals(BackendServer.address() + "/subject/1312",
				shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		activity.findViewById(R.id.iv_video_share).performClick();
		assertTrue(topPage(activity) instanceof ShareFragment);

		activity.findViewById(R.id.ll_share_wx_friends).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());
		assertTrue(topPage(activity) instanceof SubjectFragment);
	}
}
