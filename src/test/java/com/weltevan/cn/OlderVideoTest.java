/*
 * Exercises the older activity-based video screens against BackendServer, always logging in first
 * with AppSteps.logIn. A video is usually fetched with AppSteps.ask and handed whole to the
 * activity as its "video" extra. Each test acts through views, popup windows and dialogs, then
 * checks the result in adapter counts, toast text, the user balance in KvCache, or by asking the
 * server again. The private helpers at the end are shared: videos unwraps a list reply, onDemand
 * opens the first search hit, and latestPopup reads the application's newest popup window. The
 * prayer-goods tests call startMain and wait for Store's goods cache to fill before they open the
 * goods pager.
 */
package com.weltevan.cn;

import static com.weltevan.cn.OlderSteps.fragment;
import static com.weltevan.cn.OlderSteps.intent;
import static com.weltevan.cn.OlderSteps.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.weltevan.cn.activitys.LiveSendPrayActivity;
import com.weltevan.cn.activitys.MoneyCenterActivity;
import com.weltevan.cn.activitys.MyQuestionActivity;
import com.weltevan.cn.activitys.MyQuestionDetailActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.activitys.VideoLiveActivity;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.demand.CommentFragment;
import com.weltevan.cn.fragment.demand.InfoFragment;
import com.weltevan.cn.fragment.live.ConversationFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.VideoBean;
import com.weltevan.cn.protocol.beans.VideoList;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The older live and on-demand video screens, questions to masters, prayer goods. */
public class OlderVideoTest extends HomeTestCase {

	@Test
	public void liveVideoAsksTheMasterAndTheQuestionIsListed() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		// The first video of the recommended list for the given videotype is passed whole as the
		// extra, so the assertions below can compare against its own fields.
		VideoList live = videos(ApiType.RECOMMEND_VIDEO, "videotype", "2").get(0);
		VideoLiveActivity activity = start(VideoLiveActivity.class, intent(VideoLiveActivity.class).putExtra("video", live));
		View talk = fragment(activity, ConversationFragment.class).getView();
		EditText input = (EditText) talk.findViewById(R.id.et_fragment_conversation);
		input.setText("怎样开始禅修？");
		// The send editor action does not post at once: a confirmation popup appears, and the
		// question only goes out once its ok is clicked on the next line.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		latestPopup().getContentView().findViewById(R.id.textView_video_attention_ok).performClick();
		AbsListView said = (AbsListView) talk.findViewById(R.id.fragment_conversation_lv);
		// One row in the conversation list is the question just confirmed; checking it before the
		// popup click would wait for nothing.
		await(() -> said.getAdapter().getCount() == 1);

		activity.findViewById(R.id.layout_video_demand_follow).performClick();
		// Following the master gives no view change to check, so success is read from the latest
		// toast.
		await(() -> "关注大师成功".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.textView_video_demand_info).performClick();
		// The info tab lists two rows for this video, read from the InfoFragment that the tab
		// click shows.
		assertEquals(2, ((AbsListView) fragment(activity, InfoFragment.class).getView().findViewById(R.id.info_fragment_lv)).getAdapter().getCount());
		activity.findViewById(R.id.textView_video_demand_description).performClick();
		// idleFor(0) lets the description tab's queued work run before its title is read.
		idleFor(0);
		// The description title must equal the videoname field of the list reply that opened the
		// page.
		assertEquals(live.videoname, text(activity, R.id.description_fragment_title));

