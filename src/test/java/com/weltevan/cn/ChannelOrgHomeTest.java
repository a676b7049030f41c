/*
 * Opens channel/home and org/home by name with an id argument and waits for the server's name to
 * be shown. It then taps the follow button twice and checks that the fans count changes and then
 * returns to its first text.
 */
package com.weltevan.cn;

import android.os.Bundle;

import com.weltevan.cn.fragment.manager.PageActivity;

import org.junit.Test;

/** channel/home and org/home, opened by name, show the server's details; follow and unfollow change the fans count. */
public class ChannelOrgHomeTest extends HomeTestCase {

	@Test
	public void channelHomeFollowsAndUnfollows() throws Exception {
		Bundle args = new Bundle();
		args.putString("channelId", "2003");
		PageActivity page = openPage("channel/home", args);
		await(() -> "墨香书院".equals(text(page.getWindow().getDecorView(), R.id.ch_name_tv)));
		// The count is kept as text. The test does not assume the starting follow state: the first
		// tap only has to change the count, and the second has to restore it.
		String before = text(page.getWindow().getDecorView(), R.id.ch_fans_count_tv);

		page.findViewById(R.id.ch_attention_btn).performClick();
		await(() -> !before.equals(text(page.getWindow().getDecorView(), R.id.ch_fans_count_tv)));
		page.findViewById(R.id.ch_attention_btn).performClick();
		await(() -> before.equals(text(page.getWindow().getDecorView(), R.id.ch_fans_count_tv)));
	}

	@Test
	public void orgHomeFollowsAndUnfollows() throws Exception {
		Bundle args = new Bundle();
		// Each page takes its id under a different argument key: channelId for the channel page,
		// orgid for the organisation page.
		args.putString("orgid", "2101");
		PageActivity page = openPage("org/home", args);
		await(() -> "华严文化基金会".equals(text(page.getWindow().getDecorView(), R.id.org_name_tv)));
		String before = text(page.getWindow().getDecorView(), R.id.fans_count_tv);

		page.findViewById(R.id.attention_btn).performClick();
		await(() -> !before.equals(text(page.getWindow().getDecorView(), R.id.fans_count_tv)));
		page.findViewById(R.id.attention_btn).performClick();
		await(() -> before.equals(text(page.getWindow().getDecorView(), R.id.fans_count_tv)));
	}
}
