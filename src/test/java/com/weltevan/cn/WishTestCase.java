package com.weltevan.cn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.weltevan.cn.beans.discover.BuddhismCircle;
import com.weltevan.cn.beans.discover.BuddhismCircleList;
import com.weltevan.cn.fragment.discover.BuddhistCircleFragment;
import com.weltevan.cn.protocol.ApiType;

import java.util.List;
import java.util.Map;

import net.elralio.util.msg.MsgCenter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * The wish screens of the older app: each test starts from the stand-in's seed, logged in as
 * 13800000001 (whose friend is 13800000002), also to the chat, as the older login leaves it.
 */
public abstract class WishTestCase extends AppTestCase {

	@Before
	public void loggedIn() throws Exception {
		BackendServer.reset();
		AppSteps.logIn("13800000001", "123456");
		await(() -> DemoHXSDKHelper.getInstance().isLogined());
	}

	/** The test's screens end with it, as with the process: none hears a later test's messages. */
	@After
	public void screensGone() {
		Map<?, ?> buckets = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(MsgCenter.class, "listeners"), "buckets");
		buckets.clear();
	}

	/** Shows the fragment in a new activity, as a fragment host would. */
	static <T extends Fragment> T host(T fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		idleFor(0);
		return fragment;
	}

	/**
	 * The seed's circle of 13800000001 (the friend circle shows the same posts): three wishes of
	 * their own and three of their friend 13800000002, newest first 6601, 6602 (the friend's text
	 * and picture), 5602 (own pictures), 6603 (own video), 5601 (the friend's text), 6605 (own text).
	 */
	static final int CIRCLE = 6;

	/** The circle, shown in a fragment host, once the wishes of the seed in it are there. */
	static ListView circleShown() throws Exception {
		BuddhistCircleFragment circle = host(new BuddhistCircleFragment());
		ListView list = (ListView) circle.getView().findViewById(R.id.listView_discover_buddhist_circle);
		await(() -> adapter(list).getCount() == CIRCLE);
		return list;
	}

	/** The circle of 13800000001, newest first, as the server gives it now. */
	static List<BuddhismCircle> circleRead() throws Exception {
		return ((BuddhismCircleList) AppSteps.ask(ApiType.WISH_LIST, "userid", "1001").getData()).datas;
	}

	/** A new view of the row at this position, as the list would show it. */
	static View row(ListView list, int position) {
		return adapter(list).getView(position, null, list);
	}
}
