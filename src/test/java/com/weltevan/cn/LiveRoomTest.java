package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevan.cn.activitys.MoneyCenterActivity;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.RewardInfoCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.LiveShowFragment;
import com.weltevan.cn.fragment.ui.play.BlessingPocketFragment;
import com.weltevan.cn.fragment.ui.play.VideoChatRoomFragment;
import com.weltevan.cn.fragment.ui.play.VideoPlayerFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.bean.ChatMessage;
import com.weltevan.cn.protocol.bean.VideoAndAlbumResponse;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.widget.inputbar.InputBar;
import com.weltevan.cn.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**
 * A live video opened from the live tab plays its stream with the online count; viewers
 * of the same live talk in its chat room, and one the channel's controller mutes cannot speak;
 * a gift lowers the balance, and a red packet above it offers the recharge centre, where the
 * unpaid WeChat payment leaves the balance as it was; a gift's count list stops at its maximum.
 * Each test that speaks uses its own live, so its room.
 */
public class LiveRoomTest extends HomeTestCase {

	/** Receivers that have had the connectivity state already. */
	private final Set<BroadcastReceiver> connected = new HashSet<>();

	/** As in a new process: no video page is open. */
	@Before
	public void noVideoPageOpen() {
		RndApplication.videoPageOpen = false;
	}

	@Test
	public void liveFromTheLiveTabPlaysItsStreamWithTheOnlineCount() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		LiveShowFragment live = tapTab(openHome(), 0);
		await(() -> rows(live) > 0);
		int row = -1;
		for (int i = 0; i < rows(live); i++) {
			if ("4101".equals(((VideoInfo) live.getListAdapter().getDataSet().get(i)).id)) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		// the list's header takes adapter position 0
		RecyclerView list = live.getRecyclerView();
		list.scrollToPosition(row + 1);
		layOut(list);
		list.findViewHolderForAdapterPosition(row + 1).itemView.performClick();

		VideoPlayerFragment player = topPage(live.getAttachedActivity());
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		assertEquals("晨间共修 · 心经读诵", text(player.getView(), R.id.tv_video_name));
		// 300 in the seed and this viewer
		assertEquals(" 301", player.popularityText.getText().toString());
		IjkVideoView video = (IjkVideoView) player.getView().findViewById(R.id.ijkPlayer);
		await(() -> {
			idleFor(500);
			return video.isPlaying();
		});
	}

	@Test
	public void messageOfOneViewerShowsForAnother() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		VideoChatRoomFragment first = chatRoom(openLive("4102"));
		await(() -> texts(first).contains("欢迎 清风 进入直播间"));
		AppSteps.logIn("13800000002", "123456");
		VideoPlayerFragment second = openLive("4102");
		VideoChatRoomFragment secondRoom = chatRoom(second);
		// the second viewer's own welcome comes back to it once its socket is open: another page
		// of 明月 in this live's room, left from an earlier test, may still be welcoming itself
		await(() -> texts(first).contains("欢迎 明月 进入直播间") && texts(secondRoom).contains("欢迎 明月 进入直播间"));

