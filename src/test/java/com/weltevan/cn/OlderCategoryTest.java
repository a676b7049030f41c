/*
 * Walks the older category screens. CategoryActivity goes from a top category to a leaf and its
 * videos. SortSearchActivity goes through a child category to a master's video list, with paging
 * and pull-to-refresh. Views are reached through the OlderSteps helpers, and each tap's effect is
 * checked on the activity it started, picked up with next.
 */
package com.weltevan.cn;

import static com.weltevan.cn.OlderSteps.cell;
import static com.weltevan.cn.OlderSteps.fragment;
import static com.weltevan.cn.OlderSteps.grid;
import static com.weltevan.cn.OlderSteps.inRow;
import static com.weltevan.cn.OlderSteps.intent;
import static com.weltevan.cn.OlderSteps.video;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.weltevan.cn.activitys.CategoryActivity;
import com.weltevan.cn.activitys.DemandContentActivity;
import com.weltevan.cn.activitys.SecondDirForDaoActivity;
import com.weltevan.cn.activitys.SecondDirForRuActivity;
import com.weltevan.cn.activitys.SortSearchActivity;
import com.weltevan.cn.activitys.ThirdSortSearchActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.activitys.VideoListActivity;
import com.weltevan.cn.fragment.demand.CategoryListFragment;
import com.weltevan.cn.fragment.demand.VideoListFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.Begin;
import com.weltevan.cn.protocol.beans.Classify;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.widget.RefreshListView;

import org.junit.Test;

/** Browsing the older categories, by category page and by the sort-search screens. */
public class OlderCategoryTest extends HomeTestCase {

	@Test
	public void categoryListsItsChildrenAndALeafItsVideos() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		// as the on-demand tab opens a category
		CategoryActivity top = start(CategoryActivity.class, intent(CategoryActivity.class).putExtra("id", "5001"));
		// The fragment's root view is the list itself.
		AbsListView children = (AbsListView) fragment(top, CategoryListFragment.class).getView();
		inRow(children, R.id.box_one).performClick();

		CategoryActivity leaf = next(top, CategoryActivity.class);
		// 5111 is the child category the first box leads to; a new CategoryActivity holding it
		// shows the tap went one level down.
		assertEquals("5111", leaf.categoryId);
		AbsListView videos = (AbsListView) fragment(leaf, VideoListFragment.class).getView();
		// Videos sit in grids inside the list's rows; the first row's grid fills asynchronously.
		await(() -> grid(videos, 0).getAdapter().getCount() > 0);
		cell(grid(videos, 0), 0).performClick();
		// The video page opened from the first cell belongs to the leaf's classification 经典诵读.
		assertEquals("经典诵读", video(next(leaf, VideoDemandActivity.class)).classifylist.get(0).classifyname);
	}

	@Test
	public void sortSearchLeadsToMastersOfAChildCategory() throws Exception {
		// The second classification of the BEGIN response is the category handed to the sort
		// screen.
		Classify chan = ((Begin) AppSteps.ask(ApiType.BEGIN).getData()).datas.classify.get(1);
		SortSearchActivity sort = start(SortSearchActivity.class, intent(SortSearchActivity.class).putExtra("classify", chan));
		GridView children = (GridView) sort.findViewById(R.id.gridView_sort_search);
		// It has two child categories; the first is tapped.
		assertEquals(2, children.getAdapter().getCount());
		children.performItemClick(null, 0, 0);

		ThirdSortSearchActivity third = next(sort, ThirdSortSearchActivity.class);
		AbsListView masters = (AbsListView) third.findViewById(R.id.third_sort_search_lv);
		// More than two masters must load before the first row's master is tapped.
		await(() -> masters.getAdapter() != null && masters.getAdapter().getCount() > 2);
		inRow(masters, R.id.demand_attention_one_iv).performClick();
		VideoListActivity videos = next(third, VideoListActivity.class);
		// The list screen is opened with the VIDEO_LIST request type.
		assertEquals(ApiType.VIDEO_LIST, videos.getIntent().getSerializableExtra("type"));
		// a page of the master's videos of the class
		AbsListView list = (AbsListView) videos.findViewById(R.id.video_list_listview);
		// A first page holds ten videos.
		await(() -> grid(list, 0).getAdapter().getCount() == 10);
		cell(grid(list, 0), 0).performClick();
		// The first video's id is kept, to show later that the refresh brings back the same first
		// page.
		String first = ((VideoList) shadowOf(videos).getNextStartedActivity().getSerializableExtra("video")).videoid;
		// the next page, then a finger drawn down the list: back at its top, it pulls and gets the first page again
		((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> grid(list, 0).getAdapter().getCount() > 10);
		long now = SystemClock.uptimeMillis();
		// Each pair is an action and a y position at x 10: down at 10, moves to 300 and 900, up at
		// 900, an 890-pixel drag downward.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
		for (int[] move : moves) {
			list.onTouchEvent(MotionEvent.obtain(now, now, move[0], 10, move[1], 0));
		}
		// The refresh replaces the paged rows with the first page again, so the count is back to
		// ten.
		await(() -> grid(list, 0).getAdapter().getCount() == 10);
		cell(grid(list, 0), 0).performClick();
		assertEquals(first, ((VideoList) shadowOf(videos).getNextStartedActivity().getSerializableExtra("video")).videoid);

		// Both second-level directory screens must open DemandContentActivity from their first
		// row.
		for (Class<? extends BaseActivity> second : new Class[] {SecondDirForDaoActivity.class, SecondDirForRuActivity.class}) {
			BaseActivity dir = start(second, intent(second));
			((AbsListView) dir.findViewById(R.id.third_sort_search_lv)).performItemClick(null, 0, 0);
			assertEquals(DemandContentActivity.class.getName(), shadowOf(dir).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
