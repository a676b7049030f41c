package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.SubscriptionFragment;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import org.junit.Test;

/**
 * The first-run guide, opened by its registered name, ends on the channel subscription page:
 * it lists the channel categories and the first one's channels, a channel is followed there, and
 * 进入首页 opens the home page and clears the first-run flag.
 */
public class GuideTest extends HomeTestCase {

	@Test
	public void subscriptionFollowsAChannelAndEntersHome() throws Exception {
		PageActivity guide = openPage("guide", null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idleFor(0);
		SubscriptionFragment subscription = child(topPage(guide), SubscriptionFragment.class);
		ListView categories = (ListView) subscription.getView().findViewById(R.id.lv_category);
		GridView channels = (GridView) subscription.getView().findViewById(R.id.lv_attention);
		await(() -> categories.getAdapter().getCount() == 5 && channels.getAdapter().getCount() > 0);
		idleFor(100);

		assertEquals(R.drawable.attention_icon_normal, followIcon(channels));
		channels.getChildAt(0).findViewById(R.id.tv_attention1).performClick();
		await(() -> followIcon(channels) == R.drawable.btn_attention_icon);

		SharedPreferenceUtil.putBoolean("first_enter", true);
		subscription.getView().findViewById(R.id.tv_to_index).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals("home/page", next.getStringExtra("_page_name"));
		assertFalse(SharedPreferenceUtil.getBoolean("first_enter", true));
	}

	/** The drawable the first channel's follow button shows. */
	private static int followIcon(GridView channels) {
		return shadowOf(channels.getChildAt(0).findViewById(R.id.tv_attention1).getBackground()).getCreatedFromResId();
	}
}
