package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.ShareFragment;
import com.weltevan.cn.fragment.ui.SubjectFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * B6/R1: the campaign page, opened by name with what the live tab's carousel passes, opens the
 * share sheet; sharing to WeChat, an outside service here, reports failure.
 */
public class SubjectShareTest extends AppTestCase {

	@Test
	public void subjectOpensTheShareSheet() throws Exception {
		Bundle args = new Bundle();
		args.putString("pageName", "http://127.0.0.1/subject");
		args.putString("pageParams", "topic=1");
		args.putString("title", "传统文化专题");
		args.putString("shareImg", "");
		args.putString("shareContent", "");
		PageActivity activity = openPage("subject", args);
		assertTrue(topPage(activity) instanceof SubjectFragment);
		activity.findViewById(R.id.iv_video_share).performClick();
		assertTrue(topPage(activity) instanceof ShareFragment);

		activity.findViewById(R.id.ll_share_wx_friends).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());
		assertTrue(topPage(activity) instanceof SubjectFragment);
	}
}
