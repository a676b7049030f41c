package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.mine.ApplyChannelFragment;
import com.weltevan.cn.fragment.ui.mine.ApplyChannelProtocolFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The channel application (from the 我的 tab): the protocol page opens in its own activity, the
 * form is filled and sent, and the confirmation closes the application's pages.
 */
public class ApplyChannelTest extends HomeTestCase {

	@Test
	public void organisationApplicationIsSubmitted() throws Exception {
		AppSteps.logIn("13800000001", "123456");
		HomePageFragment home = openHome();
		HomeMineFragment mine = tapTab(home, 3);
		mine.getView().findViewById(R.id.layout_mine_apply_channel).performClick();
		Intent next = shadowOf(home.getAttachedActivity()).getNextStartedActivity();
		assertEquals("apply/cprotocol", next.getStringExtra("_page_name"));
		PageActivity apply = startPage(next);
		ApplyChannelProtocolFragment protocol = topPage(apply);
		protocol.getView().findViewById(R.id.apply_btn).performClick();
		ApplyChannelFragment form = topPage(apply);
		// the first culture category is chosen once the list answers
		await(() -> !text(form.getView(), R.id.category_tv).isEmpty());

		form.getView().findViewById(R.id.apply_org_layout).performClick();
		((EditText) apply.findViewById(R.id.org_name_et)).setText("清风书院");
		((EditText) apply.findViewById(R.id.name_et)).setText("王清");
		((EditText) apply.findViewById(R.id.phone_ed)).setText("13800000001");
		((EditText) apply.findViewById(R.id.mail_ed)).setText("qingfeng@example.com");
		apply.findViewById(R.id.submit_apply_btn).performClick();
		// the confirmation shows, and closes the application's activity after two seconds
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!apply.isFinishing());
		idleFor(2000);
		assertTrue(apply.isFinishing());
	}
}