		type(second.getInputbar(), "大家好");
		// the sender sees it too, when the room sends it back
		await(() -> texts(first).contains("大家好") && texts(secondRoom).contains("大家好"));
		ChatMessage got = messages(first).get(texts(first).indexOf("大家好"));
		assertEquals("明月", got.nickName);
		assertTrue(!got.isSelfSend && messages(secondRoom).get(texts(secondRoom).indexOf("大家好")).isSelfSend);
	}

	@Test
	public void viewerMutedByTheControllerCannotSpeak() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		VideoPlayerFragment controller = openLive("4103");
		VideoChatRoomFragment room = chatRoom(controller);
		await(() -> texts(room).contains("欢迎 清风 进入直播间"));
		AppSteps.logIn("13800000002", "123456");
		VideoPlayerFragment viewer = openLive("4103");
		await(() -> texts(room).contains("欢迎 明月 进入直播间"));
		type(viewer.getInputbar(), "大家好");
		await(() -> texts(room).contains("大家好"));

		// the controller taps the viewer's picture in the list and mutes them
		ListView list = (ListView) room.getView().findViewById(R.id.listview);
		layOut(list);
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView content = (TextView) list.getChildAt(i).findViewById(R.id.chat_room_content_tv);
			if (content != null && content.getText().toString().endsWith("大家好")) {
				row = list.getChildAt(i);
			}
		}
		row.findViewById(R.id.user_photo_iv).performClick();
		assertTrue(shown(row.findViewById(R.id.forbid_send_message_btn)));
		row.findViewById(R.id.forbid_send_message_btn).performClick();
		await(() -> mutedOnServer("4103", "1002"));

		// entering again, the viewer's text is refused once the room is open: the muted viewer
		// sends no welcome, so the controller speaks until the new page hears it
		VideoPlayerFragment again = openLive("4103");
		VideoChatRoomFragment againRoom = chatRoom(again);
		int[] tick = {0};
		await(() -> {
			if (tick[0]++ % 25 == 0) {
				type(controller.getInputbar(), "请文明发言");
			}
			return texts(againRoom).contains("请文明发言");
		});
		type(again.getInputbar(), "还能说吗");
		assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giftLowersTheBalanceAndAnUnpaidRechargeKeepsIt() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		openHome();
		await(() -> RewardInfoCache.getAllRewards(null).size() == 8);
		PageActivity activity = openPage("video", live("4104"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		InputBar bar = player.getInputbar();
		TextView balance = (TextView) bar.getGiftView().findViewById(R.id.group_view_balance_txt);
		await(() -> "60".equals(balance.getText().toString()));
		// the cached balance shows at once: the balance replies of the page and of home land
		// first, or one from before the gift would set it back
		requestsAnswered();

		// 香茗, 5 福币, the second gift of the panel
		bar.findViewById(R.id.inputbar_gift_iv).performClick();
		ViewPager pages = (ViewPager) bar.getGiftView().findViewById(R.id.emoji_view_pager);
		layOut(pages);
		RecyclerView gifts = (RecyclerView) pages.getChildAt(0);
		layOut(gifts);
		gifts.findViewHolderForAdapterPosition(1).itemView.performClick();
		bar.getGiftView().findViewById(R.id.send_gift_btn).performClick();
		// the page hands the gift on to the chat room 100 ms later
		idleFor(100);
		await(() -> "55".equals(balance.getText().toString()));
		assertEquals("55", KvCache.getUser().usercurrenttotalamount);

		// a red packet above the balance: the server's message, and the way to recharge
		activity.findViewById(R.id.ll_blessing_pocket).performClick();
		BlessingPocketFragment pocket = topPage(activity);
		((EditText) pocket.getView().findViewById(R.id.money_et)).setText("100");
		pocket.getView().findViewById(R.id.tv_send).performClick();
		await(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
		pocket.getView().findViewById(R.id.tv_recharge).performClick();
		Intent toRecharge = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoneyCenterActivity.class.getName(), toRecharge.getComponent().getClassName());
		MoneyCenterActivity recharge = Robolectric.buildActivity(MoneyCenterActivity.class, toRecharge).setup().get();
		TextView amount = (TextView) recharge.findViewById(R.id.tv_money_balance);
		// read from the server, which took the gift's 5
		await(() -> "余额：55福币".equals(amount.getText().toString()));

		((EditText) recharge.findViewById(R.id.et_recharge_amount)).setText("100");
		recharge.findViewById(R.id.tv_wx_pay).performClick();
		Intent wxAnswer = shadowOf(recharge).getNextStartedActivity();
		Robolectric.buildActivity(WXPayEntryActivity.class, wxAnswer).setup();
		await(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
		requestsAnswered();
		assertEquals("余额：55福币", amount.getText().toString());
		assertEquals("55", KvCache.getUser().usercurrenttotalamount);
	}

	@Test
	public void countListOffersNoCountAboveTheGiftsMaximum() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		openHome();
		await(() -> RewardInfoCache.getAllRewards(null).size() == 8);
		PageActivity activity = openPage("video", live("4101"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		View panel = player.getInputbar().getGiftView();

		// 鲜花, the first gift of the panel, goes up to 99 at a time
		player.getInputbar().findViewById(R.id.inputbar_gift_iv).performClick();
		ViewPager pages = (ViewPager) panel.findViewById(R.id.emoji_view_pager);
		layOut(pages);
		RecyclerView gifts = (RecyclerView) pages.getChildAt(0);
		layOut(gifts);
		gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
		panel.findViewById(R.id.arrow_more_gift_layout).performClick();
		assertTrue(shown(panel.findViewById(R.id.gift_view_count_66)));
		assertFalse(shown(panel.findViewById(R.id.gift_view_count_188)));
		assertFalse(shown(panel.findViewById(R.id.gift_view_count_520)));
	}

	@Test
	public void redPacketAboveTheIntRangeIsRefused() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		PageActivity activity = openPage("video", live("4105"));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		activity.findViewById(R.id.ll_blessing_pocket).performClick();
		BlessingPocketFragment pocket = topPage(activity);
		((EditText) pocket.getView().findViewById(R.id.money_et)).setText("99999999999");
		pocket.getView().findViewById(R.id.tv_send).performClick();
		assertEquals("福币数量必须大于0", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The live page opened by name as a list does. Its receivers then get the connectivity state,
	 * as the system hands its sticky broadcast to a receiver just after it registers; the chat
	 * room connects on it. Each viewer stands for another device, where no video page is open yet.
	 */
	private VideoPlayerFragment openLive(String videoId) throws Exception {
		RndApplication.videoPageOpen = false;
		PageActivity activity = openPage("video", live(videoId));
		VideoPlayerFragment player = topPage(activity);
		await(() -> player.getChildFragmentManager().getFragments().size() > 0);
		Intent state = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION) && connected.add(w.getBroadcastReceiver())) {
				w.getBroadcastReceiver().onReceive(activity, state);
			}
		}
		return player;
	}

	private static Bundle live(String videoId) {
		Bundle b = new Bundle();
		b.putString("videoid", videoId);
		b.putBoolean("isPlaying", true);
		return b;
	}

	private static VideoChatRoomFragment chatRoom(VideoPlayerFragment player) throws Exception {
		return child(player, VideoChatRoomFragment.class);
	}

	/** Types the text into the page's input bar and sends it. */
	private static void type(InputBar bar, String text) {
		bar.getEditText().setText(text);
		bar.findViewById(R.id.send_layout).performClick();
	}

	/** The messages the chat room's list shows, in order. */
	private static List<ChatMessage> messages(VideoChatRoomFragment room) {
		ListView list = (ListView) room.getView().findViewById(R.id.listview);
		List<ChatMessage> out = new ArrayList<>();
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) instanceof ChatMessage) {
					out.add((ChatMessage) list.getAdapter().getItem(i));
				}
			}
		}
		return out;
	}

	private static List<String> texts(VideoChatRoomFragment room) {
		List<String> out = new ArrayList<>();
		for (ChatMessage m : messages(room)) {
			out.add(m.messageContent);
		}
		return out;
	}

	/** Whether the live's detail, asked through the app's Request for this user, says muted. */
	private static boolean mutedOnServer(String videoId, String userId) throws Exception {
		Request req = AppSteps.ask(ApiType.GET_PLAYING_VIDEO, "videoId", videoId, "userId", userId);
		return ((VideoAndAlbumResponse) req.getData()).datas.isNotLiveMute == 1;
	}
}
