/*
 * Opens the foreshow list and scans its data set for the herald whose title matches the expected
 * live. It clicks that row, then checks that the detail page now on top ends its title view with
 * the same title and shows it.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.fragment.ui.PlayerForeshowDetailFragment;
import com.weltevan.cn.protocol.beans.ArticleList;

import java.util.List;

import org.junit.Test;

/** A live announced in player/foreshow opens its detail with the herald the server keeps. */
public class ForeshowTest extends HomeTestCase {

	@Test
	public void foreshowOpensItsDetail() throws Exception {
		PageActivity activity = openPage("player/foreshow", null);
		AbsRecyclerPagingFragment<?> list = topPage(activity);
		await(() -> rows(list) > 0);
		idleFor(100);
		layOut(list.getRecyclerView());
		List<?> heralds = list.getListAdapter().getDataSet();
		int row = 0;
		// The scan has no bound: if no herald carries the title, get throws
		// IndexOutOfBoundsException and the test fails there.
		while (!"莲花讲坛 · 周末禅修营".equals(((ArticleList.Article) heralds.get(row)).title)) {
			row++;
		}
		list.getRecyclerView().findViewHolderForAdapterPosition(row).itemView.performClick();

		PlayerForeshowDetailFragment detail = topPage(activity);
		View page = detail.getView();
		await(() -> text(page, R.id.player_title_tv).endsWith("莲花讲坛 · 周末禅修营"));
		assertTrue(shown(page.findViewById(R.id.player_title_tv)));
	}
}
