/*
 * Reaches a master's or an organisation's home page from a row of a video's 信息 tab and checks that
 * each of the page's tabs fills from the backend. infoRow searches for the video, opens its page,
 * lays out the info list and returns the arrow of the requested row. Lists load asynchronously, so
 * each count is awaited rather than asserted. The follow and collect steps are checked twice: once
 * on screen, and once through a second read from the server, either by a fresh activity or by a
 * direct request.
 */
package com.weltevan.cn;

import static com.weltevan.cn.OlderSteps.fragment;
import static com.weltevan.cn.OlderSteps.inRow;
import static com.weltevan.cn.OlderSteps.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.weltevan.cn.activitys.CompanyHomePageActivity;
import com.weltevan.cn.activitys.MasterHomePageActivity;
import com.weltevan.cn.activitys.ShowPictureActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.fragment.demand.CompanyDevelopmentFragment;
import com.weltevan.cn.fragment.demand.CompanyPicturesFragment;
import com.weltevan.cn.fragment.demand.DevelopmentFragment;
import com.weltevan.cn.fragment.demand.InfoFragment;
import com.weltevan.cn.fragment.demand.PicturesFragment;
import com.weltevan.cn.fragment.demand.QuotationFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.MasterQuotations;
import com.weltevan.cn.protocol.beans.VideoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The master and organisation pages, opened from a video's 信息 tab. */
public class MasterPageTest extends HomeTestCase {

	@Test
	public void masterPageShowsTrendsPicturesQuotationsAndFollows() throws Exception {
		// Following and collecting act for the logged-in account, so the test logs in first.
		AppSteps.logIn("13800000003", "654321");
		View row = infoRow(0);
		row.performClick();
		// The click starts the home page from the video page that owns the row, and next picks up
		// that started activity.
		MasterHomePageActivity master = next((VideoDemandActivity) row.getContext(), MasterHomePageActivity.class);
		TextView add = (TextView) master.findViewById(R.id.textView_master_homepage_add);
		// The follow label reads 未关注 only after the page's own request has answered, so the test
		// waits for it.
		await(() -> "未关注".equals(add.getText().toString()));
		AbsListView trends = (AbsListView) fragment(master, DevelopmentFragment.class).getView().findViewById(R.id.fragment_development_lv);
		await(() -> adapter(trends) != null && adapter(trends).getCount() == 10);

		// Following goes through a confirm dialog, and the label only changes after its sure
		// button is tapped.
		add.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_personal_homepagge_sure).performClick();
		await(() -> "已关注".equals(add.getText().toString()));
		// A second activity started with the same intent reads the follow state again, which
		// proves the follow was stored on the server and not only shown on screen.
		MasterHomePageActivity again = start(MasterHomePageActivity.class, master.getIntent());
		await(() -> "已关注".equals(text(again, R.id.textView_master_homepage_add)));

		master.findViewById(R.id.textView_master_homepage_pictures).performClick();
		GridView pictures = (GridView) fragment(master, PicturesFragment.class).getView().findViewById(R.id.gridview_fragment_pictures);
		await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 10);

		master.findViewById(R.id.textView_master_homepage_quotation).performClick();
		AbsListView quotations = (AbsListView) fragment(master, QuotationFragment.class).getView().findViewById(R.id.fragment_quotation_lv);
		// The quotation list is expected to hold three rows; inRow then taps the first row's
		// buttons.
		await(() -> adapter(quotations) != null && adapter(quotations).getCount() == 3);
		inRow(quotations, R.id.iv_quotation_item_collect).performClick();
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the quotations for master 2001 as user 1003 directly from the server, so the
		// collect is checked where it was stored.
		MasterQuotations mine = (MasterQuotations) AppSteps.ask(ApiType.MASTER_QUOTATIONS, "masterid", "2001", "userid", "1003").getData();
		assertEquals("1", mine.datas.list.get(0).iscollection);
		inRow(quotations, R.id.iv_quotation_item_share).performClick();
		// Sharing opens a popup window rather than a new page.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		master.findViewById(R.id.textView_master_homepage_introduction).performClick();
		// Runs the work posted by the tab switch so that the introduction fragment has set its
		// text.
		idleFor(0);
		assertEquals("■静心禅院：每周更新，分享禅修与讲经。", text(master, R.id.tv_introduction_frag));
	}

	@Test
	public void organisationPageShowsTrendsAndAPicture() throws Exception {
		AppSteps.logIn("13800000003", "654321");
		View row = infoRow(1);
		row.performClick();
		CompanyHomePageActivity company = next((VideoDemandActivity) row.getContext(), CompanyHomePageActivity.class);
		// The name is asserted without waiting, so it must already be set when the activity
		// starts.
		assertEquals("华严文化基金会", text(company, R.id.textView_master_homepage_name));
		AbsListView trends = (AbsListView) fragment(company, CompanyDevelopmentFragment.class).getView().findViewById(R.id.fragment_development_lv);
		await(() -> adapter(trends) != null && adapter(trends).getCount() == 10);

		company.findViewById(R.id.textView_master_homepage_pictures).performClick();
		GridView pictures = (GridView) fragment(company, CompanyPicturesFragment.class).getView().findViewById(R.id.gridview_fragment_pictures);
		await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() > 0);
		// Clicks position 0 with no item view and id 0, which is enough to fire the grid's item
		// listener.
		pictures.performItemClick(null, 0, 0);
		ShowPictureActivity picture = next(company, ShowPictureActivity.class);
		// The picture page receives the picture's path through the picUrl extra.
		assertTrue(picture.getIntent().getStringExtra("picUrl").startsWith("/img/dyn/"));
	}

	/** The right arrow of a row of the 信息 tab of the first episode of 心经讲解: its master, then its organisation. */
	private static View infoRow(int row) throws Exception {
		// The video is found through the search API, and the first hit is handed to the video page
		// as its video extra.
		VideoBean found = (VideoBean) AppSteps.ask(ApiType.SEARCH_VIDEO, "key", "心经讲解 第1集").getData();
		VideoDemandActivity demand = start(VideoDemandActivity.class,
				intent(VideoDemandActivity.class).putExtra("video", found.datas.videolist.get(0)));
		demand.findViewById(R.id.textView_video_demand_info).performClick();
		AbsListView people = (AbsListView) fragment(demand, InfoFragment.class).getView().findViewById(R.id.info_fragment_lv);
		// getChildAt returns only rows that have been laid out, so the list is laid out before a
		// row is taken.
		layOut(people);
		return people.getChildAt(row).findViewById(R.id.rl_fragment_info_right);
	}
}
