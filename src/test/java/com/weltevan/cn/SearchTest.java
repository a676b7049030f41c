/*
 * Searches a keyword on the search page, then checks that its results show and that a reopened
 * search page lists the keyword in its history. A second test opens search/more with type and
 * condition arguments, clicks the first result, and follows the intent it starts to the org/home
 * page, which must show the organisation's name.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.SearchMoreFragment;
import com.weltevan.cn.fragment.ui.search.SearchFragment;

import org.junit.Test;

/**
 * A keyword searched on the search page shows the stand-in's results by type and is kept
 * in the history; an organisation in the paged results of one type opens its org/home.
 */
public class SearchTest extends HomeTestCase {

	@Test
	public void searchShowsResultsAndKeepsTheKeyword() throws Exception {
		PageActivity activity = openPage("search", null);
		SearchFragment search = topPage(activity);
		search.getSearchEt().setText("书院");
		// The title bar's right button starts the search for the typed text.
		activity.findViewById(R.id.titlebar_right_layout).performClick();
		ViewGroup orgs = (ViewGroup) activity.findViewById(R.id.org_list_layout);
		ViewGroup channels = (ViewGroup) activity.findViewById(R.id.channel_list_layout);
		await(() -> orgs.getChildCount() > 0 && channels.getChildCount() > 0);
		// With results present, the organisation section is visible.
		assertTrue(shown(activity.findViewById(R.id.org_layout)));

		PageActivity again = openPage("search", null);
		RecyclerView history = (RecyclerView) again.findViewById(R.id.searchhistory_list_layout);
		// One history entry: the single keyword searched above.
		assertEquals(1, history.getAdapter().getItemCount());
		// The history list is given time to bind its first row before that row is read.
		idleFor(100);
		assertEquals("书院", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.search_history_tv));
	}

	@Test
	public void organisationInTheResultsOpensItsHome() throws Exception {
		Bundle args = new Bundle();
		args.putInt("type", 6);
		args.putString("condition", "书院");
		// type 6 with condition 书院 is a result list that must hold an organisation for the click
		// below.
		PageActivity activity = openPage("search/more", args);
		SearchMoreFragment more = topPage(activity);
		await(() -> rows(more) > 0);
		// The results list is given time to bind its first row before it is clicked.
		idleFor(100);
		more.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();

		Intent toOrg = shadowOf(activity).getNextStartedActivity();
		assertEquals("org/home", toOrg.getStringExtra("_page_name"));
		// The intent is started as a page, and its decor view holds the org page's name.
		View org = startPage(toOrg).getWindow().getDecorView();
		await(() -> "南山书院".equals(text(org, R.id.org_name_tv)));
	}
}
