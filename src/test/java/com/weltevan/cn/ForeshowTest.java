package com.weltevan.cn;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.fragment.ui.PlayerForeshowDetailFragment;

import org.junit.Test;

/** B3/B4: a live announced in player/foreshow opens its detail with the herald the server keeps. */
public class ForeshowTest extends HomeTestCase {

	@Test
	public void foreshowOpensItsDetail() throws Exception {
		PageActivity activity = openPage("player/foreshow", null);
		AbsRecyclerPagingFragment<?> list = topPage(activity);
		await(() -> rows(list) > 0);
		idleFor(100);
		list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();

		PlayerForeshowDetailFragment detail = topPage(activity);
		View page = detail.getView();
		await(() -> text(page, R.id.player_title_tv).endsWith("南山书院 · 秋季开学典礼"));
		assertTrue(shown(page.findViewById(R.id.player_title_tv)));
	}
}
