package com.weltevan.cn;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.fragment.demand.DemandFragment;
import com.weltevan.cn.fragment.live.LiveTwoFragment;
import com.weltevan.cn.fragment.mine.MineFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.Begin;
import com.weltevan.cn.utils.SharedPreferenceUtil;

/**
 * 旧版主界面：直播、点播、我的三个标签页。LoginActivity opens it after a login. The mine tab has a red
 * mark while there are unread answers to the user's questions; opening them clears it. At the start
 * it asks for the start data (BEGIN) and caches its prayer goods and video categories, which the
 * video pages and the on-demand tab read.
 */
public class MainActivity extends BaseActivity {

	private static final int[] TAB_IDS = { R.id.main_tab_live, R.id.main_tab_demand, R.id.main_tab_mine };

	private final BaseFragment[] fragments = new BaseFragment[TAB_IDS.length];

	private final TextView[] tabs = new TextView[TAB_IDS.length];

	private View mineRed;

	private int current = -1;

	@Override
	public int getLayout() {
		return R.layout.activity_main;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			setViewClick(TAB_IDS[i]);
		}
		mineRed = findViewById(R.id.main_mine_red);
		showTab(0);
		execApi(ApiType.BEGIN, new RequestParams());
	}

	@Override
	protected void onResume() {
		super.onResume();
		int unreadAnswers = SharedPreferenceUtil.getInt("questionCount", 0);
		mineRed.setVisibility(unreadAnswers > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 取消"我的"标签上的红点
	 */
	public void cancelMineRed() {
		mineRed.setVisibility(View.GONE);
	}

	@Override
	public void OnViewClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
			}
		}
	}

	/**
	 * Shows the tab's fragment, made on first use, and hides the one shown before.
	 */
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
		} else {
			for (int i = 0; i < TAB_IDS.length; i++) {
				BaseFragment restored = (BaseFragment) manager.findFragmentByTag("tab" + i);
				if (i != index && restored != null) {
					transaction.hide(restored);
				}
			}
		}
		String tag = "tab" + index;
		if (fragments[index] == null) {
			fragments[index] = (BaseFragment) manager.findFragmentByTag(tag);
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new LiveTwoFragment() : index == 1 ? new DemandFragment() : new MineFragment();
			transaction.add(R.id.main_content, fragments[index], tag);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
		manager.executePendingTransactions();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? 0xffe5574f : 0xff666666);
		}
		current = index;
		fragments[index].onReplaceFragment();
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.BEGIN) {
			Begin begin = (Begin) req.getData();
			Store.GoodsCacheUtil.save(begin.datas.goods);
			Store.ClassifyCacheUtil.save(begin.datas.classify);
		}
	}
}