		MyQuestionActivity mine = start(MyQuestionActivity.class, intent(MyQuestionActivity.class));
		AbsListView asked = (AbsListView) mine.findViewById(R.id.listView_my_question);
		// The question asked above is the first of two rows, since the list shows the newest
		// first.
		await(() -> asked.getAdapter().getCount() == 2);
		// A list builds row views only in a layout pass; before it getChildAt(0) has no row to
		// read.
		layOut(asked);
		assertEquals("怎样开始禅修？", text(asked.getChildAt(0), R.id.textView_list_item_my_question_question));
	}

	@Test
	public void onDemandVideoTakesAppraisalsAndQuestions() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		// The on-demand page's comment fragment takes both appraisals, through its input field,
		// and questions, through a popup.
		View comments = fragment(onDemand(), CommentFragment.class).getView();
		EditText appraisal = (EditText) comments.findViewById(R.id.et_fragment_comment);
		appraisal.setText("讲得真好");
		appraisal.onEditorAction(EditorInfo.IME_ACTION_SEND);
		AbsListView said = (AbsListView) comments.findViewById(R.id.comment_fragment_lv);
		// The list may have no adapter until its first load ends, so null is checked before the
		// count.
		await(() -> said.getAdapter() != null && said.getAdapter().getCount() == 1);

		comments.findViewById(R.id.comment_fragment_btn).performClick();
		// The question to the master is typed into the popup that comment_fragment_btn opens, not
		// into the appraisal field.
		View ask = latestPopup().getContentView();
		((EditText) ask.findViewById(R.id.et_fragment_comment_content)).setText("心经要背诵吗？");
		ask.findViewById(R.id.tv_fragment_comment_sure).performClick();
		// A successful question changes no list here, so only the toast shows it.
		await(() -> "提问成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void prayerGoodsArePaidFromTheBalanceAndTooLittleIsRefused() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		// the older app's start caches the prayer goods
		startMain();
		// Opening the goods pager before the cache holds goods could leave it with nothing to
		// click.
		await(() -> !Store.GoodsCacheUtil.queryGoods().isEmpty());
		VideoDemandActivity video = onDemand();
		View comments = fragment(video, CommentFragment.class).getView();
		comments.findViewById(R.id.fragment_comment_pray).performClick();
		ViewPager goods = (ViewPager) comments.findViewById(R.id.viewPager_fragment_comment_pray);
		// Pager pages exist as views only after layout; without it findViewById(10) finds no grid.
		layOut(goods);
		// 香茗, 5 福币, on the first page of five
		((GridView) goods.findViewById(10)).performItemClick(null, 1, 1);
		LiveSendPrayActivity pray = next(video, LiveSendPrayActivity.class);
		// The send page shows a remaining balance of 60 before anything is sent.
		assertEquals("60", text(pray, R.id.txt_fubileft));
		pray.findViewById(R.id.btn_live_send_pray_master_sure).performClick();
		// One item at 5 leaves 60 - 5 = 55, which the cached user must then hold.
		await(() -> "55".equals(KvCache.getUser().usercurrenttotalamount));

		// The same intent reopens the send page, now with a count of 12: 12 × 5 = 60 is more than
		// the 55 left.
		LiveSendPrayActivity again = start(LiveSendPrayActivity.class, pray.getIntent());
		((EditText) again.findViewById(R.id.tv_live_send_pray_master_num)).setText("12");
		again.findViewById(R.id.btn_live_send_pray_master_sure).performClick();
		// The refusal comes from a check made before any request, so the toast is already there
		// without waiting.
		assertEquals("当前福币不足，请充值", ShadowToast.getTextOfLatestToast());
		// Once every request has been answered, the balance must still be 55, which proves nothing
		// was charged for the refused send.
		requestsAnswered();
		assertEquals("55", KvCache.getUser().usercurrenttotalamount);
		again.findViewById(R.id.btn_live_send_pray_master_pay).performClick();
		// The pay button leads to the money center, where more balance can be added.
		next(again, MoneyCenterActivity.class);
	}

	@Test
	public void myQuestionsShowTheirAnswerAndClear() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		MyQuestionActivity mine = start(MyQuestionActivity.class, intent(MyQuestionActivity.class));
		AbsListView asked = (AbsListView) mine.findViewById(R.id.listView_my_question);
		// This account starts with two questions.
		await(() -> asked.getAdapter().getCount() == 2);
		// newest first: the answered question is the second
		asked.performItemClick(null, 1, 1);
		MyQuestionDetailActivity detail = next(mine, MyQuestionDetailActivity.class);
		// The answer text arrives only after the detail page's own request, hence the wait.
		await(() -> "每天十五分钟即可，贵在坚持。".equals(text(detail, R.id.textView_my_question_detail_answer)));

		mine.findViewById(R.id.title_right_text).performClick();
		// Clearing asks for confirmation first; the list empties only after 确定 is tapped.
		AppSteps.tap(ShadowDialog.getLatestDialog(), "确定");
		await(() -> asked.getAdapter().getCount() == 0);
		MyQuestionActivity again = start(MyQuestionActivity.class, intent(MyQuestionActivity.class));
		requestsAnswered();
		// A fresh page over the cleared list must show zero rows.
		assertEquals(0, ((AbsListView) again.findViewById(R.id.listView_my_question)).getAdapter().getCount());
		// The null latest toast shows that an empty reply raises no toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		// a question asked since shows on a pull down of the cleared list
		VideoList video = videos(ApiType.SEARCH_VIDEO, "key", "心经讲解 第1集").get(0);
		AppSteps.ask(ApiType.VIDEO_PLAYSEEDINGQUESTION, "userid", "1001", "masterid", video.masterlist.get(0).masterid,
				"videoid", video.videoid, "content", "放生要注意什么？");
		// onHeaderRefresh(null) stands for the pull-down on the list.
		mine.onHeaderRefresh(null);
		await(() -> asked.getAdapter().getCount() == 1);
	}

	@Test
	public void myQuestionsOpenedAgainAfterAFooterLoadShowEachQuestionOnce() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		MyQuestionActivity mine = start(MyQuestionActivity.class, intent(MyQuestionActivity.class));
		await(() -> ((AbsListView) mine.findViewById(R.id.listView_my_question)).getAdapter().getCount() == 2);
		// A footer load beyond the two questions is started just before a second page opens.
		mine.onFooterRefresh(null);
		AbsListView asked = (AbsListView) start(MyQuestionActivity.class, intent(MyQuestionActivity.class)).findViewById(R.id.listView_my_question);
		await(() -> asked.getAdapter().getCount() > 0);
		// The wait ends at any row count; exactly 2 then shows that the footer load added no rows
		// twice into the new page.
		assertEquals(2, asked.getAdapter().getCount());
	}

	@Test
	public void myQuestionsLoadTheNextPageAfterAFailedLoadAndAPullDown() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		// The page is declared outside try so it stays usable after the server is back.
		MyQuestionActivity mine;
		int port = BackendServer.port();
		// With the server stopped, the page's first load fails.
		BackendServer.stop();
		try {
			mine = start(MyQuestionActivity.class, intent(MyQuestionActivity.class));
			// The loading dialog closing marks the end of that failed load.
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The server restarts on its old port so the page's stored address still reaches it.
			BackendServer.start(port);
		}
		// eleven questions: a pull-down shows ten, the next page the eleventh
		VideoList video = videos(ApiType.SEARCH_VIDEO, "key", "心经讲解 第1集").get(0);
		// The account's two questions plus these nine make eleven, one more than the ten a first
		// page holds.
		for (int i = 1; i <= 9; i++) {
			AppSteps.ask(ApiType.VIDEO_PLAYSEEDINGQUESTION, "userid", "1001", "masterid", video.masterlist.get(0).masterid,
					"videoid", video.videoid, "content", "问题" + i);
		}
		AbsListView asked = (AbsListView) mine.findViewById(R.id.listView_my_question);
		mine.onHeaderRefresh(null);
		await(() -> asked.getAdapter().getCount() == 10);
		// With the head loaded, the footer load must fetch page two and add exactly the eleventh
		// row.
		mine.onFooterRefresh(null);
		await(() -> asked.getAdapter().getCount() == 11);
	}

	@Test
	public void prayerGoodsSentInALiveVideoShowWhenTheyWereSent() throws Exception {
		AppSteps.logIn("13800000002", "123456");
		// The IM helper's login must finish before the live conversation is used.
		await(() -> DemoHXSDKHelper.getInstance().isLogined());
		// the older app's start caches the prayer goods
		startMain();
		await(() -> !Store.GoodsCacheUtil.queryGoods().isEmpty());
		VideoList live = videos(ApiType.RECOMMEND_VIDEO, "videotype", "2").get(0);
		VideoLiveActivity activity = start(VideoLiveActivity.class, intent(VideoLiveActivity.class).putExtra("video", live));
		View talk = fragment(activity, ConversationFragment.class).getView();
		talk.findViewById(R.id.fragment_conversation_pray).performClick();
		ViewPager goods = (ViewPager) talk.findViewById(R.id.viewPager_fragment_conversation_pray);
		layOut(goods);
		((GridView) goods.findViewById(10)).performItemClick(null, 1, 1);
		next(activity, LiveSendPrayActivity.class).findViewById(R.id.btn_live_send_pray_master_sure).performClick();
		AbsListView said = (AbsListView) talk.findViewById(R.id.fragment_conversation_lv);
		// The sent goods appear as one row in the live conversation.
		await(() -> said.getAdapter().getCount() == 1);
		layOut(said);
		// An item just sent shows 刚刚 as its date.
		assertEquals("刚刚", text(said.getChildAt(0), R.id.tv_date));
	}

	/** The first episode of 心经讲解, opened as the lists open it. */
	private static VideoDemandActivity onDemand() throws Exception {
		VideoList video = videos(ApiType.SEARCH_VIDEO, "key", "心经讲解 第1集").get(0);
		return start(VideoDemandActivity.class, intent(VideoDemandActivity.class).putExtra("video", video));
	}

	private static List<VideoList> videos(ApiType api, String... params) throws Exception {
		// The reply data is cast to VideoBean and its nested video list returned; an empty list
		// makes the callers' get(0) throw.
		return ((VideoBean) AppSteps.ask(api, params).getData()).datas.videolist;
	}

	private static PopupWindow latestPopup() {
		// The popup is read from the application shadow, which records the newest popup window
		// shown in the test.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
