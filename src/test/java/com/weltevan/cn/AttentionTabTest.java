package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import com.weltevan.cn.fragment.ui.HomeAttentionFragment;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.HomePlayerFragment;
import com.weltevan.cn.fragment.ui.attention.AttentionChannelFragment;
import com.weltevan.cn.fragment.ui.attention.AttentionOrganizationFragment;
import com.weltevan.cn.fragment.ui.home.RecommendFragment;
import com.weltevan.cn.protocol.bean.ChannelInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * In the 关注 tab: the channels and organisations the user follows, the empty state when
 * nothing is followed, a follow made in the 视频 tab showing up here, the user's lists once logged
 * in from the 我的 tab, and unfollow by long press.
 */
public class AttentionTabTest extends HomeTestCase {

	@Test
	public void listsTheFollowedChannelsAndOrganisations() throws Exception {
		// The login comes before the home page opens, so the tab's first load is already for this
		// account.
		AppSteps.logIn("13800000001", "123456");
		HomeAttentionFragment attention = tapTab(openHome(), 2);
		AttentionChannelFragment channels = child(attention, AttentionChannelFragment.class);
		// Three is the number of channels this account follows on the server; rows grow only after
		// the request answers on the main looper.
		await(() -> rows(channels) == 3);
		assertEquals("墨香书院", ((ChannelInfo) channels.getListAdapter().getDataSet().get(0)).masterName);

		// The organisation list is looked up only after this click, because the click is what
		// shows that sub-tab.
		attention.getView().findViewById(R.id.rb_attention_title_1).performClick();
		AttentionOrganizationFragment orgs = child(attention, AttentionOrganizationFragment.class);
		await(() -> rows(orgs) == 1);
		assertEquals("华严文化基金会", ((ChannelInfo) orgs.getListAdapter().getDataSet().get(0)).masterName);
	}

	@Test
	public void showsTheEmptyStateWhenNothingIsFollowed() throws Exception {
		// With no login, both lists come back empty.
		HomeAttentionFragment attention = tapTab(openHome(), 2);
		AttentionChannelFragment channels = child(attention, AttentionChannelFragment.class);
		// The test waits for the empty layout before it counts, so that the zero rows are the
		// loaded result and not the state before the request answered.
		await(() -> shown(channels.getView().findViewById(R.id.layout_feed_list_empty)));
		assertEquals(0, rows(channels));
		assertEquals("暂无关注的频道", text(channels.getView(), R.id.tv_feed_list_empty));
	}

	@Test
	public void followInTheVideoTabShowsHere() throws Exception {
		HomePageFragment home = openHome();
		HomeAttentionFragment attention = tapTab(home, 2);
		AttentionChannelFragment channels = child(attention, AttentionChannelFragment.class);
		// The test first waits for the empty state, so the single row awaited later is caused by
		// the follow and not by the first load.
		await(() -> shown(channels.getView().findViewById(R.id.layout_feed_list_empty)));

		HomePlayerFragment player = tapTab(home, 1);
		RecommendFragment recommend = child(player, RecommendFragment.class);
		ViewGroup hotChannels = (ViewGroup) recommend.getHeaderView().findViewById(R.id.channel_layout);
		// The hot channels are added to the recommend header only once its request answers.
		await(() -> hotChannels.getChildCount() > 0);
		View first = hotChannels.getChildAt(0);
		// The name is read before the follow, so it can be compared with the entry that later
		// appears under 关注.
		String name = text(first, R.id.channel_name_tv);
		first.findViewById(R.id.ch_attention_btn).performClick();

		// No onRefresh is called here, unlike the login test: the row is expected to appear from
		// the follow alone.
		tapTab(home, 2);
		await(() -> rows(channels) == 1);
		assertEquals(name, ((ChannelInfo) channels.getListAdapter().getDataSet().get(0)).masterName);
		assertFalse(shown(channels.getView().findViewById(R.id.layout_feed_list_empty)));
	}

	@Test
	public void afterLoggingInTheListsAreTheUsers() throws Exception {
		HomePageFragment home = openHome();
		HomeAttentionFragment attention = tapTab(home, 2);
		AttentionChannelFragment channels = child(attention, AttentionChannelFragment.class);
		await(() -> shown(channels.getView().findViewById(R.id.layout_feed_list_empty)));

		HomeMineFragment mine = tapTab(home, 3);
		mine.getView().findViewById(R.id.textView_mine_nick_name).performClick();
		logInFrom(home.getAttachedActivity(), "13800000001", "123456");

		tapTab(home, 2);
		// The list loaded empty before the login, so it is refreshed by hand to load the new
		// user's three channels.
		channels.onRefresh();
		await(() -> rows(channels) == 3);
		attention.getView().findViewById(R.id.rb_attention_title_1).performClick();
		AttentionOrganizationFragment orgs = child(attention, AttentionOrganizationFragment.class);
		orgs.onRefresh();
		await(() -> rows(orgs) == 1);

		// This gives the RecyclerView time to lay out its rows; findViewHolderForAdapterPosition
		// returns null for a row that is not yet laid out.
		idleFor(100);
		orgs.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performLongClick();
		// The long press opens a confirmation dialog, and tapping 确定 sends the unfollow.
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		// The row is first expected to go from the list as it stands. The refresh after it then
		// shows that the server also lists nothing.
		await(() -> rows(orgs) == 0);
		orgs.onRefresh();
		await(() -> shown(orgs.getView().findViewById(R.id.layout_feed_list_empty)));
		assertEquals(0, rows(orgs));
	}

	@Test
	public void longPressUnfollows() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomeAttentionFragment attention = tapTab(openHome(), 2);
		AttentionChannelFragment channels = child(attention, AttentionChannelFragment.class);
		await(() -> rows(channels) == 3);
		// The rows must be laid out before a view holder can be taken, as in the login test.
		idleFor(100);
		channels.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performLongClick();
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		await(() -> rows(channels) == 2);

		// the home page opened later lists what the server keeps
		idleFor(1000);
		// A new home page reloads from the server. The three channels minus the one unfollowed
		// leave two, and 云水茶舍 now comes first where 墨香书院 was first before.
		AttentionChannelFragment later = child(tapTab(openHome(), 2), AttentionChannelFragment.class);
		await(() -> rows(later) == 2);
		assertEquals("云水茶舍", ((ChannelInfo) later.getListAdapter().getDataSet().get(0)).masterName);
	}
}
